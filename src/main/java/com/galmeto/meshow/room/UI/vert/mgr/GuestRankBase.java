/*
 * Wires the room's guest rank entry: the constructor looks up the entry and its tip text in the
 * given root view and hooks a tap on the entry to the listener. It keeps the chat id, position and
 * context for subclasses, which reach the tip through getTipView.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

/**
 * The room's guest rank entry (the audience rank): a tap asks the listener to open the ranks.
 */
public class GuestRankBase extends BaseRoomManager {
    protected final Context context;
    protected final long chatId;
    protected final int position;
    protected final PkRoomHost.GuestRankListener listener;
    private final View entry;
    private final TextView tipView;

    public GuestRankBase(Context context, View rootView, Long chatId, int position, PkRoomHost.GuestRankListener listener) {
        this.context = context;
        // A null chat id is kept as 0, so the field always holds a number.
        this.chatId = chatId == null ? 0 : chatId;
        this.position = position;
        this.listener = listener;
        entry = rootView.findViewById(R.id.kk_room_guest_rank);
        tipView = (TextView) rootView.findViewById(R.id.kk_room_guest_rank_tip);
        // Without the entry in the layout no tap is wired, and the rank never opens from here.
        if (entry != null) {
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at tap time; with none, a tap does nothing.
                    if (GuestRankBase.this.listener != null) {
                        GuestRankBase.this.listener.onOpen();
                    }
                }
            });
        }
    }

    protected TextView getTipView() {
        return tipView;
    }

    /** A user of the rank changed. */
    public void onUserChanged(long userId) {
    }
}
