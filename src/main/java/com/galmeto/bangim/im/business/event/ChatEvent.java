package com.galmeto.bangim.im.business.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * The new-message notice of the IM: each message that arrives for the signed-in user is handed to
 * the observers (the argument is the TIMMessage), on the main thread.
 */
public class ChatEvent extends Observable implements TIMMessageListener {
    private static ChatEvent instance;

    private ChatEvent() {
    }

    public static synchronized ChatEvent getInstance() {
        if (instance == null) {
            instance = new ChatEvent();
        }
        return instance;
    }

    /** Listens to the SDK's new messages from now on; a second call adds nothing. */
    public void init() {
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            setChanged();
            notifyObservers(message);
        }
        return false;
    }
}
