/*
 * Keeps state for the chat input header: its own copy of the emotion list, the keyboard height and
 * a shown flag. h() forwards to the listener's a().
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.struct.bp;

import java.util.ArrayList;

/**
 * The chat input's header: the emotion row (the vip emotions the server sent, a(list); a pick
 * goes to the listener), shown with the emotion panel (g) and hidden (f), kept above the keyboard
 * (a(height)); e() clears it and h() asks for the emotions again.
 */
public class ChatInputHeaderManager extends BaseRoomManager {
    private final KKRoomActivity activity;
    private final View rootView;
    private final PushRoomListeners.g listener;
    private final ArrayList<bp> emotions = new ArrayList<>();
    private int keyboardHeight;
    private boolean shown;

    public ChatInputHeaderManager(KKRoomActivity activity, View rootView, PushRoomListeners.g listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
    }

    /**
     * The height is only stored; a later call to a(height) overwrites it.
     */
    public void a(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public void a(ArrayList<bp> list) {
        // The list is cleared and then refilled from the argument, so later changes to the
        // caller's list do not show up here; a null list leaves it empty.
        emotions.clear();
        if (list != null) {
            emotions.addAll(list);
        }
    }

    public void e() {
        emotions.clear();
    }

    public void f() {
        shown = false;
    }

    public void g() {
        shown = true;
    }

    /** Asks the server for the emotions again. */
    public void h() {
        // With no listener, h() does nothing.
        if (listener != null) {
            listener.a();
        }
    }
}
