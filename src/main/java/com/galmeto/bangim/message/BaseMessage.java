/*
 * Wraps a TIMMessage for display. Subclasses supply the summary text, and the base records whether
 * the entry is a locally built system item and whether it falls far enough after the previous
 * message to be marked expired.
 */
package com.galmeto.bangim.message;

import com.tencent.TIMMessage;

public abstract class BaseMessage {
    public TIMMessage message;
    public boolean system = false;
    protected final String TAG = "Message";
    private boolean expired;

    public abstract CharSequence getSummary();

    public TIMMessage getTimMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * 判断消息是否已过期
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * 设置消息是否已过期
     */
    public boolean checkExpired(TIMMessage olderMessage) {
        if (olderMessage == null) {
            expired = true;
        } else {
            // Expired when the two timestamps differ by more than 300 (5 * 60), e.g. 1000 and 650
            // give 350, so true; a null older message always counts as expired.
            expired = (message.timestamp() - olderMessage.timestamp()) > 5 * 60;
        }
        return expired;
    }

    public String getSender() {
        return message.getSender() == null ? "" : message.getSender();
    }
}
