package com.galmeto.bangim.app.im;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's private (IM) chats as the room's bottom bar sees them: how many are unread, and who
 * wants to hear when that changes.
 */
public class ImChatManager {

    public interface ChatCountListener {
        void onChatCountChanged(int chatCount);
    }

    private static ImChatManager instance;

    private final List<ChatCountListener> listeners = new ArrayList<ChatCountListener>();
    private int chatCount;

    public static synchronized ImChatManager getInstance() {
        if (instance == null) {
            instance = new ImChatManager();
        }
        return instance;
    }

    /** Unread private chats. */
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
}
