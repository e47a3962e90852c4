/*
 * Looks up the room screen's chat again on every call, through the activity's fragment container,
 * and forwards each operation to it. When no chat is found, every method does nothing. Only a
 * FragmentActivity host can yield a chat, so any other context turns every method into a no-op.
 * Gift lines are added only when the screen is not a BaseRoomFragment, so a gift that the room
 * server already reported is not shown twice.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galmeto.kkcommon.room.chat.MessageItem;
import com.galmeto.meshow.room.UI.base.BaseRoomFragment;

/**
 * The room's chat as the room's gift panel reaches it. The portrait room's chat is its own panel
 * over the room's views (the room screen's ChatManager, a UI.vert.mgr.ChatPanel), which the room
 * server's lines reach by themselves, each gift given in the room (10010208) among them; this
 * hands that chat what the gift panel adds (its notices) and does to it (hide it, switch its
 * layout, turn it off). The room's chat is looked up when it is needed, as the gift panel is made
 * before it.
 */
public class ChatPanel {
    /**
     * The host that the fragment container is searched in on every lookup.
     */
    private final Context context;

    public ChatPanel(Context context, View rootView, MessageItem.OnItemClickListener userListener) {
        this.context = context;
    }

    /** The room screen's chat; null while there is none. */
    private com.galmeto.meshow.room.UI.vert.mgr.ChatPanel chat() {
        // Only an activity with a support fragment manager can hold the room container, so any
        // other context yields null.
        if (context instanceof FragmentActivity) {
            Fragment screen = ((FragmentActivity) context).getSupportFragmentManager()
                    .findFragmentById(com.galmeto.pdb.R.id.kk_room_container);
            // The two kinds of room screen expose their chat separately; the portrait room
            // fragment is checked first.
            if (screen instanceof BaseRoomFragment) {
                return ((BaseRoomFragment) screen).getChat();
            }
            if (screen instanceof com.galmeto.meshow.push.room.BaseMeshowVertPushFragment) {
                return ((com.galmeto.meshow.push.room.BaseMeshowVertPushFragment) screen).getChat();
            }
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        // chat() searches the container again on each call, so the null check and the forwarded
        // call each do a lookup.
        if (chat() != null) {
            chat().setEnabled(enabled);
        }
    }

    /**
     * A gift given in the room: the portrait room's chat has its line already (the room server's
     * message); the push room's listener hands its gifts here, so its chat gets the line.
     */
    public void addChatMessage(ChatMessage msg) {
        // The container is checked a second time: on a BaseRoomFragment screen nothing is added.
        // The cast is only reached after chat() returned non-null, which already implies a
        // FragmentActivity host.
        if (chat() != null && !(((FragmentActivity) context).getSupportFragmentManager()
                .findFragmentById(com.galmeto.pdb.R.id.kk_room_container) instanceof BaseRoomFragment)) {
            // The line is built with a fixed hit count of 1 and the signed-in user's id from
            // AppSettings.
            chat().addMessage2(new GiftMessageItem(context, msg.sender, msg.receiver, msg.giftName, msg.giftId, msg.count,
                    msg.unit, 1, com.galmeto.meshow.AppSettings.getInstance().getUserId()));
        }
    }

    /** A notice of the gift panel, as a line of the chat. */
    public void addTextMessage(String text, int fontColor, int typefaceType) {
        if (chat() != null) {
            // Only the text is forwarded to the chat.
            chat().addTextMessage(text);
        }
    }

    /** The chat's lines go with the room (the chat clears them as another room comes). */
    public void clearMessages() {
    }

    public void hideViews() {
        if (chat() != null) {
            // Does nothing while no room screen is attached.
            chat().hideChatView();
        }
    }

    /** The gift panel closes: the chat's input row closes with it. */
    public void close() {
        if (chat() != null) {
            // Closes only the chat's input row; the chat itself stays visible.
            chat().hideInputPanel();
        }
    }

    /** The room's layout switched: portrait (0) or landscape. */
    public void switchLayout(int to) {
        if (chat() != null) {
            // Any value other than 0 counts as landscape, so both 1 and -1 switch the chat to
            // landscape.
            if (to == 0) {
                chat().onOrientationPortrait();
            } else {
                chat().onOrientationLandscape();
            }
        }
    }
}
