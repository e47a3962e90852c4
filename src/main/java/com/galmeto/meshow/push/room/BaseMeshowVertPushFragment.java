/*
 * Runs the broadcaster side of a vertical live room, from building its panels to reacting to
 * socket traffic and connectivity loss. onActivityCreated registers the fragment with
 * CallbackManager and EventBus, then initRoomUI creates a dispatcher keyed by g(), and
 * createManagers builds the panel managers and wires many of them to listener fields declared in
 * this class. Socket messages reach the SnsRoomListener cached by createMsgHandler, whose
 * callbacks update managers or forward to getDispatcher(), while work that needs room data waits
 * in pendingActions until i() stores mBroadcastNotice. A connectivity receiver registered in
 * onStart sets isShake and posts delayed messages to MessageHandler, which drives onReconnecting
 * and showReconnectDialog until e() clears the reconnect state. onDestroy undoes the registrations
 * and nulls handler, which onStart rebuilds.
 */
package com.galmeto.meshow.push.room;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.ChatTypes;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.parser2.ai;
import com.galmeto.kkcommon.parser2.ao;
import com.galmeto.kkcommon.net.socket.parser.ActivityParser;
import com.galmeto.kkcommon.parser2.aw;
import com.galmeto.kkcommon.parser2.bb;
import com.galmeto.kkcommon.parser2.be;
import com.galmeto.kkcommon.parser2.bg;
import com.galmeto.kkcommon.parser2.r;
import com.galmeto.kkcommon.parser2.MessageParser;
import com.galmeto.kkcommon.parser2.v;
import com.galmeto.kkcommon.message.l;
import com.galmeto.kkcommon.room.MemberInfoFetcher;
import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.room.chat.MessageItem;
import com.galmeto.kkcommon.room.RoomContext;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.AwardInfo;
import com.galmeto.kkcommon.struct.BoxInfo;
import com.galmeto.kkcommon.struct.BroadcastNotice;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.ViewRuleInfo;
import com.galmeto.kkcommon.struct.GiftData;
import com.galmeto.kkcommon.struct.bp;
import com.galmeto.meshow.userreport.ReportInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.util.AppStateMonitor;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.kkpush.room.PushRoomEventReceiver;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.presenter.PushCallbacks;
import com.galmeto.meshow.push.c.f;
import com.galmeto.meshow.room.PushStatus;
import com.galmeto.meshow.room.UI.vert.VertRoomDispatcher;
import com.galmeto.meshow.room.UI.vert.mgr.LinkMicRequestPanel;
import com.galmeto.meshow.room.UI.vert.mgr.LinkMicGiftBar;
import com.galmeto.meshow.room.UI.vert.mgr.LiveSettingPanel;
import com.galmeto.meshow.room.UI.vert.mgr.SingleStreamMicLayout;
import com.galmeto.meshow.room.UI.vert.mgr.PushUserCardManager;
import com.galmeto.meshow.room.UI.vert.mgr.NobilityEntranceManager;
import com.galmeto.meshow.room.UI.vert.mgr.CountdownController;

import com.galmeto.meshow.room.UI.vert.mgr.ActorGiftPanel;
import com.galmeto.meshow.room.UI.vert.mgr.LuckyBagManager;
import com.galmeto.meshow.room.UI.vert.mgr.MicBanReportManager;
import com.galmeto.meshow.room.UI.vert.mgr.TreasureBoxManager;
import com.galmeto.meshow.room.UI.vert.mgr.StatePromptManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorHandler;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

import com.galmeto.meshow.room.UI.vert.mgr.GiftManager;

import com.galmeto.meshow.room.UI.vert.mgr.CenterPopupManager;

import com.galmeto.meshow.room.UI.vert.mgr.VipManager;
import com.galmeto.meshow.room.UI.vert.mgr.PushRoomListeners;
import com.galmeto.meshow.room.UI.vert.mgr.cc;
import com.galmeto.meshow.room.UI.vert.mgr.PkStateManager;
import com.galmeto.meshow.room.UI.vert.mgr.SystemNoticeManager;
import com.galmeto.meshow.room.UI.vert.mgr.TopInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatInputHeaderManager;
import com.galmeto.meshow.room.UI.vert.mgr.cs;
import com.galmeto.meshow.room.UI.vert.mgr.PushGiftPanel;
import com.galmeto.meshow.room.UI.vert.mgr.ChatPanel;
import com.galmeto.meshow.room.UI.vert.mgr.PushAnimationManager;
import com.galmeto.meshow.room.chat.RoomPostContent;
import com.galmeto.meshow.room.chat.SendGiftMsg;
import com.galmeto.meshow.room.chat.ColoredMessageItem;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.poplayout.RoomMemberPopup;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.meshow.room.sns.socket.SnsRoomListener;
import com.galmeto.meshow.room.sns.date.FansListParser;
import com.galmeto.meshow.room.sns.date.RoomMemberListParser;
import com.galmeto.meshow.room.struct.RoomEvent;
import com.galmeto.meshow.room.struct.k;
import com.galmeto.meshow.struct.ExpressionRainBean;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.struct.NobilityAniBean;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract base for the vertical push (broadcaster) room screen. It builds the room's managers in
 * createManagers, routes socket messages from createMsgHandler() to them, tracks keyboard and popup state, and
 * drives network-loss reconnection through MessageHandler. Subclasses supply the layout through
 * createView(LayoutInflater, ViewGroup, Bundle).
 */
public abstract class BaseMeshowVertPushFragment extends com.galmeto.kkpush.room.BaseKKPushRoom
        implements BaseActivity.KeyboardStateListener, EventBus.MessageListener, Callback2, AppStateMonitor.Listener {

    /**
     * Tag for this class's Logger calls; several other calls in the class use fixed tags such as
     * "vroom" and "llll" instead.
     */
    private static final String LOG_TAG = BaseMeshowVertPushFragment.class.getSimpleName();

    /**
     * Created in createManagers. streamListener's e() and f() call its g() and f(),
     * memberListGiftListener switches it between View.VISIBLE and View.GONE through a(int), and
     * both the PK punishment callback and onMicModeChanged (when the mode is on) call its e().
     */
    protected cs giftBar;
    /**
     * Built by the overridable createChatManager with roomInfoListener and this fragment.
     * roomInfoListener.onRefresh, openChat and the user menu's onDismiss drive it, and the
     * fans-list and deferred room-data socket callbacks feed it their parsers.
     */
    protected cc chatManager;
    /**
     * createManagers assigns a com.galmeto.meshow.push.d.g here, which lets a(int) cast it back.
     * Each use in this class is guarded by a null check, and the video-view and closed-user paths
     * also require t() to be true.
     */
    protected SingleStreamMicLayout micLayoutManager;
    protected com.galmeto.meshow.push.c.c pushPanel;
    /**
     * Receives box data from the socket callbacks for box info, box results, award lists and list
     * refreshes; its own listener comes from createBoxListener. The posted tasks check it for null
     * again when they run on the handler.
     */
    protected TreasureBoxManager profitManager;
    /**
     * Dismissed in onStart and before user-menu actions 2 and 3. createManagers hands its value at
     * that moment to the ActorGiftPanel constructor.
     */
    protected Dialog memberDialog;
    /** 房间内所有弹层共用的底部面板 */
    protected RoomPopupPanel sheetPanel;
    /** 宝箱信息尚未到达时暂存的展示任务 */
    protected PendingTask boxShowTask;
    /**
     * Opened by the stream-control listener's b() with this fragment as argument, after an
     * analytics event; its choices come back through liveSettingListener.
     */
    LiveSettingPanel liveSettingManager;
    /**
     * Gets the three system-message socket callbacks, each forwarded to a different method and
     * only while ao() returns true.
     */
    SystemNoticeManager sysMsgManager;
    /**
     * Its e() runs when RoomErrorHandler calls onShowGiftPrompt on roomErrorListener.
     */
    StatePromptManager stateManager;
    /**
     * Created with countDownListener and a final argument of 3. t() starts it through startLive,
     * and onDestroy releases and nulls it so a t() arriving after destruction skips it.
     */
    private CountdownController countDownManager;
    /**
     * Opened by the stream-control c() for getRoomId(), fed lucky-bag and delayed red-packet
     * socket events on the handler, and told through d(boolean) when the push callback hides
     * (false) or expands (true) its area.
     */
    private LuckyBagManager luckyBagManager;
    private VipManager vipManager;
    /**
     * Opened by createMicListener's onOpen for ak(). Its e() decides whether the connect
     * listener's a(int) calls micSeatManager.x_(), and onUserValues passes it parallel lists of
     * user ids and values.
     */
    private LinkMicRequestPanel connectManager;
    private com.galmeto.meshow.room.UI.vert.mgr.ak memberListManager;
    private LinkMicGiftBar linkMicManager;
    private RoomErrorHandler roomErrorManager;
    /**
     * Tracks members. Join, leave and list socket callbacks pass it their messages, admin changes
     * and membersListener replace single members through b(RankUser), and the user menu's
     * onDismiss calls its e().
     */
    private com.galmeto.meshow.room.UI.vert.mgr.MemberListManager membersManager;
    /**
     * showUserInfo passes it the user together with isSelfWeb; the card's menu and follow clicks
     * return through userMenuListener and userClickListener.
     */
    private PushUserCardManager userInfoManager;
    /**
     * Built by createAnimationManager. It gets chat text and expression-rain data through
     * runnables posted to handler, and its f() runs on the socket m() callback when it is
     * non-null.
     */
    private PushAnimationManager animationManager;
    private PkStateManager pkManager;
    /**
     * Its B_() runs from refreshListener and from level-change case 4, each time behind a null
     * check; onDestroy calls f() on it.
     */
    private com.galmeto.meshow.push.c.j pushRefreshManager;
    /**
     * Handles report items from userMenuListener together with sheetPanel, receives every
     * onActivityResult result, and gets c() during onDestroy.
     */
    private MicBanReportManager roomMicbanManager;
    /** 多人连麦时的麦位管理 */
    private com.galmeto.meshow.room.UI.vert.mgr.MultiMicSeatManager micVideoManager;
    /**
     * Receives nobility animation data from the socket listener whenever it is non-null.
     */
    private NobilityEntranceManager nobilityManager;
    /**
     * Looked up from R.id.keyboard_layout on the first keyboard show and kept. Because initRoomUI
     * sets SOFT_INPUT_ADJUST_NOTHING, the window does not resize for the keyboard, and this spacer
     * takes up the keyboard's height instead.
     */
    private View keyboardLayout;
    /**
     * 上一个房间ID,房间ID发生变化时重新进房刷新状态
     */
    private long lastRoomId;
    /**
     * Room-info popup, built lazily by a(at). isPopupShowing, onBackPressed, n_ and z_ read it,
     * and onDestroy dismisses it if showing, calls b() and sets it to null.
     */
    private com.galmeto.meshow.room.poplayout.y popupManager;
    /**
     * Set when onCreateView hands back a reused rootView. onActivityCreated then skips
     * registration and manager creation, so the managers bound to that view during the first pass
     * stay in use.
     */
    private boolean viewReused;
    /**
     * Key returned by CallbackManager.register in onActivityCreated. A non-null value tells
     * onDestroy that both it and roomListenerKey still need unregistering; it is nulled afterwards
     * so a second pass skips that step.
     */
    private String roomRegKey;
    private String roomListenerKey;
    /**
     * loading弹层
     */
    private LoadingDialog loadingDialog;
    /**
     * 网络异常重连提示
     */
    private Dialog netErrorDialog;
    /** 续费会员邀请请求   */
    private k inviteVipInfo;
    /** 被邀请续费会员确认弹窗     */
    private Dialog inviteVipDialog;
    /**
     * Inflated on the first showInviteVipDialog and reused for later invites;
     * refreshInviteVipDialog reads the money, note and accept views from it.
     */
    private View inviteVipView;
    /**
     * Built on the first onStart and kept, so each onStart registers and each onStop unregisters
     * the same receiver instance.
     */
    private BroadcastReceiver netChangeReceiver;
    /**
     * Receives keyboard heights from a_, the emotion list from the socket listener and the
     * emotion-panel toggles from roomActionListener; its events return through headerListener.
     */
    private ChatInputHeaderManager headerManager;
    private com.galmeto.meshow.push.c.b_2 bottomPanel;
    /**
     * Cached by createPushCallback so repeated calls hand out one instance.
     */
    private PushCallbacks.HideCallback pushCallback;
    public com.galmeto.meshow.room.UI.vert.mgr.PkTimerManager pkTimerManager;
    public CenterPopupManager giftPanelManager;
    /**
     * Cache for createMsgHandler; it stays null until the first call and is then returned on every
     * later call.
     */
    protected SnsRoomListener snsManager;
    /**
     * Kept across onCreateView calls, which detach and return it instead of inflating again.
     * findView and the managers look up their views inside it.
     */
    protected View rootView;
    /**
     * 直播间数据
     */
    protected BroadcastNotice mBroadcastNotice;
    /**
     * 处理聊天信息
     */
    protected com.galmeto.meshow.push.presenter.PushPresenterBase msgPresenter;
    /**
     * Chat list and input panel. chatListener handles taps on its items, many socket callbacks
     * append lines to it, and the keyboard and input paths read its input panel's state.
     */
    protected ChatPanel roomPresenter;
    /**
     * 礼物管理
     */
    protected PushGiftPanel giftManager;
    /**
     * Built in createManagers from rootView and createPushCallback(). Many listeners call its b()
     * and x_() as panels open and close, and countDownListener and t() call e() and f().
     */
    protected f micSeatManager;
    protected TopInfoManager topInfoManager;
    /**
     * Built by the overridable createStreamController once sheetPanel exists. The push-control,
     * keyboard, gift, mic and audio callbacks call into it, often behind a null check.
     */
    protected com.galmeto.meshow.push.d.f streamController;
    protected com.galmeto.meshow.room.UI.vert.mgr.AudienceBarManager audienceManager;
    /**
     * Each use checks it for null first. The game-change callback sets its game id and marks it as
     * gaming when that id is above 0, and the stream-control k() refuses link mic while it reports
     * gaming.
     */
    protected com.galmeto.meshow.push.presenter.PushLiveController gameManager;
    /**
     * 礼物动画
     */
    protected GiftManager giftAnimManager;
    /**
     * 记录用户是否处于登录的状态,用来在登录状态发生改变时刷新
     */
    protected boolean isLoggedInFlag = !AppSettings.getInstance().isVisitor();
    /**
     * A MessageHandler holding only a weak reference to this fragment. onDestroy clears its queue
     * and sets it to null, and onStart builds a new one when it finds null.
     */
    protected Handler handler = new MessageHandler(this);
    /**
     * When true, createManagers passes it to micSeatManager and the push-info socket callback
     * leaves the push URL unchanged.
     */
    protected boolean keepPushAddress = false;
    /**
     * Checked together with ao() before a received gift is handed to giftAnimManager.onRoomGift;
     * the gift is still added to the gift panel either way.
     */
    protected boolean canPlayGift = true;
    /**
     * 推流类型
     */
    protected int pushType = PushPreferences.getInstance().getPushType();
    /**
     * The value -1 means no box time is known. The list-refresh callback j() builds a box
     * immediately only when it is above 0 and otherwise stores the same work in boxShowTask.
     */
    protected long boxTime = -1L;
    /** True while the room is in dance mode: the mic seats take it through setDanceMode. */
    protected boolean isMicEnable;
    /** The room id the PK last reported, and what waits for it. */
    protected long pendingRoomId;
    protected PendingTask pendingAction;
    /**
     * Non-null only between a keyboard hide that was held back by an open emotion panel and the
     * moment the task runs and clears itself.
     */
    PendingTask keyboardHideTask = null;
    /**
     * Callbacks from LiveSettingPanel: the two no-argument methods call streamController.f() and
     * d(), and a(boolean) switches gift animations on or off through giftAnimManager.setEnabled.
     */
    PushRoomListeners.c liveSettingListener = new PushRoomListeners.c() {
        @Override
        public void a() {
            streamController.f();
        }

        @Override
        public void b() {
            streamController.d();
        }

        @Override
        public void a(boolean enable) {
            giftAnimManager.setEnabled(enable);
        }
    };
    /**
     * PK timer listener; its only callback calls micSeatManager.x_().
     */
    PushRoomListeners.av pkTimerListener = new PushRoomListeners.av() {
        @Override
        public void a() {
            micSeatManager.x_();
        }
    };
    /**
     * When CenterPopupManager reports a dismissed popup, micSeatManager.x_() runs.
     */
    PkRoomHost.PopupDismissCallback giftPanelListener = new PkRoomHost.PopupDismissCallback() {
        @Override
        public void onDismiss() {
            micSeatManager.x_();
        }
    };
    /**
     * RoomErrorHandler callbacks: an error exit finishes the room delegate, a not-logged-in report
     * opens the login prompt, and a gift prompt goes to stateManager.e().
     */
    PkRoomHost.ErrorCallback roomErrorListener = new PkRoomHost.ErrorCallback() {
        @Override
        public void onErrorExit() {
            BaseMeshowVertPushFragment.this.getRoomDelegate().finish();
        }

        @Override
        public void onForceExit() {
        }

        @Override
        public void onNotLoggedIn() {
            needLogin();
        }

        @Override
        public void onShowGiftPrompt() {
            stateManager.e();
        }
    };
    /**
     * VipManager callbacks hide the chat view on a() and show it again on b() through
     * roomPresenter.
     */
    PushRoomListeners.p vipListener = new PushRoomListeners.p() {
        @Override
        public void a() {
            roomPresenter.hideChatView();
        }

        @Override
        public void b() {
            roomPresenter.showChatView();
        }
    };
    /**
     * When the start countdown finishes, micSeatManager.e() runs if the seat manager exists, and
     * then the room activity's D() runs in every case.
     */
    CountdownController.CountdownListener countDownListener = new CountdownController.CountdownListener() {
        @Override
        public void onFinish() {
            if (micSeatManager != null) {
                micSeatManager.e();
            }
            BaseMeshowVertPushFragment.this.getRoomActivity().D();
        }
    };
    /** 房间信息到达前暂存的任务 */
    List<PendingTask> pendingActions = new ArrayList<>();
    /**
     * ChatInputHeaderManager callbacks: the three-argument a() inserts the chosen emotion into the
     * input panel, and the no-argument a() sends l.m() through msgSender.
     */
    PushRoomListeners.g headerListener = new PushRoomListeners.g() {
        @Override
        public void a(int index, String name, bp item) {
            roomPresenter.getInputPanel().insertEmotion(index, name, item);
        }

        @Override
        public void a() {
            BaseMeshowVertPushFragment.this.msgSender.sendMessage(l.m());
        }
    };
    /**
     * GiftManager asks canShowGift before playing an animation, and the answer is ao().
     */
    PkRoomHost.GiftCallback giftAnimListener = new PkRoomHost.GiftCallback() {
        @Override
        public boolean canShowGift() {
            return BaseMeshowVertPushFragment.this.ao();
        }
    };
    /**
     * Set by a_ and cleared by a(); it keeps repeated keyboard callbacks from resizing or
     * notifying twice, and chatListener reads it so the first tap while typing only closes the
     * input.
     */
    private boolean isKeyboardShown = false;
    /**
     * True when the join message for the current user carries platform 2; showUserInfo passes it
     * to every user card it opens.
     */
    private boolean isSelfWeb = false;
    /**
     * One-shot flag set by the stream-control a(View) and by user-menu action 7, and consumed by
     * the next onKeyboardShow.
     */
    private boolean isEnterChat = false;
    /**
     * Set when the network type changes while room.as() is true, or when it drops to 0. A later
     * type 1 or 2 clears it and schedules a reconnect, and the delayed dialog message shows the
     * dialog only while it is still true.
     */
    private boolean isShake = false;
    /**
     * Retries made by onReconnecting since the last reset; onStart, resetReconnectState and the
     * dialog branch of onReconnecting set it back to 0.
     */
    private int reconnectingCount = 0;
    /**
     * Network type last seen, from CommonUtils.getNetworkType; onStart refreshes it and the
     * receiver compares each new type against it.
     */
    private int netWorkState = 0;
    /**
     * Cleared by the dialog branch of onReconnecting and by resetReconnectState, which e() calls.
     */
    private boolean isReconnecting = false;
    /**
     * Input-panel callbacks registered through setHornListener: emotion toggles, closing panels,
     * sending text, first recharge and a login check before input.
     */
    PkRoomHost.InputListener roomActionListener = new PkRoomHost.InputListener() {
        @Override
        public void onEmotionToggled(boolean hide) {
            // hide true closes the input panel; false only hides the soft keyboard.
            if (hide) {
                hideInfoPop();
            } else {
                CommonUtils.hideSoftInput((Context) BaseMeshowVertPushFragment.this.getRoomActivity());
            }
        }

        @Override
        public void showEmotionPanel() {
            headerManager.g();
        }

        @Override
        public void hideEmotionPanel() {
            headerManager.f();
        }

        @Override
        public void closePanels() {
            hideKeyboardOrPop();
        }

        @Override
        public void sendMessage(String content) {
            BaseMeshowVertPushFragment.this.getRoomDelegate().sendMessage(content);
        }

        @Override
        public void showFirstRecharge() {
            if (!BaseMeshowVertPushFragment.this.getRoomDelegate().showFirstRecharge()) {
            }
        }

        // Returns true, which blocks the input, when the user is not logged in; showLogin decides
        // whether the login dialog opens at the same time.
        @Override
        public boolean interceptInput(boolean showLogin) {
            return needLogin(showLogin);
        }
    };
    /**
     * The single callback passes its text to memberListManager.a(content, false).
     */
    PushRoomListeners.az gameListener = new PushRoomListeners.az() {
        @Override
        public void a(String content) {
            memberListManager.a(content, false);
        }
    };
    /**
     * Callbacks ActorGiftPanel uses: horn state from the input panel, login checks, chat-view
     * visibility, push status lines, giftBar toggles, the money dialog and ao(); the remaining
     * ones are empty.
     */
    PushRoomListeners.ak streamListener = new PushRoomListeners.ak() {
        @Override
        public boolean a() {
            return roomPresenter.getInputPanel().isHornChecked();
        }

        @Override
        public boolean b() {
            return needLogin();
        }

        @Override
        public void c() {
            roomPresenter.hideChatView();
        }

        @Override
        public void d() {
            hideInfoPop();
            roomPresenter.showChatView();
        }

        // Each push status action becomes a status line in the chat through roomPresenter.
        @Override
        public void a(PushStatus.Action status) {
            roomPresenter.addPushStatusMessage(status);
        }

        @Override
        public void a(boolean isLogin) {
        }

        @Override
        public void e() {
            giftBar.g();
        }

        @Override
        public void f() {
            giftBar.f();
        }

        // Returns whatever RoomErrorHandler reports from showMoneyDialogIfNeeded, so the gift
        // panel can stop when a money dialog appears.
        @Override
        public boolean g() {
            return roomErrorManager.showMoneyDialogIfNeeded();
        }

        @Override
        public boolean h() {
            return BaseMeshowVertPushFragment.this.ao();
        }

        @Override
        public void i() {
        }

        @Override
        public void j() {
        }

        @Override
        public void k() {
        }

        @Override
        public void l() {
        }
    };
    /**
     * Seat callbacks from the single-stream mic layout: a(long) loads and shows a member's card,
     * a(Long) sends ServerUrl.v for that id, and b() always reports false.
     */
    PushRoomListeners.r micListener = new PushRoomListeners.r() {
        @Override
        public void a(long userId) {
            loadMemberAndShow(userId);
        }

        @Override
        public void b(long userId) {
        }

        @Override
        public void a() {
        }

        @Override
        public void c(long userId) {
        }

        @Override
        public void d(long userId) {
        }

        @Override
        public boolean b() {
            return false;
        }

        @Override
        public void a(Long userId) {
            BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.v(userId));
        }

        @Override
        public void c() {
        }
    };
    /**
     * Multi-mic seat taps load and show that member's card; the position callback is empty.
     */
    com.galmeto.meshow.room.UI.vert.mgr.MultiMicSeatManager.b_2 micVideoListener = new com.galmeto.meshow.room.UI.vert.mgr.MultiMicSeatManager.b_2() {
        @Override
        public void a(long userId) {
            loadMemberAndShow(userId);
        }

        @Override
        public void a(int position) {
        }
    };
    /**
     * Opens the card for mBroadcastNotice, which holds the room data only after i() has stored it.
     */
    PushCallbacks.Callback nameClickListener = new PushCallbacks.Callback() {
        @Override
        public void onNameClick() {
            showUserInfo(mBroadcastNotice);
        }
    };
    /**
     * 聊天管理回调，处理聊天逻辑
     */
    MessageItem.OnItemClickListener chatListener = new MessageItem.OnItemClickListener() {

        // Consumes a tap while the keyboard is up: it hides the input panel and returns true so
        // the caller stops there.
        protected boolean a() {
            if (isKeyboardShown) {
                roomPresenter.hideInputPanel();
                return true;
            }
            return false;
        }

        // Horn and broadcast items ignore taps. Items that provide a user open a card, and when
        // that user is the current one the stored self info is shown instead of the item's copy.
        @Override
        public void onItemClick(MessageItem chatItem) {
            if (a()) {
                return;
            }
            if (chatItem instanceof com.galmeto.meshow.room.chat.HornMessageItem) {
                return;
            } else if (chatItem instanceof com.galmeto.meshow.room.chat.BroadcastItem) {
                return;
            } else if (chatItem instanceof ChatItem.UserProvider) {
                UserInfo userInfo = ((ChatItem.UserProvider) chatItem).getUser();
                if (AppSettings.getInstance().isSelf(userInfo.getUserId())) {
                    showUserInfo(AppSettings.getInstance().getSelfInfo());
                } else {
                    showUserInfo(userInfo);
                }
            }
        }

        @Override
        public void onUserClick(RankUser userInfo) {
            if (a()) {
                return;
            }
            if (AppSettings.getInstance().isSelf(userInfo.getUserId())) {
                showUserInfo(AppSettings.getInstance().getSelfInfo());
            } else {
                showUserInfo(userInfo);
            }
        }

        // The current user's card opens immediately from stored info; any other id is fetched
        // through MemberInfoFetcher first, and the card is posted to handler when the member
        // arrives.
        @Override
        public void onIdClick(long userId) {
            if (a()) {
                return;
            }
            if (AppSettings.getInstance().isSelf(userId)) {
                showUserInfo(AppSettings.getInstance().getSelfInfo());
            } else {
                MemberInfoFetcher.fetch(new MemberInfoFetcher.MemberInfoRequest(userId),
                        new MemberInfoFetcher.MemberInfoCallback() {
                    @Override
                    public void onUserInfoGot(RankUser member) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUserInfo(member);
                            }
                        });
                    }
                });
            }
        }
    };
    /**
     * Shared by TopInfoManager and cc: onOpen opens chat, onRefresh refreshes cc and calls
     * micSeatManager.b(), onClose calls x_(), room events reach chatManager when it exists, and
     * user clicks reuse chatListener.onIdClick so the self-or-fetch rule lives in one place.
     */
    PkRoomHost.GuestRankListener roomInfoListener = new PkRoomHost.GuestRankListener() {
        @Override
        public void onOpen() {
            Analytics.onEvent("300", "30035");
            openChat();
        }

        @Override
        public void onRefresh() {
            Analytics.onEvent("300", "30019");
            chatManager.f();
            micSeatManager.b();
        }

        @Override
        public void onClose() {
            micSeatManager.x_();
        }

        @Override
        public void onEvent(RoomEvent event) {
            if (chatManager != null) {
                chatManager.a(event);
            }
        }

        @Override
        public void onUserClick(long userId) {

            chatListener.onIdClick(userId);
        }
    };
    /**
     * MemberListManager callbacks: page requests, closing, member taps, single-member refreshes
     * and a login check that opens the dialog.
     */
    PushRoomListeners.ag membersListener = new PushRoomListeners.ag() {
        @Override
        public void a(int start, int count) {
            // Passes start and count to l.a and sends the result through the room delegate rather
            // than msgSender.
            String request = l.a(start, count);
            BaseMeshowVertPushFragment.this.getRoomDelegate().sendMessage(request);
        }

        @Override
        public void a() {
            micSeatManager.x_();
        }

        @Override
        public void a(RankUser member) {
            chatListener.onIdClick(member.getUserId());
        }

        @Override
        public void a(boolean enable) {
        }

        // Fetches the member and replaces that entry through membersManager.b(RankUser); position
        // is not used.
        @Override
        public void a(long userId, int position) {
            MemberInfoFetcher.fetch(new MemberInfoFetcher.MemberInfoRequest(userId), new MemberInfoFetcher.MemberInfoCallback() {
                @Override
                public void onUserInfoGot(RankUser member) {
                    membersManager.b(member);
                }
            });
        }

        @Override
        public boolean b() {
            return needLogin(true);
        }

        @Override
        public void a(int position) {
        }
    };
    /**
     * Menu actions from the member card. Every action first dismisses sheetPanel, then the visitor
     * check decides whether the action runs at all.
     */
    protected RoomMemberPopup.OnMenuActionListener userMenuListener = new RoomMemberPopup.OnMenuActionListener() {
        @Override
        public void onMenuAction(int action, long userId, String nickname, boolean noProfile, String extra, boolean profileFlag) {
            if (BaseMeshowVertPushFragment.this.sheetPanel != null) {
                BaseMeshowVertPushFragment.this.sheetPanel.dismiss();
            }
            // Visitors may use only actions -1, 5, 8 and 9; any other action opens the login
            // prompt and does nothing more. Example: a visitor picking action 1 sends no l.c
            // request.
            if (AppSettings.getInstance().isVisitor() && action != -1 && action != 8 && action != 9 && action != 5) {
                needLogin();
            } else {
                switch (action) {
                    // Action -1 opens the profile page unless the card said noProfile; profileFlag
                    // is passed through unchanged.
                    case -1:
                        if (!noProfile) {
                            CommonUtils.openUserProfile(BaseMeshowVertPushFragment.this.getRoomActivity(), userId, true, false, "", profileFlag);
                        }
                        break;
                    // Actions 1, 2 and 3 send l.c, l.b and l.a for the user through msgSender; 2
                    // and 3 also dismiss memberDialog first.
                    case 1:
                        {
                            String request = l.c(userId);
                            BaseMeshowVertPushFragment.this.msgSender.sendMessage(request);
                            break;
                        }
                    case 2:
                        {
                            if (memberDialog != null) {
                                memberDialog.dismiss();
                            }
                            String request = l.b(userId);
                            BaseMeshowVertPushFragment.this.msgSender.sendMessage(request);
                            break;
                        }
                    case 3:
                        {
                            if (memberDialog != null) {
                                memberDialog.dismiss();
                            }
                            String request = l.a(userId);
                            BaseMeshowVertPushFragment.this.msgSender.sendMessage(request);
                            break;
                        }
                    // The report screen is loaded by class name, so when that class is absent only
                    // the ClassNotFoundException stack trace is printed. It also needs a
                    // non-visitor with a non-empty token.
                    case 4:
                        if (!AppSettings.getInstance().isVisitor() && !TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
                            try {
                                Intent intent = new Intent(BaseMeshowVertPushFragment.this.getRoomActivity(),
                                        Class.forName("com.galmeto.meshow.userreport.UserReport"));
                                intent.putExtra("com.galmeto.meshow.room.UserReport.toUserId", userId);
                                intent.putExtra("com.galmeto.meshow.room.UserReport.toUserName", nickname);
                                startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Actions 5, 6 and 7 call onDismiss first to close the member, link-mic and cc
                    // panels, then open a gift for the user, the VIP manager for the user, or a
                    // direct text to the user.
                    case 5:
                        onDismiss();
                        giftManager.a(userId, nickname, extra);
                        break;
                    case 6:
                        onDismiss();
                        vipManager.a(userId);
                        break;
                    case 7:
                        {
                            onDismiss();
                            roomPresenter.sendTextTo(nickname, userId);
                            // Marks the next keyboard show so it logs analytics and opens quick
                            // chat once.
                            isEnterChat = true;
                            break;
                        }
                    // Actions 8 and 10 dismiss and log analytics only when the sheet holds a
                    // RoomMemberPopup that is still showing.
                    case 8:
                    case 10:
                        if (BaseMeshowVertPushFragment.this.sheetPanel != null
                                && BaseMeshowVertPushFragment.this.sheetPanel.getContent() instanceof RoomMemberPopup
                                && BaseMeshowVertPushFragment.this.sheetPanel.isShowing()) {
                            BaseMeshowVertPushFragment.this.sheetPanel.dismiss();
                            Analytics.onEvent("303", "97");
                        }
                        break;
                    // The user id is passed through as the family id.
                    case 9:
                        openFamilyInfo(userId);
                        break;
                    // Action 14 shows a confirmation dialog and sends l.f only on confirm; action
                    // 15 sends l.e at once.
                    case 14:
                        {
                            Logger.i(LOG_TAG, "llll: set admin");
                            String request = l.f(userId);
                            showSetAdminDialog(request);
                            break;
                        }
                    case 15:
                        {
                            Logger.i(LOG_TAG, "llll: un set admin");
                            String request = l.e(userId);
                            BaseMeshowVertPushFragment.this.msgSender.sendMessage(request);
                            break;
                        }
                    default:
                        break;
                }
            }
        }

        // Also run by actions 5, 6 and 7; each of the three managers is checked for null before
        // its call.
        @Override
        public void onDismiss() {
            if (membersManager != null) {
                membersManager.e();
            }
            if (connectManager != null) {
                connectManager.f();
            }
            if (chatManager != null) {
                chatManager.j();
            }
        }

        // Both report callbacks hand the item to roomMicbanManager with this fragment and
        // sheetPanel, and do nothing when either of those is null.
        @Override
        public void onReport(ReportInfo item) {
            if (roomMicbanManager != null && BaseMeshowVertPushFragment.this.sheetPanel != null) {
                roomMicbanManager.a(item, BaseMeshowVertPushFragment.this, BaseMeshowVertPushFragment.this.sheetPanel);
            }
        }

        @Override
        public void onReportSelected(ReportInfo item) {
            if (roomMicbanManager != null && BaseMeshowVertPushFragment.this.sheetPanel != null) {
                roomMicbanManager.a(item, BaseMeshowVertPushFragment.this, BaseMeshowVertPushFragment.this.sheetPanel);
            }
        }
    };
    /**
     * Set when the broadcaster taps allow or forbid link mic. onMicModeChanged reads it once the
     * server reports a mode different from the saved one, switches modes and clears it; without it
     * the saved type is resent.
     */
    private boolean isChangePushModeFromClick = false;
    /**
     * Kept from the last a(int, boolean, long, int) call, stored before the superclass handles
     * that call.
     */
    private int roomState = 0;
    /**
     * Turned on by n_ and off by z_; a(at) plays the popup's opening animation only while it is
     * true.
     */
    private boolean bPopupRoomAnimation = true;
    /**
     * Asks pushRefreshManager for B_() when it exists.
     */
    private PushCallbacks.d refreshListener = new PushCallbacks.d() {
        @Override
        public void a() {
            if (pushRefreshManager != null) {
                pushRefreshManager.B_();
            }
        }
    };
    /**
     * A null info clears the activity's animation path with null. Otherwise the path is
     * AppPaths.animationsDir followed by the zip name; example: "anim/" and "intro.zip" give
     * "anim/intro.zip".
     */
    private com.galmeto.meshow.room.UI.vert.mgr.AudienceBarManager.a_2 audienceTitleLisenter = new com.galmeto.meshow.room.UI.vert.mgr.AudienceBarManager.a_2() {
        @Override
        public void a(AnimationsListDownloadInfo info) {
            if (info == null) {
                BaseMeshowVertPushFragment.this.getRoomActivity().a((String) null);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(AppPaths.animationsDir).append(info.getAnimationPreZipName());
                BaseMeshowVertPushFragment.this.getRoomActivity().a(builder.toString());
            }
        }
    };
    /**
     * The banner callback calls streamController.b(true).
     */
    private com.galmeto.meshow.room.UI.vert.mgr.AudienceBarManager.b_2 roomBannerLisenter = new com.galmeto.meshow.room.UI.vert.mgr.AudienceBarManager.b_2() {
        @Override
        public void a() {
            streamController.b(true);
        }
    };
    /**
     * Shows giftBar on a() and hides it on b(); the gift callback is empty.
     */
    private PushRoomListeners.h memberListGiftListener = new PushRoomListeners.h() {
        @Override
        public void a() {
            giftBar.a(View.VISIBLE);
        }

        @Override
        public void b() {
            giftBar.a(View.GONE);
        }

        @Override
        public void a(com.galmeto.kkcommon.room.gift.Gift gift, RankUser member, int count) {
        }
    };
    /**
     * Only the gift callback acts, sending the gift and count to the member through giftManager
     * with false.
     */
    private PushRoomListeners.h linkMicGiftListener = new PushRoomListeners.h() {
        @Override
        public void a() {
        }

        @Override
        public void b() {
        }

        @Override
        public void a(com.galmeto.kkcommon.room.gift.Gift gift, RankUser member, int count) {
            giftManager.a(gift, member, count, false);
        }
    };
    /**
     * A user already followed goes to loadOwnProfile, which builds FollowTask without ak(); anyone
     * else goes to loadUserProfile, which also passes ak().
     */
    private RoomMemberPopup.OnAttentionListener userClickListener = new RoomMemberPopup.OnAttentionListener() {
        @Override
        public void onAttentionClick(long userId) {
            if (AppSettings.getInstance().isFollowed(userId)) {
                loadOwnProfile(userId);
            } else {
                loadUserProfile(userId);
            }
        }
    };

    /**
     * Returns F(), which builds a new receiver on each call.
     */
    @Override
    public RoomContext T() {
        return F();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Inflates through createView only the first time; later calls detach the kept rootView from
     * its old parent, set viewReused and return the same view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("roomlife", "BaseMeshow onCreateView");
        if (rootView != null) {
            //当前的rootView之前已经被使用过，必须先从之前的布局中移除
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            viewReused = true;
        } else {
            rootView = createView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * Each start rebuilds handler when onDestroy has nulled it, snapshots the network type, clears
     * the retry count and shake flag, closes dialogs left from before, and registers the
     * connectivity receiver.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (handler == null) {
            handler = new MessageHandler(this);
        }
        // The snapshot is the baseline the receiver compares each new network type against.
        netWorkState = CommonUtils.getNetworkType(getContext());
        reconnectingCount = 0;
        isShake = false;

        if (memberDialog != null && memberDialog.isShowing()) {
            memberDialog.dismiss();
        }
        if (netErrorDialog != null && netErrorDialog.isShowing()) {
            netErrorDialog.dismiss();
        }
        if (netChangeReceiver == null) {
            netChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Acts only while ao() is true, no room-info popup is showing, and the
                    // intent's action is the connectivity change.
                    if (BaseMeshowVertPushFragment.this.ao() && !isPopupShowing()
                            && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                        int accurateNetState = CommonUtils.getNetworkType(getContext());
                        com.galmeto.kkpush.room.BaseKKPushRoom room = com.galmeto.kkpush.room.e.b().a();
                        Logger.d(LOG_TAG, "llll on netWork change state before : " + String.valueOf(netWorkState) + " ,after : " + accurateNetState + " ,isShake :" + isShake);

                        // Any change of network type while room.as() is true, unless
                        // ChatTypes.FlagMasks.matchesBitsC accepts room.g(), shows the shake toast
                        // and sets isShake. Example: going from type 1 to type 2 gives a
                        // difference of 1, so the toast shows.
                        if (accurateNetState - netWorkState != 0 && !ChatTypes.FlagMasks.matchesBitsC(room.g()) && room.as()) {
                            CommonUtils.showToast(KKCommonApplication.getInstance(), R.string.kk_live_room_net_state_shake);
                            isShake = true;
                        }

                        // Types 2 and 1 both store the new type and, after a shake, drop the
                        // pending dialog and call scheduleReconnect; type 2 also shows a second
                        // toast under the same room checks.
                        if (accurateNetState == 2) {
                            netWorkState = accurateNetState;
                            if (isShake) {
                                handler.removeMessages(MessageHandler.SHOW_NET_REC_DIALOG);
                                isShake = false;
                                scheduleReconnect();
                            }
                            if (!ChatTypes.FlagMasks.matchesBitsC(room.g()) && room.as()) {
                                CommonUtils.showToast(KKCommonApplication.getInstance(), R.string.kk_live_room_net_state_mobile_push);
                            }
                        } else if (accurateNetState == 1) {
                            netWorkState = accurateNetState;
                            if (isShake) {
                                handler.removeMessages(MessageHandler.SHOW_NET_REC_DIALOG);
                                isShake = false;
                                scheduleReconnect();
                            }
                        } else if (accurateNetState == 0) {//断开网
                            isShake = true;
                            netWorkState = accurateNetState;
                            if (!handler.hasMessages(MessageHandler.SHOW_NET_REC_DIALOG)) {
                                handler.removeMessages(MessageHandler.SHOW_NET_REC_DIALOG);
                                handler.sendMessageDelayed(handler.obtainMessage(MessageHandler.SHOW_NET_REC_DIALOG), 10000L);
                            }
                        }
                    }
                }
            };
        }

        // Registered on each start and unregistered in onStop, so the receiver only listens
        // between the two.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getRoomActivity().registerReceiver(netChangeReceiver, filter);
    }

    /**
     * Both reconnect messages are dropped so nothing from the retry cycle fires while the fragment
     * is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        getRoomActivity().unregisterReceiver(netChangeReceiver);

        if (handler.hasMessages(MessageHandler.SHOW_NET_REC_DIALOG)) {
            handler.removeMessages(MessageHandler.SHOW_NET_REC_DIALOG);
        }
        if (handler.hasMessages(MessageHandler.NET_REC_DIALOG_RESET)) {
            handler.removeMessages(MessageHandler.NET_REC_DIALOG_RESET);
        }
    }

    /**
     * Resuming tells the dispatcher onStart, and onPause below tells it onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDispatcher().onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        getDispatcher().onPause();
    }

    /**
     * Teardown runs after the superclass: deferred tasks are cleared, the countdown released,
     * listeners and the dispatcher removed, registrations undone, the popup released, the handler
     * emptied and nulled, then the refresh and mic-ban managers closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops deferred room tasks so a later i() has none left to run.
        if (pendingActions != null) {
            pendingActions.clear();
        }
        if (countDownManager != null) {
            countDownManager.release();
        }
        // This undoes the AppStateMonitor.addListener(this) registration made in initRoomUI.
        AppStateMonitor.removeListener(this);
        countDownManager = null;
        getRoomActivity().a(this);
        // Uses the same g() key that createDispatcher and getDispatcher pass to
        // PushRoomDispatcher.
        com.galmeto.meshow.room.UI.vert.mgr.PushRoomDispatcher.e(g());
        if (roomRegKey != null) {
            com.galmeto.kkcommon.task.CallbackManager.getInstance().unregister(roomRegKey);
            EventBus.getInstance().unregister(roomListenerKey);
            roomRegKey = null;
        }
        if (popupManager != null) {
            if (popupManager.isShowing()) {
                popupManager.dismiss();
            }
            popupManager.b();
            popupManager = null;
        }
        // From here handler stays null until onStart builds a new one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (pushRefreshManager != null) {
            pushRefreshManager.f();
        }
        if (roomMicbanManager != null) {
            roomMicbanManager.c();
        }
    }

    /**
     * onActivityCreated在onCreateView后面调用，统一的初始化逻辑放在这里
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!viewReused) {
            // Registers for CallbackManager results under the tag "BaseKKMeshowVertRoom" and for
            // EventBus messages; onResult and onMsg receive them, and onDestroy undoes both.
            roomRegKey = com.galmeto.kkcommon.task.CallbackManager.getInstance().register(this, "BaseKKMeshowVertRoom");
            roomListenerKey = EventBus.getInstance().register(this);
            getRoomActivity().a(rootView, this);

            // initLoadingDialog runs before initRoomUI builds the dispatcher and managers;
            // onVideoLoadingStart only logs unless a subclass overrides it.
            initLoadingDialog();
            initRoomUI();
            onVideoLoadingStart();
            ar();
        }
    }

    /**
     * 弹出键盘时调用
     *
     * @param keyboardHeight 键盘高度
     */
    @Override
    public void a_(int keyboardHeight) {
        Logger.i("vroom", "onKeyboardShown");
        // Repeated shown callbacks are ignored until a() reports the keyboard hidden and clears
        // isKeyboardShown.
        if (!isKeyboardShown) {
            isKeyboardShown = true;
            if (keyboardLayout == null) {
                keyboardLayout = findView(R.id.keyboard_layout);
                ViewGroup.LayoutParams lp = keyboardLayout.getLayoutParams();
                // The spacer is the keyboard height minus twice AppPaths.screenDensity. For example, a
                // keyboard of 800 with AppPaths.screenDensity of 3.0 gives 800 - 6 = 794.
                lp.height = keyboardHeight - (int) (AppPaths.screenDensity * 2.0F);
                keyboardLayout.setLayoutParams(lp);
                // headerManager receives the raw keyboard height, not the reduced spacer height.
                headerManager.a(keyboardHeight);
            } else {
                ViewGroup.LayoutParams lp = keyboardLayout.getLayoutParams();
                // Resizes only when the height moved by more than 10. Example: a spacer of 794
                // against a new keyboard of 800 differs by 6 and is kept; a keyboard of 900
                // differs by 106 and, at density 3.0, gives a spacer of 894.
                if (Math.abs(lp.height - keyboardHeight) > 10) {
                    lp.height = keyboardHeight - (int) (AppPaths.screenDensity * 2.0F);
                    keyboardLayout.setLayoutParams(lp);
                    headerManager.a(keyboardHeight);
                }
            }

            // The spacer becomes visible before the dispatcher and onKeyboardShow hear about the
            // keyboard.
            keyboardLayout.setVisibility(View.VISIBLE);
            getDispatcher().onKeyboardShown(keyboardHeight);

            onKeyboardShow();
        }
    }

    /**
     * When shown, the dispatcher's current group is set to g() before the visibility change is
     * passed on, so it handles the change for this room.
     */
    @Override
    public void a(boolean isShown) {
        super.a(isShown);
        Logger.i("vroom", "onShow isShown=" + isShown + " " + this);
        if (isShown) {
            getDispatcher().setCurrentGroup(g());
        }
        getDispatcher().onVisibilityChanged(isShown);
    }

    /**
     * 隐藏键盘时调用
     */
    @Override
    public void a() {
        if (isKeyboardShown) {
            isKeyboardShown = false;
            Logger.i("vroom", "onKeyboardHide");
            // Hiding is built as a task instead of being done at once. When roomPresenter.getInputPanel().isEmotionShown()
            // reports true, the task is kept in keyboardHideTask and hideKeyboardOrPop runs it
            // later.
            keyboardHideTask = new PendingTask() {
                @Override
                public void run() {
                    // Hides the spacer, runs onKeyboardHidden, informs the dispatcher, and clears
                    // keyboardHideTask so hideKeyboardOrPop falls back to hiding the input panel.
                    keyboardLayout.setVisibility(View.GONE);
                    onKeyboardHidden();
                    getDispatcher().onKeyboardHidden();
                    keyboardHideTask = null;
                }
            };
            if (roomPresenter == null || !roomPresenter.getInputPanel().isEmotionShown()) {
                keyboardHideTask.run();
            }
        }
    }

    /**
     * Re-enables the room-info popup's opening animation and restarts it through popupManager.c();
     * z_ below turns it off and calls d(). Both act only while ao() is true.
     */
    @Override
    public void n_() {
        if (ao()) {
            bPopupRoomAnimation = true;
            if (popupManager != null) {
                popupManager.c();
            }
        }
    }

    @Override
    public void z_() {
        if (ao()) {
            bPopupRoomAnimation = false;
            if (popupManager != null) {
                popupManager.d();
            }
        }
    }

    /**
     * 检测登录态，未登录时返回true，showLogin为true时弹出登录界面
     */
    public boolean needLogin(boolean showLogin) {
        // The user counts as logged in only when p() is false and aw() is non-null. Only then does
        // the method return false. In every other case it returns true, and when showLogin is set
        // it first asks getRoomDelegate() to show the login.
        if (!AppSettings.getInstance().isVisitor() && AppSettings.getInstance().getToken() != null) {
            return false;
        }

        if (showLogin) {
            getRoomDelegate().showLoginDialog();
        }
        return true;
    }

    /**
     * Shorthand that opens the login dialog whenever the user is not logged in.
     */
    public boolean needLogin() {
        return needLogin(true);
    }

    /**
     * Called once per created view from onActivityCreated; it sets the soft input mode, then
     * creates the dispatcher and managers, adds the app-state listener and marks the group ready,
     * in that order.
     */
    protected final void initRoomUI() {
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing for the keyboard; a_ sizes
        // keyboardLayout to fill that space instead.
        getRoomActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The dispatcher must be created before createManagers. Managers and getDispatcher() both
        // look it up by g().
        createDispatcher();
        createManagers();
        AppStateMonitor.addListener(this);
        // The dispatcher's o() is called only after AppStateMonitor.addListener(this), so managers are registered before
        // the dispatcher starts.
        getDispatcher().markGroupReady();
    }

    /**
     * Creates the dispatcher under g(); being protected, a subclass can override it to register
     * something else.
     */
    protected void createDispatcher() {
        com.galmeto.meshow.room.UI.vert.mgr.PushRoomDispatcher.f(g());
    }

    /**
     * Looks the dispatcher up under g() on each call instead of keeping a reference.
     */
    protected VertRoomDispatcher getDispatcher() {
        return com.galmeto.meshow.room.UI.vert.mgr.PushRoomDispatcher.k(g());
    }

    /**
     * The construction order matters. sheetPanel and streamController are created before the
     * managers that receive sheetPanel. createStreamController reads sheetPanel. roomPresenter
     * exists before roomPresenter.getInputPanel() is used.
     */
    protected void createManagers() {
        // bottomPanel is built first; its factory wires createMicListener, whose callbacks reach
        // micSeatManager, connectManager and membersManager only when they fire, after those
        // exist.
        bottomPanel = createBottomPanel();
        topInfoManager = new TopInfoManager(getRoomActivity(), rootView, ak(), ai(), roomInfoListener, true);
        // sheetPanel is anchored to R.id.room_root and shared by the stream-control, gift,
        // link-mic, lucky-bag, user-card and box managers built below.
        sheetPanel = new RoomPopupPanel(findView(R.id.room_root));
        streamController = createStreamController();

        // The audience bar gets the room delegate, the banner listener and the title listener
        // right after creation.
        audienceManager = new com.galmeto.meshow.room.UI.vert.mgr.AudienceBarManager(getRoomActivity(), rootView, true);
        audienceManager.a(getRoomDelegate());
        audienceManager.a(roomBannerLisenter);
        audienceManager.a(audienceTitleLisenter);

        countDownManager = new CountdownController(getRoomActivity(), rootView.findViewById(R.id.count_down_layout),
                (ImageView) rootView.findViewById(R.id.start_live_anim_view), countDownListener, 3);
        // roomPresenter must exist before the next line registers roomActionListener on its input
        // panel.
        roomPresenter = new ChatPanel(getRoomActivity(), getRoomDelegate(), rootView, chatListener);
        roomPresenter.getInputPanel().setHornListener(roomActionListener);
        headerManager = new ChatInputHeaderManager(getRoomActivity(), rootView, headerListener);
        // Built through createRoomPanel so a subclass can supply another PushPresenterBase.
        msgPresenter = createRoomPanel(rootView, nameClickListener, getRoomActivity());
        // memberDialog is passed as it stands at this point in construction.
        giftManager = new ActorGiftPanel(getRoomActivity(), rootView, streamListener, sheetPanel, memberDialog, ak(), ai(), getRoomDelegate());

        vipManager = createVipManager();
        connectManager = new LinkMicRequestPanel(getRoomActivity(), getRoomDelegate(), rootView, sheetPanel, createConnectListener());
        memberListManager = new com.galmeto.meshow.room.UI.vert.mgr.ak(this, rootView, getRoomActivity(), memberListGiftListener);
        linkMicManager = new LinkMicGiftBar(this, rootView, getRoomActivity(), linkMicGiftListener);
        pkTimerManager = new com.galmeto.meshow.room.UI.vert.mgr.PkTimerManager(rootView, getRoomActivity(), pkTimerListener, false);
        luckyBagManager = new LuckyBagManager(getRoomActivity(), rootView, sheetPanel, createLuckyBagListener());
        // roomErrorManager is told onShow(true) right after it is created.
        roomErrorManager = new RoomErrorHandler(this, roomErrorListener);
        roomErrorManager.onShow(true);
        membersManager = new com.galmeto.meshow.room.UI.vert.mgr.MemberListManager(getRoomActivity(), rootView, membersListener);
        giftPanelManager = new CenterPopupManager(getRoomActivity(), rootView, giftPanelListener);
        // The offset is 83 dp converted to pixels; example: at density 3.0 that is about 249 px.
        giftAnimManager = new GiftManager(getRoomActivity(), rootView, ak(), CommonUtils.dp2px(getRoomActivity(), 83.0F), giftAnimListener, false);
        // getGiftAnimOption returns null in this class; a subclass can return an option here.
        giftAnimManager.setAnimOption(getGiftAnimOption());
        chatManager = createChatManager();
        chatManager.e(true);

        giftBar = new cs(getRoomActivity(), rootView, ak(), gameListener, false);
        liveSettingManager = new LiveSettingPanel(getRoomActivity(), rootView, liveSettingListener);
        sysMsgManager = new SystemNoticeManager(this);
        stateManager = new StatePromptManager(getRoomActivity());
        micSeatManager = new f(rootView, createPushCallback());
        // keepPushAddress is read only here and in the ai push-info callback. A subclass must set
        // it before createManagers runs, or micSeatManager keeps the default false.
        micSeatManager.a_(keepPushAddress);
        // Receives mBroadcastNotice's value at this point in construction.
        userInfoManager = new PushUserCardManager(getRoomActivity(), getRoomDelegate(), userMenuListener, userClickListener, mBroadcastNotice, sheetPanel, true);
        animationManager = createAnimationManager();
        // This cast relies on micLayoutManager being a com.galmeto.meshow.push.d.g. a(int) casts it
        // back to that type.
        micLayoutManager = new com.galmeto.meshow.push.d.g(rootView, msgSender, am(), micListener);
        // pushRefreshManager takes refreshListener, which calls back into this same manager's
        // B_().
        pushRefreshManager = new com.galmeto.meshow.push.c.j(getRoomActivity(), refreshListener, rootView);
        roomMicbanManager = new MicBanReportManager(getRoomActivity());
        pushPanel = new com.galmeto.meshow.push.c.c(rootView);
        profitManager = new TreasureBoxManager(getRoomActivity(), sheetPanel, rootView, createBoxListener());
        // The multi-mic seat manager gets msgSender and micVideoListener; a(int) later switches it
        // with e(boolean).
        micVideoManager = new com.galmeto.meshow.room.UI.vert.mgr.MultiMicSeatManager(getRoomActivity(), rootView, msgSender, micVideoListener, true);
        nobilityManager = new NobilityEntranceManager(rootView);
    }

    /**动画数据管理*/
    protected PushAnimationManager createAnimationManager() {
        return new PushAnimationManager(rootView, getRoomActivity());
    }

    /**
     * Box panel callbacks: a login check, micSeatManager.b() and x_() around the panel, and d()
     * sending ServerUrl.r() through msgSender.
     */
    private PushRoomListeners.ah createBoxListener() {
        return new PushRoomListeners.ah() {
            @Override
            public boolean a() {
                return needLogin();
            }

            @Override
            public void b() {
                micSeatManager.b();
            }

            @Override
            public void c() {
                micSeatManager.x_();
            }

            @Override
            public void d() {
                BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.r());
            }
        };
    }

    /**
     * Overridable factory; createManagers assigns the result to vipManager.
     */
    @NonNull
    protected VipManager createVipManager() {
        return new VipManager(getRoomActivity(), rootView, vipListener);
    }

    @NonNull
    protected com.galmeto.meshow.push.d.f createStreamController() {
        return com.galmeto.meshow.push.d.f.b(getRoomActivity(), rootView, createStreamControlListener(), sheetPanel);
    }

    /**
     * Overridable factory; createManagers calls e(true) on the result right after creating it.
     */
    @NonNull
    protected cc createChatManager() {
        return new cc(rootView, getRoomActivity(), roomInfoListener, this);
    }

    /**
     * Overridable factory; the default panel is com.galmeto.meshow.push.c.k wired to
     * createMicListener().
     */
    @NonNull
    protected com.galmeto.meshow.push.c.b_2 createBottomPanel() {
        return new com.galmeto.meshow.push.c.k(rootView, createMicListener());
    }

    @NonNull
    protected com.galmeto.meshow.push.presenter.PushPresenterBase createRoomPanel(View view, PushCallbacks.Callback nameClickListener, Context context) {
        return new com.galmeto.meshow.push.presenter.PushPresenter(view, nameClickListener, context);
    }

    /**
     * The loading dialog ignores outside touches, and cancelling it finishes the room activity.
     * The invite-VIP purchase later replaces its message text before showing it.
     */
    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getRoomActivity());
        loadingDialog.setMessage(getString(R.string.kk_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BaseMeshowVertPushFragment.this.getRoomActivity().finish();
            }
        });
    }

    /** 正在推流时延迟200ms触发重连 */
    public void scheduleReconnect() {
        com.galmeto.kkpush.room.BaseKKPushRoom room = com.galmeto.kkpush.room.e.b().a();

        // The reconnect is posted only once while one is pending. It is skipped when ChatTypes.d.c
        // accepts the room's g() value. isReconnecting set here mutes diamond and error callbacks
        // until onReconnecting() gives up or the push restarts.
        if (handler != null && !handler.hasMessages(MessageHandler.NET_REC_DIALOG_RESET) && !ChatTypes.FlagMasks.matchesBitsC(room.g())) {
            isReconnecting = true;
            handler.sendMessageDelayed(handler.obtainMessage(MessageHandler.NET_REC_DIALOG_RESET), 200L);
        }
    }

    /**
     * 尝试重连，失败三次展示重连弹窗
     */
    protected synchronized void onReconnecting() {
        Logger.i(LOG_TAG, "llll reconnecting count = " + reconnectingCount);
        Logger.i(LOG_TAG, "llll handler has recon dlg msg = " + handler.hasMessages(MessageHandler.SHOW_NET_REC_DIALOG) + "net shake = " + isShake);
        // Retries happen only while ao() is true; otherwise the call does nothing and the count
        // stays as it was.
        if (ao()) {
            // Also schedules SHOW_NET_REC_DIALOG 5000 ms ahead unless one is pending;
            // MessageHandler shows that dialog only while isShake is still true.
            if (!handler.hasMessages(MessageHandler.SHOW_NET_REC_DIALOG)) {
                handler.sendMessageDelayed(handler.obtainMessage(MessageHandler.SHOW_NET_REC_DIALOG), 5000L);
            }
            // Counting runs 0 to 3. Three calls each retry getRoomActivity().R(), and the fourth shows the
            // dialog, then resets the count and isReconnecting, so the next loss starts fresh.
            if (reconnectingCount >= 3) {
                showReconnectDialog();
                reconnectingCount = 0;
                isReconnecting = false;
            } else {
                reconnectingCount++;
                getRoomActivity().R();
            }
        }
    }

    private void showReconnectDialog() {
        Logger.i("llll", "showRec dlg");
        if (ao()) {
            // The dispatcher hears of the disconnect before the dialog is posted.
            getDispatcher().onNetworkDisconnect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An older dialog is dismissed so only the newest one stays on screen.
                    if (netErrorDialog != null && netErrorDialog.isShowing()) {
                        netErrorDialog.dismiss();
                    }
                    netErrorDialog = CommonUtils.showDialog(BaseMeshowVertPushFragment.this.getRoomActivity(), getString(R.string.kk_room_force_exit_net_error),
                            getString(R.string.kk_room_retry_push), getString(R.string.kk_room_leave_push), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The first listener calls the room activity's k().
                            BaseMeshowVertPushFragment.this.getRoomActivity().k();
                        }
                    }, new CommonUtils.DialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On retry, if there is still no network, the dialog is replaced by
                            // the forced-exit notice. Otherwise the push is restarted through
                            // getRoomActivity().R().
                            if (CommonUtils.getNetworkType(BaseMeshowVertPushFragment.this.getRoomActivity()) == 0) {
                                netErrorDialog = CommonUtils.showErrorDialog(BaseMeshowVertPushFragment.this.getRoomActivity(), R.string.kk_room_force_exit_1);
                            } else {
                                BaseMeshowVertPushFragment.this.getRoomActivity().R();
                            }
                        }
                    });
                    // Refreshing the mic layout after queuing the dialog resends the seat list
                    // through msgSender in single-mic mode and refreshes the multi-mic seats
                    // otherwise.
                    refreshMicLayout();
                }
            });
        }
    }

    /**
     * Lucky-bag callbacks: a login check, the VIP shop (type 0) for ak(), micSeatManager.b() when
     * a bag arrives and x_() when a count arrives.
     */
    private PushRoomListeners.at createLuckyBagListener() {
        return new PushRoomListeners.at() {
            @Override
            public boolean a() {
                return needLogin();
            }

            @Override
            public void b() {
                openShop(BaseMeshowVertPushFragment.this.ak(), 0);
            }

            @Override
            public void a(long cost, com.galmeto.kkcommon.struct.bm luckyBag) {
            }

            @Override
            public void a(com.galmeto.kkcommon.struct.bm luckyBag) {
                micSeatManager.b();
            }

            @Override
            public void c() {
            }

            @Override
            public void a(int count) {
                micSeatManager.x_();
            }
        };
    }

    /**
     * Link-mic panel callbacks: a login check, name taps, the guard shop (type 2), recharge, and
     * micSeatManager updates as the panel changes.
     */
    private PushRoomListeners.am createConnectListener() {
        return new PushRoomListeners.am() {
            @Override
            public boolean a() {
                return needLogin();
            }

            // Uses the same self-or-fetch rule as chatListener.onIdClick, posting the fetched card
            // to handler.
            @Override
            public void onNameClick(long userId, String nickname) {
                if (AppSettings.getInstance().isSelf(userId)) {
                    showUserInfo(AppSettings.getInstance().getSelfInfo());
                } else {
                    MemberInfoFetcher.fetch(new MemberInfoFetcher.MemberInfoRequest(userId),
                            new MemberInfoFetcher.MemberInfoCallback() {
                        @Override
                        public void onUserInfoGot(RankUser member) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showUserInfo(member);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void b() {
                openShop(BaseMeshowVertPushFragment.this.ak(), 2);
            }

            @Override
            public void c() {
                // Pay source "304" is recorded before the recharge screen opens.
                AppConfig.getInstance().setPaySource("304");
                CommonUtils.openRecharge(BaseMeshowVertPushFragment.this.getRoomActivity(), BaseMeshowVertPushFragment.this.ak());
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {
                micSeatManager.b();
            }

            @Override
            public void f() {
                micSeatManager.b();
            }

            @Override
            public void a(int position, boolean switched) {
                micSeatManager.b();
            }

            @Override
            public void a(int position) {
                // micSeatManager.x_() runs only when connectManager.e() returns false.
                if (!connectManager.e()) {
                    micSeatManager.x_();
                }
            }

            @Override
            public void a(long userId) {
            }
        };
    }

    /** The room's chat (what the gift panel adds its lines to). */
    public ChatPanel getChat() {
        return roomPresenter;
    }

    /**
     * Calls cc's o() and then micSeatManager.b(); roomInfoListener.onOpen reaches it.
     */
    protected void openChat() {
        chatManager.o();
        micSeatManager.b();
    }

    /**
     * Searches inside rootView only, so views outside the fragment's own layout return null.
     */
    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Callbacks for the push-control bar: VIP, settings, six index actions forwarded to the
     * activity, chat entry, games, link-mic permission and admin requests.
     */
    protected PushRoomListeners.v createStreamControlListener() {
        return new PushRoomListeners.v() {
            @Override
            public boolean a() {
                // Refused for users who are not logged in; otherwise vipManager.e() runs and true
                // is returned.
                if (needLogin()) {
                    return false;
                }
                vipManager.e();
                return true;
            }

            @Override
            public void b() {
                Analytics.onEvent("300", "30034");
                liveSettingManager.a(BaseMeshowVertPushFragment.this);
            }

            // The six index callbacks a through f each forward the index to a different
            // room-activity method.
            @Override
            public void a(int index) {
                BaseMeshowVertPushFragment.this.getRoomActivity().e(index);
            }

            @Override
            public void b(int index) {
                BaseMeshowVertPushFragment.this.getRoomActivity().g(index);
            }

            @Override
            public void c(int index) {
                BaseMeshowVertPushFragment.this.getRoomActivity().h(index);
            }

            @Override
            public void d(int index) {
                BaseMeshowVertPushFragment.this.getRoomActivity().f(index);
            }

            @Override
            public void e(int index) {
                BaseMeshowVertPushFragment.this.getRoomActivity().i(index);
            }

            @Override
            public void f(int index) {
                BaseMeshowVertPushFragment.this.getRoomActivity().j(index);
            }

            @Override
            public void c() {
                // Opens lucky bags for getRoomId() with ai() when the manager exists.
                if (luckyBagManager != null) {
                    luckyBagManager.a(getRoomId(), BaseMeshowVertPushFragment.this.ai());
                }
            }

            @Override
            public void d() {
                if (streamController != null) {
                    streamController.o();
                }
            }

            @Override
            public boolean a(View view) {
                boolean shown = false;
                if (!needLogin()) {
                    // When CommonUtils.needBindPhone() is true, chat input is refused with a
                    // phone-verification hint and shown stays false.
                    if (CommonUtils.needBindPhone()) {
                        CommonUtils.showBindPhoneDialog(BaseMeshowVertPushFragment.this.getRoomActivity(), R.string.kk_chat_check_phone_hint);
                    } else {
                        streamController.n();
                        roomPresenter.getInputPanel().showInput();
                        // isEnterChat makes the next onKeyboardShow log analytics and call
                        // roomPresenter.showQuickChat() once.
                        isEnterChat = true;
                        shown = true;
                    }
                }
                return shown;
            }

            @Override
            public void e() {
                if (BaseMeshowVertPushFragment.this.sheetPanel != null) {
                    BaseMeshowVertPushFragment.this.sheetPanel.dismiss();
                }
                if (audienceManager != null) {
                    audienceManager.e();
                }
            }

            @Override
            public void f() {
                if (BaseMeshowVertPushFragment.this.sheetPanel != null) {
                    BaseMeshowVertPushFragment.this.sheetPanel.dismiss();
                }

                // With a saved push type of 2 the game menu is refused with a toast; otherwise
                // gameManager shows it when set.
                if (PushPreferences.getInstance().getPushType() == 2) {
                    streamController.n();
                    CommonUtils.showToast(getContext(), getString(com.galmeto.meshow.room.R.string.kk_meshow_mic_cannot_game));
                } else if (gameManager != null) {
                    gameManager.showMenu();
                }
            }

            @Override
            public void g() {
                BaseMeshowVertPushFragment.this.getRoomActivity().F();
            }

            @Override
            public void h() {
                BaseMeshowVertPushFragment.this.getRoomActivity().I();
            }

            @Override
            public void i() {
                BaseMeshowVertPushFragment.this.getRoomActivity().H();
            }

            @Override
            public void j() {
                BaseMeshowVertPushFragment.this.getRoomActivity().G();
            }

            // The fetched member gets price stored in micPrice before streamController receives
            // it.
            @Override
            public void a(long userId, int price) {
                MemberInfoFetcher.fetch(new MemberInfoFetcher.MemberInfoRequest(userId), new MemberInfoFetcher.MemberInfoCallback() {
                    @Override
                    public void onUserInfoGot(RankUser member) {
                        member.micPrice = price;
                        streamController.a(member);
                    }
                });
            }

            @Override
            public boolean k() {
                // Refused while a game runs. Otherwise the request sent below asks for push type
                // 2; l() asks for type 1.
                if (gameManager != null && gameManager.isGaming()) {
                    streamController.n();
                    CommonUtils.showToast(getContext(), getString(com.galmeto.meshow.room.R.string.kk_meshow_game_cannot_mic));
                    return false;
                }
                // This marks the coming mode change as started by the user. The isMicMode callback
                // in createMsgHandler() then applies the server's answer instead of restoring the saved push
                // type.
                isChangePushModeFromClick = true;
                BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.k(2));
                CommonUtils.showToast(getContext(), R.string.kk_allow_link_mic);
                return true;
            }

            @Override
            public void l() {
                isChangePushModeFromClick = true;
                BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.k(1));
                CommonUtils.showToast(getContext(), R.string.kk_prohibit_link_mic);
            }

            /*--------------------用户列表管理员相关---------------------*/
            @Override
            public void a(long userId) {
                // Admin actions from the user list; each sends one ServerUrl request through
                // msgSender.
                BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.s(userId));
            }

            // Multi-mic mode sends ServerUrl.t for the user; single-mic sends ServerUrl.v.
            @Override
            public void b(long userId) {
                if (isMultiMicMode()) {
                    BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.t(userId));
                } else {
                    BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.v(userId));
                }
            }

            @Override
            public void c(long userId) {
                BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.v(userId));
            }

            // Sends ServerUrl.a with false, then posts the link-mic error toast to handler.
            @Override
            public void d(long userId) {
                BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.a(userId, false));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(getContext(), R.string.kk_link_mic_error);
                    }
                });
            }

            @Override
            public void a(long toUserId, boolean isForbidMic) {
                // Sent only in multi-mic mode; isForbidMic true sends 0 and false sends 1.
                if (isMultiMicMode()) {
                    BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.f(toUserId, isForbidMic ? 0 : 1));
                }
            }
        };
    }

    /**
     * Same value as ak().
     */
    public long getRoomId() {
        return ak();
    }

    /**
     * Notifies streamController, topInfoManager and bottomPanel of the keyboard; onKeyboardHidden
     * makes the matching calls when it goes away.
     */
    protected void onKeyboardShow() {
        streamController.e();
        topInfoManager.o();
        bottomPanel.v_();
        // isEnterChat is a one-shot flag. It is cleared before use, so a later keyboard show does
        // not repeat the analytics call or roomPresenter.showQuickChat().
        if (isEnterChat) {
            isEnterChat = false;
            Analytics.onEvent("300", "30012");
            roomPresenter.showQuickChat();
        }
    }

    /**
     * Besides undoing onKeyboardShow, it closes quick chat and calls giftManager.a().
     */
    public void onKeyboardHidden() {
        roomPresenter.hideQuickChat();
        streamController.d();
        giftManager.a();
        topInfoManager.l();
        bottomPanel.b();
    }

    /**
     * Bottom-panel callbacks for opening and closing link mic, showing and hiding the mic list,
     * and a reset that also calls pkTimerManager.e().
     */
    @NonNull
    protected PushCallbacks.ShowCallback createMicListener() {
        return new PushCallbacks.ShowCallback() {
            @Override
            public void onOpen() {
                micSeatManager.b();
                connectManager.a(BaseMeshowVertPushFragment.this.ak());
                Analytics.onEvent("300", "30005");
            }

            @Override
            public void onClose() {
                Analytics.onEvent("300", "30004");
                micSeatManager.b();
                membersManager.f();
            }

            @Override
            public void onShowMicList() {
                BaseMeshowVertPushFragment.this.getRoomActivity().Q();
            }

            @Override
            public void onHideMicList() {
                Analytics.onEvent("300", "30003");
                BaseMeshowVertPushFragment.this.getRoomDelegate().hideMicList(0, "");
            }

            @Override
            public void onReset() {
                micSeatManager.b();
                pkTimerManager.e();
            }
        };
    }

    /**
     * Runs when room info arrives: stores the room data, sends the saved push type, tells the
     * dispatcher, then runs every deferred task.
     */
    @Override
    public void i() {
        Logger.d(LOG_TAG, "onRoomInfoInted ");
        super.i();
        mBroadcastNotice = getRoomActivity().d();
        msgSender.sendMessage(ServerUrl.k(PushPreferences.getInstance().getPushType()));
        getDispatcher().onNewRoom(mBroadcastNotice);
        // Iterates over a copy because each deferred task removes itself from pendingActions while
        // running, which would disturb iteration over the list itself.
        for (PendingTask task : new ArrayList<>(pendingActions)) {
            task.run();
        }
    }

    /**
     * The value passed to the single-stream mic layout's constructor in createManagers.
     */
    @Override
    protected int am() {
        return 0;
    }

    /**
     * Screen size and room type go straight to the dispatcher.
     */
    @Override
    public void e(int screenSize, int roomType) {
        getDispatcher().onRoomStateChanged(screenSize, roomType);
    }

    @Override
    public void b() {
    }

    @Override
    public void M() {
    }

    /**
     * When video loading ends, aw() becomes visible 200 ms later through handler.
     */
    @Override
    public void r() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.i("vroom", "Video loading end");
                BaseMeshowVertPushFragment.this.aw().setVisibility(View.VISIBLE);
            }
        }, 200L);
    }

    @Override
    public void J() {
        onVideoLoadingStart();
    }

    protected void onVideoLoadingStart() {
        Logger.i("vroom", "Video loading start");
    }

    @Override
    public void d(long userId) {
    }

    /**
     * Resends the saved push type so the server uses it again.
     */
    @Override
    public void L() {
        msgSender.sendMessage(ServerUrl.k(PushPreferences.getInstance().getPushType()));
    }

    @Override
    public void b(int value) {
    }

    /**
     * With a popup open, the back key closes it through popupManager.f() and is consumed;
     * otherwise the dispatcher decides.
     */
    @Override
    public boolean onBackPressed(boolean fromBackKey) {
        if (fromBackKey && isPopupShowing()) {
            if (popupManager != null) {
                popupManager.f();
            }
            return true;
        }
        return getDispatcher().onBackPressed(fromBackKey);
    }

    @Override
    public void H() {
    }

    @Override
    public void I() {
    }

    @Override
    public void p_() {
        refreshMicLayout();
    }

    /** 刷新麦位布局并同步麦上用户 */
    private void refreshMicLayout() {
        // Posted to handler. In multi-mic mode the seat manager refreshes; otherwise the single
        // layout refreshes and its seat list, with any repeated own id removed, is sent.
        // streamController.i() runs in both cases.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isMultiMicMode()) {
                    if (micVideoManager != null) {
                        micVideoManager.e();
                    }
                } else if (micLayoutManager != null) {
                    micLayoutManager.p();
                    if (BaseMeshowVertPushFragment.this.msgSender != null) {
                        BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.a(removeDuplicates(micLayoutManager.d()), null, 0L));
                    }
                }
                if (streamController != null) {
                    streamController.i();
                }
            }
        });
    }

    @Override
    public void a(Intent intent, boolean flag) {
        if (checkLoginChanged(intent)) {
        }
    }

    /** 登录状态或房间ID变化时返回true */
    public boolean checkLoginChanged(Intent intent) {
        // Example: isLoggedInFlag true, token now empty, same room: loginChanged is true,
        // isLoggedInFlag becomes false and true is returned. With neither login nor ak() changed,
        // false is returned and nothing is stored.
        boolean changed = false;
        // Login state here comes from a non-empty token, while the field's first value came from
        // isVisitor().
        boolean loginChanged = !TextUtils.isEmpty(AppSettings.getInstance().getToken()) != isLoggedInFlag;
        if (loginChanged || ak() != lastRoomId) {
            if (loginChanged && ak() == lastRoomId) {
            }
            lastRoomId = ak();
            if (!TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
                changed = true;
            }
            // isLoggedInFlag becomes true only when a token exists; the method still returns true
            // for any change.
            isLoggedInFlag = changed;
            changed = true;
        }
        return changed;
    }

    @Override
    public void a(int state, boolean flag, long id, int extra) {
        // roomState is stored before the superclass sees the call.
        this.roomState = state;
        super.a(state, flag, id, extra);
    }

    /**
     * u and v map to the dispatcher's enter and leave.
     */
    @Override
    protected void u() {
        getDispatcher().onEnterRoom();
    }

    @Override
    protected void v() {
        getDispatcher().onLeaveRoom();
    }

    @Override
    public void c(boolean enable) {
    }

    /**
     * Share panel in sheetPanel: each button closes the sheet first, then shares the room or
     * copies its link for ak().
     */
    @Override
    public void x() {
        com.galmeto.kkcommon.m.a_2 panel = com.galmeto.kkcommon.i.e.d().a().a(getRoomActivity());
        panel.a(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseMeshowVertPushFragment.this.sheetPanel.dismiss();
                CommonUtils.shareRoom(BaseMeshowVertPushFragment.this.getRoomActivity(), BaseMeshowVertPushFragment.this.ak());
            }
        });
        panel.b(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseMeshowVertPushFragment.this.sheetPanel.dismiss();
                CommonUtils.copyRoomLink(BaseMeshowVertPushFragment.this.getRoomActivity(), BaseMeshowVertPushFragment.this.ak());
            }
        });
        sheetPanel.setContent(panel);
        // The share panel is opened as a bottom sheet through sheetPanel.show(80). 80 is the value
        // of Gravity.BOTTOM.
        sheetPanel.show(80);
    }

    @Override
    public void q() {
    }

    @Override
    public void R() {
    }

    protected boolean isPopupShowing() {
        return popupManager != null && popupManager.isShowing();
    }

    @Override
    public void a(com.galmeto.kkcommon.struct.at info) {
        // Opens the room-info popup only while ao() is true and sheetPanel exists.
        if (ao() && sheetPanel != null) {
            // Any panel already open in sheetPanel is closed before the room-info popup replaces
            // it.
            if (sheetPanel.isShowing()) {
                sheetPanel.dismiss();
            }
            // Built once and reused; its callback calls the room activity's k().
            if (popupManager == null) {
                popupManager = new com.galmeto.meshow.room.poplayout.y(getContext(), sheetPanel,
                        new com.galmeto.meshow.room.UI.vert.mgr.RoomInfoPopupListeners.a_2() {
                    @Override
                    public void a() {
                        BaseMeshowVertPushFragment.this.getRoomActivity().k();
                    }
                });
            }
            popupManager.a(info);
            popupManager.a(findView(R.id.room_root));
            // The opening animation runs only when CommonUtils.canPlayGiftEffect() is true and n_() has not turned it
            // off with z_().
            if (CommonUtils.canPlayGiftEffect() && bPopupRoomAnimation) {
                popupManager.c();
            }
        }
    }

    /**
     * Type 3 turns the multi-mic seat manager on, hides R.id.mic_video_layout and seats the
     * current user; any other type reverses the first two. The single layout and streamController
     * receive the type as well.
     */
    @Override
    public void a(int type) {
        Logger.d("pushroom", "BaseMeshowVertPushFragment  onPushTypeChange pushType = " + type);
        pushType = type;
        if (micVideoManager != null) {
            if (pushType == 3) {
                micVideoManager.e(true);
                rootView.findViewById(R.id.mic_video_layout).setVisibility(View.GONE);
                addSelfToMic();
            } else {
                micVideoManager.e(false);
                rootView.findViewById(R.id.mic_video_layout).setVisibility(View.VISIBLE);
            }
        }
        if (micLayoutManager != null) {
            ((com.galmeto.meshow.push.d.g) micLayoutManager).b(type);
        }
        if (streamController != null) {
            streamController.b(type);
        }
    }

    protected boolean isMultiMicMode() {
        return pushType == 3;
    }

    @Override
    public com.galmeto.kkcommon.message.MessageListener createMsgHandler() {
        // The socket listener is built once and cached, so repeated calls to createMsgHandler() return the same
        // instance and the same callbacks.
        if (snsManager == null) {
            // Built in three layers: a PushRoomListener.Callback with most handlers, an anonymous
            // PushRoomListener subclass, and an anonymous SnsRoomListener built with ai(). The
            // delayed red-packet and lucky-bag handlers appear in all three with the same body.
            snsManager = new SnsRoomListener(new com.galmeto.meshow.room.sns.socket.PushRoomListener(new com.galmeto.meshow.room.sns.socket.PushRoomListener.Callback() {
                @Override
                public void b(ArrayList<MessageItem> messages) {
                    roomPresenter.addHistoryList(messages, BaseMeshowVertPushFragment.this.ak());
                }

                // Each of the three system-message kinds goes to its own sysMsgManager method,
                // only while ao() is true.
                @Override
                public void a(com.galmeto.kkcommon.net.message.parser.SystemMessageParser syschat) {//系统消息监听
                    if (BaseMeshowVertPushFragment.this.ao()) {
                        sysMsgManager.c(syschat);
                    }
                }

                @Override
                public void b(com.galmeto.kkcommon.net.message.parser.SystemMessageParser syschat) {
                    if (BaseMeshowVertPushFragment.this.ao()) {
                        sysMsgManager.b(syschat);
                    }
                }

                @Override
                public void c(com.galmeto.kkcommon.net.message.parser.SystemMessageParser syschat) {
                    if (BaseMeshowVertPushFragment.this.ao()) {
                        sysMsgManager.a(syschat);
                    }
                }

                @Override
                public void a(com.galmeto.kkcommon.o.e.a.bm endLive) {
                    roomPresenter.addEndLiveMessage(endLive);
                }

                @Override
                public void a(bb carLevelChange) {
                    // Cases 1, 2, 3 and 7 add a chat line; 4 also refreshes pushRefreshManager; 5
                    // calls pkManager.j() only; any other value is ignored.
                    switch (carLevelChange.a) {
                        case 1:
                        case 2:
                        case 3:
                        case 7:
                            roomPresenter.addCarLevelMessage(carLevelChange);
                            break;
                        case 4:
                            roomPresenter.addCarLevelMessage(carLevelChange);
                            if (pushRefreshManager != null) {
                                pushRefreshManager.B_();
                            }
                            break;
                        case 5:
                            if (pkManager != null) {
                                pkManager.j();
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void a(com.galmeto.kkcommon.parser2.MessageParser message) {
                    RankUser fromUser = message.getSender();
                    RankUser toUser = message.getReceiver();
                    // Normal messages use ColoredMessageItem.defaultColor; b() below uses -65536,
                    // the ARGB int 0xFFFF0000 that Color.RED holds.
                    CharSequence content = com.galmeto.kkcommon.room.chat.EmotionParser.getSmallInstance(getActivity()).parse(message.getContent(), com.galmeto.meshow.room.chat.ColoredMessageItem.defaultColor);
                    roomPresenter.addNormalMessage(fromUser, toUser, content);
                }

                @Override
                public void b(com.galmeto.kkcommon.parser2.MessageParser message) {
                    RankUser fromUser = message.getSender();
                    RankUser toUser = message.getReceiver();
                    CharSequence content = com.galmeto.kkcommon.room.chat.EmotionParser.getSmallInstance(getActivity()).parse(message.getContent(), -65536);
                    roomPresenter.addRedMessage(fromUser, toUser, content);
                }

                @Override
                public void a(aw notice) {
                }

                @Override
                public void a() {
                    giftManager.y();
                }

                @Override
                public void b() {
                    giftManager.i();
                }

                @Override
                public void d() {
                }

                @Override
                public void c() {
                }

                @Override
                public void i() {
                }

                // Skipped while reconnecting, so balance changes are not reported in the middle of
                // a retry; the exception callback below follows the same rule.
                @Override
                public void a(int variableDiamond, int balanceDiamond) {
                    if (BaseMeshowVertPushFragment.this.ao() && !isReconnecting) {
                        roomErrorManager.onDiamondChanged(balanceDiamond, variableDiamond);
                    }
                }

                @Override
                public void a(Exception e) {
                    if (BaseMeshowVertPushFragment.this.ao() && !isReconnecting) {
                        roomErrorManager.onException(e);
                    }
                }

                @Override
                public void a(com.galmeto.kkcommon.o.e.a.bk cancelMsg) {
                    // Only a non-null cancel message resets the gift panel with e(false); e()
                    // below resets it without a check.
                    if (giftManager != null && cancelMsg != null) {
                        giftManager.e(false);
                    }
                }

                @Override
                public void e() {
                    giftManager.e(false);
                }

                @Override
                public void f() {
                    giftManager.z();
                }

                @Override
                public void g() {
                    giftManager.F();
                }

                @Override
                public void h() {
                    giftManager.w();
                }

                @Override
                public void b(com.galmeto.kkcommon.o.e.a.bk revertMsg) {
                    giftManager.a(revertMsg);
                }

                @Override
                public void c(com.galmeto.kkcommon.parser2.MessageParser message) {
                    RankUser member = message.getSender();
                    Logger.i("llll", "member = " + member);
                    // A sender whose id equals AppConfig aJ() or aK() also triggers
                    // roomPresenter.getInputPanel().a() before the message is shown.
                    if (member != null && (member.getUserId() == AppConfig.getInstance().getHornUserId() || member.getUserId() == AppConfig.getInstance().getFreeHornUserId())) {
                        roomPresenter.getInputPanel().requestHornCount();
                    }
                    // The chat line is added directly, and the text goes to animationManager on
                    // handler.
                    roomPresenter.addChatMessage(message);
                    String content = message.getContent();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            animationManager.a(content);
                        }
                    });
                }

                @Override
                public void a(be gift) {
                    // A SendGiftMsg is built from the parsed gift, its taps go to chatListener,
                    // and the post adds it to the gift panel and animates the gift when allowed.
                    SendGiftMsg.Listener listener = new SendGiftMsg.Listener() {
                        @Override
                        public void a(int endNum, int giftId) {
                            giftManager.b(endNum, giftId);
                        }
                    };
                    SendGiftMsg sendGiftMsg = new SendGiftMsg(BaseMeshowVertPushFragment.this.getRoomActivity(), listener, gift.a(), gift.f(),
                            gift.g(), gift.k(), gift.j(), gift.h(), gift.b(), gift.e(), gift.b, gift.c_3);
                    sendGiftMsg.setClickListener(chatListener);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            giftManager.a(sendGiftMsg);
                            Logger.d(LOG_TAG, "onSendGift *** mCanPlayGift = " + canPlayGift + " ** isShow() = " + BaseMeshowVertPushFragment.this.ao());
                            if (BaseMeshowVertPushFragment.this.ao() && canPlayGift) {
                                giftAnimManager.onRoomGift(gift);
                            }
                        }
                    });
                    Logger.d(LOG_TAG, "onSendGift ** parser.getSendTo() = " + gift.g());
                    // The balance is shown when m() is true and gift.g() is null or carries the
                    // current user's id.
                    if (gift.m() && (gift.g() == null || gift.g().getUserId() == AppSettings.getInstance().getUserId())) {
                        BaseMeshowVertPushFragment.this.getRoomActivity().showMoney(CommonUtils.formatNumber(gift.i()));
                    }

                    if (streamController != null) {
                        streamController.a(gift);
                    }
                }

                @Override
                public void a(int myBalance) {
                    // A balance of 0 or less is not shown.
                    if (myBalance > 0) {
                        BaseMeshowVertPushFragment.this.getRoomActivity().showMoney(CommonUtils.formatNumber(myBalance));
                    }
                }

                @Override
                public void onLuckyBag(String img, String activityName) {
                    if (luckyBagManager != null && handler != null && BaseMeshowVertPushFragment.this.ao()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                luckyBagManager.a(img, activityName);
                            }
                        });
                    }
                }

                @Override
                public void a(com.galmeto.kkcommon.o.e.a.at message) {
                    roomPresenter.addNoticeMessage(message);
                }

                @Override
                public void a(com.galmeto.kkcommon.net.socket.parser.ActivityParser roomMsg) {
                    roomPresenter.addActivityNotice(roomMsg);
                    updateRankPos(roomMsg.getRankPos());
                }

                @Override
                public void b(com.galmeto.kkcommon.net.socket.parser.ActivityParser roomMsg) {
                    roomPresenter.addActivityRank(roomMsg);
                }

                @Override
                public void c(com.galmeto.kkcommon.net.socket.parser.ActivityParser roomMsg) {
                    roomPresenter.addActivityResult(roomMsg);
                }

                @Override
                public void a(com.galmeto.kkcommon.o.e.a.ay message) {
                    // The member count shown is message.a().
                    msgPresenter.setMemberCount(message.a());
                    RankUser member = message.g();
                    // The join line is dropped only when all hold: rich level and VIP at most 0,
                    // identity at most 1, h() null, platform at most 1, c() false, and a() above
                    // 5000. Example: a plain member at a count of 6000 is hidden; at 4000 shown.
                    if (!(member.getRichLevel() <= 0 && member.getVipType() <= 0 && member.identity <= 1 && message.h() == null && member.platform <= 1
                            && !message.c() && message.a() > 5000)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                roomPresenter.addUserMessage(message, chatListener);
                            }
                        });
                    }
                    // isSelfWeb is updated only from the current user's own join message.
                    if (member.getUserId() == AppSettings.getInstance().getUserId()) {
                        isSelfWeb = member.platform == 2;
                    }
                    membersManager.a(message);
                }

                @Override
                public void b(com.galmeto.kkcommon.o.e.a.ay message) {
                    msgPresenter.setMemberCount(message.a());
                    membersManager.b(message);
                }

                @Override
                public void a(com.galmeto.kkcommon.o.e.a.q message) {
                    msgPresenter.setMemberCount(message.b());
                    membersManager.a(message);
                }

                @Override
                public void b(com.galmeto.kkcommon.o.e.a.q message) {
                    msgPresenter.setMemberCount(message.b());
                    membersManager.b(message);
                }

                @Override
                public void a(com.galmeto.kkcommon.o.e.b_2 message) {
                    a(message, false);
                }

                // With disBlessing set only the chat line is added. Otherwise a win for the
                // current user goes into the push status, and giftManager gets the win's c, d and
                // g().
                @Override
                public void a(com.galmeto.kkcommon.o.e.b_2 message, boolean disBlessing) {
                    roomPresenter.addGiftWinMessage(message, disBlessing);
                    if (!disBlessing) {
                        if (message.h() == AppSettings.getInstance().getUserId()) {
                            giftManager.getPushStatus().addLuckyWin(PushStatus.Entry.of(message));
                        }
                        if (message.g() >= 100 && AppSettings.getInstance().isGiftEffectEnabled()) {
                        }
                        Logger.i("vroom", "Receive Gift & win hitTimes=" + message.d);
                        giftManager.a(message.c, message.d, message.g());
                    }
                }

                @Override
                public void a(v message) {
                    // Negative values leave the stored money unchanged.
                    if (message.b() >= 0L) {
                        AppConfig.getInstance().setMoney(message.b());
                    }
                }

                @Override
                public void a(com.galmeto.kkcommon.net.socket.parser.ForceExitParser message) {
                    // Force info is saved on roomErrorManager before the activity's forceExit
                    // runs.
                    roomErrorManager.saveForceInfo(message);
                    BaseMeshowVertPushFragment.this.getRoomActivity().forceExit();
                }

                @Override
                public void a(bg message) {
                }

                /**
                 * 租金即将到期提醒
                 */
                @Override
                public void b(int remindType) {
                    giftManager.e(remindType);
                }

                @Override
                public void a(ao paySuccessMsg) {
                }

                @Override
                public void b(int roomType, int cost) {
                }

                @Override
                public void a(com.galmeto.kkcommon.room.gift.Gift gift, int roomType) {
                }

                @Override
                public void a(com.galmeto.kkcommon.net.socket.parser.WhisperParser message) {
                    RankUser user = message.getSender();
                    // Whispers from either configured horn account also refresh the horn count
                    // before the whisper is shown.
                    if (user != null && (user.getUserId() == AppConfig.getInstance().getHornUserId()
                            || user.getUserId() == AppConfig.getInstance().getFreeHornUserId())) {
                        roomPresenter.getInputPanel().requestHornCount();
                    }
                    roomPresenter.addWhisperMessage(message);
                }

                @Override
                public void a(r message) {
                }

                @Override
                public void a(com.galmeto.kkcommon.struct.bm bags) {
                    // Lucky-bag lists are posted to handler and checked for null again when the
                    // runnable runs.
                    if (BaseMeshowVertPushFragment.this.ao() && luckyBagManager != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (luckyBagManager != null) {
                                    luckyBagManager.a(getRoomId(), bags, BaseMeshowVertPushFragment.this.ao());
                                }
                            }
                        });
                    }
                }

                @Override
                public void onDelayRedPacket(DelayRedPacket redPacket) {
                    if (luckyBagManager != null && handler != null && BaseMeshowVertPushFragment.this.ao()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                luckyBagManager.a(redPacket);
                            }
                        });
                    }
                }

                @Override
                public void a(BoxInfo boxInfo) {
                    if (handler != null && profitManager != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (profitManager != null) {
                                    if (profitManager.j() && profitManager.k()) {
                                    }
                                    // f() runs before the new box is set with false.
                                    profitManager.f();
                                    profitManager.a(boxInfo, false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void b(BoxInfo boxInfo) {
                    if (handler != null && profitManager != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                profitManager.b(boxInfo);
                            }
                        });
                    }
                }

                @Override
                public void a(JSONObject jsonObject) {
                }

                @Override
                public void a(ArrayList<bp> list) {
                    if (headerManager != null) {
                        // Clears the header with e() before adding the new emotion list.
                        headerManager.e();
                        headerManager.a(list);
                    }
                }

                @Override
                public void a(List<ViewRuleInfo> viewRules) {
                }

                @Override
                public void a(com.galmeto.kkcommon.struct.am info) {
                }

                @Override
                public void a(ViewRuleInfo viewRuleInfo, int position) {
                }

                @Override
                public void a(boolean setOrCancel, long userId) {
                    Logger.i(LOG_TAG, "llll : 1001023 on set or un set admin success userId = " + userId);
                    // Shown only while ao(); the member is fetched and roomAdmin set to 1 for a
                    // grant or 0 for a removal before membersManager replaces the entry.
                    if (BaseMeshowVertPushFragment.this.ao()) {
                        int tip = setOrCancel ? R.string.kk_set_admin_success_tip : R.string.kk_cancel_admin_success_tip;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(getContext(), tip);
                            }
                        });
                        MemberInfoFetcher.fetch(new MemberInfoFetcher.MemberInfoRequest(userId),
                                new MemberInfoFetcher.MemberInfoCallback() {
                            @Override
                            public void onUserInfoGot(RankUser member) {
                                member.roomAdmin = setOrCancel ? 1 : 0;
                                membersManager.b(member);
                            }
                        });
                    }
                }

                // Each callback from here forwards its arguments to the dispatcher method of
                // matching shape.
                @Override
                public void a(com.galmeto.kkcommon.struct.RoomHeader cfg) {
                    getDispatcher().onRoomHeader(cfg);
                }

                @Override
                public void a(com.galmeto.kkcommon.net.message.data.RoomPacket data) {
                    getDispatcher().onRoomPacket(data);
                }

                @Override
                public void a(long timestamp) {
                    getDispatcher().onRoomTimer(timestamp);
                }

                @Override
                public void a(com.galmeto.kkcommon.net.message.data.RoomRequest data) {
                    getDispatcher().onRoomRequest(data);
                }

                @Override
                public void b(long ruid) {
                    getDispatcher().onRoomId(ruid);
                }

                @Override
                public void a(long pkLongId, long startTs, String uid1, String uid2) {
                    getDispatcher().onRoomInfo(pkLongId, startTs, uid1, uid2);
                }

                @Override
                public void c(long ruid) {
                    getDispatcher().onRoomEnd(ruid);
                }

                @Override
                public void a(long pkLongId, int newScore) {
                    getDispatcher().onRoomLongInt(pkLongId, newScore);
                }

                @Override
                public void b(long pkLongId, int newScore) {
                    getDispatcher().onRoomLongIntTwo(pkLongId, newScore);
                }

                @Override
                public void c(long pkLongId, int punishId) {
                    getDispatcher().onRoomLongIntThree(pkLongId, punishId);
                    // Besides the dispatcher, giftBar.e() runs.
                    giftBar.e();
                }

                @Override
                public void d(long pkLongId) {
                    getDispatcher().onRoomLong(pkLongId);
                }

                @Override
                public void e(long pkLongId) {
                    getDispatcher().onRoomLongTwo(pkLongId);
                }

                @Override
                public void j() {
                    // Tells the dispatcher first. Then a type-0 box with boxTime as its value is
                    // shown when boxTime is above 0; otherwise the same work is stored in
                    // boxShowTask.
                    getDispatcher().onListRefresh();
                    if (handler != null && profitManager != null) {
                        if (boxTime > 0L) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (profitManager != null) {
                                        if (profitManager.j()) {
                                        }
                                        profitManager.f();
                                        BoxInfo boxInfo = new BoxInfo();
                                        boxInfo.setBoxType(0);
                                        boxInfo.setTotalValue(boxTime);
                                        profitManager.a(boxInfo, true);
                                    }
                                }
                            });
                        } else {
                            boxShowTask = new PendingTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (profitManager != null) {
                                                if (profitManager.j()) {
                                                }
                                                profitManager.f();
                                                BoxInfo boxInfo = new BoxInfo();
                                                boxInfo.setBoxType(0);
                                                boxInfo.setTotalValue(boxTime);
                                                profitManager.a(boxInfo, true);
                                            }
                                        }
                                    });
                                }
                            };
                        }
                    }
                }

                @Override
                public void c(ArrayList<com.galmeto.kkcommon.struct.PropInfo> data) {
                    getDispatcher().onListAdd(data);
                    if (profitManager != null) {
                        BoxInfo boxInfo = new BoxInfo();
                        // A non-empty list becomes award entries with hasAward 1, skipping null
                        // beans; an empty or null list sets hasAward 0. Each award id is bean.a
                        // cast to int inside a try.
                        if (data != null && data.size() != 0) {
                            boxInfo.setHasAward(1);
                            ArrayList<AwardInfo> awardList = new ArrayList<>();
                            for (com.galmeto.kkcommon.struct.PropInfo bean : data) {
                                if (bean != null) {
                                    AwardInfo awardInfo = new AwardInfo();
                                    awardInfo.setName(bean.b);
                                    try {
                                        awardInfo.setAwardId((int) bean.a);
                                    } catch (Exception e) {
                                    }
                                    awardInfo.setAmount(bean.d);
                                    awardInfo.setAwardType(bean.c);
                                    awardInfo.setIconUrl(bean.e);
                                    awardList.add(awardInfo);
                                }
                            }
                            boxInfo.setAwardList(awardList);
                        } else {
                            boxInfo.setHasAward(0);
                        }
                        profitManager.a(boxInfo);
                    }
                }

                @Override
                public void d(ArrayList<com.galmeto.kkcommon.struct.PropInfo> winners) {
                    getDispatcher().onListRemove(winners);
                }

                @Override
                public void a(long pkLongId, String pkResult, long winUid, long loseUid) {
                    getDispatcher().onListItem(pkLongId, pkResult, winUid, loseUid);
                }

                @Override
                public void a(long pkLongId, String lostUserName) {
                    // Punishment selection text goes to chat and then to the dispatcher; the next
                    // two callbacks do the same for chosen and auto-chosen punishments.
                    roomPresenter.addTextMessage(getString(R.string.kk_pk_punishment_selecting_msg, lostUserName));
                    getDispatcher().onPropsText(pkLongId, lostUserName);
                }

                @Override
                public void e(ArrayList<com.galmeto.kkcommon.struct.PropsItem> punishmentList) {
                    getDispatcher().onPropsList(punishmentList);
                }

                @Override
                public void a(long pkLongId, String winnerName, String punishmentName) {
                    roomPresenter.addTextMessage(getString(R.string.kk_pk_punishment_selected_msg, winnerName, punishmentName));
                    getDispatcher().onPropsPair(pkLongId, winnerName, punishmentName);
                }

                @Override
                public void b(long pkLongId, String winnerName, String punishmentName) {
                    roomPresenter.addTextMessage(getString(com.galmeto.meshow.room.R.string.kk_pk_punishment_auto_selected_msg,
                            winnerName, punishmentName));
                    getDispatcher().onPropsPairTwo(pkLongId, winnerName, punishmentName);
                }

                @Override
                public void a(com.galmeto.kkcommon.struct.PropTransferInfo baseInfo, com.galmeto.kkcommon.struct.PropTransferInfo winnerInfo) {
                    getDispatcher().onBoundsChanged(baseInfo, winnerInfo);
                }

                @Override
                public void c(int watchType) {
                    getDispatcher().onGiftInt(watchType);
                }

                @Override
                public void k() {
                    getDispatcher().onGiftStart();
                }

                @Override
                public void l() {
                    getDispatcher().onGiftEnd();
                }

                @Override
                public void a(com.galmeto.kkcommon.struct.ComboInfo info) {
                    getDispatcher().onRoomBean(info);
                }

                @Override
                public void a(int first, int second, int third) {
                    getDispatcher().onGiftTriple(first, second, third);
                }

                @Override
                public void d(int value) {
                    getDispatcher().onGiftCount(value);
                }

                @Override
                public void a(com.galmeto.kkcommon.struct.PairInfo baseInfo, com.galmeto.kkcommon.struct.PairInfo otherInfo) {
                    getDispatcher().onPairChanged(baseInfo, otherInfo);
                }

                @Override
                public void a(com.galmeto.kkcommon.struct.GiftData info) {
                    getDispatcher().onGiftData(info);
                }

                @Override
                public void e(int value) {
                    getDispatcher().onStatusChanged(value);
                }

                @Override
                public void a(int code, int reason, String message) {
                    // Code 1002 with reason 17 and code 1003 each show a toast on the main thread;
                    // any other combination is ignored.
                    if (code == 1002 && reason == 17) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(getActivity(), R.string.kk_program_change_fail_audio_mode);
                            }
                        });
                    } else if (code == 1003) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(getActivity(), R.string.kk_program_change_fail_happy_pk);
                            }
                        });
                    }
                }

                @Override
                public void c(int currentPlugin, int newPlugin) {
                    // Warns only when a plugin is active and differs from the new one. Values 1, 2
                    // and 3 map to the mic, PK and game names; any other gives an empty name.
                    // Example: 1 then 2 shows the mic and PK names.
                    if (currentPlugin != 0 && currentPlugin != newPlugin) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                String currentName = "";
                                String newName = "";
                                switch (currentPlugin) {
                                    case 1:
                                        currentName = getString(R.string.kk_mic);
                                        break;
                                    case 2:
                                        currentName = getString(R.string.kk_pk);
                                        break;
                                    case 3:
                                        currentName = getString(R.string.kk_game);
                                        break;
                                    default:
                                        break;
                                }
                                switch (newPlugin) {
                                    case 1:
                                        newName = getString(R.string.kk_mic);
                                        break;
                                    case 2:
                                        newName = getString(R.string.kk_pk);
                                        break;
                                    case 3:
                                        newName = getString(R.string.kk_game);
                                        break;
                                    default:
                                        break;
                                }
                                CommonUtils.showToast(getString(R.string.kk_room_plugin_different, currentName, newName));
                            }
                        });
                    }
                }

                @Override
                public void m() {
                    if (animationManager != null) {
                        animationManager.f();
                    }
                }

                @Override
                public void a(ExpressionRainBean bean) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            animationManager.a(bean);
                        }
                    });
                }

                @Override
                protected void a(NobilityAniBean bean) {
                    if (nobilityManager != null) {
                        nobilityManager.a(bean);
                    }
                }

                @Override
                public void a(com.galmeto.meshow.room.breakingnews.BreakingNews news) {
                    topInfoManager.a(news.a());
                }

                @Override
                public void a(com.galmeto.kkcommon.room.flyway.FlywayMsg flyWay) {
                    topInfoManager.a(flyWay);
                }

                @Override
                public void f(ArrayList<com.galmeto.kkcommon.room.flyway.FlywayItem> list) {
                    topInfoManager.a(list);
                }

                @Override
                public void a(String content) {
                }

                @Override
                public void a(String img, String activityName, String activityUrl) {
                }

                @Override
                public void a(RoomMemberListParser parser) {
                    // Member lists update the count and then the list manager.
                    msgPresenter.setMemberCount(parser.getUserCount());
                    membersManager.a(parser);
                }

                @Override
                public void a(FansListParser parser) {
                    // The fan count is saved to PushPreferences before cc gets the parser.
                    PushPreferences.getInstance().setFans(parser.getFans());
                    chatManager.a(parser);
                }

                @Override
                public void f(long value) {
                    if (roomPresenter != null) {
                        roomPresenter.setPendingUserId(value);
                    }
                }

                @Override
                public void a(com.galmeto.meshow.room.sns.d.am data) {
                    // Null data is ignored. Otherwise the task waits in pendingActions until room
                    // info exists, posts the update, and removes itself.
                    if (data != null) {
                        PendingTask task = new PendingTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mBroadcastNotice != null && chatManager != null) {
                                            chatManager.a(data);
                                        }
                                    }
                                });
                                pendingActions.remove(this);
                            }
                        };
                        if (mBroadcastNotice == null) {
                            pendingActions.add(task);
                        } else {
                            task.run();
                        }
                    }
                }

                @Override
                public void b(String first, String second) {
                }

                @Override
                public void f(int remindType) {
                    giftManager.e(remindType);
                }

                @Override
                public void a(RankUser fromUser, RankUser toUser, String content, int type) {
                    // Kick notices reach roomErrorManager while ao() is true; a chat line appears
                    // unless the current user is the target.
                    if (BaseMeshowVertPushFragment.this.ao()) {
                        roomErrorManager.onEventIgnored(fromUser, toUser, content, type);
                        if (toUser.getUserId() != AppSettings.getInstance().getUserId()) {
                            roomPresenter.addLimitedMessage(fromUser, toUser, BaseMeshowVertPushFragment.this.getString(R.string.kk_kicked_out), type, 10010223);
                        }
                    }
                }

                @Override
                public void a(RankUser fromUser, RankUser toUser, String content) {
                    if (BaseMeshowVertPushFragment.this.ao()) {
                        roomPresenter.addLimitedMessage(fromUser, toUser, BaseMeshowVertPushFragment.this.getString(R.string.kk_shuted_up), 0, 10010224);
                    }
                }

                @Override
                public void g(ArrayList<com.galmeto.meshow.room.struct.u> list) {
                }

                @Override
                public void a(com.galmeto.meshow.room.struct.u item) {
                }

                @Override
                public void b(com.galmeto.meshow.room.struct.u item) {
                }

                @Override
                public void a(ArrayList<com.galmeto.meshow.room.struct.u> list, String roomId) {
                }

                @Override
                public void a(k info) {
                    // The invite is stored even when not shown; the posted runnable also needs
                    // mBroadcastNotice at the moment it runs.
                    inviteVipInfo = info;
                    if (inviteVipInfo != null && BaseMeshowVertPushFragment.this.ao()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mBroadcastNotice != null) {
                                    showInviteVipDialog();
                                }
                            }
                        });
                    }
                }

                @Override
                public void a(String first, String second, long value) {
                }

                @Override
                public void a(com.galmeto.meshow.room.sns.d.ae data) {
                    // Room notices wait for room info like the data above; the stored notice,
                    // theme and notice text are updated on handler, while the chat line is added
                    // directly.
                    PendingTask task = new PendingTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppSettings.getInstance().setRoomNotice(data.a());
                                    mBroadcastNotice.setRoomTheme(data.a());
                                    msgPresenter.setNotice(data.a());
                                }
                            });
                            pendingActions.remove(this);
                            roomPresenter.addRoomNoticeMessage(data);
                        }
                    };
                    if (mBroadcastNotice == null) {
                        pendingActions.add(task);
                    } else {
                        task.run();
                    }
                }

                @Override
                public void n() {
                }

                @Override
                public void g(int giftId) {
                }

                @Override
                public void a(int type, ArrayList<RoomPostContent> list) {
                    roomPresenter.addHistoryMessages(type, list, true);
                }

                @Override
                public void a(com.galmeto.meshow.room.sns.d.s newsRedDot) {
                    roomPresenter.addNewsMessage(newsRedDot);
                }

                @Override
                public void a(com.galmeto.kkcommon.o.e.a.bf cost) {
                    roomPresenter.addCostMessage(cost);
                }

                @Override
                public void a(GuardInfo guardInfo) {
                    roomPresenter.addVipMessage(guardInfo);
                }

                @Override
                public void b(int cmd, JSONObject result) {
                }

                @Override
                public void a(long ts, long total) {
                    Logger.i("rankroom", ts + total + "mmmmmmmmmmmmmmm");
                    // When ai() is 12 the top bar shows the rank title string; otherwise it shows
                    // total.
                    if (BaseMeshowVertPushFragment.this.ai() == 12) {
                        topInfoManager.a(BaseMeshowVertPushFragment.this.getRoomActivity().getString(R.string.kk_room_rank_title));
                    } else {
                        topInfoManager.a(total);
                    }
                }

                @Override
                public void o() {
                    Logger.d(LOG_TAG, "bug 3691 onActorRightBack");
                }

                @Override
                public void p() {
                }

                @Override
                public void a(RankUser rankUser) {
                }

                @Override
                public void a(com.galmeto.kkcommon.o.e.a.bl dataNotice) {
                }

                @Override
                public void a(ai pushInfo) {
                    // The push URL changes only in single-mic mode, when keepPushAddress is false,
                    // and when the info's a matches the current user.
                    if (!isMultiMicMode() && !keepPushAddress && pushInfo.a == AppSettings.getInstance().getUserId()) {
                        BaseMeshowVertPushFragment.this.msgSender.changePushUrl(pushInfo.c);
                    }
                }
            }) {
                @Override
                public void onDelayRedPacket(DelayRedPacket redPacket) {
                    if (luckyBagManager != null && handler != null && BaseMeshowVertPushFragment.this.ao()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                luckyBagManager.a(redPacket);
                            }
                        });
                    }
                }

                @Override
                public void onListenerCount(int listenerNum) {
                }

                @Override
                public void onLuckyBag(String img, String activityName) {
                    if (luckyBagManager != null && handler != null && BaseMeshowVertPushFragment.this.ao()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                luckyBagManager.a(img, activityName);
                            }
                        });
                    }
                }

                @Override
                public void onUserValues(ArrayList<Long> userIds, ArrayList<Integer> values) {
                    connectManager.a(userIds, values);
                }

                @Override
                public void onGameChanged(long gameId) {
                    if (gameManager != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (BaseMeshowVertPushFragment.this.sheetPanel != null) {
                                    BaseMeshowVertPushFragment.this.sheetPanel.dismiss();
                                }
                                gameManager.setGameId(gameId);
                                // A game id above 0 marks a game in progress; 0 or less marks
                                // none.
                                gameManager.setGaming(gameId > 0L);
                            }
                        });
                    }
                }
            }, ai()) {
                @Override
                public void onDelayRedPacket(DelayRedPacket redPacket) {
                    if (luckyBagManager != null && handler != null && BaseMeshowVertPushFragment.this.ao()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                luckyBagManager.a(redPacket);
                            }
                        });
                    }
                }

                @Override
                public void onListenerCount(int listenerNum) {
                }

                @Override
                public void onLuckyBag(String img, String activityName) {
                    if (luckyBagManager != null && handler != null && BaseMeshowVertPushFragment.this.ao()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                luckyBagManager.a(img, activityName);
                            }
                        });
                    }
                }

                @Override
                public void onMicCountChanged(int code) {
                    // The dispatcher gets the code before the activity's link-mic flag is set.
                    getDispatcher().onUserActionInt(code);
                    // Code 30916 is passed on to getRoomActivity().e(boolean) as true. Every other code is
                    // passed as false.
                    BaseMeshowVertPushFragment.this.getRoomActivity().setLinkMicReady(code == 30916);
                }

                @Override
                public void onMicModeChanged(boolean isMicMode) {
                    if (BaseMeshowVertPushFragment.this.ao()) {
                        getDispatcher().onUserActionBool(isMicMode);
                        // Example: after a tap on allow, with a saved type of 1, a server report
                        // of true differs from false, so switchMicMode(true) runs and the flag
                        // clears. Without the tap, the saved type is sent back instead.
                        boolean currentMicMode = PushPreferences.getInstance().getPushType() == 2;
                        Logger.d("TEST",
                                "BaseMeshowVertPushFragment **** isMicMode() **** isMicMode = " + isMicMode
                                + " *** currentMicMode = " + currentMicMode + " ** mIsChangePushModeFromClick = " + isChangePushModeFromClick);
                        if (currentMicMode != isMicMode) {
                            if (isChangePushModeFromClick) {
                                BaseMeshowVertPushFragment.this.msgSender.switchMicMode(isMicMode);
                                isChangePushModeFromClick = false;
                            } else {
                                BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.k(PushPreferences.getInstance().getPushType()));
                            }
                        }
                        // In mic mode giftBar.e() runs and a tag-40916 message is sent.
                        if (isMicMode) {
                            giftBar.e();
                            Logger.d("TEST", "BaseMeshowVertPushFragment *** isMicMode *** request APPID and channelId");
                            BaseMeshowVertPushFragment.this.msgSender.sendMessage(com.galmeto.kkcommon.message.MsgBuilder.tagMsg(40916));
                        }
                    }
                }

                @Override
                public void onMicListChanged(long pkLongId, ArrayList<Long> first, ArrayList<Long> second) {
                    getDispatcher().onUserListChanged(pkLongId, first, second);
                }

                @Override
                public void onMicMessage(String content) {
                    getDispatcher().onUserActionString(content);
                }

                @Override
                public void onMicTypeChanged(int value) {
                    getDispatcher().onUserActionIntTwo(value);
                }

                @Override
                public void onUserOffMic(long userId, int value) {
                    getDispatcher().onUserActionLongInt(userId, value);
                }

                @Override
                public void onMicClosed() {
                    getDispatcher().onUserRefresh();
                }

                @Override
                public void onMicFailed() {
                    getDispatcher().onUserReset();
                }

                @Override
                public void onMicNotice(String content) {
                    getDispatcher().onUserNotice(content);
                }

                @Override
                public void onMicStateChanged(long userId, int value) {
                    getDispatcher().onUserLongInt(userId, value);
                }

                @Override
                protected void onLeaveRoom() {
                    // Leaving the room through this listener opens the login prompt.
                    needLogin(true);
                }

                @Override
                public void onUserOnMic(RankUser member) {
                    streamController.c(member);
                    if (micVideoManager != null) {
                        micVideoManager.a(member);
                    }
                }

                @Override
                public void onUserVoiceChanged(long userId, int state) {
                    // Acts only in multi-mic mode; state 0 is passed to the seat manager as true.
                    if (isMultiMicMode()) {
                        if (micVideoManager != null) {
                            micVideoManager.a(userId, state == 0);
                        }
                        if (streamController != null) {
                            streamController.c(userId, state);
                        }
                    }
                }
            };
        }
        return snsManager;
    }

    private void updateRankPos(int rankPos) {
        // The rank position is dropped if room info has not arrived and mBroadcastNotice is still null.
        if (mBroadcastNotice != null) {
            mBroadcastNotice.ab = rankPos;
        }
    }

    /** 设置管理员确认弹窗 */
    protected Dialog showSetAdminDialog(String request) {
        // Confirm sends the prepared request; cancel has no listener, and false is passed as the
        // last argument.
        return CommonUtils.showConfirmDialog(getRoomActivity(), null, getString(R.string.kk_set_admin_dlg_content),
                getString(R.string.kk_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseMeshowVertPushFragment.this.msgSender.sendMessage(request);
            }
        }, getString(R.string.kk_cancel), null, false);
    }

    private void openFamilyInfo(long familyId) {
        try {
            Intent intent = new Intent(getRoomActivity(), Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
            Bundle bd = new Bundle();
            // familyId is narrowed to int; example: 4294967297 becomes 1. The screen is loaded by
            // class name, and a missing class only prints a stack trace.
            bd.putInt("familyId", (int) familyId);
            intent.putExtras(bd);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected PushCallbacks.HideCallback createPushCallback() {
        // After the first call the cached callback is returned.
        if (pushCallback != null) {
            return pushCallback;
        }
        pushCallback = new PushCallbacks.HideCallback() {
            @Override
            public void onShowPanel() {
                BaseMeshowVertPushFragment.this.getRoomActivity().Q();
            }

            @Override
            public void onHidePanel() {
                // Hiding calls luckyBagManager.d(false) and topInfoManager.j(); expanding calls
                // d(true) and k(); collapsing closes the keyboard or input.
                luckyBagManager.d(false);
                topInfoManager.j();
            }

            @Override
            public void onExpand() {
                luckyBagManager.d(true);
                topInfoManager.k();
            }

            @Override
            public void onCollapse() {
                hideKeyboardOrPop();
            }
        };
        return pushCallback;
    }

    public void loadUserProfile(Long userId) {
        // Both profile loaders queue a FollowTask; this one also passes ak().
        com.galmeto.kkcommon.task.TaskManager.getInstance().addTask(new com.galmeto.kkcommon.net.task.command.FollowTask(getRoomActivity(), userId, ak()));
    }

    public void loadOwnProfile(Long userId) {
        com.galmeto.kkcommon.task.TaskManager.getInstance().addTask(new com.galmeto.kkcommon.net.task.command.FollowTask(getRoomActivity(), userId));
    }

    public void showUserInfo(UserInfo userInfo) {
        // Logs analytics, then opens the card with isSelfWeb.
        Analytics.onEvent("300", "30011");
        userInfoManager.a(userInfo, isSelfWeb, false);
    }

    public void notifyChatUser(long userId) {
        // Same path as tapping a user id in chat.
        if (chatListener != null) {
            chatListener.onIdClick(userId);
        }
    }

    private void hideInfoPop() {
        roomPresenter.hideInputPanel();
    }

    protected void hideKeyboardOrPop() {
        // With the emotion panel open and a held-back hide waiting, that hide runs; otherwise the
        // input panel is hidden.
        if (roomPresenter.getInputPanel().isEmotionShown() && keyboardHideTask != null) {
            keyboardHideTask.run();
        } else {
            hideInfoPop();
        }
    }

    protected com.galmeto.kkcommon.room.gift.e.a_2 getGiftAnimOption() {
        // This class returns null, which createManagers passes to setAnimOption.
        return null;
    }

    /**
     * 打开商城
     *
     * @param roomId
     * @param type 0.vip，2守护，其他为座驾
     */
    public void openShop(long roomId, int type) {
        // When CommonUtils.webIntent gives no intent, nothing opens. type 0 opens the VIP shop and 2 opens
        // the guard shop. Any other value opens the car shop, and the room id is added as
        // fromRoom. The result comes back with request code 1.
        Intent webIntent = CommonUtils.webIntent(getRoomActivity());
        if (webIntent != null) {
            if (type == 0) {
                webIntent.putExtra("ActionWebview.url", ServerUrl.KK_SHOP_VIP_URL.getUrl() + "?fromRoom=" + roomId);
            } else if (2 == type) {
                webIntent.putExtra("ActionWebview.url", ServerUrl.KK_SHOP_GUARD_URL.getUrl() + "?fromRoom=" + roomId);
            } else {
                webIntent.putExtra("ActionWebview.url", ServerUrl.KK_SHOP_CAR_URL.getUrl() + "?fromRoom=" + roomId);
            }
            webIntent.putExtra("ActionWebview.title", getString(R.string.kk_kktv_shop_title));
            webIntent.putExtra("roomId", roomId);
            // Started with request code 1, so the result returns through onActivityResult.
            startActivityForResult(webIntent, 1);
        }
    }

    private void showInviteVipDialog() {
        // The dialog and view are created once and reused. The dialog ignores touches outside and
        // back, so it closes only through refuse or a purchase from accept.
        if (inviteVipInfo == null || getRoomActivity().isFinishing()) return;
        if (inviteVipDialog == null) {
            inviteVipDialog = new Dialog(getRoomActivity(), R.style.Theme_KKDialog);
        }
        inviteVipDialog.setCanceledOnTouchOutside(false);
        inviteVipDialog.setCancelable(false);

        if (inviteVipView == null) {
            inviteVipView = LayoutInflater.from(getRoomActivity().getBaseContext()).inflate(R.layout.kk_room_be_invited_vip_dialog, null);
        }
        final TextView name = (TextView) inviteVipView.findViewById(R.id.name);
        final ImageView img = (ImageView) inviteVipView.findViewById(R.id.vip_img);
        final TextView time = (TextView) inviteVipView.findViewById(R.id.vip_time);
        final TextView vipMoney = (TextView) inviteVipView.findViewById(R.id.vip_money);
        final TextView overMoney = (TextView) inviteVipView.findViewById(R.id.over_money);
        final TextView notEnoughMoney = (TextView) inviteVipView.findViewById(R.id.not_enough_money);
        final TextView refuse = (TextView) inviteVipView.findViewById(R.id.refuse);
        final TextView accept = (TextView) inviteVipView.findViewById(R.id.accept);
        notEnoughMoney.setVisibility(View.GONE);
        if (inviteVipInfo != null) {
            name.setText(Html.fromHtml(getRoomActivity().getString(R.string.kk_room_be_invited_vip_name, inviteVipInfo.g())));
            // Glide loads the VIP image from c() as a bitmap into img.
            com.bumptech.glide.Glide.with(getContext().getApplicationContext()).load(inviteVipInfo.c()).asBitmap().into(img);
            time.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_name_time, String.valueOf(inviteVipInfo.b())));
            vipMoney.setText(Html.fromHtml(getRoomActivity().getString(R.string.kk_room_be_invited_vip_money, CommonUtils.formatMoney(inviteVipInfo.e()))));
            overMoney.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_over, CommonUtils.formatMoney(AppSettings.getInstance().getMoney())));
            // With money above e() the accept text is shown and the shortfall note hidden;
            // otherwise the recharge text and the note are shown.
            boolean b = AppSettings.getInstance().getMoney() > inviteVipInfo.e();
            if (b) {
                notEnoughMoney.setVisibility(View.GONE);
                accept.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_accept));
            } else {
                notEnoughMoney.setVisibility(View.VISIBLE);
                accept.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_recharge));
            }
        }
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteVipInfo != null) {
                    // Code 10010315 is sent with 1 here; onMsg sends 2 after a successful purchase
                    // and 3 after a failed one.
                    BaseMeshowVertPushFragment.this.msgSender.sendMessage(ServerUrl.a(10010315, 1, inviteVipInfo.f(), inviteVipInfo.d()));
                    inviteVipDialog.dismiss();
                }
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteVipInfo != null) {
                    // With enough money a purchase request goes out, the dialog closes and the
                    // loading dialog shows; onMsg case 10005010 later dismisses it.
                    if (AppSettings.getInstance().getMoney() >= inviteVipInfo.e()) {
                        com.galmeto.meshow.room.sns.HttpManager.getInstance()
                                .requestBuyVip(inviteVipInfo.a(), inviteVipInfo.b(), BaseMeshowVertPushFragment.this.ak(), inviteVipInfo.e());
                        inviteVipDialog.dismiss();

                        loadingDialog.setMessage(BaseMeshowVertPushFragment.this.getString(R.string.kk_room_invited_buy_ing));
                        loadingDialog.show();
                    } else if (!needLogin()) {
                        AppConfig.getInstance().setPaySource("329");
                        if (!CommonUtils.openRecharge(BaseMeshowVertPushFragment.this.getRoomActivity(), BaseMeshowVertPushFragment.this.ak())) {
                        }
                    }
                }
            }
        });
        inviteVipDialog.setContentView(inviteVipView);
        inviteVipDialog.show();
    }

    /**
     * 续费会员邀请弹窗更改金钱数量
     */
    private void refreshInviteVipDialog() {
        // Updates only while the dialog shows, with the same money and button rule as
        // showInviteVipDialog.
        if (inviteVipView == null || inviteVipDialog == null || !inviteVipDialog.isShowing()) return;
        final TextView overMoney = (TextView) inviteVipView.findViewById(R.id.over_money);
        final TextView accept = (TextView) inviteVipView.findViewById(R.id.accept);
        final TextView notEnoughMoney = (TextView) inviteVipView.findViewById(R.id.not_enough_money);
        notEnoughMoney.setVisibility(View.GONE);
        if (inviteVipInfo != null) {
            overMoney.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_over, CommonUtils.formatMoney(AppSettings.getInstance().getMoney())));
            boolean b = AppSettings.getInstance().getMoney() > inviteVipInfo.e();
            if (b) {
                notEnoughMoney.setVisibility(View.GONE);
                accept.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_accept));
            } else {
                notEnoughMoney.setVisibility(View.VISIBLE);
                accept.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_recharge));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result reaches the dispatcher and, when present, roomMicbanManager.
        getDispatcher().onActivityResult(requestCode, resultCode, data);
        if (roomMicbanManager != null) {
            roomMicbanManager.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void aa() {
        super.aa();
        // Pending handler work for the old room is dropped before the dispatcher prepares for the
        // new one.
        handler.removeCallbacksAndMessages(null);
        getDispatcher().onBeforeNewRoom();
    }

    /**
     * 用于调整显示比例
     */
    @Override
    public void a(float displayWidth, float displayHeight) {
        // Display ratio changes apply to the single-stream layout only.
        if (!isMultiMicMode() && micLayoutManager != null) {
            micLayoutManager.a(displayWidth, displayHeight);
        }
    }

    @Override
    public void ax() {
        // Also called from onMsg for the login and refresh tags.
        scheduleReconnect();
        getDispatcher().onDataRefresh();
    }

    @Override
    public void ay() {
        getDispatcher().onUserRefresh();
    }

    @Override
    public void onResult(com.galmeto.kkcommon.parser.BaseParser ev) throws Exception {
        // Handles type 2043 app messages from result holders and follow results; anything else is
        // ignored.
        if (ev instanceof com.galmeto.kkcommon.parser.ResultHolder) {
            switch (ev.getType()) {
                case 2043:
                    {
                        // The message is taken from the holder under "AppMessage" and handled on
                        // handler.
                        com.galmeto.kkcommon.event.AppMessage msg = (com.galmeto.kkcommon.event.AppMessage) ((com.galmeto.kkcommon.parser.ResultHolder) ev).get("AppMessage");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Message type 3 carries user details as extras and is passed with
                                // result -1. Any other type is passed with getAction() as the result and
                                // no data.
                                if (msg.getType() == 3L) {
                                    Intent data = new Intent();
                                    data.putExtra("action", msg.getAction());
                                    data.putExtra("userid", Long.valueOf(msg.getUserId()));
                                    data.putExtra("name", msg.getName());
                                    data.putExtra("ismys", (Boolean) msg.getMystery());
                                    getDispatcher().onActivityResult(msg.getType(), -1, data);
                                } else {
                                    getDispatcher().onActivityResult(msg.getType(), msg.getAction(), null);
                                }
                            }
                        });
                        break;
                    }
                default:
                    break;
            }
        } else if (ev instanceof com.galmeto.kkcommon.net.parser.common.FollowParser && ((com.galmeto.kkcommon.net.parser.common.FollowParser) ev).isFollow()) {
            // Only events for which isSuccess() is true reach the dispatcher. A follow passes true and
            // an unfollow passes false.
            if (ev.isSuccess()) {
                getDispatcher().onRoomSwitch(true, ((com.galmeto.kkcommon.net.parser.common.FollowParser) ev).getUserId());
            }
        } else if (ev instanceof com.galmeto.kkcommon.net.parser.common.FollowParser && ev.isSuccess()) {
            getDispatcher().onRoomSwitch(false, ((com.galmeto.kkcommon.net.parser.common.FollowParser) ev).getUserId());
        }
    }

    @Override
    public void onMsg(com.galmeto.kkcommon.event.NetEvent msg) {
        // Tags 10091 and 10005017 refresh the invite dialog on success; 10001006, 40000010 and
        // 40001011 toast and call ax(); 10005010 completes the purchase; 10005030 may raise stored
        // money; 40000025 calls ax().
        switch (msg.getTag()) {
            case 10091:
            case 10005017:
                if (msg.getResultCode() == 0L && inviteVipDialog != null && inviteVipView != null && inviteVipDialog.isShowing() && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshInviteVipDialog();
                        }
                    });
                }
                break;
            case 10001006:
            case 40000010:
            case 40001011:
                CommonUtils.showToast(getActivity(), R.string.kk_room_http_login_success);
                ax();
                break;
            case 10005010:
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A result of 0 sends reply 2, toasts success, and refreshes the header and horn
                // count.
                if (msg.getResultCode() == 0L) {
                    msgSender.sendMessage(ServerUrl.a(10010315, 2, inviteVipInfo.f(), inviteVipInfo.d()));
                    CommonUtils.showToast(getRoomActivity(), R.string.kk_room_be_invited_vip_success);
                    headerManager.e();
                    roomPresenter.getInputPanel().requestHornCount();
                    headerManager.h();
                    break;
                }
                // Any other result sends reply 3; 5100105 gets its own toast and every other code
                // the general failure toast.
                msgSender.sendMessage(ServerUrl.a(10010315, 3, inviteVipInfo.f(), inviteVipInfo.d()));
                if (msg.getResultCode() == 5100105L) {
                    CommonUtils.showToast(getRoomActivity(), R.string.kk_room_be_invited_vip_failed_need_not);
                    break;
                }
                CommonUtils.showToast(getRoomActivity(), R.string.kk_room_be_invited_vip_failed);
                break;
            case 10005030:
                if (msg.getResultCode() == 0L && !TextUtils.isEmpty(msg.getStringValue())) {
                    try {
                        if (inviteVipDialog != null && inviteVipView != null && inviteVipDialog.isShowing()) {
                            long coin = Long.parseLong(msg.getStringValue());
                            // Stored money is raised to the parsed value only when lower. Example:
                            // stored 100 and value "150" give 150; "80" leaves 100. A non-numeric
                            // value is only logged.
                            if (AppSettings.getInstance().getMoney() < coin) {
                                AppSettings.getInstance().setMoney(coin);
                            }
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshInviteVipDialog();
                                    }
                                });
                            }
                        }
                    } catch (NumberFormatException e) {
                        Logger.d(LOG_TAG, e.getMessage());
                    }
                }
                break;
            case 40000025:
                ax();
                break;
            default:
                break;
        }
    }

    @Override
    protected void at() {
    }

    @Override
    public PushRoomEventReceiver F() {
        // Each call builds a new receiver for this fragment.
        return new com.galmeto.kkpush.room.b.a_2(this);
    }

    @Override
    public void e() {
        // Calls the audience manager's f() and g(), clears the retry state, and closes the network
        // dialog.
        if (audienceManager != null) {
            audienceManager.f();
            audienceManager.g();
        }
        resetReconnectState();
        if (netErrorDialog != null && netErrorDialog.isShowing()) {
            netErrorDialog.dismiss();
        }
    }

    private void resetReconnectState() {
        reconnectingCount = 0;
        isShake = false;
        isReconnecting = false;
    }

    @Override
    public void f() {
        // Same reconnect scheduling as ax(), without the dispatcher refresh.
        scheduleReconnect();
    }

    @Override
    public void h(boolean show) {
    }

    @Override
    public void j() {
        // j and k both call p(); l and m below both call q().
        if (streamController != null) {
            streamController.p();
        }
    }

    @Override
    public void k() {
        if (streamController != null) {
            streamController.p();
        }
    }

    @Override
    public void l() {
        if (streamController != null) {
            streamController.q();
        }
    }

    @Override
    public void m() {
        if (streamController != null) {
            streamController.q();
        }
    }

    /**
     * 关闭主播端音频
     */
    @Override
    public void n() {
        // In multi-mic mode the seat manager gets false for the own id and ServerUrl.c(1) is sent;
        // o() passes true and sends c(0).
        if (isMultiMicMode()) {
            if (micVideoManager != null) {
                micVideoManager.a(AppSettings.getInstance().getUserId(), false);
            }
            msgSender.sendMessage(ServerUrl.c(1));
        }
        if (streamController != null) {
            streamController.r();
        }
    }

    /**
     * 开启主播端音频
     */
    @Override
    public void o() {
        if (isMultiMicMode()) {
            if (micVideoManager != null) {
                micVideoManager.a(AppSettings.getInstance().getUserId(), true);
            }
            msgSender.sendMessage(ServerUrl.c(0));
        }
        if (streamController != null) {
            streamController.r();
        }
    }

    @Override
    public void p() {
        // p and s both call s() and differ only in their toast.
        if (streamController != null) {
            streamController.s();
        }
        CommonUtils.showToast(getContext(), R.string.room_flip_tip_2);
    }

    @Override
    public void s() {
        if (streamController != null) {
            streamController.s();
        }
        CommonUtils.showToast(getContext(), R.string.room_flip_tip_1);
    }

    @Override
    public void c(int channelLost) {
    }

    @Override
    public void i(int preRtmp) {
    }

    @Override
    public void d(int reconnect) {
    }

    @Override
    public void g(int url) {
    }

    @Override
    public void h(int level) {
    }

    @Override
    public void t() {
        // Starts the countdown and micSeatManager.f() when each exists.
        if (countDownManager != null) {
            countDownManager.startLive();
        }
        if (micSeatManager != null) {
            micSeatManager.f();
        }
    }

    @Override
    public void onVideoViewReady(long userId, SurfaceView renderView) {
        // Acts only in single-mic mode with micLayoutManager.t() true.
        if (!isMultiMicMode() && micLayoutManager != null && micLayoutManager.t()) {
            micLayoutManager.a(userId, renderView);
            Logger.d(LOG_TAG, "onCreateRenderView");
            if (renderView != null) {
                micLayoutManager.a(userId, new MicTemplateManager.TemplateKind() {
                    @Override
                    public void onRegion(MicTemplateManager.Region region) {
                        if (region != null) {
                            // Template regions are percentages divided by 100. Example: x 25, y
                            // 10, w 50, h 40 give 0.25, 0.1, 0.5 and 0.4.
                            BaseMeshowVertPushFragment.this.getRoomActivity()
                                    .setVideoRect(userId, region.x * 1.0F / 100.0F, region.y * 1.0F / 100.0F, region.w * 1.0F / 100.0F,
                                    region.h * 1.0F / 100.0F);
                        }
                    }
                });
                // The seat list and ServerUrl.a(userId, true) are sent only for a non-null view.
                msgSender.sendMessage(ServerUrl.a(removeDuplicates(micLayoutManager.d()), null, 0L));
                msgSender.sendMessage(ServerUrl.a(userId, true));
            }
        }
    }

    /** 自己在列表中时去掉重复的用户ID */
    private ArrayList<Long> removeDuplicates(ArrayList<Long> source) {
        // Returns the list unchanged unless it holds the current user's id; then repeats are
        // dropped keeping first order. Example: own id 7 and [5, 7, 5] give [5, 7]; own id 9
        // returns [5, 7, 5].
        if (source == null || source.size() == 0 || !source.contains(AppSettings.getInstance().getUserId())) {
            return source;
        }
        HashSet<Long> hashSet = new HashSet<>();
        ArrayList<Long> newSource = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            if (hashSet.add(source.get(i))) {
                newSource.add(source.get(i));
            }
        }
        hashSet.clear();
        return newSource;
    }

    @Override
    public void a(String hungupName, int hungupId) {
        // Multi-mic only: the hung-up id is fetched and seated.
        if (isMultiMicMode()) {
            getRoomMemberInfo((long) hungupId);
        }
    }

    @Override
    public void j(int id) {
        // Multi-mic only: fetches the member and sends ServerUrl.a(id, true).
        if (isMultiMicMode()) {
            getRoomMemberInfo((long) id);
            msgSender.sendMessage(ServerUrl.a(id, true));
        }
    }

    @Override
    public void a(long closedUserId, int switchOff) {
        // With switchOff 1 streamController gets the fetched member; ServerUrl.u is sent. Then
        // multi-mic removes the seat on the main thread, or the single layout updates and resends
        // its list.
        if (micLayoutManager != null && micLayoutManager.t()) {
            if (streamController != null && switchOff == 1) {
                MemberInfoFetcher.fetch(new MemberInfoFetcher.MemberInfoRequest(closedUserId), new MemberInfoFetcher.MemberInfoCallback() {
                    @Override
                    public void onUserInfoGot(RankUser member) {
                        streamController.b(member);
                    }
                });
            }
            msgSender.sendMessage(ServerUrl.u(closedUserId));
        }
        if (isMultiMicMode()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (micVideoManager != null) {
                        micVideoManager.a(closedUserId);
                    }
                }
            });
        } else if (micLayoutManager != null && micLayoutManager.t()) {
            micLayoutManager.a(closedUserId, switchOff);
            msgSender.sendMessage(ServerUrl.a(removeDuplicates(micLayoutManager.d()), null, 0L));
            Logger.i("vroom", "send mic msg tag = 61000016 size=" + micLayoutManager.d().size());
        }
    }

    @Override
    public void a(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int totalVolume) {
        Logger.d(LOG_TAG, "onAudioVolumeIndication ** audioVolumeInfos = " + audioVolumeInfos.toString() + " ** i = " + totalVolume);
        // Volumes go to the seat manager on the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (micVideoManager != null) {
                    micVideoManager.a(audioVolumeInfos, totalVolume);
                }
            }
        });
    }

    @Override
    public void k(int beauty) {
    }

    @Override
    public void w() {
    }

    @Override
    public void y() {
    }

    @Override
    public void A() {
    }

    @Override
    public void B() {
    }

    @Override
    public void C() {
    }

    @Override
    public void D() {
    }

    @Override
    public void c() {
    }

    @Override
    public void d(boolean tipsOpenBeau) {
    }

    @Override
    public void g(boolean controlMic) {
    }

    protected void loadMemberAndShow(long userId) {
        MemberInfoFetcher.fetch(new MemberInfoFetcher.MemberInfoRequest(userId), new MemberInfoFetcher.MemberInfoCallback() {
            @Override
            public void onUserInfoGot(RankUser member) {
                // Read once into a local so a handler nulled by onDestroy ends the callback
                // instead of posting.
                Handler mainHandler = handler;
                if (mainHandler == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUserInfo(member);
                    }
                });
            }
        });
    }

    /** 在主线程执行，非主线程时通过handler抛到主线程 */
    protected void runOnMainThread(Runnable runnable) {
        // When CommonUtils.isMainThread() is true, the runnable runs at once. Otherwise it is posted to the
        // handler, which onDestroy sets to null.
        if (CommonUtils.isMainThread()) {
            runnable.run();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    public void getRoomMemberInfo(long userId) {
        Logger.d(LOG_TAG, "getRoomMemberInfo *** userId = " + userId);
        MemberInfoFetcher.fetch(new MemberInfoFetcher.MemberInfoRequest(userId), new MemberInfoFetcher.MemberInfoCallback() {
            @Override
            public void onUserInfoGot(RankUser member) {
                Logger.d(LOG_TAG, "getRoomMemberInfo ***onUserInfoGot  member = " + member);
                // In multi-mic mode builds a seat with c true when userId equals ak(), a false,
                // and e a copy of the member, added on the main thread.
                if (member != null && isMultiMicMode()) {
                    com.galmeto.kkcommon.struct.d micInfo = new com.galmeto.kkcommon.struct.d();
                    if (userId == BaseMeshowVertPushFragment.this.ak()) {
                        micInfo.c = true;
                    }
                    micInfo.a = false;
                    micInfo.e = member.copyUser();
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            micVideoManager.a(micInfo);
                        }
                    });
                }
            }
        });
    }

    private void addSelfToMic() {
        if (isMultiMicMode()) {
            // Seats the current user from stored name, portrait, level and VIP type, with c true
            // and a false.
            com.galmeto.kkcommon.struct.d micInfo = new com.galmeto.kkcommon.struct.d();
            micInfo.c = true;
            micInfo.a = false;
            micInfo.e = new RankUser(AppSettings.getInstance().getUserId(), AppSettings.getInstance().getNickname(), AppConfig.getInstance().getPortraitUrl());
            micInfo.e.setRichLevel(AppConfig.getInstance().getLevel());
            micInfo.e.setVipType(AppSettings.getInstance().getVipType());
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    micVideoManager.a(micInfo);
                }
            });
        }
    }

    /**
     * Subclasses inflate the layout; onCreateView calls it once.
     */
    @Override
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Runs reconnect steps on the fragment's handler; the weak reference lets the fragment be
     * collected while messages wait.
     */
    private static class MessageHandler extends Handler {
        /** 网络断开后弹出重连提示 */
        private static final int SHOW_NET_REC_DIALOG = 1;
        /** 触发重连 */
        private static final int NET_REC_DIALOG_RESET = 2;

        private WeakReference<BaseMeshowVertPushFragment> fragmentRef;

        public MessageHandler(BaseMeshowVertPushFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case SHOW_NET_REC_DIALOG:
                    // Shows the dialog only while isShake is still true, clearing it first, so a
                    // recovered network cancels a queued dialog.
                    if (fragmentRef.get() != null && fragmentRef.get().isShake) {
                        fragmentRef.get().isShake = false;
                        fragmentRef.get().showReconnectDialog();
                    }
                    break;
                case NET_REC_DIALOG_RESET:
                    if (fragmentRef.get() != null) {
                        // Each message triggers one retry.
                        fragmentRef.get().onReconnecting();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
