package com.galmeto.bangim.message;

import com.tencent.TIMConversationType;

/**
 * A conversation of the message list: its type and peer, and the time of its last message, which
 * the list sorts by.
 */
public abstract class ActivityListAdapter {
    protected TIMConversationType type;
    protected String peer;

    public String getPeer() {
        return peer;
    }

    /** Seconds. */
    public abstract long getLastMessageTime();
}
