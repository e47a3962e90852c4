/*
 * Keeps one flag, hidden, for subclasses to read: b clears it and v_ sets it.
 */
package com.galmeto.meshow.push.c;

/** The push room's bottom panel: it hides while the keyboard shows (v_) and comes back (b). */
public abstract class b_2 {
    protected boolean hidden;

    /** The keyboard went: the panel shows again. */
    public void b() {
        hidden = false;
    }

    /** The keyboard shows: the panel hides. */
    public void v_() {
        hidden = true;
    }
}
