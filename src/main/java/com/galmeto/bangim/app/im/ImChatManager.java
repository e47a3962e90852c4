package com.galmeto.bangim.app.im;

import com.galmeto.bangim.im.business.event.ChatEvent;
import com.galmeto.bangim.message.ConversationItem;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The user's private (IM) chats as the room's bottom bar sees them: how many of their messages
 * are unread, counted again as messages arrive (ChatEvent) and as chats are read, and who wants
 * to hear when that changes.
 */
public class ImChatManager implements Observer {

    public interface ChatCountListener {
        void onChatCountChanged(int chatCount);
    }

    private static ImChatManager instance;

    private final List<ChatCountListener> listeners = new ArrayList<ChatCountListener>();
    private int chatCount;

    private ImChatManager() {
        ChatEvent.getInstance().addObserver(this);
    }

    public static synchronized ImChatManager getInstance() {
        if (instance == null) {
            instance = new ImChatManager();
        }
        return instance;
    }

    /** Unread private messages. */
    public synchronized int getChatCount() {
        return chatCount;
    }

    public synchronized void addListener(ChatCountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ChatCountListener listener) {
        listeners.remove(listener);
    }

    /** A message arrived: the chats are counted again. */
    @Override
    public void update(Observable o, Object message) {
        refresh();
    }

    /** The user read the chat: it is marked read and the chats counted again. */
    public void markRead(ConversationItem chat) {
        chat.markRead();
        refresh();
    }

    /** Counts the unread messages of the signed-in user's chats; the listeners hear of a change. */
    public void refresh() {
        int count = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            count += conversation.getUnreadMessageNum();
        }
        ChatCountListener[] told;
        synchronized (this) {
            if (count == chatCount) {
                return;
            }
            chatCount = count;
            told = listeners.toArray(new ChatCountListener[0]);
        }
        for (ChatCountListener listener : told) {
            listener.onChatCountChanged(count);
        }
    }
}
