/*
 * Runs the launch screen: it starts an automatic login and, after a delay, sends the user to
 * either MainActivity or the login screen. onCreate registers with the EventBus, reads any
 * notification extras, queues handler message 3 for 1500 ms later and sends the login requests.
 * Network results arrive in onMsg, which may open a room, cancel or send message 3, save the
 * account or show a dialog that sends the user back to login. The static isLaunched flag, set in
 * onCreate and cleared in onDestroy, and MainActivity.isAlive together make a new instance finish
 * at once. onDestroy drops pending messages, unregisters the listener and releases views and
 * bitmaps.
 */
package com.galmeto.meshow.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.ActivityCallback;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.ChannelType;
import com.galmeto.kkcommon.cfg.ConfigManager;
import com.galmeto.kkcommon.db.ConfigDatabase;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.http.task.req.ReportReq;
import com.galmeto.kkcommon.session.SessionManager;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.struct.RoomEntryInfo;
import com.galmeto.kkcommon.util.CleanupUtil;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppHelper;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.account.AccountDatabase;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.meshow.util.LauncherUtil;
import com.galmeto.meshow.widget.ScrollingImageView;
import com.galmeto.module.ModuleManager;
import com.galmeto.pdb.R;

import java.io.Serializable;

public class Loading extends BaseActivity implements EventBus.MessageListener {
    /**
     * Static, so a relaunch in the same process sees it; onCreate finishes straight away while it
     * is true.
     */
    public static boolean isLaunched;
    private final static String TAG = Loading.class.getSimpleName();
    private TextureVideoPlayer videoPlayer;
    private TextView jumpButton;
    private RelativeLayout loadingBg;
    private View jumpBtnLayout;
    private View bottomCover;
    /**
     * Token returned by EventBus.register in onCreate; onDestroy passes it to unregister.
     */
    private String loadToken;
    /**
     * Taken from the "mesObject" extra; when it is non-null, enterMainActivity forwards it along
     * with networkTip and enterFrom.
     */
    private NotifyInfo notifyInfo;
    private boolean networkTip;
    private String enterFrom;
    private ImageView loadingImage;
    private ScrollingImageView backImage;
    private Dialog dialog;
    private Bitmap bitmap;
    /**
     * Set by autoLogin for a visitor with no guest user id when no "new_user_guide_page" value is
     * stored; startUserLogin then adds needGuideKey.
     */
    private boolean showGuide;

    /**
     * Message 3 picks the next screen, message 4 sends message 3 again 1400 ms later, and message
     * 5 opens login directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 3: {
                    // A visitor goes to the main screen only if login has been shown before and
                    // the install channel is not CHANNEL_70452; otherwise the flag is set and
                    // login opens. Example: on a visitor's first launch isLoginShown is false, so
                    // login opens; on the next launch the visitor goes to main, unless the install
                    // channel is CHANNEL_70452.
                    if (AppSettings.getInstance().isVisitor()) {
                        if (AppConfig.getInstance().isLoginShown() && !ChannelType.CHANNEL_70452.matchesCode(AppSettings.getInstance().getInstallChannel())) {
                            enterMainActivity();
                        } else {
                            AppConfig.getInstance().setLoginShown(true);
                            startUserLogin();
                        }
                    } else {
                        // A logged-in user always goes to the main screen.
                        enterMainActivity();
                    }
                    break;
                }

                case 4: {
                    Loading.this.handler.sendEmptyMessageDelayed(3, 1400);
                }
                break;

                case 5:
                    // Sent by onActivityResult when the room opened with request code 100 returns
                    // anything other than RESULT_OK.
                    startUserLogin();
                    break;
            }
        }
    };

    static class LaunchParams {
        String key;
        String value;
        /** The page a launch (a pushed or ad link) opens, and its title. */
        String url;
        String title;
    }

    /**
     * 启动UserLogin
     */
    private void startUserLogin() {
        // The login class is loaded by name; if it cannot be found, only a toast is shown and this
        // screen stays open. finish after startActivity keeps back from returning here.
        try {
            Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.account.UserLogin"));
            intent.putExtra(UserLogin.loginFromKey, Loading.class.getSimpleName());
            if (showGuide) {
                intent.putExtra(UserLogin.needGuideKey, true);
            }
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            CommonUtils.showToast(Loading.this, "UserLogin not found");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, ">>123=== onCreate start MainActivity.isLaunched = " + MainActivity.isAlive + ", Loading.isLaunched = " + isLaunched);
        super.onCreate(savedInstanceState);

        // Exits before anything is set up when the main screen or another launch screen is already
        // running.
        if (MainActivity.isAlive || isLaunched) {
            finish();
            return;
        }

        // Zero means the device metric has not been measured yet in this process, so it is
        // computed only once.
        if (AppPaths.deviceMetric == 0) {
            AppPaths.deviceMetric = CommonUtils.getDeviceMetric(this);
        }
        isLaunched = true;
        loadToken = EventBus.getInstance().register(this);
        Logger.info(TAG, ">>123=== onCreate >>>>>>>>>>>>>>Loading<<<<<<<<<<<<<<<<");

        setContentView(R.layout.kk_loading);
        loadingBg = (RelativeLayout) findViewById(R.id.loading_bg);
        loadingImage = (ImageView) findViewById(R.id.loadingimage);
        jumpBtnLayout = findViewById(R.id.jump_btn_layout);
        jumpButton = (TextView) findViewById(R.id.jump_btn);
        bottomCover = findViewById(R.id.bottom_cover);
        backImage = (ScrollingImageView) findViewById(R.id.backimage);
        // Initialises the application if that has not happened yet, so the rest of onCreate can
        // rely on it.
        if (!((MeshowApp) getApplication()).isInitialized()) {
            ((MeshowApp) getApplication()).init(getApplication());
        }

        // The launcher setup runs once; the done flag stops it repeating on later launches.
        if (AppSettings.getInstance().needsLauncherSetup() && !AppSettings.getInstance().isLauncherSetupDone()) {
            LauncherUtil.setup(this, Loading.class);
            AppSettings.getInstance().setLauncherSetupDone(true);
        }

        // The extras are read before the routing message is scheduled, so enterMainActivity can
        // forward them.
        readIntentExtras();

        // Gives the splash at least 1500 ms before routing. onMsg removes this message for a room
        // entry or the 1130110 dialog, and sends it immediately on login success only if none is
        // pending.
        handler.sendEmptyMessageDelayed(3, 1500);

        // An ad handler loads only when the configured channel is not NONE and the matching
        // ChannelType has a code and a non-null adHandler.
        if (!AppConfig.getInstance().getChannelName().equals(ChannelType.NONE.channelCode)) {
            ChannelType channelType = ChannelType.fromCode(AppConfig.getInstance().getChannelId());
            if (CommonUtils.checkString(channelType.channelCode) && channelType.adHandler != null) {
                channelType.adHandler.load(this);
            }
        }

        autoLogin();

        ModuleManager.getInstance().setEnabled(false);

        // A network type of 0 gets a toast, but startup carries on and routing still happens.
        if (CommonUtils.getNetworkType(this) == 0) {
            CommonUtils.showToastRes(this, R.string.kk_error_no_network);
        }
    }

    @Override
    protected void onResume() {
        Logger.info(TAG, ">>123=== onResume >>>>>>>>>>>>>>Loading<<<<<<<<<<<<<<<<");
        ActivityCallback.pageId = "1";
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
        super.onResume();
    }

    /**
     * Picks the login request from the stored account state; each result comes back through onMsg.
     * A visitor with a guest id above zero requests the avatar, while a visitor with no guest id
     * requests account details and may set showGuide. For a logged-in user, a stored login type
     * other than -1 means an open-platform login: type 20 uses createPairRequest with the open id
     * and token, and other types use loginThirdParty. With no login type, it requests the app
     * config using the saved account token.
     */
    private void autoLogin() {
        AppSettings.getInstance().setAppStarted(true);

        if (AppSettings.getInstance().isVisitor()) {
            if (AppSettings.getInstance().getGuestUserId() > 0) {
                Logger.info(TAG, "GuestLogin (Loading)");
                HttpManager.getInstance().requestAvatar();
            }
        }
        if (AppSettings.getInstance().isVisitor() && AppSettings.getInstance().getGuestUserId() <= 0) {
            HttpManager.getInstance().requestAccountDetail();
            if (ConfigDatabase.getInstance().getValue("new_user_guide_page") == null) {
                showGuide = true;
            }
        }

        if (!AppSettings.getInstance().isVisitor()) {
            if (AppSettings.getInstance().getLoginType() != -1) {
                int loginType = AppSettings.getInstance().getLoginType();
                if (20 == loginType) {
                    HttpManager.getInstance().createPairRequest(loginType, AppSettings.getInstance().getOpenId(), AppSettings.getInstance().getOpenToken());
                } else {
                    HttpManager.getInstance().loginThirdParty(loginType, AppSettings.getInstance().getOpenId());
                }
                Logger.info(TAG, "openPlatformLogin");
            } else {
                HttpManager.getInstance().requestAppConfig(AppSettings.getInstance().getAccountToken(), false);
                Logger.info(TAG, "SAFE_LOGIN");
            }
        }
    }

    private void enterMainActivity() {
        // The showLoading flag is cleared before leaving. A visitor is also marked as having
        // entered.
        AppSettings.getInstance().setShowLoading(false);
        if (AppSettings.getInstance().isVisitor()) {
            AppSettings.getInstance().setVisitorEntered(true);
        }
        Intent intent = new Intent(Loading.this, MainActivity.class);
        // networkTip and enterFrom are only attached when there is a notification to pass on.
        if (notifyInfo != null) {
            intent.putExtra("mesObject", notifyInfo);
            intent.putExtra("networkTip", networkTip);
            if (enterFrom != null) {
                intent.putExtra("enterFrom", enterFrom);
            }
        }
        intent.putExtra("from", Loading.class.getSimpleName());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one used by RoomNavigator.enterRoom in onMsg, so a room entry
        // that does not succeed falls back to login.
        if (requestCode == 100 && resultCode != RESULT_OK) {
            handler.sendEmptyMessage(5);
        }

    }

    private void readIntentExtras() {
        // networkTip defaults to false. notifyInfo is only set when the extra is present, so it
        // stays null otherwise.
        networkTip = getIntent().getBooleanExtra("networkTip", false);
        Serializable temp = getIntent().getSerializableExtra("mesObject");
        if (temp != null) {
            notifyInfo = (NotifyInfo) temp;
        }
        enterFrom = getIntent().getStringExtra("enterFrom");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("jdoe", "Loading destroy");
        // Clearing the flag lets a later launch run again.
        isLaunched = false;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        AppHelper.getInstance().release();

        if (null != handler) {
            // Drops a pending message 3 so the closed splash cannot start another screen later.
            // The handler is then nulled.
            handler.removeCallbacksAndMessages(null); // 清除还未发出的消息
            handler = null;
        }

        EventBus.getInstance().unregister(loadToken);
        loadToken = null;

        loadingImage = null;

        if (backImage != null) {
            backImage.setBackgroundResource(0);
        }

        // 释放VideoPlayer
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        // The bitmap is recycled only if it is not recycled already, then dropped.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        backImage = null;

        CleanupUtil.cleanUp();
    }

    @Override
    public void onMsg(NetEvent ev) {
        // Tags 10001013, 40000021 and 40000022 share the same login-result handling.
        switch (ev.getTag()) {
            case 10001013:
            case 40000021:
            case 40000022:
                long msgRc = ev.getResultCode();
                // Result 402101 opens the room in the event data with request code 100, but only
                // while this context is still active. It also cancels the pending message 3 so the
                // splash does not route as well.
                if (msgRc == 402101 && CommonUtils.isContextActive(this)) {
                    RoomNavigator.enterRoom(this, (RoomEntryInfo) ev.getData(), 100);
                    handler.removeMessages(3);
                } else if (msgRc == 0) {
                    // A report request is sent only when the config's report switch is 1.
                    if (ConfigManager.getInstance().getConfig().getReportSwitch() == 1) {
                        TaskManager.getInstance().execute(new ReportReq(this, 10000027L));
                    }
                    SessionManager.getInstance().onLoginSuccess();
                    // Sends routing now only when no video player exists and no message 3 is
                    // queued, which avoids routing twice.
                    if (videoPlayer == null && !handler.hasMessages(3)) {
                        handler.sendEmptyMessage(3);
                    }
                }
                // When saving is disabled, the method returns here, which skips both the account
                // save and the 1130110 dialog.
                if (AppSettings.getInstance().isSaveDisabled()) {
                    return;
                }
                if (msgRc == 0) {
                    AccountDatabase.getInstance(getApplicationContext()).saveAccount(null, AppSettings.getInstance().getAccountToken(), 0, 4);
                } else if (ev.getResultCode() == 1130110L) {
                    Logger.debug(TAG, " ==1122 LOGIN_PHONENUM_BLACK ");
                    handler.removeMessages(4);
                    handler.removeMessages(3);
                    if (backImage != null && backImage.getVisibility() == View.VISIBLE) {
                        backImage.stopScroll();
                    }
                    CommonUtils.showMessageDialog(this, ErrorCodes.getMessage(ev.getResultCode()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startUserLogin();
                            AppSettings.getInstance().clearLogin();
                        }
                    }, false);
                }

                break;

            // On success this stores the app id, text and appstore flag from the event. For
            // package type 3 it also stores the extra text parsed as an int.
            case 10008006: {
                if (ev.getResultCode() == 0) {
                    AppSettings.getInstance().setAppId(ev.getValue());
                    if (AppSettings.getInstance().getPackageType() == 3) {
                        AppSettings.getInstance().setPackageValue(Integer.parseInt(ev.getExtraText()));
                    }
                    int isAppstore = (Integer) ev.getData();
                    AppSettings.getInstance().setAppstoreFlag(isAppstore);
                    AppSettings.getInstance().setAppText(ev.getText());
                }
                break;
            }

            // The event text holds the new guest user id. A positive id sends device info once, if
            // it has not been sent yet, and then requests the avatar; zero or negative is only
            // logged.
            case 40000016: {
                if (ev.getResultCode() == 0) {
                    long userId = Long.parseLong(ev.getText());
                    if (userId > 0) {
                        Logger.info(TAG, "get userId =" + userId);
                        if (!AppSettings.getInstance().isDeviceInfoSent()) {
                            Logger.info(TAG, "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
                            HttpManager.getInstance().sendDeviceInfo(new DeviceInfo(this));
                        }
                        Logger.info(TAG, "GuestLogin (AainActivity)");
                        HttpManager.getInstance().requestAvatar();
                    } else {
                        Logger.error(TAG, "get userId error=" + userId);
                    }
                } else {
                    Logger.error(TAG, "error tag=40000016,return =" + ev.getResultCode());
                }
                break;
            }

            // Only logged; the result has no effect here.
            case 10007006: {
                Logger.info(TAG, "GuestLogin rc=" + ev.getResultCode());
                break;
            }


            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        super.onPause();
        backImage.stopScroll();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Left empty, so back cannot close the splash while routing is pending.
     */
    @Override
    public void onBackPressed() {
    }
}
