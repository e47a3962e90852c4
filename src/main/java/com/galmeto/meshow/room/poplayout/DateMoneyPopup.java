/*
 * Builds the sponsor bid popup for a date seat from the shared DateState. fill writes a title, the
 * current sponsor's name and remaining time, and three bid rows priced from the sponsor's price
 * and step. A tap on a bid passes the seat and the amount to the DateConfirmListener. refresh
 * rebuilds the rows only after getView has made the column.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.DateSponsor;
import com.galmeto.kkcommon.struct.DateSponsorInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateState;

/**
 * Becoming the date's sponsor (its seat): the sponsor now and their time left, and the bids that
 * outbid them (the price and one, two or five steps more); a tap confirms that bid for the seat.
 */
public class DateMoneyPopup extends HostedPopup {

    public interface DateConfirmListener {
        void onConfirm(int pos, long money);
    }

    /**
     * Multipliers of the step for the three bids offered.
     */
    private static final int[] STEPS = {1, 2, 5};
    private DateConfirmListener listener;
    /**
     * -1 means no seat has been given yet. The first fill then takes the current sponsor's
     * position, and later fills keep it.
     */
    private int seatIndex = -1;
    private LinearLayout view;

    public DateMoneyPopup(Context context, PopupHost host) {
        super(context, host);
    }

    public void setListener(DateConfirmListener listener) {
        this.listener = listener;
    }

    /** The bids go to this seat from now on. */
    public void updateSeat(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public void hide() {
        dismiss();
    }

    /** The sponsor changed: the bids follow. */
    public void refresh() {
        // Before getView there is no column to refill.
        if (view != null) {
            fill();
        }
    }

    @Override
    public View getView() {
        view = column();
        fill();
        return view;
    }

    private void fill() {
        view.removeAllViews();
        DateSponsorInfo current = DateState.getCurrent();
        // Only the first fill without a seat copies the position, so a later sponsor change does
        // not move the seat.
        if (seatIndex < 0 && current != null) {
            seatIndex = current.position;
        }
        row(view, context.getString(R.string.kk_date_i_sponsor), 17);
        if (!DateState.isEmpty()) {
            row(view, DateState.getCurrentName() + " " + DateState.getRemainingText(), 14);
        }
        long price = current instanceof DateSponsor ? ((DateSponsor) current).price : 0;
        // A step below 1 is raised to 1. Without a DateSponsor the price is 0 and the step 1, so
        // the bids are 1, 2 and 5. Example: price 100 and step 10 give 110, 120 and 150.
        long step = current instanceof DateSponsor ? Math.max(((DateSponsor) current).step, 1) : 1;
        for (int times : STEPS) {
            final long bid = price + step * times;
            row(view, context.getString(R.string.kk_date_bid, bid), 15).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // bid is fixed per row, but seatIndex is read at tap time, so updateSeat
                        // after the rows are built still changes which seat the bid goes to.
                        listener.onConfirm(seatIndex, bid);
                    }
                }
            });
        }
    }
}
