/*
 * Lists the invitable seats at the bottom of the shared host, one row per seat. A tap passes the
 * seat's position to the InviteListener and closes the popup.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomContext;

import java.util.List;

/**
 * The seats the actor may invite to speak (the date room): one row each, its position and user; a
 * tap invites that seat.
 */
public class InvitePopup extends HostedPopup {

    public interface InviteListener {
        void onInvite(int position);
    }

    /**
     * Kept as given; the rows follow the list's order at the time getView runs.
     */
    private final List<SeatInfo> invites;
    private final InviteListener listener;

    public InvitePopup(Context context, PopupHost host, RoomContext roomContext, List<SeatInfo> invites,
                       InviteListener listener) {
        super(context, host);
        this.invites = invites;
        this.listener = listener;
    }

    public void show() {
        show(Gravity.BOTTOM);
    }

    @Override
    public View getView() {
        LinearLayout view = column();
        for (final SeatInfo seat : invites) {
            // position + 1 is added as numbers before the string is joined, so seat 0 shows as 1,
            // followed by the num text and the nickname.
            row(view, seat.position + 1 + context.getString(R.string.kk_date_num) + " " + seat.getNickName(), 15)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener gets the zero-based position, not the shown number.
                            // listener must not be null, since it is called without a check.
                            listener.onInvite(seat.position);
                            // Closes only if this popup is still the host's content.
                            dismiss();
                        }
                    });
        }
        return view;
    }
}
