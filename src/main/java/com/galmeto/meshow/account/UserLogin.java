/*
 * Runs the login screen, which offers WeChat, QQ, Weibo, Alipay, phone and account sign-in, starts
 * each third-party flow and reacts to its outcome. A button tap or an auto-login intent extra
 * picks a flow: the matching loginer field is created, the others are cleared, and loginType
 * records which one is active, so later events and the retry dialog act on that loginer. Results
 * come back as NetEvents through EventBus, which is registered in onCreate and unregistered in
 * onDestroy. onMsg turns a login result into a record save, navigation and finish, or into an
 * error toast, a retry dialog or open-platform registration. WeChat arrives in two events: an
 * authorization response, then user info that is copied into the WeChatLoginer before its login is
 * called. The loginFromKey and needGuideKey extras choose the analytics group and the screen
 * opened after success or close, and are forwarded to every login screen it starts.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.ChannelType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.login.LoginCallbackHolder;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.message.dynamic.DynamicMessageManager;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.DownloadManager;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.account.openplatform.OpenPlatformRegiste;
import com.galmeto.meshow.account.openplatform.QqLoginListener;
import com.galmeto.meshow.account.openplatform.QqOpenPlatformLogin;
import com.galmeto.meshow.account.openplatform.WeiboAuthListener;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.NewUserGuideActivity;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.sns.SnsHelper;
import com.galmeto.meshow.room.struct.LoginUserInfo;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.pdb.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * Also receives parser results from CallbackManager through onResult, and implements
 * AccountDatabase.LoginRecordListener through onRecordSelected.
 */
public class UserLogin extends BaseActivity implements View.OnClickListener, EventBus.MessageListener,
        Callback2<BaseParser>, AccountDatabase.LoginRecordListener {

    /**
     * These are the values of the weChatLoginKey and qqLoginKey intent extras that make
     * handleAutoLogin start that flow at once.
     */
    private static String qqLoginAction = "QQLogin";
    private static String weChatLoginAction = "WeChatLogin";

    private SnsHelper snsHelper = new SnsHelper();
    /**
     * This extra carries the caller's simple class name. When it equals Loading's, close and back
     * go to MainActivity or exit the app, success opens the guide or MainActivity, and analytics
     * use groups 61 and 63 instead of 62 and 64.
     */
    public  static String loginFromKey = "loginFrom";
    /**
     * Boolean extra, false by default. When true, a successful login started from Loading opens
     * NewUserGuideActivity instead of MainActivity. It is forwarded unchanged to the phone,
     * account and registration screens.
     */
    public static String needGuideKey = "needGuide";
    public static String passThroughFlag = "passThrough";
    public static String thirdPartyLoginTag = "thirdPartyLogin";
    /**
     * When the moreLoginKey extra has this value, onCreate opens the more-login dialog at once,
     * and closing or dismissing that dialog finishes the whole activity.
     */
    public static String moreLoginAction = "MoreLogin";
    /** The account (for a password retrieval, the phone number) that a screen hands on. */
    public static final String EXTRA_ACCOUNT = "account";
    /**
     * Both ids come from registration in onCreate and are needed to unregister in onDestroy.
     */
    private String messageListenerId;
    private String networkListenerId;
    private LoadingDialog loadingDialog;
    private com.sina.weibo.sdk.auth.a.a_2 weiboSsoHandler;
    private int loginType;// 0-account,1-qq,2-weibo,20-wechat,23-alipay
    private enum LoginMode {ACCOUNT, PHONE};
    private LoginMode loginMode = LoginMode.ACCOUNT;

    /**
     * After a flow handler runs, only its own loginer is non-null, because each handler nulls the
     * others before creating its own. The retry dialog and openPlatformRegister pick the loginer
     * that matches loginType.
     */
    private QqOpenPlatformLogin qqLoginer;
    /**
     * Kept so onActivityResult can hand the QQ result to it, and so it can be cancelled on server
     * code 1130110 or in onDestroy.
     */
    private QqLoginListener qqAuthListener;
    private WeiboLoginer weiboLoginer;
    private AuthInfo weiboAuthInfo;
    private WeChatLoginer weChatLoginer;
    private AlipayLoginer alipayLoginer;
    private PopupWindow popupWindow;

    private RelativeLayout rootView;

    private AccountDatabase loginRecordManager;

    private MoreLoginDialog moreLoginDialog;

    /**
     * Set by the auto-login timer. onResume then finishes the activity when the user comes back
     * from the third-party app.
     */
    private boolean finishOnResume = false;

    private int lastErrorCode = -2;
    private final String weChatPackageName = "com.tencent.mm";
    private final String weChatDownloadUrl = "http://weixin.qq.com/m";


    /**
     * Auto-login runs first, before the layout is set, so a WeChat or QQ request in the intent
     * starts before any view exists. initViews must run before moreLoginButtonClick, because that
     * path calls updateViewsVisibility, which looks up views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("UserLogin", "===1229  startuserlogin onCreate");
        super.onCreate(savedInstanceState);

        handleAutoLogin();

        setContentView(R.layout.kk_start_user_login_new_video);

        rootView = (RelativeLayout) findViewById(R.id.root_view);

        // Until onDestroy, EventBus messages go to onMsg and parser results go to onResult.
        messageListenerId = EventBus.getInstance().register(this);
        networkListenerId = CallbackManager.getInstance().register(this);

        loginRecordManager = AccountDatabase.getInstance(getApplicationContext());

        initViews();
        if (TextUtils.equals(getIntent().getStringExtra(CommonUtils.moreLoginKey), moreLoginAction)) {
            moreLoginButtonClick(null);
            Analytics.sendEvent(this, "68", "6804");
        }

        // The screen-shown event uses group 61 when opened from Loading and 62 otherwise. The same
        // split picks the event group in every handler below.
        if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
            Analytics.sendEvent(this, "61", "99");
        } else {
            Analytics.sendEvent(this, "62", "99");
        }
    }

    /**
     * A flow starts only when the intent names it. WeChat also requires isWeChatAvailable, which
     * shows a tip dialog and skips the rest when it fails. QQ starts without any check.
     */
    private void handleAutoLogin() {
        if (TextUtils.equals(getIntent().getStringExtra(CommonUtils.weChatLoginKey), weChatLoginAction)) {
            if (isWeChatAvailable()) {
                WeChatLogin(null);
                Analytics.sendEvent(this, "68", "6801");

                // After 100 ms the page is removed from the application's page list and
                // finishOnResume is set. When the third-party app returns to this activity,
                // onResume then finishes it instead of showing the login screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("UserLogin", "-----> remove this from task");
                        KKCommonApplication.getInstance().removePage(UserLogin.class.getSimpleName());
                        finishOnResume = true;
                    }
                }, 100);
            }
        } else if (TextUtils.equals(getIntent().getStringExtra(CommonUtils.qqLoginKey), qqLoginAction)) {
            qqLoginButtonClick(null);
            Analytics.sendEvent(this, "68", "6802");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("UserLogin", "-----> remove this from task");
                    KKCommonApplication.getInstance().removePage(UserLogin.class.getSimpleName());
                    finishOnResume = true;
                }
            }, 100);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("UserLogin", "===1229  startuserlogin onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * Creates the non-cancelable loading dialog up front, so handleWeChatAuthMessage, which checks
     * for null, finds it already built.
     */
    private void initViews() {
        initLoadingDialog();
        TextView agreement = (TextView) findViewById(R.id.kk_user_login_agreement);
        // Underlines the agreement text through its Paint. setFlags replaces whatever flags that
        // Paint already had.
        agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreement.setOnClickListener(agreementClickListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        findViewById(R.id.kk_user_login_close).setOnClickListener(this);
        findViewById(R.id.kk_user_login_register).setOnClickListener(this);
        findViewById(R.id.kk_user_login_more_tv).setOnClickListener(this);
        findViewById(R.id.kk_user_login_wechat).setOnClickListener(this);
        findViewById(R.id.kk_user_login_qq).setOnClickListener(this);
        findViewById(R.id.kk_user_login_phone).setOnClickListener(this);
    }

    /**
     * Each button starts its flow and then sends an analytics event, group 61 when opened from
     * Loading and 62 otherwise. The close button uses the same exit rules as onBackPressed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kk_user_login_close:
                // When opened from Loading, close either exits the app on channel CHANNEL_70452,
                // or opens MainActivity on the live fragment and marks login as skipped in
                // AppConfig.
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    if (ChannelType.CHANNEL_70452.matchesCode(AppSettings.getInstance().getChannelId())) {
                        MeshowApp.getInstance().exitApp();
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("Fragment", "live");
                        startActivity(intent);
                        AppConfig.getInstance().setSkipLogin(true);
                    }

                    Analytics.sendEvent(this, "61", "6101");
                } else {
                    super.onBackPressed();
                    Analytics.sendEvent(this, "62", "6201");
                }
                finish();
                break;
            case R.id.kk_user_login_wechat:
                WeChatLogin(view);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(this, "61", "6103");
                } else {
                    Analytics.sendEvent(this, "62", "6203");
                }
                break;

            case R.id.kk_user_login_qq:
                qqLoginButtonClick(view);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(this, "61", "6104");
                } else {
                    Analytics.sendEvent(this, "62", "6204");
                }
                break;
            case R.id.kk_user_login_phone:
                phoneLoginButtonClick(view);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(this, "61", "6105");
                } else {
                    Analytics.sendEvent(this, "62", "6205");
                }
                break;
            case R.id.kk_user_login_more_tv:
                moreLoginButtonClick(view);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(this, "61", "6106");
                } else {
                    Analytics.sendEvent(this, "62", "6206");
                }
                break;
            // Registration opens the same StartPhoneLogin screen as phone login. This case runs on
            // into default, which only breaks.
            case R.id.kk_user_login_register:
                UserRegisterClick(view);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(this, "61", "6102");
                } else {
                    Analytics.sendEvent(this, "62", "6202");
                }
            default:
                break;
        }
    }

    // Hide the bottom controls while the more-login dialog is showing
    public void updateViewsVisibility() {
        // Visibility follows the dialog's isShowing state, so this must be called after show and
        // again after dismiss. The four views become VISIBLE whenever no dialog is showing,
        // including when moreLoginDialog is null.
        if (moreLoginDialog != null && moreLoginDialog.dialog != null && moreLoginDialog.dialog.isShowing()) {
            findViewById(R.id.kk_start_login_background).setVisibility(View.GONE);
            findViewById(R.id.kk_user_login_register).setVisibility(View.GONE);
            findViewById(R.id.kk_user_login_bottom_ll).setVisibility(View.GONE);
            findViewById(R.id.kk_user_login_close).setVisibility(View.GONE);
        } else {
            findViewById(R.id.kk_start_login_background).setVisibility(View.VISIBLE);
            findViewById(R.id.kk_user_login_register).setVisibility(View.VISIBLE);
            findViewById(R.id.kk_user_login_bottom_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.kk_user_login_close).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the dialog on demand, so this does not depend on initViews having run.
     */
    public void showLoading() {
        initLoadingDialog();
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initLoadingDialog() {
        // Built once, with both outside-touch and back cancellation turned off, so only
        // dismissLoading can hide it while a login is in progress.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getString(R.string.kk_logining));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * Only request code 11101 goes to Tencent.onActivityResultData, together with the saved
     * qqAuthListener. Every result is also handed to weiboSsoHandler when microbloggingButtonClick
     * has created one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("UserLogin", "requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (weiboSsoHandler != null) {
            weiboSsoHandler.a(requestCode, resultCode, data);
        }
    }

    /**
     * Uses the same exit rules as the close button: from Loading it exits the app on channel
     * CHANNEL_70452, or opens MainActivity's live fragment with skip-login set. In every case it
     * then finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
            if (ChannelType.CHANNEL_70452.matchesCode(AppSettings.getInstance().getChannelId())) {
                MeshowApp.getInstance().exitApp();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Fragment", "live");
                startActivity(intent);
                AppConfig.getInstance().setSkipLogin(true);
            }

            Analytics.sendEvent(this, "61", "6101");
        } else {
            super.onBackPressed();
            Analytics.sendEvent(this, "62", "6201");
        }
        finish();
    }

    /**
     * Does nothing unless isWeChatAvailable passes; that check shows a tip dialog when it fails.
     * On success all other loginers are dropped, loginType becomes 20, and the WeChat entry
     * activity is started with the extra loginType=wechat_login.
     */
    public void WeChatLogin(View v){
        if (isWeChatAvailable()) {
            weiboLoginer = null;
            weChatLoginer = null;
            qqLoginer = null;
            alipayLoginer = null;
            weChatLoginer = new WeChatLoginer();
            loginType = 20;
            try {
                // The class is found by its name string. If it is missing, only the stack trace is
                // printed, and loginType stays 20 with a fresh weChatLoginer.
                Class weChatClass = Class.forName("com.galmeto.pdb.wxapi.WXEntryActivity");
                Intent intent = new Intent(this, weChatClass);
                intent.putExtra("loginType", "wechat_login");
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the service agreement and sends event 6107 when opened from Loading, or 6207
     * otherwise.
     */
    private View.OnClickListener agreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.info("clickOnAgreement","clickOnAgreement .. .");
            Intent intent = new Intent(UserLogin.this, ServiceAgreementActivity.class);
            startActivity(intent);
            if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                Analytics.sendEvent(UserLogin.this, "61", "6107");
            } else {
                Analytics.sendEvent(UserLogin.this, "62", "6207");
            }
        }
    };

    /**
     * Both registration and phone login open StartPhoneLogin, forwarding loginFromKey and
     * needGuideKey (default false) so that screen can apply the same navigation after login.
     */
    public void UserRegisterClick(View v) {
        Intent intent = new Intent(this, StartPhoneLogin.class);
        intent.putExtra(loginFromKey, this.getIntent().getStringExtra(loginFromKey));
        intent.putExtra(needGuideKey, getIntent().getBooleanExtra(needGuideKey, false));
        startActivity(intent);
    }

    /**
     * Alipay flow, loginType 23. authorize(this) starts it, and onDestroy releases alipayLoginer.
     */
    public void alipayLoginButtonClick(View v) {
        weiboLoginer = null;
        weChatLoginer = null;
        qqLoginer = null;
        weChatLoginer = null;
        alipayLoginer = new AlipayLoginer();
        loginType = 23;
        alipayLoginer.authorize(this);
    }

    public void phoneLoginButtonClick(View v) {
        Intent intent = new Intent(this, StartPhoneLogin.class);
        intent.putExtra(loginFromKey, this.getIntent().getStringExtra(loginFromKey));
        intent.putExtra(needGuideKey, getIntent().getBooleanExtra(needGuideKey, false));
        startActivity(intent);
    }

    /**
     * Account login opens StartKKLogin with the same forwarded extras.
     */
    public void kkLoginButtonClick(View v) {
        Intent intent = new Intent(this, StartKKLogin.class);
        intent.putExtra(loginFromKey, this.getIntent().getStringExtra(loginFromKey));
        intent.putExtra(needGuideKey, getIntent().getBooleanExtra(needGuideKey, false));
        startActivity(intent);
    }

    /**
     * Always builds a fresh MoreLoginDialog. Its listener callbacks reuse the button handlers and
     * send analytics group 63 when opened from Loading, or 64 otherwise.
     */
    public void moreLoginButtonClick(View v) {
        if (moreLoginDialog != null) {
            moreLoginDialog = null;
        }
        moreLoginDialog = new MoreLoginDialog(UserLogin.this);
        moreLoginDialog.setListener(new MoreLoginDialog.MoreLoginListener() {
            @Override
            public void onWeChatClick(View v) {
                WeChatLogin(v);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(UserLogin.this, "63", "6301");
                } else {
                    Analytics.sendEvent(UserLogin.this, "64", "6401");
                }
            }

            @Override
            public void onQqClick(View v) {
                qqLoginButtonClick(v);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(UserLogin.this, "63", "6302");
                } else {
                    Analytics.sendEvent(UserLogin.this, "64", "6402");
                }
            }

            @Override
            public void onPhoneClick(View v) {
                phoneLoginButtonClick(v);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(UserLogin.this, "63", "6305");
                } else {
                    Analytics.sendEvent(UserLogin.this, "64", "6405");
                }
            }

            @Override
            public void onMicroblogClick(View v) {
                microbloggingButtonClick(v);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(UserLogin.this, "63", "6303");
                } else {
                    Analytics.sendEvent(UserLogin.this, "64", "6403");
                }
            }

            @Override
            public void onAlipayClick(View v) {
                alipayLoginButtonClick(v);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(UserLogin.this, "63", "6304");
                } else {
                    Analytics.sendEvent(UserLogin.this, "64", "6404");
                }
            }

            @Override
            public void onKkClick(View v) {
                kkLoginButtonClick(v);
                if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    Analytics.sendEvent(UserLogin.this, "63", "6306");
                } else {
                    Analytics.sendEvent(UserLogin.this, "64", "6406");
                }
            }

            // When the activity was opened only to show this dialog (moreLoginKey equals
            // moreLoginAction), closing finishes the activity. Otherwise only the dialog goes
            // away.
            @Override
            public void onCloseClick(View v) {
                if (TextUtils.equals(getIntent().getStringExtra(CommonUtils.moreLoginKey), moreLoginAction)) {
                    finish();
                } else {
                    moreLoginDialog.dismiss();
                }
            }
        });
        // show must come before updateViewsVisibility, which reads isShowing to decide whether to
        // hide this screen's own controls.
        moreLoginDialog.show();
        updateViewsVisibility();
        // The dismiss listener is set on the inner dialog after show. onDestroy clears it before
        // dismissing, so teardown neither calls finish again nor sends the dismiss analytics.
        moreLoginDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (TextUtils.equals(getIntent().getStringExtra(CommonUtils.moreLoginKey), moreLoginAction)) {
                    finish();
                } else {
                    updateViewsVisibility();

                    if (TextUtils.equals(getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                        Analytics.sendEvent(UserLogin.this, "63", "6307");
                    } else {
                        Analytics.sendEvent(UserLogin.this, "64", "6407");
                    }
                }
            }
        });

    }

    /**
     * Weibo flow, loginType 2. Builds AuthInfo with the app key, the OAuth redirect page and the
     * requested scope list. It then creates weiboSsoHandler with a WeiboAuthListener wrapping the
     * new weiboLoginer; onActivityResult forwards results to that handler.
     */
    public void microbloggingButtonClick(View v) {
        loginType = 2;
        qqLoginer = null;
        weiboLoginer = null;
        weChatLoginer = null;
        alipayLoginer = null;
        weiboLoginer = new WeiboLoginer();
        weiboAuthInfo = new AuthInfo(this, CommonUtils.getWeiboAppKey(),
                "http://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboSsoHandler = new com.sina.weibo.sdk.auth.a.a_2(this);
        weiboSsoHandler.a(new WeiboAuthListener(this, weiboLoginer));
    }


    /**
     * QQ登录
     */
    public void qqLoginButtonClick(View v) {
        // QQ flow, loginType 1. Any valid Tencent session is logged out first, so each QQ login
        // starts from a logged-out session. Login requests scope "all" and reports to
        // qqAuthListener.
        weiboLoginer = null;
        qqLoginer = null;
        weChatLoginer = null;
        loginType = 1;
        alipayLoginer = null;
        qqLoginer = new QqOpenPlatformLogin();
        Tencent tencent = RoomNavigator.getTencent();
        if (tencent.isSessionValid()) {
            tencent.logout(this);
        }
        qqAuthListener = new QqLoginListener(this, qqLoginer);
        tencent.login(this, "all", qqAuthListener);
    }

    /**
     * Returns true only when the WeChat package is installed and its supported API level is at
     * least 0x22000001. Each failing case shows a tip dialog that offers the download page, so
     * calling this has a visible side effect.
     */
    public boolean isWeChatAvailable() {

        boolean result = true;

        PackageInfo pinfo = null;
        try {
            // NameNotFoundException leaves pinfo null, which is treated as not installed.
            pinfo = getPackageManager().getPackageInfo(weChatPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pinfo == null) {
            // 未安装微信客户端
            showWeChatTipDialog(this, R.string.wechat_not_install, R.string.wechat_title_tip, R.string.wechat_confirm, R.string.wechat_donfirm);
            result = false;
        } else {
            // 已安装微信客户端
            boolean isSupportAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").getWXAppSupportAPI() >= 0x22000001;
            if (!isSupportAPI) {
                // 版本不支持
                showWeChatTipDialog(this, R.string.wechat_update_install, R.string.wechat_title_tip, R.string.wechat_confirm, R.string.wechat_donfirm);
                result = false;
            }
        }

        return result;
    }

    /**
     * 提示微信未安装或版本过低，确认后打开微信下载页
     */
    private void showWeChatTipDialog(Context context, int mess, int title, int positive, int negative) {
        // The positive button opens the WeChat download page and the negative button only
        // dismisses. Touching outside the dialog does not cancel it.
        final TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);
        builder.setMessageRes(mess);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openWeChatDownload();
            }
        });
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelOutside(Boolean.valueOf(false));
        final TipDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 微信登录tip：打开微信下载列表页
     */
    private void openWeChatDownload() {
        // Any failure to start a viewer, such as no activity handling VIEW for the URL, is only
        // logged.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            Uri content_url = Uri.parse(weChatDownloadUrl);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every EventBus NetEvent. Login results come first, then event 40000016, then 10090,
     * which shows loading; all other types go to the WeChat handler. Events 40000021 and 10001013
     * always count as login results, while 40000022 counts only when loginType is 0, 1, 2, 20 or
     * 23.
     */
    @Override
    public void onMsg(NetEvent e) {
        Logger.debug("UserLogin", "onMsg->" + e.getType());
        if (40000021 == e.getType() || 10001013 == e.getType() || (40000022 == e.getType() && (loginType == 0 || loginType == 2 || loginType == 1 || loginType == 20 || loginType == 23))) {
            long ret = e.getRc();
            // Login source is 2 for any third-party type and 1 for account mode. With loginType 0
            // outside account mode it is left unchanged. Example: a QQ tap sets loginType 1, so
            // the source becomes 2.
            if (loginType != 0) {
                // 第三方登录标记
                AppSettings.getInstance().setLoginSource(2);
            } else if (loginMode == LoginMode.ACCOUNT) {
                AppSettings.getInstance().setLoginSource(1);
            }
            // Example: event 40000022 with rc 0 after a QQ tap (loginType 1) skips record saving,
            // dismisses loading, shows the success toast, opens the next screen when opened from
            // Loading, and finishes.
            if (ret == 0) {
                String oldLoginUserId = String.valueOf(AppSettings.getInstance().getUserId());
                String newLoginUserId = e.getStringValue();
                // This local shadows the field. saveRecord receives the event's int value, while
                // the check below reads the field through this.loginType.
                int loginType = e.getIntValue();
                // Records are saved only for account logins. When the new id equals the stored
                // user id, the stored user name is saved instead. Both calls pass the previous
                // user id.
                if (this.loginType == 0 && oldLoginUserId != null && newLoginUserId != null) {
                    if (oldLoginUserId.equalsIgnoreCase(newLoginUserId)) {
                        newLoginUserId = AppSettings.getInstance().getUserName();
                    }
                    loginRecordManager.saveRecord(newLoginUserId, oldLoginUserId, loginType, 2);
                    loginRecordManager.saveRecord(null, oldLoginUserId, 0, 3);
                }
                dismissLoading();
                CommonUtils.showToast(this, R.string.kk_room_http_login_success);

                if (TextUtils.equals(this.getIntent().getStringExtra(loginFromKey), Loading.class.getSimpleName())) {
                    // 打开直播界面; a first start that Loading asked the guide for opens the new-user guide
                    Intent intent = new Intent(this, getIntent().getBooleanExtra(needGuideKey, false) ? NewUserGuideActivity.class : MainActivity.class);
                    intent.putExtra("Fragment", "live");
                    startActivity(intent);
                }

                // Resumes paused downloads only when a wap login parameter is stored and AppConfig
                // reports login source 1.
                if((!TextUtils.isEmpty(AppSettings.getInstance().getWapLoginParam()) && AppConfig.getInstance().getLoginSource()==1)){
                    final DownloadManager downloadManager = DownloadManager.getInstance();
                    downloadManager.resumeTask();
                }
                finish();
            } else {
                Logger.error("UserLogin", "login failed->" + ret);
                // 密码错误
                if (ret == 1070103) {
                    // 如果是账号登录
                    if (loginType == 0) {
                        dismissLoading();
                        if (lastErrorCode == -3) {
                            CommonUtils.showToastMessage((Context) this,
                                    getString(R.string.kk_id_pwd_wrong));
                        } else if (lastErrorCode == -4) {
                            CommonUtils.showToastMessage((Context) this,
                                    getString(R.string.kk_id_pwd_wrong));
                        } else {
                            CommonUtils.showToastMessage((Context) this,
                                    getString(R.string.kk_id_pwd_wrong));
                        }
                    } else {
                        // A third-party login that gets ret 1070103 goes to OpenPlatformRegiste
                        // with its loginer. That method also finishes this activity.
                        openPlatformRegister();
                    }
                } else if (ret == 1130110 && loginType > 0){
                    // For a third-party login, ret 1130110 resets loginType to 0, then cancels and
                    // drops any QQ listener. It then shows the server's message for that code as a
                    // long toast.
                    loginType = 0;
                    if (qqAuthListener != null) {
                        Logger.debug("UserLogin", "<---- qqAuthListener ---->");
                        qqAuthListener.onCancel();
                        qqAuthListener = null;
                    }
                    dismissLoading();
                    CommonUtils.showLongToast(this, ErrorCodes.getMessage(ret));
                } else {
                    dismissLoading();
                    // The dialog is built only while the activity is alive. When ErrorCodes has
                    // only its unknown-error text for the code, kk_error_server_rc is shown
                    // instead.
                    if (CommonUtils.isActivityAlive(this)) {
                        String errorMessage = ErrorCodes.getMessage(ret);
                        if (getString(R.string.kk_error_unknow).equals(errorMessage)) {
                            Logger.error("UserLogin", "login error=" + ret);
                            errorMessage = getString(R.string.kk_error_server_rc);
                        }
                        TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(
                                this);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(errorMessage);
                        builder.setPositiveButton(R.string.kk_retry,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        // Retry shows loading again and calls login() on the
                                        // loginer that matches the current loginType, for types 1,
                                        // 2, 20 and 23.
                                        showLoading();
                                        if (loginType == 2) {
                                            weiboLoginer.login();
                                        } else if (loginType == 1) {
                                            qqLoginer.login();
                                        } else if (loginType == 20) {
                                            weChatLoginer.login();
                                        } else if (loginType == 23) {
                                            alipayLoginer.login();
                                        }
                                    }
                                });
                        builder.setNegativeButton(R.string.kk_cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        arg0.dismiss();
                                    }
                                });
                        builder.create();
                        builder.setCancelable(false);
                        builder.show();

                    }
                }
            }
        } else if (e.getType() == 40000016) {
            // Event 40000016: the string value is parsed as a user id, and Long.parseLong throws
            // on non-numeric text. A positive id sends device info when AppSettings says none was
            // sent yet, then requests the avatar.
            if (e.getRc() == 0) {
                long userId_game = Long.parseLong(e.getStringValue());
                if (userId_game > 0) {
                    Logger.debug("UserLogin", "get userId =" + userId_game);
                    if (!AppSettings.getInstance().hasSentDeviceInfo()) {
                        Logger.debug("UserLogin", "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
                        HttpManager.getInstance().sendDeviceInfo(new DeviceInfo(this));
                    }
                    Logger.debug("UserLogin","GuestLogin (AainActivity)");
                    HttpManager.getInstance().requestAvatar();

                } else {
                    Logger.error("UserLogin", "get userId error=" + userId_game);
                }
            } else {
                Logger.error("UserLogin", "error tag=40000016,return =" + e.getRc());
            }
        } else if (e.getType() == 10090) {
            showLoading();
        } else {
            // Every other event type goes to handleWeChatAuthMessage, which ignores all types
            // except 2110 and 2108.
            handleWeChatAuthMessage(e);
        }
    }

    /**
     * Opens the open-platform registration screen, passing the active loginer under the extra
     * "loginer" as chosen by loginType; any other type adds no loginer. It forwards loginFromKey
     * and needGuideKey, asks for the live fragment, and finishes this screen.
     */
    private void openPlatformRegister() {
        Intent intent = new Intent(UserLogin.this, OpenPlatformRegiste.class);
        intent.putExtra(loginFromKey, this.getIntent().getStringExtra(loginFromKey));
        intent.putExtra(needGuideKey, getIntent().getBooleanExtra(needGuideKey, false));
        intent.putExtra("Fragment", "live");
        switch (loginType) {
            case 1:
                intent.putExtra("loginer", qqLoginer);
                break;
            case 2:
                intent.putExtra("loginer", weiboLoginer);
                break;
            case 20:
                intent.putExtra("loginer", weChatLoginer);
                break;
            case 23:
                intent.putExtra("loginer", alipayLoginer);
                break;
        }
        startActivity(intent);
        finish();
    }

    /**
     * WeChat login runs in two events. 2110 carries the SendAuth.Resp: errCode 0 passes rp.code to
     * HttpManager.requestFollowList and shows loading with the authorizing text, and other codes
     * are ignored. 2108 carries a LoginUserInfo: with rc 0 its fields are copied into
     * weChatLoginer before login(); any other rc hides loading and shows the failure toast.
     */
    private void handleWeChatAuthMessage(NetEvent e) {
        switch (e.getType()) {
            case 2110:
                if (e.getObject() != null) {
                    SendAuth.Resp rp = (SendAuth.Resp) e.getObject();
                    switch (rp.errCode) {
                        case 0:
                            HttpManager.getInstance().requestFollowList(rp.code);
                            Logger.info("UserLogin", "===051818 WECHAT_REQUEST_TOKEN rp.code = " + rp.code);
                            // The message change needs an existing dialog; showLoading alone would
                            // create one with the default logging-in text.
                            if (loadingDialog != null) {
                                loadingDialog.setMessage(getString(R.string.wechat_login_authorize_loading));
                                showLoading();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 2108:
                if (e.getRc() == 0) {
                    // Skipped silently when there is no object, no weChatLoginer, or no user info
                    // in it, for example after another flow has replaced weChatLoginer.
                    if (e.getObject() != null && weChatLoginer != null && weChatLoginer.getUserInfo() != null) {
                        LoginUserInfo userInfo = (LoginUserInfo) e.getObject();
                        weChatLoginer.getUserInfo().openId = userInfo.openId;
                        weChatLoginer.getUserInfo().accessToken = userInfo.accessToken;
                        weChatLoginer.getUserInfo().unionId = userInfo.unionId;
                        weChatLoginer.getUserInfo().nickname = userInfo.nickname;

                        weChatLoginer.login();
                    }
                } else {
                    dismissLoading();
                    CommonUtils.showToast(this, R.string.wechat_login_authorize_failure);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters both listeners with the ids saved in onCreate. It then cancels the QQ listener,
     * releases Alipay, dismisses the popup and the more-login dialog, and releases snsHelper.
     */
    @Override
    protected void onDestroy() {
        Logger.info("UserLogin", "===1229  startuserlogin onDestroy");
        super.onDestroy();
        weiboLoginer = null;
        weChatLoginer = null;
        qqLoginer = null;
        EventBus.getInstance().unregister(messageListenerId);
        CallbackManager.getInstance().unregister(networkListenerId);
        messageListenerId = null;
        dismissLoading();
        loadingDialog = null;
        if (qqAuthListener != null) {
            qqAuthListener.onCancel();
            qqAuthListener = null;
        }
        if (alipayLoginer != null) {
            alipayLoginer.release();
            alipayLoginer = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // The dismiss listener is removed first; otherwise it would finish the activity or send
        // dismiss analytics during destruction.
        if (moreLoginDialog != null) {
            if (moreLoginDialog.dialog != null) {
                moreLoginDialog.dialog.setOnDismissListener(null);
            }
            moreLoginDialog.dismiss();
            moreLoginDialog = null;
        }
        snsHelper.release();
    }

    /**
     * A selected login record id refreshes DynamicMessageManager for that record and becomes the
     * stored last record id.
     */
    @Override
    public void onRecordSelected(long record) {
        DynamicMessageManager.getInstance(getApplication()).refresh(null, record);
        AppSettings.getInstance().setLastRecordId(record);

    }

    /**
     * Clears any pending LoginCallbackHolder callback on every resume, and finishes when the
     * auto-login timer has set finishOnResume.
     */
    @Override
    public void onResume() {
        Logger.debug("UserLogin", "---> onResume");
        LoginCallbackHolder.callback = null;

        if (finishOnResume) {
            finish();
        }

        super.onResume();
    }

    /**
     * Every service name other than the audio service is looked up through the wrapped newBase as
     * usual.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Serve the audio service from the application context
        super.attachBaseContext(new ContextWrapper(newBase){

            @Override
            public Object getSystemService(String name) {
               if(AUDIO_SERVICE.equals(name)) {
                   return getApplicationContext().getSystemService(name);
               }
                return super.getSystemService(name);
            }
        });
    }

    /**
     * A parser result code of -65528 finishes the screen; every other result is ignored.
     */
    @Override
    public void onResult(BaseParser parser) {

        if (parser.getResultCode() == -65528) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        Logger.debug("UserLogin", "-----> onPause");
        super.onPause();
    }

}
