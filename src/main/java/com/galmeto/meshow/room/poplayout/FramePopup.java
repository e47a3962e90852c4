/*
 * Shows the user's seat frame at the bottom of the shared host: a title row, then either the frame
 * image loaded by Glide or a no-frame row.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

/**
 * The user's own frame on their seat (the date room): its image, or that they wear none.
 */
public class FramePopup extends HostedPopup {
    /**
     * Read when the view is built, so a setSeat call after that shows only on the next getView.
     */
    private SeatInfo seat;

    public FramePopup(Context context, PopupHost host) {
        super(context, host);
    }

    public void setSeat(SeatInfo seat) {
        this.seat = seat;
    }

    public void show() {
        show(Gravity.BOTTOM);
    }

    @Override
    public View getView() {
        LinearLayout view = column();
        row(view, context.getString(R.string.kk_my_frame), 17);
        // A null seat is treated like a seat without a frame.
        if (seat != null && seat.hasFrame()) {
            ImageView frame = new ImageView(context);
            com.bumptech.glide.Glide.with(context).load(seat.getFrame().url).asBitmap().into(frame);
            // The image is sized 88 by 72 dp, converted to pixels.
            view.addView(frame, new LinearLayout.LayoutParams(CommonUtils.dpToPx(88), CommonUtils.dpToPx(72)));
        } else {
            row(view, context.getString(R.string.kk_date_no_frame), 14);
        }
        return view;
    }
}
