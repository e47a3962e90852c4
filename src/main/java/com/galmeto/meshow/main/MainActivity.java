/*
 * Runs the app's main tabbed home screen. onCreate first hands any pending launch-screen jump to
 * UriParser and may register push. initViews then builds the tab host, acts on a push carried in
 * the intent and sends user-config, version and data requests. Heavier helpers wait for a posted
 * runnable. After that the activity mostly reacts. onMsg gets NetEvents from EventBus and updates
 * badges, login state, balance and password or nickname dialogs, and onResult gets ResultHolder
 * callbacks from CallbackManager. Two handlers share the UI thread: uiHandler applies counter
 * changes and re-posts bare events, and delayedHandler runs delayed dialog, tip and guide steps.
 */
package com.galmeto.meshow.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.galmeto.bangim.app.im.ImManager;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.ChannelType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.ActivityConfig;
import com.galmeto.kkcommon.activity.ActivityConfigBuilder;
import com.galmeto.kkcommon.activity.BaseFragmentActivity;
import com.galmeto.kkcommon.cfg.ConfigManager;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.receiver.AnimationListenerAdapter;
import com.galmeto.kkcommon.media.player.PlayerManager;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.parser.AppVersionParser;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.ChannelIdParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.net.http.parser.RoomEventListeners;
import com.galmeto.kkcommon.net.http.parser.UserConfigParser;
import com.galmeto.kkcommon.net.socket.SocketManager;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.req.AppIdChannelReq;
import com.galmeto.kkcommon.net.task.req.BaseRequest;
import com.galmeto.kkcommon.net.task.req.PromoTaskReq;
import com.galmeto.kkcommon.net.task.req.UserConfigReq;
import com.galmeto.kkcommon.net.transfer.TransferResult;
import com.galmeto.kkcommon.net.transfer.UploadTask;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.AccountProtectInfo;
import com.galmeto.kkcommon.struct.CacheInfo;
import com.galmeto.kkcommon.struct.CacheState;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.kkcommon.struct.ShareInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.AnimationUtil;
import com.galmeto.kkcommon.util.BackgroundExecutor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ContextCleaner;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UriParser;
import com.galmeto.kkcommon.util.CacheManager;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.kkcommon.wirelessplans.FlowPlanConstants;
import com.galmeto.kkcommon.wirelessplans.WirelessEncoder;
import com.galmeto.kkcommon.wirelessplans.WirelessPlansWebview;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.CacheCleaner;
import com.galmeto.meshow.ImSettingPopup;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.account.AccountDatabase;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicPlugin;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.main.bonus.BonusManager;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.main.playtogether.guide.PlayTogetherGuide;
import com.galmeto.meshow.news.PrivateMsgActivity;
import com.galmeto.meshow.room.dialog.HongbaoDialog;
import com.galmeto.meshow.room.mode.RoomModeManager;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.sns.httpparser.PostersParser;
import com.galmeto.meshow.room.sns.httpparser.UserSomeCfgParser;
import com.galmeto.meshow.room.sns.req.MeEventsReq;
import com.galmeto.meshow.room.sns.req.PostersReq;
import com.galmeto.meshow.room.sns.req.UserSomeCfgReq;
import com.galmeto.meshow.room.source.RoomSource;
import com.galmeto.meshow.room.struct.PosterInfo;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.meshow.room.widget.RoomPopup;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.meshow.tab.KKFragmentTabHost;
import com.galmeto.meshow.tab.NavigationTabBar;
import com.galmeto.meshow.tab.NavigationTabManager;
import com.galmeto.meshow.util.FirstLoginDialog;
import com.galmeto.meshow.util.PromptManager;
import com.galmeto.meshow.util.TeaseRemindDialog;
import com.galmeto.pdb.R;
import com.galmeto.pdb.pushserver.GexinReceiver;
import com.galmeto.pdb.pushserver.PushService;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Implements three roles: EventBus listener (onMsg), CallbackManager receiver (onResult for
 * BaseParser results) and room popup listener, whose onPopupClosed has no body. The HandlerLeak
 * lint warning is suppressed because both handlers are anonymous inner classes that hold a
 * reference to this activity; onDestroy clears every pending message on delayedHandler.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseFragmentActivity implements EventBus.MessageListener, Callback2<BaseParser>,
        RoomPopup.OnRoomPopupListener {
    /** 监听request的ID */
    private String receiverId;
    /**
     * Public static flag, set true in onCreate before super.onCreate and set false in onDestroy;
     * it is shared by all instances, so the first instance destroyed clears it.
     */
    public static boolean isAlive = false;

    /**
     * Read from the launching intent's LoginFailed extra; while true, showPasswordPop does
     * nothing. Any login-success event handled in onMsg sets it back to false.
     */
    private boolean loginFailed;
    /**
     * Created only when the user taps retry in the login error dialog; the next account-login
     * result event dismisses it if it is still showing.
     */
    private LoadingDialog loginProgressDialog;
    /**
     * Kept as a field so that a second failed-login event does not build another dialog while the
     * first one is still showing.
     */
    private TipDialog.AlertDialogBuilder loginErrorDialog;
    /**
     * Time in milliseconds of the last back press that showed the quit toast; onBackPressed
     * compares each new press against it.
     */
    private long lastBackPressTime;
    /**
     * EventBus registration id from initViews; onDestroy passes it to unregister and then nulls
     * it.
     */
    private String msgListenerId;
    /**
     * Push payload taken from the "mesObject" extra by parseNotifyIntent. It is replaced or set to
     * null on each new intent and read by handleNotifyIntent, enterPushRoom, openTopic,
     * openDynamic and the tab choice in initViews.
     */
    private NotifyInfo notifyInfo;

    /**
     * Non-null while a password dialog exists, which stops showPasswordPop from building a second
     * one; it is released and nulled after a successful password set and in onDestroy.
     */
    private PasswordSetDialog passwordPop = null;
    /**
     * Cleared and dropped when a logout event (10001025) succeeds, and released in onDestroy if
     * still held.
     */
    CacheState cacheState = null;
    CacheInfo pendingData = null;

    /**
     * Root view of kk_main2; the guide overlay, the back-play tip and both helpers attach their
     * views to it.
     */
    private RelativeLayout rootLayout;
    /**
     * Only read in onResume: when it is non-null and the stealth tip is marked as shown, it is
     * removed from rootLayout.
     */
    private RelativeLayout tipLayout;
    /**
     * Created inside the runnable posted by initDelayed, so it stays null until the first layout
     * pass; tab changes before then skip it through the null check.
     */
    private WeiboAuthHandler floatingHelper;
    /**
     * Owns the tab host and the tab bar; badges, tab switching and saving and restoring state all
     * go through it, so every use outside initViews checks it for null first.
     */
    private NavigationTabManager tabController;
    /**
     * Paused in onPause and resumed in onResume; onResume also asks whether it is playing to
     * decide on the back-play tip.
     */
    private UnbindPopup playerController;
    private PlayTogetherGuide playTogetherManager;// 一起玩引导管理类
    /**
     * Created in initViews; onResume shows and checks bonuses through it, and onResult refreshes
     * it for two result types.
     */
    private BonusManager bonusManager;
    /**
     * Created together with floatingHelper in the posted runnable and released in onDestroy.
     */
    private MainHelper mainHelper;
    /**
     * Shows the play-together prompt from onResume once its conditions hold; its isShowing check
     * stops a second show.
     */
    private PromptManager promptManager;
    /**
     * Display width in pixels, captured once in initViews from the default display.
     */
    private int screenWidth;
    /**
     * Taken from the "networkTip" boolean extra each time an intent is parsed; false when the
     * extra is absent.
     */
    private boolean showNetworkTip;
    /**
     * Taken from the "enterFrom" extra and passed to createRoomIntent when a pushed room is
     * opened; null when the intent lacks it.
     */
    private String enterFrom;

    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;
    /**
     * Payout parsed from the task-money event for task index "1"; it is added to the stored
     * balance in the same step.
     */
    private int taskMoney;
    private long timeStamp = 0;
    /**
     * Set true when a push of type "signin" is handled.
     */
    private boolean signInPending = false;
    /**
     * From the "loginNumberName" extra; onResume acts on it once and then clears it.
     */
    private boolean showLoginError = false;
    /**
     * From the "from" string extra; null when the intent has none.
     */
    private String fromSource = "";
    private boolean wasPaused = false;//从onPause返回到onResume
    /**
     * Set when the play-together prompt is shown in onResume. While true, the bonus display in
     * onResume is skipped, and since nothing resets it, bonuses stay skipped on every later
     * resume.
     */
    private boolean playTogetherShown = false;
    /**
     * Non-null while the nickname registration dialog is open; released and nulled only when event
     * 10005002 reports success.
     */
    private NicknameDialog nicknameDialog = null;

    /**
     * What codes for uiHandler, different from the other what values (2008, 2037, 10091, 10099)
     * that it handles.
     */
    private final int whatVisitor = 10;
    private final int whatMsgCount = 11;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every case below runs on the UI thread. onMsg and the task-money branches route
     * counter changes and re-posted events through here.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 访问者模式下
                case whatVisitor:
                    // Visitor mode: both the new-message count and the unread count are set to 0,
                    // and the unread setter gets false as its second argument.
                    AppSettings.getInstance().setNewMessageCount(0);
                    AppSettings.getInstance().setUnreadCount(0, false);
                    break;
                case whatMsgCount: {
                    // arg1 carries the count that onMsg copied from event 50006102's int value.
                    int newMsgCount = msg.arg1;
                    AppSettings.getInstance().setNewMessageCount(newMsgCount);
                }
                    break;

                case 2008: {
                    // These cases re-post a NetEvent of the same type with rc 0 and no data, so
                    // listeners receive it from the UI thread after the current message finishes.
                    EventBus.getInstance().post(new NetEvent(2008, 0L, 0, null, null, null));
                }
                    break;

                case 2037: {
                    EventBus.getInstance().post(new NetEvent(2037, 0L, 0, null, null, null));
                }
                    break;

                case 10091:
                    EventBus.getInstance().post(new NetEvent(10091, 0L, 0, null, null, null));
                    break;

                case 10099: {
                    EventBus.getInstance().post(new NetEvent(10099, 0L, 0, null, null, null));
                    break;
                }

            }
        }
    };

    /**
     * Package-visible handler for delayed UI steps. What 2 comes from every onResume after 500 ms
     * and what 3 from initViews after 5000 ms; what 4 opens the guide overlay. onDestroy clears
     * its whole queue.
     */
    Handler delayedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Runs 500 ms after each resume; showPasswordPop checks for an existing
                    // dialog, so repeated resumes do not stack dialogs.
                    showPasswordPop();
                    break;
                case 3:
                    // Only marks the stealth tip as pending, and only when float play is enabled;
                    // no view is drawn here.
                    if(AppSettings.getInstance().isFloatPlayEnabled()){
                        AppSettings.getInstance().setStealthTipPending(true);
                    }
                    break;
                case 4:
                    // The guide overlay is shown only when the first tab (index 0) is current, and
                    // a visible back-play tip is removed so the two overlays do not overlap.
                    if (tabController != null && tabController.getCurrentIndex() == 0) showGuideOverlay();
                    if (backPlayTipLayout != null && backPlayTipLayout.isShown()) rootLayout.removeView(backPlayTipLayout);
                    break;
            }
        }

    };
    /**
     * False until the finger animation ends; taps on the guide overlay before then are ignored.
     */
    private boolean guideReady = false;
    private RelativeLayout guideLayout;
    /**
     * Both overlay layouts are created lazily on first use and kept in these fields for reuse.
     */
    private RelativeLayout backPlayTipLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and before any view exists, so a pending launch-screen jump
        // reaches UriParser first; its boolean result is ignored here.
        handleLoadingJump();

        // Push registration uses the application context rather than the activity, so the push SDK
        // keeps no reference to this screen.
        if (AppSettings.getInstance().isPushEnabled()) {
            // 注册 Devices Id
            PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
            // 注册 GexinService
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GexinReceiver.class);
        }

        // Set before super.onCreate, so the flag is already true while the base class and
        // initViews run.
        isAlive = true;

        super.onCreate(savedInstanceState);
        // initViews calls setContentView itself, so it must come after super.onCreate.
        initViews();
        //新用户隐匿到首页游戏房
        openNewUserGuideRoom();
    }

    /**
     * 处理启动页传来的跳转
     */
    private boolean handleLoadingJump() {
        // The "loading_jump" value is taken through removeExtra; a null result means no jump is
        // pending and the method returns false.
        final Object cache = KKCommonApplication.getInstance().removeExtra("loading_jump");
        if (cache != null) {
            // The cast assumes a Loading.LaunchParams is stored under this key; any other type
            // throws ClassCastException here.
            final Loading.LaunchParams launchParams = (Loading.LaunchParams)cache;
            // An empty or null url counts as no jump, and the method falls through to return
            // false.
            if (!TextUtils.isEmpty(launchParams.url)) {
                // UriParser picks the callback that fits the link: a room with search key and
                // platform, a bare room id, or a plain URL.
                UriParser.parse(launchParams.url, new UriParser.Callback() {
                    @Override
                    public void onRoom(long roomId, int hiidoSearchKey, int platformId) {
                        CommonUtils.enterRoom(MainActivity.this, roomId, roomId, hiidoSearchKey, platformId);
                    }

                    @Override
                    public void onRoomId(long roomId) {
                        // A bare room id enters through enterRoomById with an empty string and
                        // fixed boolean flags.
                        CommonUtils.enterRoomById(MainActivity.this, roomId, false, false, "", true);
                    }

                    @Override
                    public void onUrl(String url) {
                        // For a web link, launchParams.url is passed rather than the callback's
                        // url argument, together with the title from the launch params.
                        Intent intent = new Intent(MainActivity.this, ActionWebview.class);
                        intent.putExtra("ActionWebview.url", launchParams.url);
                        intent.putExtra("ActionWebview.title", launchParams.title);
                        startActivity(intent);
                    }
                });
                // True only means a non-empty url was handed to UriParser, not that a screen was
                // opened.
                return true;
            }
        }
        return false;
    }

    /**
     * 新用户隐匿到首页游戏房
     */
    private void openNewUserGuideRoom() {

        // Runs only when the intent carries a "newUserGuideRoom" extra; the extra is read twice,
        // once for the null test and once for the cast to NearbyActor.
        if (getIntent().getSerializableExtra("newUserGuideRoom") != null) {
            NearbyActor nearbyActor = (NearbyActor) getIntent().getSerializableExtra(
                    "newUserGuideRoom");
            // Global entry markers are set before the room is started: stubFlag becomes 14 and
            // RoomSource.enterType becomes 0, the new-user path per the inline note.
            AppPaths.stubFlag = 14;

            RoomSource.enterType = 0; //新用户路径为0

            try {
                // The room intent is built from the actor's room id, actor id, room source, stream
                // type and entry point, then "fromGuide" is added. createRoomIntent can throw
                // ClassNotFoundException, which is only printed, so the home screen still opens.
                Intent intent = CommonUtils.createRoomIntent(this, nearbyActor.roomId, nearbyActor.actorId, nearbyActor.roomSource, nearbyActor.streamType, nearbyActor.enterFrom);
                intent.putExtra("fromGuide",true);
                CommonUtils.startRoomActivity(this, intent, null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 初始化 view
     */
    private void initViews() {

        // Registers with EventBus and CallbackManager before any request below is sent, so their
        // replies can reach onMsg and onResult; onDestroy undoes both.
        msgListenerId = EventBus.getInstance().register(this);
        receiverId = CallbackManager.getInstance().register(this, "MainActivity");
        // Intent extras are read before setContentView. parseNotifyIntent must run before the
        // starting tab is chosen, because a dynamic or topic push changes that choice.
        loginFailed = getIntent().getBooleanExtra("com.galmeto.meshow.main.MainActivity.LoginFailed", false);
        showLoginError = getIntent().getBooleanExtra("loginNumberName", false);
        fromSource = getIntent().getStringExtra("from");

        // Uses the default display's metrics, so widthPixels is the full screen width in pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        parseNotifyIntent(getIntent());

        setContentView(R.layout.kk_main2);

        rootLayout = (RelativeLayout) findViewById(R.id.main_activity_root_view);

        // The starting tab is "videochat" when the configured channel list contains this install's
        // channel id, otherwise "live". TextUtils.indexOf is a substring search: with list
        // "101,202" and channel "202" it returns 4, which is 0 or more, so the tab is videochat.
        String mObsMarker = ConfigManager.getInstance().getConfig().getVideoChatChannels();
        String tabType = null;
        if (mObsMarker != null && TextUtils.indexOf(mObsMarker, AppSettings.getInstance().getChannelId()) >= 0) {
            tabType = "videochat";
        } else
            tabType = "live";

        // A dynamic or topic push overrides the channel choice and opens the "dis" tab. A null
        // msgType matches neither.
        if(notifyInfo != null && ("dynamic".equals(notifyInfo.msgType) || "topic".equals(notifyInfo.msgType))) {
            tabType = "dis";
        }

        View mLine = findViewById(R.id.line);
        // The tab manager receives the tab host, the tab bar, the divider line and the starting
        // tab tag chosen above.
        tabController = new NavigationTabManager(this,
                (KKFragmentTabHost) findViewById(android.R.id.tabhost),
                (NavigationTabBar) findViewById(R.id.tablayout), mLine, tabType);
        // Each tab change is broadcast as NetEvent -65472 with the tab id in all three string
        // fields. When floating is enabled it is also forwarded to floatingHelper, which is null
        // until initDelayed's runnable has run.
        tabController.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                Logger.verbose("MainActivity", "TabChangedListener tabId = " + tabId);
                NetEvent netEvent = new NetEvent(-65472, 0L, 0, tabId, tabId, tabId);
                EventBus.getInstance().post(netEvent);
                if (floatingHelper != null
                        && AppSettings.getInstance().isFloatingEnabled())
                    floatingHelper.onTabChanged(tabId);
            }
        });
        // All three managers are created before handleNotifyIntent and before the first onResume,
        // which uses promptManager and bonusManager directly.
        playTogetherManager = new PlayTogetherGuide();
        // 创建红包生命周期管理类
        bonusManager = new BonusManager(this);
        promptManager = new PromptManager(this);

        // Acts on the notifyInfo parsed above; it runs after the tab host exists, so pushes that
        // open other screens start them on top of the home screen.
        handleNotifyIntent();

        // The news tab badge starts from the stored count; the "me" badge is queried from the
        // server only when shouldCheckMeBadge allows it.
        tabController.setBadge("news", AppSettings.getInstance().getNewsCount());
        if (AppSettings.getInstance().shouldCheckMeBadge()) {
            loadMeTabBadge();
        }

        requestUserConfig();

        // ImSettingPopup keeps this activity registered until onDestroy unregisters it;
        // checkVersion is called with false when automatic update checks are on.
        ImSettingPopup.getInstance().register(this);

        if (AppSettings.getInstance().isAutoCheckUpdate()) {
            ImSettingPopup.getInstance().checkVersion(false, this);
        }

        // 显示隐身模式tips
        if (!AppSettings.getInstance().isStealthTipShown()) {
            // Message 3 fires 5 s later and only flags the tip as pending; onDestroy removes it if
            // the activity closes first.
            delayedHandler.sendEmptyMessageDelayed(3, 5000);
        }

        // The tease dialog needs all four conditions: a non-visitor, not yet shown, non-empty
        // configured text, and the current time inside the configured start and end.
        if (!AppSettings.getInstance().isVisitor() && !AppSettings.getInstance().isTeaseShown()
                && !TextUtils.isEmpty(ConfigManager.getInstance().getConfig().getTeaseText())
                && CommonUtils.isInTimeRange(ConfigManager.getInstance().getConfig().getTeaseStartTime(), ConfigManager.getInstance().getConfig().getTeaseEndTime())
                ) {
            new TeaseRemindDialog(this).show();
        }
        // The first-login dialog is limited to one channel, needs AppConfig to report it as not
        // yet shown, and needs the current time inside its configured window.
        if (ChannelType.CHANNEL_70515.matchesCode(AppSettings.getInstance().getChannelId()) &&
                !AppConfig.getInstance().isFirstLoginDialogShown() &&
                CommonUtils.isInTimeRange(ConfigManager.getInstance().getConfig().getFirstLoginStartTime(),
                        ConfigManager.getInstance().getConfig().getFirstLoginEndTime())) {
            new FirstLoginDialog(this).show();
        }

        // Called last, so the posted work runs after every step above and after the first layout
        // pass.
        initDelayed();
    }

    @Override
    public void onPopupClosed() {

    }

    /**
     * The config is stored only when rc is 0; for any other rc the previously stored user config
     * stays in place.
     */
    private void requestUserConfig() {
        TaskManager.getInstance().execute(new UserConfigReq(this, new Callback2<UserConfigParser>() {
            @Override
            public void onResult(UserConfigParser result) throws Exception {
                if (result.getRc() == 0) {
                    AppSettings.getInstance().setUserConfig(result.config);
                }
            }
        }));
    }

    private void initDelayed() {
        // rootLayout.post queues the block on the UI thread for after the view is attached and
        // laid out, so helpers get a measured root and onCreate returns sooner.
        rootLayout.post(new Runnable() {

            @Override
            public void run() {
                //添加transresiver
                CallbackManager.getInstance().registerCommand("TransReceiver", new BaseRequest() {
                    @Override
                    public int getRequestType() {
                        return -65482;
                    }
                });
                // The helpers are built here rather than in initViews, so every other use of them
                // must allow for null until this runnable has run.
                floatingHelper = new WeiboAuthHandler(MainActivity.this, rootLayout);
                mainHelper = new MainHelper(MainActivity.this, rootLayout);
                // 请求基本数据
                loadHomeData();
                loadUserData(true);
                logPayTaskVersion();
            }

        });
    }

    private void loadHomeData() {

        // Device info is sent once. With a positive user id it is sent now; with an id of 0 or
        // less a guest user is created instead, and onMsg case 40000016 sends the device info once
        // the new id arrives.
        if (!AppSettings.getInstance().isDeviceInfoSent()) {
            if (0 < AppSettings.getInstance().getUserId()) {
                HttpManager.getInstance().sendDeviceInfo(new DeviceInfo(this));
            } else {
                HttpManager.getInstance().createGuestUser();
            }
        }
        // clear cache
        CacheCleaner.getInstance().clear();
    }

    /**
     * Does nothing when already logged in or when a token is stored. Otherwise the stored login
     * type picks the path: -1 logs in with the saved account and forceLogin; type 20 passes token
     * and uid; any other type passes only the token.
     */
    private void retryLogin(boolean forceLogin) {
        if (!AppSettings.getInstance().isLoggedIn() && AppSettings.getInstance().getToken() == null) {
            if (AppSettings.getInstance().getLoginType() != -1) {
                int loginType = AppSettings.getInstance().getLoginType();
                if (20 == loginType) {
                    HttpManager.getInstance().loginThirdPartyWithUid(loginType,
                            AppSettings.getInstance().getThirdPartyToken(), AppSettings.getInstance().getThirdPartyUid());
                } else {
                    HttpManager.getInstance().loginThirdParty(loginType,
                            AppSettings.getInstance().getThirdPartyToken());
                }

            } else {
                HttpManager.getInstance().login(AppSettings.getInstance().getLoginAccount(), forceLogin);
            }
        }
    }

    /**
     * Only when no dialog is open, the user is not a visitor and the nickname is empty. Since
     * nicknameDialog is nulled only on a success event, a dialog closed any other way is not
     * rebuilt on later resumes.
     */
    private void showNicknameRegister() {
        if (nicknameDialog == null && !AppSettings.getInstance().isVisitor() && TextUtils.isEmpty(AppSettings.getInstance().getNickname())) {
            nicknameDialog = new NicknameDialog(this);
            nicknameDialog.show();
        }
    }

    /**
     * PayTask is built and queried on a background executor, off the UI thread; the only effect is
     * a log line with the version.
     */
    private void logPayTaskVersion() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(MainActivity.this);
                String version = task.getVersion();
                Logger.info(MainActivity.class.getSimpleName(),
                        "PayTask version = " + version);
            }
        });
    }

    /**
     * Dispatches by msgType. The comparisons are case-sensitive, except "bindBack" and "resetPw",
     * which ignore case. A null or empty type does nothing; for example "star" or "peer" opens the
     * pushed room, and "dynamic" opens a detail dialog.
     */
    private void handleNotifyIntent() {
        if (notifyInfo != null) {
            String msType = notifyInfo.msgType;
            Logger.debug(MainActivity.class.getSimpleName(), "gotoActivity , msType: " + msType);
            if (! TextUtils.isEmpty(msType)) {
                if (msType.equals("activity")) {
                    Intent intent = new Intent(this, ActionWebview.class);
                    intent.putExtra("ActionWebview.url", notifyInfo.url);
                    intent.putExtra("ActionWebview.title", getString(R.string.activity_notify));
                    startActivity(intent);
                    // Records analytics event 9601 under group 96 with the push's activity id.
                    Analytics.trackEvent("96", "9601", new String[]{"actId", notifyInfo.actId});
                } else if (msType.equals("private")) {
                    Intent intent = new Intent(this, PrivateMsgActivity.class);
                    startActivity(intent);
                } else if (msType.equals("playing") || msType.equals("new") || msType.equals("star")
                        || msType.equals("peer")) {
                    enterPushRoom();
                } else if (notifyInfo.msgType.equals("dynamic")) {
                    openDynamic();
                } else if (notifyInfo.msgType.equals("topic")) {
                    openTopic();
                } else if (msType.equalsIgnoreCase("bindBack")) {
                    //收到了绑定的短信消息
                    Intent intent = new Intent(this, SettingActivity.class);
                    startActivity(intent);

                } else if (msType.equalsIgnoreCase("resetPw")) {
                } else if (notifyInfo.msgType.equals("signin")) {
                    // A sign-in push only sets signInPending; nothing is opened.
                    signInPending = true;
                }
            }
        }

    }

    private void openTopic() {
        // Needs a non-zero topic id; the TopicInfo sent under "key_data" carries only the id and
        // name from the push.
        if (notifyInfo != null && notifyInfo.topicId != 0) {
            Intent intent = new Intent(this, TopicActivity.class);
            TopicInfo topicInfo = new TopicInfo();
            topicInfo.id = notifyInfo.topicId;
            topicInfo.name = notifyInfo.topicName;
            intent.putExtra("key_data", topicInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Tab state is saved through the tab manager here; onRestoreInstanceState and every
        // onResume restore it.
        if (tabController != null)
            tabController.saveState();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (tabController != null)
            tabController.restoreState();
    }

    private void openDynamic() {
        // Needs a non-zero newsId; the dialog gets a fresh ServerConfig with only newsId set.
        if (notifyInfo != null && notifyInfo.newsId != 0) {
            ServerConfig serverConfig = new ServerConfig();
            serverConfig.newsId = notifyInfo.newsId;
            DynamicDetailDialog dialog = new DynamicDetailDialog(this);
            dialog.setData(serverConfig).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Double press to quit: a press 2000 ms or more after the last toast shows the toast again
        // and records its time; a press inside that window exits. Example: toast at 10000, press
        // at 11500 gives 1500 < 2000 and exits; a press at 12000 gives exactly 2000 and shows
        // another toast.
        long backPressTime = System.currentTimeMillis();

        if (backPressTime - lastBackPressTime >= 2000) {
            CommonUtils.showToast(this, getString(R.string.quit_again_toast));
            lastBackPressTime = backPressTime;
        } else {
        	// Logs the quit click before the app-wide exit and finish.
        	Analytics.trackClick(this, "41", "97");
            MeshowApp.getInstance().exit();
            finish();
        }
    }

    private void resetSessionData() {
        // All steps run on one background task in this order: save an empty account entry, post
        // events 2007, 2035 and 2036, clear room modes, log out, then clear user data.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AccountDatabase.getInstance(getApplicationContext())
                        .saveAccount(null, null, 0, 5);

                EventBus.getInstance().post(new NetEvent(2007, 0L, 0, null, null, null));
                EventBus.getInstance().post(new NetEvent(2035, 0L, 0, null, null, null));
                EventBus.getInstance().post(new NetEvent(2036, 0L, 0, null, null, null));

                // 清除房间resource
                RoomModeManager.getInstance().clear();

                AppSettings.getInstance().logout();

                AppSettings.getInstance().clearUserData();
            }
        });
    }

    private void enterPushRoom() {
        if (notifyInfo != null) {
            long roomIdLong = notifyInfo.roomId;
            // A room id of 0 or less is logged as an error and nothing opens.
            if (roomIdLong <= 0) {
                Logger.error(MainActivity.class.getSimpleName(),
                        "push message has an error no roomid");
                return;
            }
            try {
                // stubFlag is 1 for "playing" pushes and 2 for the other types routed here ("new",
                // "star", "peer").
                AppPaths.stubFlag = notifyInfo.msgType.equals("playing") ? 1  //关注房间
                        : 2;  //推荐房间
                Intent intent = CommonUtils.createRoomIntent(this, roomIdLong, roomIdLong, notifyInfo.roomSource, notifyInfo.streamType, enterFrom);
                // With a room already open (currentRoomId non-zero), the same room brings the
                // existing screen forward and a different room uses SINGLE_TOP and records the new
                // id. With no room open, no flag is added and currentRoomId is left unchanged.
                if (AppPaths.currentRoomId != 0) {
                    if (AppPaths.currentRoomId == roomIdLong) {
                        AppPaths.currentRoomId = roomIdLong;
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } else if (AppPaths.currentRoomId != roomIdLong) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        AppPaths.currentRoomId = roomIdLong;
                    }
                }
                CommonUtils.startRoom(this, intent);

            } catch (ClassNotFoundException e) {
                // ClassNotFoundException from createRoomIntent is only printed; the home screen
                // stays in front.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tab state is restored on every resume, not only after a system restore.
        if (tabController != null)
            tabController.restoreState();
        // The password dialog check is deferred 500 ms through message 2.
        delayedHandler.sendEmptyMessageDelayed(2,500);
        // Handled once per flag: a top notice, then a background session reset, then the flag is
        // cleared so later resumes skip it.
        if (showLoginError) {
            CommonUtils.showTopNotice(this, getString(R.string.kk_id_pwd_wrong));
            resetSessionData();
            showLoginError = false;
        }

        if (playerController != null) {
            playerController.resume();
        }

        if (tabController != null) {
            tabController.refresh();
        }

        if (tipLayout != null) {
            if (AppSettings.getInstance().isStealthTipShown()) {
                rootLayout.removeView(tipLayout);
            }
        }

        // 非游客登录下，
        if (!AppSettings.getInstance().isVisitor() && CommonUtils.isDaysPassed(AppSettings.getInstance().getRegisterTime(),7) && shouldShowPlayTip() && !promptManager.isShowing()) {
            if (CommonUtils.isInTimeRange(ConfigManager.getInstance().getConfig().getPlayTogetherStartTime(),ConfigManager.getInstance().getConfig().getPlayTogetherEndTime())) {
                playTogetherShown = true;
                playTogetherManager.markShown("MainActivity");
                promptManager.show();
            }
        }

        // Marks that no room is in front while this screen is resumed.
        AppConfig.getInstance().setInRoom(false);

        if (AppConfig.getInstance().isBonusEnabled() && !playTogetherShown) {
            if (bonusManager != null) bonusManager.showBonus();
        }
        // Checked on every resume and again when event 20000005 arrives.
        checkWirelessPlan();

        // The back-play tip needs all of: a pause before this resume, the tip not yet shown, float
        // play enabled and the player currently playing.
        if (wasPaused && !AppSettings.getInstance().isBackPlayTipShown() && AppSettings.getInstance().isFloatPlayEnabled()
                && playerController != null && playerController.isPlaying()) {
            showBackPlayTip();
        }

        // 注册新用户
        showNicknameRegister();

        // Runs on every resume, after the optional bonus display above.
        bonusManager.check();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (playerController != null) {
            playerController.pause();
        }
        // Never reset, so every resume after the first pause counts as a return from pause.
        wasPaused = true;
    }

    private void showPasswordPop() {
        // Conditions: the need-password flag, no failed password login, no dialog yet and a
        // non-visitor. The dialog is non-cancelable only when the user both has a password set and
        // has a bound account; for example set=true and bound=false gives a cancelable dialog.
        if (AppSettings.getInstance().needSetPassword() && !loginFailed  // 需要弹出密码设置弹窗, 并没有密码登录失败
                && this.passwordPop == null && !AppSettings.getInstance().isVisitor()) {
            Logger.debug("MainActivity", "[godeye] PassWordPop create");
            boolean cancelable = true;
            if ((AppSettings.getInstance().isPasswordSet() || AppSettings.getInstance().isAccountBound())
                    && AppSettings.getInstance().isPasswordSet()
                    && AppSettings.getInstance().isAccountBound()) {
                cancelable = false;
            }
            this.passwordPop = new PasswordSetDialog(this, cancelable);
            this.passwordPop.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("MainActivity", "===1229  mainactivity onNewIntent");
        super.onNewIntent(intent);
        // Uses the same parse and dispatch as onCreate for a push that arrives while this activity
        // exists. getIntent() is not replaced, so extras read in initViews keep their first
        // values.
        if(intent != null){
            parseNotifyIntent(intent);
            handleNotifyIntent();
        }

    }

    private void parseNotifyIntent(Intent intent){
        // notifyInfo is overwritten on every call: null when the extra is missing or is not a
        // NotifyInfo. enterFrom and showNetworkTip are refreshed from the same intent.
        Object msObject = intent.getSerializableExtra("mesObject");
        if(msObject!=null && msObject instanceof NotifyInfo){
            notifyInfo = (NotifyInfo)msObject;
        } else{
            notifyInfo = null;
        }
        enterFrom = intent.getStringExtra("enterFrom");
        showNetworkTip = intent.getBooleanExtra("networkTip", false);
    }

    private void requestPromoTask() {
        // Sent only when the config switch equals 1, with the fixed id 10000027.
        if (ConfigManager.getInstance().getConfig().getPromoTaskSwitch() == 1) {
            TaskManager.getInstance().execute(
                    new PromoTaskReq(this, 10000027L));
        }
    }

    private void loadUserData(boolean appStart) {

        // Everything here runs only when a token is stored. It sends user info, profile, balance,
        // task list, room, gift, game and fan-count requests, and sends actor info only for actors
        // who are not visitors.
        String userName = AppSettings.getInstance().getToken();
        if (!TextUtils.isEmpty(userName)) {
            HttpManager.getInstance().requestUserInfo();
            HttpManager.getInstance().requestUserProfile(false);
            HttpManager.getInstance().requestBalance();
            HttpManager.getInstance().requestTaskList();
            HttpManager.getInstance().requestRoomInfo(AppSettings.getInstance().getUserId());
            HttpManager.getInstance().requestGiftList();
            HttpManager.getInstance().requestGameList();
            // 请求粉丝数
            HttpManager.getInstance().requestFansCount();

            if (AppSettings.getInstance().isActor() && !AppSettings.getInstance().isVisitor())
                HttpManager.getInstance().requestActorInfo();
            AppSettings.getInstance().refreshUserInfo();
            // Room modes are initialised with the application context before being loaded.
            RoomModeManager.getInstance().init(getApplicationContext());
            RoomModeManager.getInstance().loadModes();

            TaskManager.getInstance().execute(new UserSomeCfgReq(this, new Callback2<UserSomeCfgParser>() {
                @Override
                public void onResult(UserSomeCfgParser userSomeCfg) throws Exception {
                    if (userSomeCfg.getRc() == 0) {
                        // A 0 from the server is stored as 1 for each of the three options, e.g.
                        // firstOption 0 becomes 1 and 3 stays 3.
                        AppSettings.getInstance().setFirstOption(userSomeCfg.firstOption == 0 ? 1 : userSomeCfg.firstOption);
                        AppSettings.getInstance().setSecondOption(userSomeCfg.secondOption == 0 ? 1 : userSomeCfg.secondOption);
                        AppSettings.getInstance().setThirdOption(userSomeCfg.thirdOption == 0 ? 1 : userSomeCfg.thirdOption);
                    }

                }
            }));

            // userType
            if (AppConfig.getInstance().getUserType() == 1) {
                requestMyAppIdAndChannelId(AppSettings.getInstance().getUserId(),
                        9);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: dialogs and tabs, isAlive, EventBus and CallbackManager (ids nulled so a
        // repeat skips them), players, pending messages, helpers, caches, Glide memory, gifts,
        // context references.
        Logger.info("MainActivity", "===1229  mainactivity onDestroy");
        super.onDestroy();

        if (passwordPop != null) {
            passwordPop.release();
            passwordPop = null;
        }

        if (tabController != null)
            tabController.destroy();

        isAlive = false;

        if (msgListenerId != null) {
            EventBus.getInstance().unregister(msgListenerId);
            msgListenerId = null;
        }
        if (receiverId != null) {
            CallbackManager.getInstance().unregister(receiverId);
            receiverId = null;
        }

        PlayerManager.releaseAll();
        ImSettingPopup.getInstance().unregister(this);
        delayedHandler.removeMessages(3);
        delayedHandler.removeMessages(4);
        delayedHandler.removeMessages(1);
        // removeCallbacksAndMessages(null) drops every pending message and runnable on
        // delayedHandler, including the what 2 password check and any posted gotoLogin runnables.
        delayedHandler.removeCallbacksAndMessages(null);

        if (floatingHelper != null) {
            floatingHelper.release();
        }
        if (mainHelper != null) {
            mainHelper.release();
        }
        if (playerController != null)
            playerController.release();


        if (cacheState != null) {
            cacheState.release();
            cacheState = null;
        }

        CacheManager.get(this).release();
        // Calls onLowMemory on Glide's application-context manager so its memory caches are
        // trimmed as the screen closes.
        Glide.with(this.getApplicationContext()).onLowMemory();

        GiftManager.getInstance().release();

        ContextCleaner.release(this);

    }

    @Override
    public void onMsg(NetEvent ne) {
        Logger.debug("MainActivity", "onMsg:" + ne);
        // Token errors are handled first: on top with rc 30001005 or 30001007, a message dialog is
        // shown unless the type is 10001025; rc 20001006 on top ends the session. Events that
        // match neither check go to the switch, including those with these rc values when another
        // activity is on top.
        if (CommonUtils.isTopActivity(this)
                && (ne.getRc() == 30001005L || ne.getRc() == 30001007L)) {
            if (!this.isFinishing()) {
                if(ne.getType() != 10001025){
                    CommonUtils.showMessageDialog(MainActivity.this, this.getString(R.string.app_name),
                            this.getString(R.string.kk_error_http_invalid_token), false);
                }
            }
        } else if (ne.getRc() == 20001006L && CommonUtils.isTopActivity(this)) {
            CommonUtils.onSessionExpired(this);
        } else {
            switch (ne.getType()) {
                // Switches to the videochat tab when a tab manager exists.
                case -65469:
                    if (tabController != null)
                        tabController.switchTab("videochat");
                    break;
                case 202: {
                    // After a successful transfer, the file is installed when ImSettingPopup
                    // recognises its url as the update file.
                    if (ne.getRc() == 0) {
                        TransferResult result = (TransferResult) ne.getData();
                        if (ImSettingPopup.getInstance().isUpdateFile(result.getUrl())) {
                            ImSettingPopup.getInstance().installUpdate(this);
                        }
                    }
                    break;
                }
                case 204: {
                    // After a successful upload of a type-4 file, the local copy is deleted; the
                    // result of delete is not checked.
                    if (ne.getRc() == 0) {
                        UploadTask task = (UploadTask) ne.getData();
                        if ((task != null) && (task.getFileType() == 4)) {
                            File file = new File(task.getFilePath());
                            file.delete();
                        }
                    }
                    break;
                }
                case 2017: {
                    String tag = ne.getStringValue();
                    int count = ne.getIntValue();
                    if (tabController != null) {
                        // 收到新消息
                        if (count == -2) {
                            tabController.resetBadges(0);
                        } else {
                            tabController.setBadge(tag, count);
                        }
                    }
                    break;
                }
                case 2018: {
                    String tag = ne.getStringValue();
                    int count = ne.getIntValue();
                    if (tabController != null) {
                        // Read counts go to the tab manager under the event's tag.
                        tabController.setReadCount(tag, count);
                    }
                    break;
                }
                case 2036: {
                    if (tabController != null) {
                        // Leaves the tab at index 2 for "live", then logs out of IM; both steps
                        // need a tab manager. resetSessionData posts this event.
                        if (tabController.getCurrentIndex() == 2) {
                            tabController.switchTab("live");
                        }
                        ImManager.getInstance().logout();
                    }
                    break;
                }
                case 2044: {
                    String userIds = ne.getStringValue();
                    // The contact update gets the user ids, the int value and the event data cast
                    // to Integer; this activity is then brought to the front with
                    // REORDER_TO_FRONT.
                    ImSettingPopup.getInstance().onContactUpdate(this, userIds, ne.getIntValue(), (Integer) ne.getData());
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                }
                case 10082:
                case 10083:
                case 10084:
                case 10085:
                case 10086: {
                    // The five share types share one path: on rc 0 the ShareInfo fields are
                    // reported through RoomNavigator, and types 10085 and 10086 also toast a
                    // success text joined from two string resources.
                    if (ne.getRc() == 0) {
                        RoomNavigator.onShareSuccess(this, ne.getType(), ne.getIntValue(),
                                ((ShareInfo) ne.getData()).actorId,
                                ((ShareInfo) ne.getData()).roomId,
                                ((ShareInfo) ne.getData()).title,
                                ((ShareInfo) ne.getData()).url);

                        if(ne.getType() == 10085){
                            CommonUtils.showToast(this, ResourceUtil.getStringByName("kk_room_share_qq") + ResourceUtil.getStringByName("kk_room_share_success"));
                        }else if(ne.getType() == 10086){
                            CommonUtils.showToast(this, ResourceUtil.getStringByName("kk_room_share_qqkj") + ResourceUtil.getStringByName("kk_room_share_success"));
                        }
                    }
                    break;
                }

                case 10001005:
                    // On rc 0: a toast appears only when the extra string is set, then the
                    // password value is passed to encodePassword with the account name, and for
                    // account type -3 or -4 also with the user id or the email.
                    if (ne.getRc() == 0) {
                        if (!TextUtils.isEmpty(ne.getExtraString()))
                            CommonUtils.showToastRes(this, R.string.kk_reset_pwd_success_tip);

                        String encodePasswd = ne.getStringValue();
                        CommonUtils.encodePassword(AppSettings.getInstance().getAccountName(), encodePasswd);
                        if (AppSettings.getInstance().getAccountType() == -3) {
                            CommonUtils.encodePassword(AppSettings.getInstance().getUserId() + "", encodePasswd);
                        } else if (AppSettings.getInstance().getAccountType() == -4) {
                            CommonUtils.encodePassword(AppSettings.getInstance().getEmail(), encodePasswd);
                        }

                        long userId = AppSettings.getInstance().getUserId();
                        // When the stored user id is 0 or less, the event's Long data is used for
                        // the account record instead.
                        if (userId <= 0 && ne.getData() != null) {
                            userId = (Long) ne.getData();
                        }

                        requestPromoTask();
                        AccountDatabase.getInstance(this.getApplicationContext()).saveAccount(userId, null, 0, 3);
                    }
                    break;

                case 10001006:
                case 40000010:
                case 40001011:
                    if (ne.getRc() == 0) {
                        // These three success types clear loginFailed, reload user data and ask
                        // for the promo task.
                        loginFailed = false;
                        loadUserData(false);
                        requestPromoTask();
                    }
                    break;

                /** 账号/密码登录*/
                case 10001013:
                case 40000021:
                case 40000022: {
                    // Any result first dismisses a showing progress dialog from a retry, then
                    // branches on rc.
                    long rc = ne.getRc();
                    if (loginProgressDialog != null
                            && loginProgressDialog.isShowing()) {
                        loginProgressDialog.dismiss();
                    }

                    // Success clears loginFailed, reloads data, requests the promo task, goes home
                    // and re-queries the "me" badge.
                    if (rc == 0) {
                        // login success
                        loginFailed = false;

                        loadUserData(false);
                        // 获取促销活动
                        requestPromoTask();
                        // 进入首页
                        RoomNavigator.goHome(this);
                        //判断是否有未读的回复等消息
                        loadMeTabBadge();
                    } else if (rc == 402101L && CommonUtils.isTopActivity(this)) {
                        Logger.debug("MainActivity", "msg:LOGIN_ACCOUNT_PROTECT");
                        AccountProtectInfo userInfo = (AccountProtectInfo) ne.getData();
                        RoomNavigator.showAccountProtect(this, userInfo);
                    } else if (ne.getIntValue() < 0
                            && (rc == 1070103L || rc == 1030102L)) {
                        CommonUtils.showToast(this, ErrorCodes.getErrorMessage(rc));
                        delayedHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                RoomNavigator.gotoLogin();
                            }
                        });
                    } else if (rc == 1130110L && CommonUtils.isTopActivity(this)) {
                        CommonUtils.showNoticeDialog(this, ErrorCodes.getErrorMessage(rc));
                        delayedHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                RoomNavigator.gotoLogin();
                            }
                        });
                    } else if ((rc == 1130104L || rc == 1130108L)
                            && CommonUtils.isTopActivity(this)) {
                        CommonUtils.showNoticeDialog(this, ErrorCodes.getErrorMessage(rc));

                        delayedHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                RoomNavigator.gotoLogin();
                            }
                        });

                        if (tabController != null && tabController.getCurrentIndex() == 3)
                            tabController.switchTab("live");

                    }  else if (CommonUtils.isTopActivity(this) && !AppSettings.getInstance().isVisitor()) {
                        if ((loginErrorDialog == null)
                                || !loginErrorDialog.isShowing()) {
                            loginErrorDialog = new TipDialog.AlertDialogBuilder(this);
                            String msgError = ErrorCodes.getErrorMessage(rc);
                            loginErrorDialog.setMessage(msgError);

                            loginErrorDialog.setCancelable(false);
                            loginErrorDialog.setPositiveButton(R.string.kk_retry,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int arg1) {
                                            loginProgressDialog = new LoadingDialog(
                                                    MainActivity.this);
                                            loginProgressDialog
                                                    .setMessage(getString(R.string.kk_logining));
                                            loginProgressDialog
                                                    .setCanceledOnTouchOutside(false);
                                            loginProgressDialog.show();
                                            retryLogin(true);
                                        }
                                    });

                            // 取消登录
                            loginErrorDialog.setNegativeButton(R.string.cancel_login,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int arg1) {
                                            AppSettings.getInstance()
                                                    .logout();
                                            EventBus.getInstance()
                                                    .post(new NetEvent(
                                                            10001025,
                                                            0L, 0, null, null, null));
                                        }
                                    });

                            loginErrorDialog
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(
                                                DialogInterface dialog) {
                                            AppSettings.getInstance()
                                                    .logout();
                                            EventBus.getInstance()
                                                    .post(new NetEvent(
                                                            10001025,
                                                            0L, 0, null, null, null));
                                        }
                                    });
                            loginErrorDialog.create().show();
                        }
                    }
                    break;
                }
                case 10001025:
                    // A successful logout empties both cacheState lists, drops the reference and
                    // posts 2017 with -2 so all badges reset.
                    if (ne.getRc() == 0) {
                        if (cacheState != null) {
                            if (cacheState.dataList != null) {
                                cacheState.dataList.clear();
                            }
                            if (cacheState.extraList != null) {
                                cacheState.extraList.clear();
                            }
                            cacheState = null;
                        }
                        EventBus.getInstance().post(new NetEvent(2017, 0L, -2, null, null, null));
                    }
                    break;

                case 10002046: {
                    if (ne.getRc() == 0) {
                        int NewFriendsNumber = ne.getIntValue();
                        // The "dis" badge takes the count when positive and 0 otherwise, e.g. 3
                        // gives 3 and -1 gives 0.
                        if (NewFriendsNumber > 0) {
                            tabController.setBadge("dis", NewFriendsNumber);
                        } else {
                            tabController.setBadge("dis", 0);
                        }
                    }
                    break;
                }
                case 10005002:
                    // Only acts while the nickname dialog is open: loading is hidden either way,
                    // success toasts and releases the dialog, failure toasts the mapped error only
                    // on top.
                    if (nicknameDialog != null) {
                        nicknameDialog.hideLoading();
                        // 注册新用户
                        if (ne.getRc() == 0L) {
                            CommonUtils.showToast(MainActivity.this, getString(R.string.kk_register_nickname_ok));
                            nicknameDialog.release();
                            nicknameDialog = null;
                        } else if (CommonUtils.isTopActivity(this)) {
                            CommonUtils.showToast(MainActivity.this, ErrorCodes.getErrorMessage(ne.getRc()));
                        }
                    }
                    break;

                case 10005017:
                case 10005030:
                    // On rc 0 with an int value of 0 or less and no password set, the
                    // need-password flag is raised; then, whatever the rc, the dialog is tried
                    // when this activity is on top.
                    if (ne.getRc() == 0 && ne.getIntValue() <= 0 && !AppSettings.getInstance().isPasswordSet()) {
                        AppSettings.getInstance().setNeedSetPassword(true);
                    }
                    if (CommonUtils.isTopActivity(this)) {
                        Logger.debug("MainActivity", "[godeye] onMsg ClassName same");
                        showPasswordPop();
                    }
                    break;

                case 10005022: {
                    // 领取现金与检测是否领取现金
                    String taskIndex = ne.getStringValue();
                    // 领取现金, 领取成功
                    if (ne.getIntValue() == 10000001
                            && (taskIndex != null && taskIndex
                            .equals("1"))) {

                        if (ne.getRc() == 0) {
                            // Example: stored balance 500 and extra string "20" give taskMoney 20
                            // and a new balance of 520, then what 10091 re-posts the change.
                            long money = AppSettings.getInstance()
                                    .getMoney();
                            // The money the task paid out comes as the event's extra string.
                            taskMoney = Integer.parseInt(ne.getExtraString());
                            money += taskMoney;
                            AppSettings.getInstance().setMoney(money);
                            CommonUtils.showToastRes(this, R.string.kk_task_getmoney_success);
                            this.uiHandler
                                    .sendEmptyMessage(10091);
                        } else {
                            CommonUtils.showToast(this, ErrorCodes.getErrorMessage(ne
                                    .getRc()));
                        }
                    }
                    else if (ne.getIntValue() == 10000007
                            && (taskIndex != null && taskIndex
                            .equals("10000007"))) {
                        if (ne.getRc() == 0) {
                            CommonUtils.showToastRes(this, R.string.kk_task_getmoney_success);
                            AppSettings.getInstance().setTaskState(2);
                            // A parse failure leaves money at 0, and the money > 0 check then
                            // skips the balance update; a state of 2 is stored before parsing.
                            long money = 0;
                            try {
                                money = Long.parseLong(ne
                                        .getExtraString());
                            } catch (Exception e) {
                                Logger.error(MainActivity.class.getSimpleName(),
                                        "get task money ==error");
                            }
                            if (money > 0) {
                                Logger.error(MainActivity.class.getSimpleName(),
                                        "get task money ==" + money);
                                money += AppSettings.getInstance()
                                        .getMoney();
                                AppSettings.getInstance().setMoney(money);
                            }
                        } else {
                            CommonUtils.showToastRes(this,
                                    R.string.kk_fill_first_get_present_error);
                        }
                    } else if (ne.getIntValue() == 10000005) {
                        // No rc check and no catch here: extra "15" with balance 100 gives 115,
                        // and the toast appears only when the amount is positive.
                        long money = Long.parseLong(ne.getExtraString());
                        long total = AppSettings.getInstance().getMoney() + money;
                        AppSettings.getInstance().setMoney(total);
                        uiHandler.sendEmptyMessage(10091);
                        if (money > 0) {
                            CommonUtils.showToastRes(this, R.string.kk_task_get_continuous_money);
                        }
                    } else if (taskIndex != null
                            && taskIndex.equals("2")) {
                        // A parse failure leaves money at 0, so the balance is rewritten unchanged
                        // but the success toast still appears.
                        long money = 0;
                        if (ne.getRc() == 0) {
                            try {
                                money = Long.parseLong(ne.getExtraString());
                            } catch (Exception e) {
                                Logger.error(MainActivity.class.getSimpleName(),
                                        "get task money ==error");
                            }
                            money += AppSettings.getInstance().getMoney();
                            AppSettings.getInstance().setMoney(money);
                            CommonUtils.showToastRes(this, R.string.kk_task_getmoney_success);
                            uiHandler.sendEmptyMessage(10091);
                        } else {
                            CommonUtils.showToast(this, ErrorCodes.getErrorMessage(ne
                                    .getRc()));
                        }
                    }

                }
                break;
                case 10005044: {
                    if (ne.getRc() == 0) {

                    }
                    break;
                }
                case 10005057:
                    if (ne.getRc() == 0) {
                        // Toasts and the dialog appear only on top; the explanatory dialog is
                        // shown once, then shouldShowStealthDialog is turned off.
                        boolean isStealth = AppSettings.getInstance().isStealth();
                        if (CommonUtils.isTopActivity(this)) {
                            if (isStealth) {
                                CommonUtils.showToastRes(this, R.string.kk_make_invisible_text);
                                if (AppSettings.getInstance().shouldShowStealthDialog()) {
                                    TipDialog.AlertDialogBuilder dialog = new TipDialog.AlertDialogBuilder(this);
                                    SpannableStringBuilder stealthTips = new SpannableStringBuilder(
                                            getString(R.string.kk_stealth_switch_tip));
                                    // Characters 10 up to 14 of the tip get the opaque color
                                    // 0xFF60B8EA; the tip string must be at least 14 characters
                                    // long for setSpan.
                                    stealthTips.setSpan(new ForegroundColorSpan(0xFF60B8EA),
                                            10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    dialog.setTitle(R.string.app_name);
                                    dialog.setSpannableMessage(stealthTips);
                                    dialog.setPositiveButton(R.string.kk_know, null);
                                    dialog.create().show();

                                    AppSettings.getInstance()
                                            .setShowStealthDialog(false);

                                }
                            } else {
                                CommonUtils.showToastRes(this, R.string.kk_make_visible_text);
                            }
                        }
                    } else {
                        CommonUtils.showToastRes(this, R.string.kk_stealth_switch_faild);
                    }
                    break;

                case 10006106:
                    if (ne.getRc() != 0) {
                        CommonUtils.showToastRes(this, R.string.more_str_setting_fail);
                    }
                    break;

                case 10007002: {
                    Logger.verbose(MainActivity.class.getSimpleName(),
                            "check version rc=" + ne.getRc());

                    // The rc and the AppVersionParser data are forwarded to ImSettingPopup, which
                    // handles the version result.
                    ImSettingPopup.getInstance().onVersionChecked(this, ne.getRc(), (AppVersionParser)ne.getData());
                    break;
                }
                case 10007006: {
                    Logger.verbose("MainActivity",
                            "GuestLogin rc=" + ne.getRc());
                    // rc 91 starts the guest login again; any other rc is only logged.
                    if (ne.getRc() == 91L) {
                        Logger.verbose("MainActivity",
                                "GuestLogin time out ,retry");
                        HttpManager.getInstance().guestLogin();
                    }
                    break;
                }
                case 10008006: {
                    if (ne.getRc() == 0) {
                        // Notice type 3 also stores the extra string as an int value; the data
                        // must be an Integer for the last-id cast.
                        AppSettings.getInstance().setNoticeType(ne.getIntValue());
                        if (AppSettings.getInstance().getNoticeType() == 3) {
                            AppSettings.getInstance().setNoticeValue(Integer.parseInt(ne.getExtraString()));
                        }
                        int lastId = (Integer) ne.getData();
                        AppSettings.getInstance().setNoticeLastId(lastId);

                        AppSettings.getInstance().setNoticeContent(ne.getStringValue());
                    }
                    break;
                }
                case 20000005:
                    checkWirelessPlan();
                    break;

                case 40000012:
                    // On rc 0: account logins (type -1) store the encoded password in settings and
                    // in the account database, then the dialog is released and the password flags
                    // are updated. A failure is reported only when the int value is 0 or less.
                    if (ne.getRc() == 0) {
                        requestPromoTask();
                        if (AppSettings.getInstance().getLoginType() == -1) {
                            String pwd = ne.getStringValue();
                            if (pwd != null) {
                                String encodePasswd = CommonUtils.encodePassword(AppSettings.getInstance().getUserId() + "", pwd);

                                AppSettings.getInstance().setPassword(encodePasswd);
                                AccountDatabase.getInstance(this.getApplicationContext())
                                        .savePassword(encodePasswd, AppSettings.getInstance().getUserId());
                            }
                        }
                        if (passwordPop != null) {
                            passwordPop.hideLoading();
                        }
                        if (passwordPop != null) {
                            passwordPop.release();
                            passwordPop = null;
                        }

                        if (CommonUtils.isTopActivity(MainActivity.this)) {
                            CommonUtils.showToastRes(MainActivity.this, R.string.kk_set_password_ok);
                        }
                        AppSettings.getInstance().setHasPassword(true);
                        AppSettings.getInstance().setNeedSetPassword(false);
                        AppSettings.getInstance().setPasswordPopShown(false);
                        break;
                    } else if (ne.getRc() != 0 && ne.getIntValue() <= 0) {
                        if (passwordPop != null) {
                            passwordPop.hideLoading();
                        }
                        if (CommonUtils.isTopActivity(this)) {
                            CommonUtils.showToastRes(this, R.string.kk_set_password_failed);
                        }
                    }
                    break;

                case 40000016: {
                    if (ne.getRc() == 0) {
                        // The guest user id arrives as a string; Long.parseLong needs numeric
                        // text. A positive id is saved, device info is sent if still pending, then
                        // guest login starts.
                        long userId = Long.parseLong(ne.getStringValue());
                        if (userId > 0) {
                            Logger.verbose(MainActivity.class.getSimpleName(),
                                    "get userId =" + userId);
                            AppSettings.getInstance().setUserId(userId);
                            if (!AppSettings.getInstance().isDeviceInfoSent()) {
                                Logger.verbose(MainActivity.class.getSimpleName(),
                                        "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
                                HttpManager.getInstance().sendDeviceInfo(new DeviceInfo(this));
                            }
                            Logger.verbose(MainActivity.class.getSimpleName(), "GuestLogin (AainActivity)");
                            HttpManager.getInstance().guestLogin();
                        } else {
                            Logger.error("MainActivity",
                                    "get userId error=" + userId);
                        }
                    } else {
                        Logger.error("MainActivity",
                                "error tag=40000016,return =" + ne.getRc());
                    }
                    break;
                }
                case 50006102: { // 收到新消息
                    if (ne.getRc() == 0L) {
                        // Visitors zero both counters through uiHandler and leave the case early
                        // with break.
                        if (AppSettings.getInstance().isVisitor()) {
                            Logger.verbose(MainActivity.class.getSimpleName(),
                                    "hahaha HTTP_GET_NEW_MESSAGE_COUNT isVisitor");
                            // 游客模式
                            uiHandler.sendEmptyMessage(whatVisitor);
                            break;
                        }
                        Logger.verbose(MainActivity.class.getSimpleName(),
                                "hahaha HTTP_GET_NEW_MESSAGE_COUNT " + ne.getStringValue()
                                        + " setHttpCount " + ne.getIntValue());

                        // Boolean.valueOf ignores case and returns false for null or other text:
                        // "TRUE" gives true and "yes" gives false; true re-posts 2008.
                        Boolean hasSysMsg = Boolean.valueOf(ne.getStringValue());
                        if (hasSysMsg) {
                            uiHandler.sendEmptyMessage(2008);
                        }

                        // The count travels in arg1 to the whatMsgCount case on the UI thread.
                        Message msg = uiHandler.obtainMessage(whatMsgCount);
                        msg.arg1 = ne.getIntValue();
                        msg.sendToTarget();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    private void checkWirelessPlan() {

        // Shows the quit dialog once: it needs the pending flag and an order state of 1, and the
        // flag is cleared right after.
        if (AppConfig.getInstance().isWirelessQuitPending()
                && FlowPlanConstants.getInstance(this).getOrderState() == 1) {
            showWirelessQuitDialog();
            AppConfig.getInstance().setWirelessQuitPending(false);
        }
    }

    private String encodeUrlParam(String param) {
        String encodeParam = null;
        try {
            // Encodes the string's bytes in the platform default charset; returns null when
            // UnsupportedEncodingException is thrown.
            encodeParam = new WirelessEncoder().encode(param.getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeParam;
    }

    /**
     * show prompt dialog.
     */
    private void showWirelessQuitDialog() {
        TipDialog.AlertDialogBuilder dialog = new TipDialog.AlertDialogBuilder(this);
        dialog.setTitle(R.string.uni3gnet_quit_guide_title);
        dialog.setMessageRes(R.string.uni3gnet_quit_guide_context);
        // The positive button only dismisses. The negative button opens the cancel page when the
        // network check passes; otherwise it toasts and leaves the dialog open.
        dialog.setPositiveButton(R.string.kk_know, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.uni3gnet_buy_no_bnt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (FlowPlanConstants.getInstance(MainActivity.this).isUnicomNetwork()) {
                    String activityName = getString(R.string.uni3gnet_buy_no);
                    // The cancel URL joins the service base url, the encoded sync url, the
                    // wireless user id, an encoded callback and type=0 for cancelling the order.
                    String wirelessQuitUrl = ServerUrl.HTTP_UNI3GNET_URL.getUrl()
                            + "/cancelOrder.do?&syncurl="
                            + encodeUrlParam(FlowPlanConstants.getInstance(MainActivity.this).getSyncUrl())
                            + "&cpid=YOUR_CP_ID&userid="
                            + AppConfig.getInstance().getWirelessUserId() + "&callback="
                            + encodeUrlParam("http://www.tvhost.example/extra2")
                            + "&type=0";//取消订购 type = 0

                    Intent intent = new Intent(MainActivity.this, WirelessPlansWebview.class);
                    intent.putExtra("web_title", activityName);
                    intent.putExtra("web_url", wirelessQuitUrl);

                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    CommonUtils.showToastRes(MainActivity.this, R.string.uni3gnet_network_buy_tip);
                }
            }
        });
        // create() comes before setCancelable and show, and the dialog cannot be dismissed with
        // back.
        dialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 获取服务端的最新数据
     */
    private void loadMeTabBadge() {
        // 判断有无未读论坛回复信息
        TaskManager.getInstance().execute(new PostersReq(this, new Callback2<PostersParser>() {
            @Override
            public void onResult(PostersParser parser) throws Exception {
                if (!parser.isSuccess()) {
                    return;
                }
                boolean hasTip = false;
                for (PosterInfo posterInfo : parser.posters) {
                    if (posterInfo.tag == 3) {
                        hasTip = true;
                        break;
                    }
                }
                if (hasTip && !tabController.getCurrentTag().equals("me"))
                    tabController.setBadge("me", 1);
            }
        }));

        TaskManager.getInstance().execute(new MeEventsReq(this, new Callback2<RoomEventListeners>() {
            @Override
            public void onResult(RoomEventListeners result) throws Exception {
                if (result.isSuccess()) {
                    if ((result.state == 2 || result.state == 0)
                            && !tabController.getCurrentTag().equals("me")) {
                        tabController.setBadge("me", 1);
                    }
                }
            }
        }));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10103 and 10104 are passed to the Tencent SDK with CommonUtils' two share
        // listeners; other codes only reach the base class.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode,
                    data, CommonUtils.qqShareListener);
        }
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode,
                    data, CommonUtils.qzoneShareListener);
        }
    }

    @Override
    protected ActivityConfig createActivityConfig() {
        // The base activity config gets a single plugin, DynamicPlugin, bound to this activity.
        ActivityConfigBuilder builder = new ActivityConfigBuilder();
        builder.add(new DynamicPlugin(this));
        return builder.build();
    }

    @Override
    public void onResult(BaseParser hessianResult) throws Exception {
        // Only ResultHolder results are handled, by type. -65516 disables the socket, logs out of
        // IM and resets badges. -65501 disables the socket and refreshes bonuses, and -65440
        // refreshes bonuses. -65434 shows a HongbaoDialog unless videochat is the current tab.
        if (hessianResult instanceof ResultHolder) {
            if (hessianResult.getType() == -65516) {
                if (SocketManager.isInitialized()) {
                    SocketManager.getInstance().setEnabled(false);
                }

                ImManager.getInstance().logout();
                EventBus.getInstance().post(new NetEvent(2017, 0L, -2, null, null, null));

            } else if (hessianResult.getType() == -65501) {
                if (SocketManager.isInitialized()) {
                    SocketManager.getInstance().setEnabled(false);
                }
                if (bonusManager != null) {
                    bonusManager.refresh();
                }
            } else if (hessianResult.getType() == -65440) {
                if (bonusManager != null) bonusManager.refresh();
            } else if (hessianResult.getType() == -65434
                    && tabController != null && !"videochat".equals(tabController.getCurrentTag())) {
                new HongbaoDialog(this, null).show();
            }
        }
    }

    private void requestMyAppIdAndChannelId(long userId, int roomSource) {
        Logger.verbose("MainActivity", "requestMyAppIdAndChannelId **  request ** userId = " + userId + " ** roomSource = " + roomSource);
        TaskManager.getInstance().execute(new AppIdChannelReq(userId, roomSource, new Callback2<ChannelIdParser>() {
            @Override
            public void onResult(ChannelIdParser parser) throws Exception {
                // On failure both values stay "" in the log line and AppConfig keeps its previous
                // ids.
                String appId = "";
                String channelId = "";
                if (parser.isSuccess()) {
                    appId = parser.getAppId();
                    channelId = parser.getChannelId();
                    AppConfig.getInstance().setAppId(appId);
                    AppConfig.getInstance().setChannelId(channelId);
                }
                Logger.verbose("MainActivity", "requestMyAppIdAndChannelId **  onResponse ** appId = " + appId + " ** channelId = " + channelId);
            }
        }));
    }

    private void showBackPlayTip() {
        if (!AppSettings.getInstance().isBackPlayTipShown()) {
            // The flag is set first, so the tip shows once. The layout is made and added only
            // once, but each call adds a new image and text to it.
            AppSettings.getInstance().setBackPlayTipShown(true);

            if (backPlayTipLayout == null) {
                backPlayTipLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams backPlayLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                backPlayTipLayout.setLayoutParams(backPlayLayoutParams);
                rootLayout.addView(backPlayTipLayout);
            }

            backPlayTipLayout.setVisibility(View.VISIBLE);
            ImageView bgIv = new ImageView(this);
            bgIv.setId(R.id.bg_id);
            bgIv.setBackgroundResource(R.drawable.kk_back_play_tip_bg);
            RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The background sits centred 72 dp above the bottom, and the text is aligned to its
            // top with a 10 dp margin.
            bgLayoutParams.bottomMargin = CommonUtils.dp2px(this, 72);
            bgIv.setLayoutParams(bgLayoutParams);
            backPlayTipLayout.addView(bgIv);

            TextView tipTv = new TextView(this);
            tipTv.setText(R.string.kk_back_play_tip);
            tipTv.setTextColor(getResources().getColor(R.color.kk_text_white));
            RelativeLayout.LayoutParams tvLayoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvLayoutParam.addRule(RelativeLayout.ALIGN_TOP,bgIv.getId());
            tvLayoutParam.topMargin = CommonUtils.dp2px(this, 10);
            tipTv.setLayoutParams(tvLayoutParam);
            backPlayTipLayout.addView(tipTv);

            backPlayTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootLayout.removeView(backPlayTipLayout);
                }
            });

            //参数"alpha"表明要执行一个alpha动画,0 -> 1表明alpha的变化
            ObjectAnimator appearAnim = ObjectAnimator.ofFloat(backPlayTipLayout, "alpha", 0f, 1f);
            appearAnim.setDuration(1000);
            ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(backPlayTipLayout, "alpha", 1f, 0f);
            disappearAnim.setDuration(2500);

            AnimatorSet animatorSet = new AnimatorSet();
            // Plays sequentially: fade in over 1000 ms, then fade out over 2500 ms, 3500 ms in
            // all; a tap removes the layout.
            animatorSet.play(appearAnim).before(disappearAnim);
            animatorSet.start();
        }
    }

    private void showGuideOverlay() {
        if(!AppSettings.getInstance().isGuideShown()){
            // Shown once per setting flag; a reused layout is cleared of its old children before
            // they are rebuilt.
            AppSettings.getInstance().setGuideShown(true);

            if (guideLayout == null) {
                guideLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams guideLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                guideLayout.setLayoutParams(guideLayoutParams);
                guideLayout.setBackgroundResource(R.color.kk_black_50);
                rootLayout.addView(guideLayout);
            } else {
                guideLayout.removeAllViews();
            }

            // A 100 dp square anchored to the right edge 45 dp from the top holds the circles and
            // the finger.
            final int textSizeW = CommonUtils.dp2px(this, 100);
            RelativeLayout textLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams textLayParams = new RelativeLayout.LayoutParams(textSizeW, textSizeW);
            textLayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textLayParams.topMargin = CommonUtils.dp2px(this, 45);
            textLayout.setLayoutParams(textLayParams);
            guideLayout.addView(textLayout);

            final ImageView circleFull = new ImageView(this);
            circleFull.setImageResource(R.drawable.kk_guide_circle_full);
            RelativeLayout.LayoutParams cFullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            cFullParams.leftMargin = CommonUtils.dp2px(this, 68);
            cFullParams.topMargin = CommonUtils.dp2px(this, 18);
            circleFull.setLayoutParams(cFullParams);
            textLayout.addView(circleFull);

            final ImageView circleLine1 = new ImageView(this);
            circleLine1.setImageResource(R.drawable.kk_guide_circle_line);
            // Both line circles share cFullParams with the full circle, so all three sit at the
            // same spot; the second stays hidden until its delayed start.
            circleLine1.setLayoutParams(cFullParams);
            textLayout.addView(circleLine1);

            final ImageView circleLine2 = new ImageView(this);
            circleLine2.setImageResource(R.drawable.kk_guide_circle_line);
            circleLine2.setLayoutParams(cFullParams);
            textLayout.addView(circleLine2);
            circleLine2.setVisibility(View.GONE);

            ImageView fingerIv = new ImageView(this);
            fingerIv.setImageResource(R.drawable.kk_finger_move_left);
            RelativeLayout.LayoutParams fingerLayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            fingerLayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fingerIv.setLayoutParams(fingerLayParams);
            textLayout.addView(fingerIv);

            // xVal is the square's width minus 59 dp, in pixels; createTranslate receives 800, 0,
            // xVal, 0 and -xVal. fillAfter keeps the finger at its end point.
            int xVal = textSizeW - CommonUtils.dp2px(this, 59);
            final TranslateAnimation fingerAnim = AnimationUtil.createTranslate(800, 0, xVal, 0, -xVal);
            fingerAnim.setFillAfter(true);
            fingerAnim.setStartOffset(1000);
            fingerIv.startAnimation(fingerAnim);
            // The listener is attached after startAnimation; the 1000 ms start offset means it is
            // in place before the animation ends.
            fingerAnim.setAnimationListener(new AnimationListenerAdapter(){

                @Override
                public void onAnimationEnd(Animation animation) {
                    // On end: the full circle pulses between alpha 1.0 and 0.5 forever, reversing
                    // each 1000 ms; the line circles grow to 2x while fading, the second starting
                    // 1000 ms later so the rings are staggered.
                    guideReady = true;
                    AlphaAnimation circleAnim1 = AnimationUtil.createAlpha(1000, 1.0f, 0.5f);
                    circleAnim1.setRepeatMode(AlphaAnimation.REVERSE);
                    circleAnim1.setRepeatCount(-1);
                    circleFull.startAnimation(circleAnim1);

                    AlphaAnimation alphaAnim2 = AnimationUtil.createAlpha(2000, 1f, 0f);
                    alphaAnim2.setRepeatCount(-1);
                    ScaleAnimation scaAnim2 = AnimationUtil.createScale(2000, 1f, 2f, 1f, 2f);
                    scaAnim2.setRepeatCount(-1);
                    AnimationSet animationSet2 = new AnimationSet(false);
                    animationSet2.addAnimation(alphaAnim2);
                    animationSet2.addAnimation(scaAnim2);
                    circleLine1.startAnimation(animationSet2);

                    circleLine2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation alphaAnim3 = AnimationUtil.createAlpha(2000, 1f, 0f);
                            alphaAnim3.setRepeatCount(-1);
                            ScaleAnimation scaAnim3 = AnimationUtil.createScale(2000, 1f, 2f, 1f, 2f);
                            scaAnim3.setRepeatCount(-1);
                            AnimationSet animationSet3 = new AnimationSet(false);
                            animationSet3.addAnimation(alphaAnim3);
                            animationSet3.addAnimation(scaAnim3);
                            circleLine2.setVisibility(View.VISIBLE);
                            circleLine2.startAnimation(animationSet3);
                        }
                    }, 1000);
                }
            });

            ImageView textIv = new ImageView(this);
            textIv.setImageResource(R.drawable.kk_indicate_guide_text);
            RelativeLayout.LayoutParams tIvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Positioned a quarter of AppPaths.screenWidth from the left, not this activity's
            // screenWidth field.
            tIvLayoutParams.leftMargin = AppPaths.screenWidth / 4;
            tIvLayoutParams.topMargin = CommonUtils.dp2px(this, 90);
            textIv.setLayoutParams(tIvLayoutParams);
            guideLayout.addView(textIv);

            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before guideReady do nothing; later taps stop all three endless
                    // animations and remove the overlay.
                    if(guideReady){
                        circleFull.clearAnimation();
                        circleLine1.clearAnimation();
                        circleLine2.clearAnimation();
                        rootLayout.removeView(guideLayout);
                    }
                }
            });

        }
    }

    /** The main screen's bonuses, which the home screen's bonus bar shows too. */
    public BonusManager getBonusManager() {
        return bonusManager;
    }

    public boolean shouldShowPlayTip(){
        // True when the score stored under "MainActivity" is 0 or less, e.g. 0 gives true and 2
        // gives false.
        int score = playTogetherManager.getScore("MainActivity");
        Logger.verbose("MainActivity", "score ="+score);
        return playTogetherManager == null || score <= 0;
    }
}
