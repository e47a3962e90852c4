// Stand-in for the Tencent IM SDK (which can't be had here): the signed-in user's conversation with
// one peer, kept in memory with its messages; those received after the last setReadMessage are
// unread.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMManager client;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private int read;

    TIMConversation(TIMManager client, TIMConversationType type, String peer) {
        this.client = client;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public synchronized long getUnreadMessageNum() {
        long unread = 0;
        for (int i = read; i < messages.size(); i++) {
            if (!messages.get(i).isSelf()) {
                unread++;
            }
        }
        return unread;
    }

    public synchronized void setReadMessage() {
        read = messages.size();
    }

    /** Sends the message to the peer through the IM service; the answer comes with the sent message. */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        client.send(this, message, callback);
    }

    /** The conversation's messages, sent and received, the oldest first. */
    public synchronized List<TIMMessage> getMessages() {
        // This is a copy taken at once. The SDK's getMessage pages through messages and answers
        // through a callback instead.
        return new ArrayList<>(messages);
    }

    synchronized void add(TIMMessage message) {
        messages.add(message);
    }
}
