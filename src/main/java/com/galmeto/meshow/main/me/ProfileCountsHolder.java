/*
 * Binds the fans and follows counters of the profile header. The constructor finds the views and
 * wires clicks, refreshCounts fills the numbers from the stored current user, and each click opens
 * the follows or fans list for that user and logs an analytics event. For visitors the whole block
 * is hidden when the views are bound.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.meshow.ActivityLauncher;
import com.galmeto.meshow.AppSettings;
import com.galmeto.pdb.R;

class ProfileCountsHolder implements View.OnClickListener {

    private View rootView;

    private TextView followsCountView;
    private TextView fansCountView;

    private Context context;

    ProfileCountsHolder(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
        bindViews();
    }

    /**
     * Click listeners go on the container views, while text goes into the separate count views;
     * the block is hidden for visitors only after wiring, so a later setVisible(true) shows
     * working counters.
     */
    private void bindViews() {
        View fansView = rootView.findViewById(R.id.me_fansview);
        fansCountView = (TextView) rootView.findViewById(R.id.fans_count);

        View followsView = rootView.findViewById(R.id.me_followsview);
        followsCountView = (TextView) rootView.findViewById(R.id.follows_count);
        fansView.setOnClickListener(this);
        followsView.setOnClickListener(this);

        if (AppSettings.getInstance().isVisitor()) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Matched against the container ids that got this listener in bindViews; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.me_followsview:
                ActivityLauncher.startFollowsActivity(context, AppSettings.getInstance().getUserInfo());
                Analytics.onEvent(context, "217", "21703");
                break;

            case R.id.me_fansview:
                ActivityLauncher.startFansActivity(context, AppSettings.getInstance().getUserInfo());
                Analytics.onEvent(context, "217", "21704");
                break;

            default:
                break;
        }
    }

    void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when no user info is stored; negative counts are clamped, so a fans count of -1
     * displays as 0.
     */
    void refreshCounts() {
        UserInfo myInfo = AppSettings.getInstance().getUserInfo();
        if (null != myInfo) {
            int fans = myInfo.getFansCount();
            if (fans < 0)
                fans = 0;
            fansCountView.setText(String.valueOf(fans));

            int follows = myInfo.getFollowsCount();
            if (follows < 0)
                follows = 0;
            followsCountView.setText(String.valueOf(follows));
        }
    }
}
