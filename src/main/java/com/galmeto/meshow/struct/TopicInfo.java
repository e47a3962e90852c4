package com.galmeto.meshow.struct;

import java.io.Serializable;

/**
 * A topic of the dynamics (user posts): its id and name.
 */
public class TopicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
}
