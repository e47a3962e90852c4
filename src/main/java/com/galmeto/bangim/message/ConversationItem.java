/*
 * Adapts a TIMConversation to the activity list by copying its type and peer into the inherited
 * fields, and keeps a local last message, timestamp and pin flag. Unread count and mark-read go to
 * the conversation, giving zero or doing nothing when none is attached. Two items are equal when
 * they share a non-empty peer.
 */
package com.galmeto.bangim.message;

import android.text.TextUtils;

import com.tencent.TIMConversation;

public class ConversationItem extends ActivityListAdapter {
    public static final String TAG = ConversationItem.class.getSimpleName();
    private TIMConversation conversation; // 关联的IMSDK会话对象
    private BaseMessage lastMessage; // 本地缓存的最近一条消息
    private long lastTimestamp = 0;
    private boolean pinned;

    /**
     * 实例化一个{@link ConversationItem}实例
     *
     * @param conversation 关联的IM SDK的会话对象
     */
    public ConversationItem(TIMConversation conversation) {
        this.conversation = conversation;
        // A null conversation leaves type and peer at their inherited values; setPeer can supply
        // the peer later.
        if (conversation != null) {
            type = conversation.getType();
            peer = conversation.getPeer();
        }
    }

    /**
     * 更新本地缓存的最近一条消息内容
     */
    public void setLastMessage(BaseMessage message) {
        this.lastMessage = message;
        // Clearing the message keeps a positive earlier timestamp, so the item keeps its place in
        // time ordering; only a negative value is reset to zero.
        if (this.lastMessage == null) {
            if (lastTimestamp <= 0) {
                lastTimestamp = 0;
            }
        } else {
            // The sort time always follows the newest message that was set, not the conversation
            // itself.
            lastTimestamp = lastMessage.getTimMessage().timestamp();
        }
    }

    public BaseMessage getLastMessage() {
        return lastMessage;
    }


    /**
     * 获取最近一条消息的代理文本
     */
    public CharSequence getLastSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    public long getUnreadCount() {
        return conversation == null ? 0 : conversation.getUnreadMessageNum();
    }

    public void markRead() {
        if (conversation != null) {
            conversation.setReadMessage();
        }
    }

    @Override
    public long getLastMessageTime() {
        return lastTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ConversationItem) {
            String otherPeer = ((ConversationItem) o).getPeer();
            // An empty or null peer on the other item never matches, so items without a peer are
            // never equal.
            if (!TextUtils.isEmpty(otherPeer) && otherPeer.equals(peer)) return true;
        }
        return false;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isPinned() {
        return pinned;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
