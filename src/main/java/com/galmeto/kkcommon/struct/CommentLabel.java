/*
 * Plain fields with no logic. state and locked are kept apart, so a locked label still reports
 * whether the user agreed.
 */
package com.galmeto.kkcommon.struct;

/**
 * A comment label (a short phrase that users agree with, like a tag) with how many agreed.
 */
public class CommentLabel {
    public long id;
    public String text;
    public int count;
    /** 1 when the user has agreed with it, 0 when not. */
    public int state;
    /** A locked label can't be toggled. */
    public boolean locked;
}
