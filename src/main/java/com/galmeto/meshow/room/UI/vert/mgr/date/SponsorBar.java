/*
 * Shows the sponsor's name together with DateState's remaining-time text in one TextView. A
 * runnable that re-posts itself on that view repaints it at once and then every minute.
 * setSponsorName restarts the cycle and release stops it.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The bar under the sponsor's seat: who sponsors the date, and how long they have left (as
 * DateState counts it down), shown again each minute until released.
 */
public class SponsorBar {
    private static final long MINUTE = 60 * 1000;

    private final TextView nameText;
    /**
     * Each run repaints and then posts itself again, so a single run keeps the loop going until
     * removeCallbacks is called.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            show();
            nameText.postDelayed(this, MINUTE);
        }
    };
    private String name;

    public SponsorBar(Context context, View root) {
        nameText = (TextView) root.findViewById(com.galmeto.meshow.room.R.id.sponsor_name);
    }

    public void setSponsorName(String name) {
        this.name = name;
        // Removing the pending tick first keeps only one loop alive; otherwise every call would
        // add another once-a-minute loop.
        nameText.removeCallbacks(tick);
        tick.run();
    }

    private void show() {
        nameText.setVisibility(DateState.isEmpty() ? View.GONE : View.VISIBLE);
        // The text is set even while the view is hidden, so it is already current when DateState
        // stops being empty.
        nameText.setText(name + " " + DateState.getRemainingText());
    }

    public void release() {
        nameText.removeCallbacks(tick);
    }
}
