/*
 * Plain public fields for one emoticon; the class has no logic.
 */
package com.galmeto.meshow.struct;

import java.util.List;

/**
 * A chat emoticon: the keyword that triggers it, its images and the period it is offered in.
 */
public class Emoticon {
    public String desc;
    public String keyword;
    /**
     * startTime and endTime bound the period; nothing here checks them.
     */
    public long startTime;
    public long endTime;
    /** Image urls; null when the emoticon came without any. */
    public List<String> urls;
}
