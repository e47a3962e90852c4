// Stand-in for the Tencent IM SDK (which can't be had here): a client of the IM service. The app's
// client is getInstance(); another user on this machine (a second client in a test) is a new
// TIMManager. It signs a user in by identifier (no signature: the app has none to check), keeps
// that user's conversations in memory, sends messages through the service and hands those that
// arrive to its listeners. Every answer comes later on the main thread, as from a network.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int NOT_INITIALIZED = 6013;
    static final int NOT_LOGGED_IN = 6014;
    static final int NO_IDENTIFIER = 70107;

    private static TIMManager instance;

    private boolean initialized;
    private String loginUser;
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    final TIMFriendshipProxy friendship = new TIMFriendshipProxy();

    /** The app's client. */
    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    /** The SDK is ready to sign in once it knows the app; the ids and log level are only kept. */
    public void init(Context context, int sdkAppId, int logLevel) {
        // The sdkAppId and logLevel are ignored, not kept; nothing is ever checked against them.
        initialized = true;
    }

    /** Signs the user in; messages sent to them while they were out arrive after the answer. */
    public void login(final String identifier, final TIMCallBack callback) {
        post(() -> {
            if (!initialized) {
                callback.onError(NOT_INITIALIZED, "sdk not initialized");
                return;
            }
            if (TextUtils.isEmpty(identifier)) {
                callback.onError(NO_IDENTIFIER, "no identifier");
                return;
            }
            if (!identifier.equals(loginUser)) {
                signOut();
                conversations.clear();
            }
            loginUser = identifier;
            List<TIMMessage> waiting = ImService.get().signIn(identifier, this);
            friendship.sync(ImService.get().friendGroups(identifier));
            callback.onSuccess();
            for (TIMMessage message : waiting) {
                receive(message);
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        post(() -> {
            signOut();
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /** The signed-in user's identifier, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The signed-in user's conversation with the peer, new when there was none. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new TIMConversation(this, type, peer);
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    /** The signed-in user's conversations; none while nobody is signed in. */
    public synchronized List<TIMConversation> getConversationList() {
        return loginUser == null ? new ArrayList<TIMConversation>() : new ArrayList<>(conversations.values());
    }

    void send(final TIMConversation conversation, final TIMMessage message, final TIMValueCallBack<TIMMessage> callback) {
        post(() -> {
            if (loginUser == null) {
                callback.onError(NOT_LOGGED_IN, "not logged in");
                return;
            }
            message.sent(loginUser);
            conversation.add(message);
            ImService.get().deliver(conversation.getPeer(), message.received());
            callback.onSuccess(message);
        });
    }

    /** A message for the signed-in user: kept in its conversation, then handed to the listeners. */
    void receive(TIMMessage message) {
        getConversation(TIMConversationType.C2C, message.getSender()).add(message);
        TIMMessageListener[] targets;
        synchronized (this) {
            targets = listeners.toArray(new TIMMessageListener[0]);
        }
        for (TIMMessageListener listener : targets) {
            if (listener.onNewMessages(Collections.singletonList(message))) {
                break;
            }
        }
    }

    private void signOut() {
        if (loginUser != null) {
            ImService.get().signOut(loginUser, this);
            loginUser = null;
            friendship.sync(null);
        }
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
