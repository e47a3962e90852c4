/*
 * Binds one check-in row. The constructor finds the title and a horizontal list, and puts the
 * caller's day adapter on that list. bind then writes the streak count into the title in the
 * caller's color.
 */
package com.galmeto.meshow.goldtask;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.meshow.room.R;

/**
 * The check-in row of the sign-in page: how many days in a row the user has signed in, and a cell
 * a day (GoldTaskAdapter) whose today's cell claims the day's reward.
 */
public class GoldTaskSignIn extends RecyclerView.ViewHolder {

    public interface OnGoldTaskClickListener {
        /** Today's cell (day, 1-based) of the check-in activity was tapped to claim its reward. */
        void onGoldTaskClick(long activityId, int day);
    }

    private final TextView title;

    public GoldTaskSignIn(View view, GoldTaskAdapter days) {
        super(view);
        title = (TextView) view.findViewById(R.id.sign_in_title);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.sign_in_days);
        // The list is horizontal and not reversed, so the first day sits at the left.
        list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter comes from the caller, so the theme of the day cells is chosen by whoever
        // builds the holder.
        list.setAdapter(days);
    }

    void bind(CheckInInfo checkIn, int textColor) {
        // The color is set on every bind, so the same holder can show in whichever theme the
        // caller passes.
        title.setTextColor(textColor);
        // continueDays fills the placeholder of the kk_task_sign_in_days format string.
        title.setText(itemView.getContext().getString(R.string.kk_task_sign_in_days, checkIn.continueDays));
    }
}
