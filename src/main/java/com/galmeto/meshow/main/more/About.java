/*
 * Shows the app version, an optional service phone line and a channel id that starts hidden. Every
 * touch-down the activity receives goes to two independent tap detectors that share no state. Two
 * taps within 200 ms show or hide the channel id. A fast run of taps flips the global debug flag
 * and then rebuilds the IM, config and statistics setup around the new value.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.BangImInitializer;
import com.galmeto.bangim.app.im.ImManager;
import com.galmeto.bangim.app.common.ImServerConfig;
import com.galmeto.bangim.app.config.ImSdkConfig;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppEnvironment;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.main.homeFrag.FollowManager;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.pdb.R;

public class About extends BaseActivity {
    private final String url = "http://www.live-show.example/";
    private TextView workerText;
    private TextView versionText;
    private TextView channelIdText;
    private boolean channelIdVisible = false;
    /**
     * Time of the last unpaired tap for the double-tap detector, or 0 right after a pair toggled.
     */
    private long lastTouchTime;
    /**
     * Start time of the current rapid-tap run. It is set only when a new run starts, so every
     * later tap in the run is measured against the first tap.
     */
    private long lastClickTime;
    /**
     * Taps counted after the first tap of the current run.
     */
    int clickCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_more_about);
        workerText = (TextView) findViewById(R.id.worker_txt);
        versionText = (TextView) findViewById(R.id.version_txt);
        channelIdText = (TextView) findViewById(R.id.tv_channel_id);

        channelIdText.setVisibility(View.GONE);
        versionText.setText(getString(R.string.about_str, AppSettings.getInstance().getVersionName()));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)versionText.getLayoutParams();
        // Places the version text half the design width plus 20 dp below its layout anchor.
        params.topMargin = AppPaths.designWidth/2 + CommonUtils.dpToPxInContext(this, 20.0f);
        versionText.setLayoutParams(params);

        String serverNumber;
        if (RoomNavigator.shouldShowServicePhone()) {
            workerText.setVisibility(View.VISIBLE);
            // 54 is scaled by screen density and truncated to int, so it works as 54 dp of top
            // padding.
            versionText.setPadding(0, (int) (54 * AppPaths.screenDensity), 0, 0);
            serverNumber = AppPaths.servicePhone;
            workerText.setText(getString(R.string.more_setting_about_worker, serverNumber));
        } else {
            workerText.setVisibility(View.GONE);
        }

        String channelId = getResources().getString(R.string.more_setting_channel_id);
        String id = AppSettings.getInstance().getChannelId();
        channelIdText.setText(channelId + ": " + id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an analytics event each time this screen returns to the foreground.
        Analytics.logEvent(this, "165", "99");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.logEvent(this, "165", "97");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no child view consumed. Both detectors run on
        // the same ACTION_DOWN, and every action is still passed to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                toggleChannelIdVisibility();
                toggleDebugMode();
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    // Five taps in quick succession switch the debug environment on or off
    private void toggleDebugMode() {
        long currentTime = System.currentTimeMillis();
        // The window is anchored on the first tap of a run. For example, taps at 0, 100, 200, 300,
        // 400 and 500 ms give counts 0 to 5, so the flip happens on the sixth tap. Later taps in
        // the same second push the count past 5 and do not flip again.
        if (currentTime - lastClickTime > 1000) {
            clickCount = 0;
            lastClickTime = currentTime;
        } else {
            clickCount++;
            if (clickCount == 5) {
                AppEnvironment.debugMode = !AppEnvironment.debugMode;

                // These steps run after the flag flips, so any of them that read it see the new
                // mode. parseInt throws if the configured IM server value is not numeric.
                ImManager.getInstance().reset();

                BangImInitializer.setAppIds(ImSdkConfig.sdkAppId, Integer.parseInt(ImServerConfig.IM_SERVER.getValue()));
                BangImInitializer.init(MeshowApp.getInstance());
                AppConfig.getInstance().setDebugMode(AppEnvironment.debugMode);

                com.galmeto.statistics.StatisticsManager.getInstance().setUploadUrls(ServerUrl.KK_STATISTICS_IS_UPLOAD_URL.getUrl(), ServerUrl.KK_STATISTICS_UPLOAD_DATA_URL.getUrl());
                CommonUtils.showToast(About.this, "DEBUG ="+AppEnvironment.debugMode);

                if (FollowManager.getInstance() != null){
                    FollowManager.getInstance().clearFollowList();
                }
                HttpManager.getInstance().requestAccountDetail();
            }
        }
    }

    // A double tap shows or hides the channel id
    private void toggleChannelIdVisibility() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTouchTime > 200) {
            lastTouchTime = currentTime;
        } else {
            // Zeroing the time makes a third quick tap start a new pair instead of toggling again.
            // For example, taps at 1000 and 1150 toggle; a tap at 1250 is measured against 0 and
            // is only recorded.
            lastTouchTime = 0;
            if (channelIdVisible) {
                channelIdVisible = false;
                channelIdText.setVisibility(View.GONE);
            } else {
                channelIdVisible = true;
                channelIdText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onBack(View v) {
        finish();
    }

}
