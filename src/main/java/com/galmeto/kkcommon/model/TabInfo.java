/*
 * A serializable pair of ints, index and type, with a fixed serialVersionUID so stored copies stay
 * readable.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;

/**
 * A tab of the app configuration: its position and its kind.
 */
public class TabInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int index;
    public int type;
}
