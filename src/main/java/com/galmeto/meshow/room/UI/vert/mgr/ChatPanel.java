/*
 * Runs the chat area of a live room screen: a list of message items, a stack of user-entry
 * notices, and an input bar with horn, emotion and quick-reply controls. Room callbacks
 * (onNewRoom2, onRoomLeave, onBeforeNewRoom, onDestroyRoom) set roomInfo and currentRoomId, post
 * or cancel delayed welcome and fan-tip tasks, and empty the list. Parsed server events come in
 * through the add...Message methods, which build a MessageItem and pass it through addMessage2
 * into ChatListAdapter; the adapter posts its list changes to one shared Handler and guards them
 * with a lock. Pulling the list down asks dataLoader for history, which comes back through
 * addHistoryList and is inserted above the current lines. InputPanel reads the edit box, sends
 * chat through its listener or horns through request tasks, and uses the owning panel for context,
 * room id and layout.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.AppBootstrap;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.MoneyStateParser;
import com.galmeto.kkcommon.net.http.parser.QuickReviewParser;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.message.RoomNoticeMsg;
import com.galmeto.kkcommon.net.socket.parser.ActivityParser;
import com.galmeto.kkcommon.net.socket.parser.BroadcastParser;
import com.galmeto.kkcommon.net.socket.parser.FollowParser;
import com.galmeto.kkcommon.net.socket.parser.GiftParser;
import com.galmeto.kkcommon.parser2.MessageParser;
import com.galmeto.kkcommon.net.socket.parser.RedPacketParser;
import com.galmeto.kkcommon.net.message.parser.SystemMessageParser;
import com.galmeto.kkcommon.net.socket.parser.UserInParser;
import com.galmeto.kkcommon.net.socket.parser.WhisperParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.req.ConfigReq;
import com.galmeto.kkcommon.model.PackageInfo2;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.chat.ChatEmoFactory;
import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.chat.MessageItem;
import com.galmeto.kkcommon.struct.EmoInfo;
import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.struct.QuickReviewContent;
import com.galmeto.kkcommon.struct.QuickReviewItem;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CacheUtil;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.MessageDispatcher;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.FadingListView;
import com.galmeto.kkcommon.widget.KKChatEditText;
import com.galmeto.kkcommon.widget.PullToRefreshForList;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.PushStatus;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.ActivityNoticeItem;
import com.galmeto.meshow.room.chat.ActivityRankItem;
import com.galmeto.meshow.room.chat.ActivityResultItem;
import com.galmeto.meshow.room.chat.BroadcastItem;
import com.galmeto.meshow.room.chat.ChatMessageItem;
import com.galmeto.meshow.room.chat.ColoredMessageItem;
import com.galmeto.meshow.room.chat.FanTipItem;
import com.galmeto.meshow.room.chat.FollowMessageItem;
import com.galmeto.meshow.room.chat.FollowSuccessItem;
import com.galmeto.meshow.room.chat.GiftMessageItem;
import com.galmeto.meshow.room.chat.GuardMessageItem;
import com.galmeto.meshow.room.chat.HistoryPostItem;
import com.galmeto.meshow.room.chat.HornMessageItem;
import com.galmeto.meshow.room.chat.PropMessageItem;
import com.galmeto.meshow.room.chat.PushStateItem;
import com.galmeto.meshow.room.chat.RedPacketItem;
import com.galmeto.meshow.room.chat.RoomNoticeItem;
import com.galmeto.meshow.room.chat.RoomPostContent;
import com.galmeto.meshow.room.chat.SystemMessageItem;
import com.galmeto.meshow.room.chat.TipMessageItem;
import com.galmeto.meshow.room.chat.UserInItem;
import com.galmeto.meshow.room.chat.UserJoinItem;
import com.galmeto.meshow.room.config.RoomState;
import com.galmeto.meshow.room.sns.date.PropParser;
import com.galmeto.meshow.room.sns.date.UserActionParser;
import com.galmeto.meshow.room.sns.httpparser.HornPriceParser;
import com.galmeto.meshow.room.sns.httpparser.UserPropsParser;
import com.galmeto.meshow.room.sns.req.HornPriceReq;
import com.galmeto.meshow.room.sns.req.SendHornReq;
import com.galmeto.meshow.room.sns.req.UserPropsReq;
import com.galmeto.meshow.room.struct.PropItem;
import com.galmeto.meshow.room.widget.MessageStack;
import com.galmeto.meshow.room.widget.UserInLayout;
import com.galmeto.meshow.struct.GuardInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers with MessageDispatcher in its constructor and stays registered until onDestroyRoom.
 * The timer, lifecycle and page callbacks it implements drive the panel height, the delayed tasks
 * and the list reset.
 */
public class ChatPanel extends BaseRoomManager implements MessageDispatcher.Receiver, RoomListeners.TimerListener,
        RoomListeners.LifecycleListener, RoomListeners.PageListener {

    private static final String TAG = ChatPanel.class.getSimpleName();
    private boolean fullScreen;
    /**
     * The panelHeight saved on entering full screen. Leaving full screen restores it only when it
     * is positive, so a zero leaves the full-screen height in place.
     */
    private int savedHeight;
    /**
     * Shared by the adapter, the timers and InputPanel. what 0 runs the welcome-tip check, which
     * onNewRoom2 posts 240000 ms after entering a new room. what 1 closes a pull-to-refresh that
     * got no history reply within 5000 ms.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    maybeShowWelcome();
                    break;
                case 1:
                    refreshView.setTipText(null);
                    refreshView.finishRefresh();
                    break;
            }
        }
    };
    /**
     * Set by the scroll listener while the last row is visible. addItem and addUserMessage only
     * scroll to the end while it holds, so a reader who scrolled up keeps their place.
     */
    public boolean atBottom;
    private boolean atTop = false;
    /**
     * Set true by refreshChatList and cleared by addHistory, removeUserMessages or a new room.
     * addHistory drops any reply that arrives while it is false.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Time of entering the current room in milliseconds; every history request is built with it.
     */
    private long roomEnterTime = 0;
    /**
     * Height of chatView in pixels. The constructor replaces this 255 dp default, and a negative
     * value is applied as 0.
     */
    private int panelHeight = CommonUtils.dp2px(255);
    /**
     * True after onOrientationPortrait and false after onOrientationLandscape. setPanelHeight adds
     * the navigation-bar offset only while it is false.
     */
    private boolean keyboardVisible = true;
    protected final Context context;
    protected RoomInfo roomInfo;
    /**
     * The last fan tip added, held through a WeakReference so this field alone does not keep it
     * alive. onNewRoom2 and onFanStateChanged use it to switch the tip to its followed state.
     */
    protected WeakReference<FanTipItem> chatMessageRef;
    /**
     * A local line waiting for roomInfo. addLocalMessage leaves it here when no room is set,
     * onNewRoom2 runs it for a different room, and execute clears it.
     */
    PendingTask pendingSend;
    /**
     * While true, onKeyboardShown and onResume return at once and leave the panel height alone.
     */
    boolean suspended = false;
    /**
     * Each task is created once, so removeCallbacks cancels the very instance that scheduleWelcome
     * or scheduleWelcomeCheck posted.
     */
    Runnable fanTipTask = createFanTipTask();
    Runnable welcomeTask = createWelcomeTask();
    MessageItem.OnItemClickListener chatListener;
    MessageStack messageStack;
    View listLayout;
    private ChatListAdapter chatAdapter;
    private PullToRefreshForList refreshView;
    /**
     * setFullScreen only enlarges the panel when AppSettings has user info for this id.
     */
    private long anchorId;
    private RankFetcher dataLoader;
    private final View chatView;
    private final View bottomLayout;
    private final UserInLayout userInLayout;
    private final InputPanel inputPanel;
    private final FadingListView chatList;
    /**
     * User whose chat lines were removed. addHistory removes that user's lines again from history
     * that arrives later; zero means none.
     */
    private long pendingUserId;
    /**
     * Room id used by the timers, red packets and horn sending. It changes only in onNewRoom2 when
     * a different room arrives, so it survives resetRoomState while roomInfo does not.
     */
    private long currentRoomId;
    /**
     * Read by InputPanel: the balance dialog is only shown while this is true.
     */
    private boolean visible;
    private boolean paused;

    /**
     * Wires the views found in view, the adapter, the scroll and pull-to-refresh listeners, and
     * fetches the quick-reply phrases. Each id looked up here must exist in the layout, because
     * the results are cast and used at once.
     */
    public ChatPanel(Context context, RankFetcher dataLoader, View view,
                     MessageItem.OnItemClickListener chatListener) {
        this.chatListener = chatListener;
        this.context = context;
        this.dataLoader = dataLoader;
        // The field initializer has already set handler, so getHandler returns that same instance.
        this.handler = getHandler();

        MessageDispatcher.register(this);

        chatView = view.findViewById(R.id.real_chat_view);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        userInLayout = (UserInLayout) view.findViewById(R.id.user_in);
        userInLayout.setReachBottomListener(new UserInLayout.ReachBottomListener() {
        });

        // User-entry notices are shown by this stack over userInLayout instead of going into the
        // list.
        messageStack = new MessageStack(userInLayout);

        // InputPanel gets the shared handler so that clearInput can post to the UI thread;
        // onDestroyRoom detaches it again.
        inputPanel = new InputPanel(this, view, handler);

        listLayout = view.findViewById(R.id.chat_list_layout);

        // 初始化消息列表
        chatList = (FadingListView) view.findViewById(R.id.chat_list);
        chatAdapter = new ChatListAdapter(context, chatList);
        chatList.setAdapter(chatAdapter);

        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && atTop) {
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // atTop is set only when row 0 sits flush with the top edge. If row 0 is visible
                // but partly scrolled, the previous value stays.
                if (firstVisibleItem == 0) {
                    View child = chatList.getChildAt(0);
                    if (child != null) {
                        if (child.getTop() == 0) {
                            atTop = true;
                        }
                    }
                } else {
                    atTop = false;
                }

                // The last row counts as visible when first plus visible reaches the total. For
                // example, rows 10 to 19 shown of 20 gives 10 + 10 >= 20, so atBottom is set. Any
                // other position also hides the user-entry strip.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    atBottom = true;
                } else {
                    hideUserIn();
                    atBottom = false;
                }
            }

        });

        refreshView = (PullToRefreshForList) view
                .findViewById(R.id.refresh_root);
        // A pull asks for history here; the reply comes back later through addHistoryList.
        refreshView.setUpdateHandle(new PullToRefreshForList.UpdateHandle() {
            @Override
            public void onUpdate() {
                refreshChatList();
            }

            @Override
            public void onStart() {
                Logger.info(TAG, "llll refreshView onStart()");
            }

            @Override
            public void onEnd() {
                Logger.info(TAG, "llll refreshView onEnd()");
            }
        });

        // The reply fills InputPanel's quick-reply row later, when the task completes.
        subscribeQuickReview();

        // Space left for the chat: the design width minus 83 dp, 50 dp, three quarters of the
        // screen width and the minimum offset. The result can be negative, and updatePanelHeight
        // then applies 0.
        panelHeight = AppPaths.designWidth - CommonUtils.dp2px(83) - AppPaths.screenWidth * 3/ 4 - CommonUtils.dp2px(50) - AppPaths.minWidthOffset ;
        updatePanelHeight();
    }

    /**
     * Handler message 0 runs this four minutes into a room. For a signed-in, non-guest user with
     * an account, it adds the tip line if any configured package has type 0. Guests and empty
     * package lists get nothing.
     */
    private void maybeShowWelcome() {
        if (!AppSettings.getInstance().isGuest() && AppSettings.getInstance().getAccount() != null) {
            boolean hasFans = false;
            for (PackageInfo2 pkg : AppConfig.getInstance().getPackageList()) {
                if (pkg.type == 0) {
                    hasFans = true;
                    break;
                }
            }

            if (hasFans) {
                addTipMessage();
            }
        }
    }

    public InputPanel getInputPanel() {
        return inputPanel;
    }

    /**
     * Asks the config service for the chatQuickReview entry. Only a successful QuickReviewParser
     * with non-null content updates the row; any other result is ignored.
     */
    private void subscribeQuickReview() {
        TaskManager.getInstance().addTask(new ConfigReq("chatQuickReview", new Callback2<BaseParser>() {
            @Override
            public void onResult(BaseParser baseParser) throws Exception {
                if (baseParser instanceof QuickReviewParser && baseParser.isSuccess()) {
                    QuickReviewContent quickReviewContent = ((QuickReviewParser) baseParser).content;
                    if (quickReviewContent != null) {
                        ArrayList<QuickReviewItem> quickReviewList = quickReviewContent.items;
                        inputPanel.setQuickChatList(quickReviewList);
                    }
                }
            }
        }));
    }

    /**
     * Run by welcomeTask and needs roomInfo to be set; resetRoomState cancels that task when it
     * nulls roomInfo. A negative liveType adds nothing. Otherwise a red-packet item with zero
     * count and amount and no sender name is added.
     */
    private void addWelcomeMessage() {
        if (roomInfo.liveType >= 0) {
            RedPacketItem m = new RedPacketItem(context, 0, 0, null, 0, false, chatListener);
            addMessage2(m);
        }
    }

    private void refreshChatList() {
        Logger.info(TAG, "llll refreshList() isRefreshing = "
                + refreshing.get());
        // Marks a history request as open; addHistory accepts a reply only while this flag holds.
        refreshing.compareAndSet(false, true);

        // With more than 40 lines already shown, no history is fetched and the spinner closes at
        // once.
        if (chatAdapter.getCount() > 40) {
            refreshView.setTipText(null);
            refreshView.finishRefresh();
            return;
        }

        if (handler != null) {
            // Fallback: message 1 closes the spinner after 5000 ms if no accepted reply closes it
            // first.
            handler.sendEmptyMessageDelayed(1, 5000);
        }

        Analytics.onEvent(null, "300", "30027");
        // Asks for 50 minus the lines shown. With 12 lines shown that is 38, and addHistoryList
        // later trims the reply so the list stays within 60 lines.
        dataLoader.sendAction(MsgBuilder.buildHistoryRequest(roomEnterTime, 50 - chatAdapter.getCount()));
    }

    /**
     * Sets the same clamped height as updatePanelHeight, but the layout params are applied through
     * a post on chatView, on a later UI pass.
     */
    private void applyPanelHeight() {
        final ViewGroup.LayoutParams lp = chatView.getLayoutParams();
        lp.height = panelHeight < 0 ? 0 : panelHeight;
        chatView.post(new Runnable() {

            @Override
            public void run() {
                chatView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Sizes chatView to the space above the keyboard and turns the emotion panel off first. For
     * example, a 1920 px screen with an 800 px keyboard at 3x density: 1920 - 800 - 249 (83 dp) -
     * offset 0 gives 871 px. Unlike updatePanelHeight, this height is not clamped at 0.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (suspended) {
            return;
        }

        super.onKeyboardShown(keyboardHeight);
        paused = true;
        inputPanel.emotionShown = false;
        inputPanel.setEmotionShown(inputPanel.emotionShown);
        ViewGroup.LayoutParams lp = chatView.getLayoutParams();
        lp.height = AppPaths.getScreenHeight() - keyboardHeight - CommonUtils.dp2px(83) - AppPaths.minWidthOffset;
        chatView.setLayoutParams(lp);
    }

    /**
     * Restores the stored panelHeight after the keyboard has resized chatView. The input panels
     * are closed unless the emotion panel is showing.
     */
    @Override
    public void onResume() {
        if (suspended) {
            return;
        }

        super.onResume();

        updatePanelHeight();
        applyPanelHeight();
        paused = false;
        if (!inputPanel.emotionShown && inputPanel.hornListener != null) {
            inputPanel.hornListener.closePanels();
        }
    }

    public void hideChatView() {
        if (chatView != null && chatView.getVisibility() != View.INVISIBLE) {
            chatView.setVisibility(View.INVISIBLE);
        }
    }

    public void showChatView() {
        if (chatView != null && chatView.getVisibility() != View.VISIBLE) {
            chatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every add...Message path ends here. The adapter posts the insertion to the handler, so the
     * new item appears on a later UI pass, not during this call.
     */
    public void addMessage2(MessageItem msg) {
        hideUserIn();
        Logger.info("hsw","0105 addMessage()");
        // Above 40 lines any open pull-to-refresh is closed, matching the limit in
        // refreshChatList.
        if (chatAdapter.getCount() > 40) {
            refreshView.setTipText(null);
            refreshView.finishRefresh();
        }

        if (AppPaths.hasNavigationBar()) {

        }
        chatAdapter.addItem(msg);
    }

    /**
     * Does nothing while the list is empty. In that case pendingUserId is not recorded, and later
     * history is not filtered either.
     */
    public void setPendingUserId(long userId) {
        if (chatAdapter != null && chatAdapter.getCount() > 0) {
            pendingUserId = userId;
            chatAdapter.removeUserMessages(userId);
        }
    }

    /**
     * Builds a one-line chat item. Line breaks become spaces, the text goes through the emotion
     * factory chosen by configuration, and lines the current user sent or received use
     * ChatMessageItem's default color instead of gray #474747.
     */
    public void addWhisperMessage(WhisperParser message) {
        RankUser sender = message.getSender();
        RankUser receiver = null;
        if (message.getReceiver() != null) {
            receiver = message.getReceiver();
        }

        long userId = AppSettings.getInstance().getUserId();
        boolean me = false;

        if (sender != null && sender.getUserId() == userId) {
            me = true;
        }

        if (receiver != null && receiver.getUserId() == userId) {
            me = true;
        }

        // 是不是和我相关的消息,设置为默认色
        int textColor = Color.parseColor("#474747");

        if (me) {
            textColor = ChatMessageItem.defaultTextColor;
        }

        // Null or empty content skips both replacements; otherwise every \n and \r becomes a
        // space.
        if (!TextUtils.isEmpty(message.getContent())) {
            message.setContent(message.getContent().replace("\n", " "));
            message.setContent(message.getContent().replace("\r", " "));
        }

        ChatEmoFactory chatEmoFactory = null;

        if (AppConfig.getInstance().useAltEmoFactory()) {
            chatEmoFactory = ChatEmoFactory.getAltInstance(context);
        } else {
            chatEmoFactory = ChatEmoFactory.getInstance(context);
        }
        CharSequence text = chatEmoFactory.parseText(message.getContent(), textColor);
        ChatMessageItem m = new ChatMessageItem(context, sender, receiver, text, false, 0);
        addMessage2(m);
    }

    public void addLocalMessage(final String content) {
        pendingSend = new PendingTask() {

            @Override
            public void execute() {
                RankUser speaker = null;

                // Guests get a null speaker. Stealth users are shown under the stealth string
                // rather than their own nickname.
                if (!AppSettings.getInstance().isGuest()) {
                    speaker = new RankUser();
                    speaker.setUserId(AppSettings.getInstance().getUserId());

                    if (AppSettings.getInstance().isStealth()) {
                        speaker.setNickname(ResourceUtil.getString(R.string.kk_stealth));
                    } else {
                        speaker.setNickname(AppSettings.getInstance().getNickname());
                    }
                }

                // The room owner is built from roomInfo and passed as the item's first user, with
                // user type 3. This is why the task can only run once roomInfo is set.
                RankUser receiver = new RankUser();
                receiver.setStatusFlag(false);
                receiver.userType = 3;
                receiver.actorLevel = roomInfo.getLevel();
                receiver.setNickname(roomInfo.getNickname());
                receiver.setPortrait(roomInfo.getPortrait());
                receiver.setUserId(roomInfo.getRoomId());
                ChatMessageItem message = new ChatMessageItem(context, receiver, speaker, content, false, 0);

                addMessage2(message);
                pendingSend = null;
            }
        };

        // With no room yet, the task waits in pendingSend until onNewRoom2 runs it.
        if (roomInfo != null) {
            pendingSend.execute();
        }
    }

    /**
     * Only chat types 0 and 1 become list items; any other type is dropped after its text has been
     * parsed.
     */
    public void addChatMessage(MessageParser message) {
        RankUser sender = message.getSender();
        RankUser receiver = null;
        if (message.getReceiver() != null) {
            receiver = message.getReceiver();
        }

        long userId = AppSettings.getInstance().getUserId();
        boolean me = false;

        if (sender != null && sender.getUserId() == userId) {
            me = true;
        }

        if (receiver != null && receiver.getUserId() == userId) {
            me = true;
        }

        // 是不是和我相关的消息,设置为默认色
        int textColor = Color.BLACK;

        // Messages the current user sent or received take the default color unless the chat type
        // is 2; all other text stays black.
        if (me && 2 != message.getChatType()) {
            textColor = ChatMessageItem.defaultTextColor;
        }

        if (!TextUtils.isEmpty(message.getContent())) {
            message.setContent(message.getContent().replace("\n", " "));
            message.setContent(message.getContent().replace("\r", " "));
        }
        ChatEmoFactory chatEmoFactory = null;
        if (AppConfig.getInstance().useAltEmoFactory()) {
            chatEmoFactory = ChatEmoFactory.getAltInstance(context);
        } else {
            chatEmoFactory = ChatEmoFactory.getInstance(context);
        }

        CharSequence text = chatEmoFactory.parseText(message.getContent(), textColor);
        // The guard level is the message's vip id when it carries an svip emotion, and 0
        // otherwise.
        boolean hasGuard = message.isSvipEmotion();

        int guardLevel = 0;

        if (hasGuard) {
            guardLevel = message.getVipId();
        }

        switch (message.getChatType()) {
            case 1:
            case 0:
                ChatMessageItem chatMessageItemAnchor = new ChatMessageItem(context, sender, receiver, text, hasGuard, guardLevel, message.getReplaceMap());
                addMessage2(chatMessageItemAnchor);
                break;
        }
    }

    public void addPushStatusMessage(PushStatus.Action actionType) {
        PushStateItem message = new PushStateItem(context, actionType);
        addMessage2(message);
    }

    /**
     * User entries are pushed to messageStack, not to the list. The list only scrolls to its end
     * when the reader is already at the bottom.
     */
    public void addUserMessage(UserInParser parser, MessageItem.OnItemClickListener listener) {
        UserInItem message = new UserInItem(context, parser.getNickname(), parser.getUserId(), parser.getPropName(), parser.getPropUrl());
        message.setListener(listener);

        messageStack.push(message);
        if (atBottom) {
            chatList.smoothScrollToPosition(chatList.getCount());
        }
    }

    /**
     * Keeps only notices whose sender id equals the current user id; all others return early. The
     * status flag ends up as isMystery(), since that call comes last, and the user id is replaced
     * by the notice's user id.
     */
    public void addRoomMessage(RoomNoticeMsg notice, boolean macthOwner) {
        RankUser user = new RankUser(notice.getSenderId(), notice.getSenderName());
        if (user.getUserId() != AppSettings.getInstance().getUserId()) {
            return;
        }
        user.setStatusFlag(notice.flag);
        user.setUserId(notice.getUserId());
        user.setStatusFlag(notice.isMystery());
        RoomNoticeItem m = new RoomNoticeItem(context, user, notice.getTitle(), notice.getContent(), notice.getLink(),
                notice.linkType, notice.iconUrl, notice.extra, macthOwner);
        addMessage2(m);
    }

    public void addFollowMessage(FollowParser parser, boolean unfollowed) {
        FollowMessageItem m = new FollowMessageItem(context, parser.getContent(), unfollowed);
        addMessage2(m);
    }

    public void addActivityNotice(ActivityParser parser) {
        ActivityNoticeItem msg = new ActivityNoticeItem(context, parser.type, parser.title, parser.content, parser.link);
        addMessage2(msg);
    }

    public void addActivityRank(ActivityParser parser) {
        ActivityRankItem msg = new ActivityRankItem(context, parser.type, parser.title, parser.rankList, parser.link);
        addMessage2(msg);
    }

    public void addActivityResult(ActivityParser parser) {
        ActivityResultItem msg = new ActivityResultItem(context, parser.type, parser.title, parser.result, parser.reward, parser.link);
        addMessage2(msg);
    }

    /**
     * Null or empty lists add nothing. Otherwise all posts become one history item.
     */
    public void addHistoryMessages(int status, ArrayList<RoomPostContent> list, boolean macthOwner) {
        if (list == null || list.size() == 0) {
            return;
        }
        HistoryPostItem m = new HistoryPostItem(context, list, status, null, macthOwner);
        addMessage2(m);
    }

    public void showInputPanel() {
        inputPanel.showInput();
    }

    public void hideInputPanel() {
        inputPanel.hideInput();
    }

    /**
     * A height of zero is ignored and the previous panelHeight stays. In landscape with a
     * navigation bar, the bar's width offset is added before the height is applied.
     */
    public void setPanelHeight(int height) {
        if (height == 0) {
            return;
        }

        panelHeight = height;

        if (AppPaths.hasNavigationBar() && !keyboardVisible) {
            panelHeight += AppPaths.widthOffset;
        }

        updatePanelHeight();
    }

    /**
     * Applies panelHeight plus offset without storing the sum, so the next updatePanelHeight goes
     * back to panelHeight. A zero offset does nothing, and a negative panelHeight still yields 0.
     */
    public void adjustPanelHeight(final int offset) {
        if (offset == 0) {
            return;
        }
        runUI(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams lp = chatView.getLayoutParams();
                if (panelHeight < 0) {
                    lp.height = 0;
                } else {
                    lp.height = panelHeight + offset;
                }
                chatView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Applies panelHeight through runUI and clamps negative values to 0. Callers change
     * panelHeight first and then call this.
     */
    public void updatePanelHeight() {
        runUI(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams lp = chatView.getLayoutParams();
                if (panelHeight < 0) {
                    lp.height = 0;
                } else {
                    lp.height = panelHeight;
                }
                chatView.setLayoutParams(lp);
            }
        });
    }

    public void copyChatText() {
        CommonUtils.showSoftInput(context, inputPanel.getEditText());
    }

    public void hideQuickChat() {
        listLayout.setVisibility(View.GONE);
    }

    public void showQuickChat() {
        listLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts content bound to nickId into the edit box through sendGift. The soft keyboard is
     * toggled in a post on the edit box, after that insert.
     */
    public void sendTextTo(String content, long nickId) {
        getInputPanel().sendGift(content, nickId);
        getInputPanel().getEditText().post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.toggleSoftInput(context);
            }
        });
    }

    /**
     * Posted to the handler so it runs on the UI thread whatever the caller. The layout is set to
     * GONE only when it is not currently shown on screen.
     */
    private void hideUserIn() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!userInLayout.isShown()) {
                        userInLayout.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    public void addBannerMessage(SystemMessageParser parser) {
        SystemMessageItem message = new SystemMessageItem(context, parser.getMessage());
        addMessage2(message);
    }

    public void addTextMessage(String notice) {
        SystemMessageItem message = new SystemMessageItem(context, notice);
        addMessage2(message);
    }

    public void addUserJoinMessage(long follow, String nickName,
                                   PropInfo propInfo, boolean macthOwner) {
        UserJoinItem message = new UserJoinItem(context, follow, nickName, propInfo,
                macthOwner);
        addMessage2(message);
    }

    /**
     * Packets with a count of 0 or less are dropped. The flag tells the item whether the current
     * room id equals the user's own id.
     */
    public void addRedPacketMessage(RedPacketParser parser) {
        if (parser.count > 0) {
            RedPacketItem m = new RedPacketItem(context, parser.count, parser.amount, parser.senderName,
                    parser.packetType, (currentRoomId == AppSettings.getInstance().getUserId()), chatListener);
            addMessage2(m);
        }
    }

    public void addAnnounceMessage(GiftParser parser) {
        GiftMessageItem message = new GiftMessageItem(context, parser.getSender(), parser.getReceiver(), parser.getGiftName(), parser.getGiftId(), parser.getGiftCount(), parser.getSuffix(), parser.getGroupCount(), AppSettings.getInstance().getUserId());
        addMessage2(message);
    }

    /**
     * Adds a follow-success line only for an action event from a non-official user in this very
     * room. The room comparison needs roomInfo to be set.
     */
    public void addFanMessage(UserActionParser parser) {
        if (parser.isAction && !parser.getUserInfo().isOfficial() && parser.roomId == roomInfo.getRoomId()) {
            FollowSuccessItem message = new FollowSuccessItem(parser, chatListener);
            addMessage2(message);
        }
    }

    /**
     * Run by fanTipTask. Keeping the weak reference lets a later follow update this same tip.
     */
    public void onNewRoom2Chat() {
        FanTipItem fanTip = new FanTipItem(context, AppSettings.getInstance().getUserId(), currentRoomId, chatListener);
        chatMessageRef = new WeakReference<>(fanTip);
        addMessage2(fanTip);

    }

    /**
     * Needs both users; if either is null, only a warning is logged.
     */
    public void addLimitedMessage(RankUser u, RankUser tu, String end, int num, int hitWhere) {
        if (u != null && tu != null) {
            HornMessageItem chatHornMessage = new HornMessageItem(context, u, tu, end, num, hitWhere);
            addMessage2(chatHornMessage);
        } else {
            Logger.warn(TAG, "addLimitedMessage msg send from who?");
        }

    }

    public void addPropMessage(PropParser parser) {
        PropMessageItem message = new PropMessageItem(context, parser);
        addMessage2(message);
    }

    /**
     * A guard type of 2 maps to 1, and every other type maps to 0.
     */
    public void addVipMessage(GuardInfo guardInfo) {
        GuardMessageItem message = new GuardMessageItem(context, null, (guardInfo.getType() == 2) ? 1 : 0);
        addMessage2(message);
    }

    public void addNormalMessage(RankUser u, RankUser tu, CharSequence end) {
        ColoredMessageItem m = new ColoredMessageItem(context, u, tu, end, ColoredMessageItem.defaultColor);
        addMessage2(m);
    }

    public void addRedMessage(RankUser u, RankUser tu, CharSequence end) {
        ColoredMessageItem m = new ColoredMessageItem(context, u, tu, end, Color.RED);
        addMessage2(m);
    }

    /**
     * Trims the reply so the list stays within 60 lines. For example, 38 items arriving with 30
     * lines shown gives 68, so the last 8 items are removed.
     */
    public void addHistoryList(ArrayList<MessageItem> list, long roomId) {
        int remove = list.size() + chatAdapter.getCount() - 60;
        if (remove > 0) {
            // list[0] is the newest history message (it lands just above the chat), so the
            // oldest are dropped from the end.
            for (int i = 0; i < remove; i++) {
                list.remove(list.size() - 1);
            }
        }

        chatAdapter.addHistory(list, roomId);
    }

    public void addBroadcastMessage(BroadcastParser parser) {
        BroadcastItem message = new BroadcastItem(context, (int) (parser.type), parser.content,
                parser.link, parser.senderName, parser.roomId);
        addMessage2(message);
    }

    /**
     * Creates a handler with the same what 0 and what 1 cases only when the field is null; since
     * the field starts non-null, that branch needs handler to have been cleared first.
     */
    @Override
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            maybeShowWelcome();
                            break;
                        case 1:
                            refreshView.setTipText(null);
                            refreshView.finishRefresh();
                            break;
                    }
                }
            };
        }
        return handler;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDetach() {
    }

    /**
     * Switches the fan tip to followed only when remove is true and tag equals the current room. A
     * tip that has already been collected is skipped.
     */
    @Override
    public void onFanStateChanged(boolean remove, long tag) {
        if (chatMessageRef != null && chatMessageRef.get() != null && remove && tag == currentRoomId) {
            chatMessageRef.get().onFollowed();
        }
    }

    /**
     * The two orientation callbacks subtract and add the same widthOffset. They must alternate for
     * panelHeight to return to its base value.
     */
    @Override
    public void onOrientationPortrait() {
        keyboardVisible = true;
        if (AppPaths.hasNavigationBar()) {
            panelHeight -= AppPaths.widthOffset;
        }
        updatePanelHeight();
    }

    @Override
    public void onOrientationLandscape() {
        keyboardVisible = false;
        if (AppPaths.hasNavigationBar()) {
            panelHeight += AppPaths.widthOffset;
        }
        updatePanelHeight();
    }

    @Override
    public void onShow() {
    }

    /**
     * Guests get a local welcome line; it waits in pendingSend if roomInfo is not set yet.
     */
    @Override
    public void onRoomEnter() {
        showGuestWelcome();
    }

    @Override
    public void onStateChanged(int state) {
    }

    /**
     * Only sets the flag; the keyboard and resume callbacks check it.
     */
    public void suspendChat() {
        suspended = true;
    }

    public void resumeChat() {
        suspended = false;
    }

    /**
     * Unregisters first so that no dispatcher event adds items to a released list. It then
     * releases the list items, the cache, the user-entry views and all pending handler work. Last,
     * it detaches InputPanel's handler, so clearInput posts nothing afterwards.
     */
    @Override
    public void onDestroyRoom() {
        super.onDestroyRoom();

        MessageDispatcher.unregister(this);
        if (chatAdapter != null) {
            chatAdapter.release();
            CacheUtil.clear();
        }

        if (userInLayout != null) {
            userInLayout.release();
            messageStack.release();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        inputPanel.detachHandler();
    }

    @Override
    public void onRoomLeave() {
        super.onRoomLeave();
        resetRoomState();
    }

    @Override
    public void onBeforeNewRoom() {
        super.onBeforeNewRoom();
        Logger.info("hsw", "0105 beforeNewRoom()");
        resetRoomState();
    }

    /**
     * Clears roomInfo and cancels message 0 and both timer tasks; both tasks read roomInfo, which
     * is null after this. It then empties the list and the entry stack. currentRoomId and
     * pendingSend keep their values.
     */
    protected void resetRoomState() {
        roomInfo = null;

        if (handler != null && handler.hasMessages(0)) {
            handler.removeMessages(0);
        }

        if (handler != null) {
            handler.removeCallbacks(welcomeTask);
            handler.removeCallbacks(fanTipTask);
        }

        if (chatAdapter != null) {
            chatAdapter.clearMessages();
            chatAdapter.notifyDataSetChanged();
        }

        if (messageStack != null) {
            messageStack.clear();
        }
    }

    /**
     * Called with each new room. It closes any refresh, stamps the entry time, clears the input
     * box and refetches the horn count and prices. Timers are posted only when the room id differs
     * from currentRoomId.
     */
    @Override
    public void onNewRoom2(final RoomInfo room) {
        Logger.info("hsw", "0105 onNewRoom()");
        roomInfo = room;

        // Any history request of the previous room is abandoned, and addHistory drops a late
        // reply.
        refreshing.set(false);

        refreshView.setTipText(null);
        refreshView.finishRefresh();
        refreshView.reset();

        roomEnterTime = System.currentTimeMillis();

        getInputPanel().clearInput();
        getInputPanel().requestHornCount();
        getInputPanel().requestSvipRange();

        // Re-entering the same room keeps the tasks already posted. It only marks the fan tip
        // followed if the user now follows the room.
        if (currentRoomId == room.getRoomId()) {
            if (AppSettings.getInstance().isFollowed(currentRoomId)) {
                if (chatMessageRef != null) {
                    FanTipItem message = chatMessageRef.get();
                    if (message != null) {
                        message.onFollowed();
                    }
                }
            }
        } else {
            if (roomInfo != null) {
                currentRoomId = roomInfo.getRoomId();
            }

            if (handler != null) {
                // Welcome-tip check in 240000 ms (4 min). Removing both runnables before
                // scheduleWelcome and scheduleWelcomeCheck post them again keeps each task from
                // being queued twice.
                handler.sendMessageDelayed(handler.obtainMessage(0), 240000);
                handler.removeCallbacks(fanTipTask);
                handler.removeCallbacks(welcomeTask);
            }
            scheduleWelcome();
            scheduleWelcomeCheck();

            // A local line queued while no room was set is added now.
            if (pendingSend != null) {
                pendingSend.execute();
            }
        }
    }

    protected void showGuestWelcome() {
        if (AppSettings.getInstance().isGuest()) {
            addLocalMessage(ResourceUtil.getString(R.string.kk_guest_welcome));
        }
    }

    /**
     * && binds tighter than ||, so the fan tip is posted for guests, or for users who neither
     * follow this room nor own it. It is posted 130000 ms (130 s) later, and only when a handler
     * exists.
     */
    protected void scheduleWelcome() {
        if ((AppSettings.getInstance().isGuest()
                || !AppSettings.getInstance().isFollowed(roomInfo.getRoomId())
                && (AppSettings.getInstance().getUserId() != roomInfo.getRoomId()))
                && handler != null) {
            handler.postDelayed(fanTipTask, 130000);
        }
    }

    /**
     * Skipped in the user's own room. Otherwise welcomeTask runs 90000 ms later; handler must be
     * non-null here.
     */
    protected void scheduleWelcomeCheck() {
        if (currentRoomId != AppSettings.getInstance().getUserId()) {
            handler.postDelayed(welcomeTask, 90000);
        }
    }

    /**
     * The tip is added only if the user still does not follow the room when the task fires.
     * Removing itself afterwards drops any second posting of the same task.
     */
    @NonNull
    protected Runnable createFanTipTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (!AppSettings.getInstance().isFollowed(roomInfo.getRoomId())) {
                    onNewRoom2Chat();
                }
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
            }
        };
    }

    /**
     * Rechecks ownership when it fires, then removes any other posting of itself.
     */
    @NonNull
    protected Runnable createWelcomeTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (currentRoomId != AppSettings.getInstance().getUserId()) {
                    addWelcomeMessage();
                }
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
            }
        };
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.visible = visible;
    }

    /**
     * Consumes back only to close an open emotion panel. Otherwise it returns false, so the host
     * handles the key.
     */
    @Override
    public boolean onBackPressed(boolean back) {
        boolean handled = false;
        if (getInputPanel().emotionShown && getInputPanel().hornListener != null) {
            getInputPanel().hornListener.closePanels();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onActivityResult(long roomId, int requestCode, Intent data) {
        super.onActivityResult(roomId, requestCode, data);
    }

    /**
     * Skipped when the input listener intercepts input with false.
     */
    public void addTipMessage(){
        if (getInputPanel().hornListener == null || !getInputPanel().hornListener.interceptInput(false)) {
            TipMessageItem msg = new TipMessageItem(context);
            addMessage2(msg);
        }
    }

    /**
     * Cancels only the welcome task; the fan tip and message 0 stay scheduled.
     */
    public void cancelWelcomeTask() {
        if (handler != null) {
            handler.removeCallbacks(welcomeTask);
        }
    }

    @Override
    public void setAnchorId(long id) {
        anchorId = id;
    }

    /**
     * Entering full screen saves panelHeight, then uses the screen height minus 110 dp (for
     * example 1920 - 330 = 1590 px at 3x). With no user info for anchorId it returns before
     * resizing, though fullScreen and savedHeight are already set. Leaving restores savedHeight
     * when it is positive.
     */
    @Override
    public void setFullScreen(boolean full) {
        this.fullScreen = full;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chatView.getLayoutParams();

        if (full) {
            savedHeight = panelHeight;
            if (AppSettings.getInstance().getUserInfo(anchorId) == null) {
                return;
            }
            panelHeight = CommonUtils.getScreenSize().y - CommonUtils.dip2px(context, 110);
        } else {
            if (savedHeight > 0) {
                panelHeight = savedHeight;
            }
        }

        updatePanelHeight();
    }

    /**
     * Owns the input bar: text box, horn check box, emotion button and send button. Typed chat and
     * quick replies go out through hornListener.sendMessage, and horns through SendHornReq. The
     * free-horn count and the price reply decide the hint shown in horn mode.
     */
    public static class InputPanel {
        /**
         * Modes chosen in sendHorn, sent with SendHornReq and compared again in onHornSent.
         */
        public static int TYPE_PAID_HORN = 0;
        public static int TYPE_FREE_HORN = 1; // 免费
        /**
         * Static, so it is shared by every InputPanel. requestSvipRange writes a price from the
         * horn price reply into it.
         */
        protected static long hornCooldown = 10000;
        protected Dialog dialog;
        /**
         * Null until setHornListener is called. Sending, emotion toggling and quick replies do
         * nothing while it is null.
         */
        PkRoomHost.InputListener hornListener;
        private Spanned hornHint;
        /**
         * When the lower bound is below the upper bound, horn hints show svipPrice; otherwise they
         * show normalPrice.
         */
        private long svipLowerBound;
        private long svipUpperBound;
        private long normalPrice;
        private long svipPrice;
        /**
         * 快捷消息发送后保持输入框内容
         */
        private boolean keepText;
        private boolean emotionShown = false;
        private boolean hornMode = false;
        /**
         * True after a nonzero count; sendHorn then asks for a free horn.
         */
        private boolean hasHornCount = false;
        private int freeHornCount = 0;
        private CompoundButton.OnCheckedChangeListener hornCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // When horns are disabled by configuration, a check changes nothing, and hornMode
                // keeps its value.
                if (!AppConfig.getInstance().isHornDisabled()) {
                    if (isChecked) {
                        Analytics.onEvent(owner.context, "308", "30801");
                    }
                    setHornMode(isChecked);
                }

            }
        };

        /**
         * 聊天快速回复的快捷消息点击
         */
        View.OnClickListener tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag holds its text. keepText makes the next clearInput leave the
                // edit box as it is.
                keepText = true;
                String chatContent = (String) v.getTag();
                // Built the same way as typed chat in onSendClick.
                String content = MsgBuilder.chatMsg(0, -1, chatContent, 0, 0);
                if (hornListener != null) {
                    Analytics.onEventWithParams("308", "30805", "key", chatContent, "param", RoomState.isLandscape ? "2" : "1");
                    hornListener.sendMessage(content);
                }
            }
        };
        /**
         * Back reference used for context, currentRoomId, visibility and the list layout's
         * margins.
         */
        private ChatPanel owner;
        private final View inputLayout;
        private final KKChatEditText editText;
        private final CheckBox hornCheck;
        private final View emotionButton;
        private final View sendButton;
        LinearLayout quickChatLayout;
        private Handler handler;

        /**
         * Each id must exist in view. hornListener is not set yet, so the closing setEmotionShown
         * and setHornMode calls only set icons, hints and padding.
         */
        public InputPanel(final ChatPanel panel, View view, Handler h) {
            owner = panel;
            inputLayout = view.findViewById(R.id.input_layout);
            editText = (KKChatEditText) view.findViewById(R.id.chat_edit);
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // The send label is gray while the box is empty and uses the color state list
                    // once there is text.
                    if (sendButton != null) {
                        if (s == null || s.length() <= 0) {
                            ((TextView) sendButton).setTextColor(panel.context.getResources().getColor(R.color.kk_666666));
                        } else {
                            ((TextView) sendButton).setTextColor(
                                    panel.context.getResources().getColorStateList(
                                            R.color.kk_new_room_sendbtn_txt_color));
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            hornCheck = (CheckBox) view.findViewById(R.id.horn_check);
            hornCheck.setButtonDrawable(R.drawable.kk_horn_selector);
            hornCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle has already fired hornCheckListener when this runs. So if the
                    // listener vetoes, unchecking here also turns horn mode back off.
                    if (hornListener != null && hornListener.interceptInput(true)) {
                        hornCheck.setChecked(false);
                    }
                }
            });
            hornCheck.setOnCheckedChangeListener(hornCheckListener);

            emotionButton = view.findViewById(R.id.emotion_btn);
            emotionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only when a listener is set. The listener hears the new state after
                    // the icon has changed.
                    if (hornListener != null) {
                        if (emotionShown) {
                            emotionShown = false;
                        } else {
                            emotionShown = true;
                            Analytics.onEvent(panel.context, "308", "30802");
                        }
                        setEmotionShown(emotionShown);
                        hornListener.onEmotionToggled(emotionShown);
                    }
                }
            });

            sendButton = view.findViewById(R.id.send_btn);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSendClick();
                }
            });

            setEmotionShown(emotionShown);
            setHornMode(hornMode);

            quickChatLayout = (LinearLayout) view.findViewById(R.id.quick_chat_line);
            handler = h;

        }

        public void setHornListener(PkRoomHost.InputListener n) {
            hornListener = n;
        }

        /**
         * Posted to the handler and skipped after detachHandler. Text set by a quick reply
         * survives one call, and keepText is reset either way.
         */
        public void clearInput() {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!keepText) {
                            editText.setText("");
                        }
                        keepText = false;
                    }
                });
            }
        }

        public KKChatEditText getEditText() {
            return editText;
        }

        public LinearLayout getQuickChatLayout() {
            return quickChatLayout;
        }

        public void hideKeyboard() {
            if (editText != null) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.toggleSoftInput(owner.context);
                    }
                });
            }

        }

        /**
         * Adds a 5 dp bottom margin under the quick-reply list while the input bar shows;
         * hideInput sets it back to 0.
         */
        public void showInput() {
            inputLayout.setVisibility(View.VISIBLE);
            editText.requestFocus();
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) owner.listLayout.getLayoutParams();
            rl.setMargins(0, 0, 0, CommonUtils.dip2px(owner.context, 5));
        }

        /**
         * Also resets emotion and horn state, so the bar reopens in plain chat mode.
         */
        public void hideInput() {
            inputLayout.setVisibility(View.GONE);
            editText.clearFocus();
            resetInputState();
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) owner.listLayout.getLayoutParams();
            rl.setMargins(0, 0, 0, 0);
        }

        public boolean isHornChecked() {
            return hornCheck != null ? hornCheck.isChecked() : false;
        }

        public boolean isEmotionShown() {
            return emotionShown;
        }

        /**
         * Unchecking the box fires hornCheckListener, which calls setHornMode(false) unless horns
         * are disabled. hornMode is already false either way.
         */
        public void resetInputState() {
            emotionShown = false;
            hornMode = false;
            setEmotionShown(emotionShown);
            hornCheck.setChecked(hornMode);
        }

        /**
         * Only updates the listener and the icon; callers set emotionShown themselves.
         */
        public void setEmotionShown(boolean b) {
            if (b) {
                if (hornListener != null) {
                    hornListener.showEmotionPanel();
                }
                ((ImageView) emotionButton).setImageResource(R.drawable.kk_emo_pressed);
            } else {
                if (hornListener != null) {
                    hornListener.hideEmotionPanel();
                }
                ((ImageView) emotionButton).setImageResource(R.drawable.kk_emo_btn);
            }
        }

        public void sendGift(String name, long receiver) {
            editText.insertText(name, receiver);
        }

        /**
         * Skipped when horns are disabled. The reply is scanned for the prop with id 100001, and
         * its count becomes the free-horn count.
         */
        public void requestHornCount() {
            if (AppConfig.getInstance().isHornDisabled()) {
                return;
            }
            TaskManager.getInstance().addTask(new UserPropsReq(owner.context, "100001", new Callback2<UserPropsParser>() {
                @Override
                public void onResult(UserPropsParser result) throws Exception {
                    if (result.isSuccess()) {
                        ArrayList<PropItem> hornList = result.items;
                        if (hornList != null && hornList.size() > 0) {
                            for (int i = 0; i < hornList.size(); i++) {
                                // When nothing matches, freeHornCount keeps its earlier value, and
                                // setHornCount applies that value again.
                                if (hornList.get(i) != null && "100001".equals(String.valueOf(hornList.get(i).id))) {
                                    freeHornCount = hornList.get(i).count;
                                }
                            }
                        }
                        setHornCount(freeHornCount);
                    }
                }
            }));
        }

        /**
         * 当点及发送消息时
         */
        private void onSendClick() {
            // Runs on the send button. The listener can block sending outright. Horn mode sends
            // the raw text as a horn; otherwise getResultString is wrapped by MsgBuilder and sent
            // through the listener.
            if (hornListener != null && hornListener.interceptInput(true)) {
                return;
            }
            if (hornMode) {
                String content = editText.getText().toString();
                // Horns need text and a known room; otherwise the click does nothing.
                if (TextUtils.isEmpty(content) || owner.currentRoomId <= 0) {
                    return;
                }
                if (AppSettings.getInstance().isStealth()) {
                    CommonUtils.showToast(owner.context, R.string.kk_horn_stealth_hint);
                    return;
                }

                // Text over 40 characters is refused with a toast and left in the box for editing.
                if (content.length() > 40) {
                    CommonUtils.showToast(owner.context, R.string.kk_horn_max_len);
                } else {
                    Analytics.onEvent(owner.context, "308", "30804");
                    sendHorn(owner.currentRoomId, content);
                    editText.setText("");
                }
            } else {
                editText.setEnabled(true);
                String text = editText.getResultString();
                if (text == null || text.equals("")) {
                    return;
                }

                // In debug builds a fixed keyword switches debug mode on and is not sent.
                if ("whosyourdaddy".equals(text) && GlobalSettings.debug) {
                    AppBootstrap.debugEnabled = true;
                    return;
                }
                String content = MsgBuilder.chatMsg(0, -1, text, 0, 0);
                if (hornListener != null) {
                    Analytics.onEvent(owner.context, "308", "30804");
                    hornListener.sendMessage(content);
                }
            }
        }

        /**
         * The mode is fixed when sending: free while hasHornCount, paid otherwise. The same mode
         * reaches onHornSent.
         */
        private void sendHorn(long roomId, final String content) {
            final int mode = hasHornCount ? TYPE_FREE_HORN : TYPE_PAID_HORN;
            TaskManager.getInstance().addTask(new SendHornReq(owner.context, roomId, content, mode, new Callback2<MoneyStateParser>() {
                @Override
                public void onResult(MoneyStateParser result) {
                    // Error 0 counts as sent. The success toast needs state 0, but the count or
                    // balance is updated in either case.
                    if (result.getErrorCode() == 0) {
                        int isSuccess = result.getState();
                        long onlineMoney = result.getMoney();

                        if (isSuccess == 0) {
                            CommonUtils.showToast(owner.context, R.string.kk_send_horn_succeed);
                        }
                        onHornSent(mode, onlineMoney);
                    } else if (result.getErrorCode() == 20020002) {
                        // Error 20020002 opens the recharge dialog; any other error shows the
                        // failure toast.
                        showNotEnoughMoneyDialog();
                    } else {
                        CommonUtils.showToast(owner.context, R.string.kk_send_horn_failed);
                    }
                }
            }));
        }

        /**
         * 显示余额不足对话框
         */
        public void showNotEnoughMoneyDialog() {
            // Shown only while the panel is visible and checkMoneyForHorn did not take over. Any
            // earlier dialog is dismissed first, so only one is up at a time.
            if (owner.visible && !checkMoneyForHorn()) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(owner.context);
                builder.setTitle(ResourceUtil.getAppName());
                builder.setMessage(R.string.kk_not_enough_money);
                builder.setPositiveButton(R.string.kk_give_money, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppConfig.getInstance().setPaySource("10");
                        if (CommonUtils.openRecharge(owner.context,
                                owner.currentRoomId)) {
                            Analytics.onEvent(owner.context, "300", "206");
                        }
                    }
                });

                builder.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog = builder.create();
                dialog.show();

                Analytics.onEvent(owner.context, "300", "205");
            }
        }

        /**
         * Returns true when both balances are 0 and the recharge guide is enabled. It first asks
         * the listener for the first-recharge screen, and the dialog is then skipped.
         */
        private boolean checkMoneyForHorn() {
            if (AppSettings.getInstance().getBalance() == 0
                    && AppSettings.getInstance().getGoldBalance() == 0 && AppSettings.getInstance().isRechargeGuideEnabled()) {
                if (hornListener != null) {
                    hornListener.showFirstRecharge();
                }
                return true;
            }

            return false;
        }

        /**
         * Free mode takes one horn off the count through setHornCount, so a count of 1 becomes 0
         * and switches to the price hint. Paid mode stores the balance from the reply. Prices are
         * refetched afterwards.
         */
        protected void onHornSent(int mode, long remainMoney) {
            if (mode == TYPE_FREE_HORN && freeHornCount > 0) {
                freeHornCount--;
                setHornCount(freeHornCount);
            } else if (mode == TYPE_PAID_HORN) {
                AppSettings.getInstance().setMoney(remainMoney);
            }
            requestSvipRange();
        }

        /**
         * Zero switches to the price hint through updateHornHint. Any other count builds an HTML
         * hint with the count, applied to the box only in horn mode, on a later UI pass.
         */
        public void setHornCount(int count) {
            if (count == 0) {
                hasHornCount = false;
                updateHornHint();
            } else {
                hasHornCount = true;
                hornHint = Html.fromHtml(owner.context.getResources().getString(
                        R.string.kk_horn_num, String.valueOf(count)));
                if (hornMode && editText != null) {
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hornHint != null) {
                                editText.setHint(hornHint);
                            } else {
                                editText.setHint(R.string.kk_horn_hint);
                            }
                            updatePadding();
                        }
                    });
                }
            }
        }

        /**
         * Acts only when there are no free horns. App type 100004 shows svipPrice if lowerBound is
         * below upperBound, and normalPrice otherwise; other app types show a fixed 10,000.
         */
        protected void updateHornHint() {
            if (!hasHornCount) {
                if (AppConfig.getInstance().getAppType() == 100004) {
                    if (svipLowerBound < svipUpperBound) {
                        hornHint = Html.fromHtml(owner.context.getResources().getString(
                                R.string.kk_horn_tip_svip, CommonUtils.formatMoney(svipPrice)));
                    } else {
                        hornHint = Html.fromHtml(owner.context.getResources().getString(
                                R.string.kk_horn_tip_svip, CommonUtils.formatMoney(normalPrice)));
                    }
                } else {
                    hornHint = Html.fromHtml(owner.context.getResources().getString(
                            R.string.kk_horn_tip, "10,000"));
                }
                if (hornMode && editText != null) {
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hornHint != null) {
                                editText.setHint(hornHint);
                            } else {
                                editText.setHint(R.string.kk_horn_hint);
                            }
                            updatePadding();
                        }
                    });
                }
            }
        }

        /**
         * Stores the bounds and prices from the price reply, then rebuilds the hint.
         */
        protected void setSvipRange(long lowerBound, long upperBound, long normalPrice, long svipPrice) {
            svipLowerBound = lowerBound;
            svipUpperBound = upperBound;
            this.normalPrice = normalPrice;
            this.svipPrice = svipPrice;
            updateHornHint();
        }

        /**
         * Runs only for app type 100004. A failed reply sets bounds 4 and 0; since 4 is not below
         * 0, the hint shows normalPrice 10000.
         */
        public void requestSvipRange() {
            if (AppConfig.getInstance().getAppType() == 100004) {
                TaskManager.getInstance().addTask(new HornPriceReq(new Callback2<HornPriceParser>() {
                    @Override
                    public void onResult(HornPriceParser result) {
                        if (result.getErrorCode() == 0) {
                            if (result.lowerBound < result.upperBound) {
                                // hornCooldown takes whichever price the hint will show, chosen by
                                // the same bound test.
                                hornCooldown = result.svipPrice;
                            } else {
                                hornCooldown = result.normalPrice;
                            }
                            setSvipRange(result.lowerBound, result.upperBound, result.normalPrice, result.svipPrice);
                        } else {
                            setSvipRange(4, 0, 10000, 0);
                        }
                    }
                }));
            }
        }

        /**
         * 在点击聊天框的表情按钮时
         * 更新状态数据
         *
         * @param faceGroupId 表情Group的ID
         * @param faceText    表情的文本占位表现
         * @param info        当前表情数据
         */
        public void onEmoticonSelected(int faceGroupId, String faceText, EmoInfo info) {
            // Group ids of 0 or less edit the text box; positive ids send the emotion as a message
            // of its own.
            try {
                if (faceGroupId <= 0) {
                    if (TextUtils.equals("emo_delete", faceText)) {
                        // The delete entry acts as a backspace key press at the cursor.
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else {
                        String str = editText.getText().toString();

                        int cursorPosition = editText.getSelectionStart();
                        // 新的编辑字符串为光标前，现在字符串，当前表情，光标后。
                        String left = str.substring(0, cursorPosition);
                        String right = str.substring(cursorPosition, str.length());

                        ChatEmoFactory faceSpanner = ChatEmoFactory.getInstance(owner.context);
                        String face = faceSpanner.getFaceText(faceText);

                        // 当前表情占位符+正在编辑的文本+新加入的表情所占字节数 如果小于发送上限
                        int tempStrLen = str.toString().length() + face.toString().length();
                        // The limit counts the characters of the text plus the face text. For
                        // example, 250 + 8 = 258 exceeds 256, so nothing is inserted.
                        if (tempStrLen <= 256) {
                            // The whole string is parsed again so that existing emotion codes
                            // render at the box's height. The cursor then moves to the end of the
                            // text, not to just after the new face.
                            CharSequence result = faceSpanner.parseWithHeight(editText.getHeight(), left + face + right);
                            editText.setText(result);
                            editText.setSelection(editText.getText().toString().length()); //将光标移至文字末尾
                        }
                    }
                } else {
                    // Only app type 100004 sends these, with the emotion id, and only through a
                    // set listener.
                    if (AppConfig.getInstance().getAppType() == 100004 && info != null) {
                        String content = MsgBuilder.chatMsg(0, -1, "", 1, info.getId());
                        if (hornListener != null) {
                            hornListener.sendMessage(content);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is printed, and that edit is dropped.
                e.printStackTrace();
            }
        }

        /**
         * Switching either way clears the text. Horn mode hides and disables the emotion button
         * before updatePadding runs, so the right padding drops to 10 dp, and it closes the
         * emotion panel through the listener.
         */
        protected void setHornMode(boolean b) {
            hornMode = b;
            if (hornMode) {
                emotionButton.setVisibility(View.GONE);
                if (editText != null) {
                    editText.setText("");
                    if (hornHint != null) {
                        editText.setHint(hornHint);
                    } else {
                        editText.setHint(R.string.kk_horn_hint);
                    }
                    updatePadding();
                }
                emotionButton.setEnabled(false);
                if (hornListener != null) {
                    if (emotionShown) {
                        CommonUtils.toggleSoftInput(owner.context);
                    }
                    hornListener.hideEmotionPanel();
                }
            } else {
                emotionButton.setVisibility(View.VISIBLE);
                if (editText != null) {
                    editText.setText("");
                    editText.setHint(R.string.kk_room_edit_hint_together);
                    updatePadding();
                }
                emotionButton.setEnabled(true);
            }
        }

        /**
         * Right padding is 34 dp while the emotion button is shown and 10 dp otherwise; left is 10
         * dp, top and bottom 3 dp.
         */
        private void updatePadding() {
            if (editText == null || owner.context == null) {
                return;
            }
            int left = CommonUtils.dip2px(owner.context, 10);
            int top = CommonUtils.dip2px(owner.context, 3);
            int right = CommonUtils.dip2px(owner.context, 10);
            if (emotionButton.isShown()) {
                right = CommonUtils.dip2px(owner.context, 34);
            }
            int bottom = CommonUtils.dip2px(owner.context, 3);
            editText.setPadding(left, top, right, bottom);
        }

        /**
         * After this, clearInput posts nothing.
         */
        public void detachHandler() {
            handler = null;
        }

        /**
         * Rebuilds the row with one button per item, styled alternately by even and odd index.
         * Margins are 10 dp on the row's outer edges and 4 dp between buttons. A single item takes
         * the first-item margins, 10 dp left and 4 dp right.
         */
        public void setQuickChatList(List<QuickReviewItem> list) {
            if (quickChatLayout == null) {
                return;
            }

            quickChatLayout.removeAllViewsInLayout();
            Context context = owner.context;
            for (int i = 0; i < list.size(); i++) {
                String quickChat = list.get(i).text;
                Button tagTextView = new Button(context);

                if (i % 2 == 0) {
                    tagTextView.setTextColor(context.getResources().getColorStateList(R.color.kk_color_quick_text1));
                    tagTextView.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.btn_quickchat_1_selector));
                } else {
                    tagTextView.setTextColor(context.getResources().getColorStateList(R.color.kk_color_quick_text2));
                    tagTextView.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.btn_quickchat_2_selector));
                }
                tagTextView.setText(quickChat);
                tagTextView.setTextSize(16);
                tagTextView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(
                        context, 32));
                if (i == 0) {
                    params.setMargins(CommonUtils.dip2px(context, 10), 0,
                            CommonUtils.dip2px(context, 4), 0);
                } else if (i == list.size() - 1) {
                    params.setMargins(CommonUtils.dip2px(context, 4), 0,
                            CommonUtils.dip2px(context, 10), 0);
                } else {
                    params.setMargins(CommonUtils.dip2px(context, 4), 0,
                            CommonUtils.dip2px(context, 4), 0);
                }

                tagTextView.setLayoutParams(params);
                // tagClickListener sends exactly this tag.
                tagTextView.setTag(quickChat);
                quickChatLayout.addView(tagTextView);

                tagTextView.setOnClickListener(tagClickListener);
            }
        }

        /** Puts the emotion picked in the header (its name, as the chat writes emotions) at the cursor. */
        public void insertEmotion(int index, String name, com.galmeto.kkcommon.struct.bp item) {
            // With no selection, getSelectionStart returns -1; clamping to 0 inserts the bracketed
            // name at the start instead.
            if (name == null) {
                return;
            }
            int at = Math.max(editText.getSelectionStart(), 0);
            editText.getText().insert(at, "[" + name + "]");
        }
    }

    /**
     * Backs the chat ListView. messages is guarded by lock, and additions and removals are posted
     * to the shared handler so they run on the UI thread. Only getView reads the items; getItem
     * and getItemId return fixed values.
     */
    public class ChatListAdapter extends BaseAdapter {
        private ArrayList<MessageItem> messages = new ArrayList<>();
        /**
         * Taken around every access to messages, including getCount.
         */
        private Object lock = new Object();
        private final int viewTypeText;
        private final int viewTypeOther;
        private Context context;

        ChatListAdapter(Context context, ListView l) {
            viewTypeText = 0;
            viewTypeOther = 1;
            // Normal transcript mode scrolls to new rows only when the last row is already
            // visible.
            l.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            this.context = context;
        }

        /**
         * Does nothing when the handler is null. Otherwise the work runs later on the handler.
         */
        void addItem(final MessageItem msg) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (msg == null || !(msg instanceof MessageItem)) {
                                return;
                            }

                            // At 60 lines the 30 oldest are removed and released, so 60 lines
                            // become 31 after this add.
                            if (getCount() >= 60) {
                                for (int j = 0; j < 30; j++) {
                                    MessageItem item = messages.remove(0);
                                    item.release();
                                }
                            }

                            messages.add(msg);
                            notifyDataSetChanged();

                            // 如果是自己的消息或者正在底部就自动滚动到底部
                            if (((msg instanceof ChatMessageItem && ((ChatMessageItem) msg).message.getUserId() == AppSettings
                                    .getInstance().getUserId()) || atBottom) && handler != null) {
                                // Scrolls to the end 100 ms later, for the user's own chat lines
                                // or when the reader is at the bottom.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatList.setSelection(chatList.getCount());
                                    }
                                }, 100);
                            }
                        }
                    }
                });
            }
        }

        void addHistory(final ArrayList<MessageItem> items, long roomId) {
            // Drops replies when no request is open or when they belong to another room. An
            // accepted reply closes the refresh even when it is empty.
            if (!refreshing.get() || roomId != currentRoomId) {
                return;
            }

            refreshing.set(false);
            refreshView.setTipText(null);
            refreshView.finishRefresh();
            if (items == null || items.size() == 0 || handler == null) {
                return;
            }
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            for (int i = 0; i < items.size(); i++) {
                                // Inserts the items at the front in reverse: [a, b, c] becomes c,
                                // b, a ahead of the old lines, so items[0] ends up next to them.
                                messages.add(i, items.get(items.size() - i - 1));
                            }
                            notifyDataSetChanged();
                            // Selecting items.size() - 1 puts the row just above the old lines at
                            // the top, so the view does not jump to the oldest history.
                            chatList.setSelection(items.size() - 1);
                        }
                    }
                });
            }
            // Lines of a user set through setPendingUserId are removed from the new history as
            // well.
            if (pendingUserId != 0) {
                removeUserMessages(pendingUserId);
            }
        }

        /**
         * Also closes any pull-to-refresh. Only ChatMessageItem rows whose message user id matches
         * are removed, and the removed items are not released.
         */
        void removeUserMessages(final long userId) {
            if (handler == null) {
                return;
            }

            if (messages == null || messages.size() <= 0 || refreshing == null || refreshView == null) {
                return;
            }

            refreshing.set(false);
            refreshView.setTipText(null);
            refreshView.finishRefresh();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        Iterator iterator = messages.iterator();
                        while (iterator.hasNext()) {
                            MessageItem item = (MessageItem) iterator.next();
                            if (item instanceof ChatMessageItem) {
                                ChatMessageItem c = (ChatMessageItem) item;
                                if (c.message.getUserId() == userId) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Runs at once on the caller's thread under the lock, and releases each item before the
         * list is cleared.
         */
        public void clearMessages() {
            synchronized (lock) {
                for (MessageItem item : messages) {
                    item.release();
                }
                messages.clear();

            }
        }

        void release() {
            clearMessages();
        }

        /**
         * ListView asks for this often, so it takes the lock too.
         */
        @Override
        public int getCount() {
            synchronized (lock) {
                return messages.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the holder pattern: a new row is inflated and its views cached in a ChatViewHolder
         * tag, and a recycled row reuses them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            synchronized (lock) {
                ChatViewHolder holder;
                View view = convertView;

                if (view == null) {
                    holder = new ChatViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.kk_room_chat_list_item, parent, false);
                    holder.contentView = view.findViewById(R.id.content_view);
                    holder.head = (CircleImageView) view.findViewById(R.id.head);
                    holder.content = (ChatItemView) view.findViewById(R.id.content);
                    holder.vipEmo = (ImageView) view.findViewById(R.id.vip_emo);
                    holder.king = view.findViewById(R.id.king);
                    holder.coin = view.findViewById(R.id.coin);
                    holder.secondButton = (TextView) view.findViewById(R.id.second_btn);
                    holder.messageView = holder.content;
                    holder.avatar = holder.head;
                    holder.iconView = holder.vipEmo;
                    holder.propView = holder.king;
                    holder.head.setDrawBackground(false);
                    view.setTag(holder);
                } else {
                    // Old click listeners are cleared first, so a recycled row does not keep
                    // firing for the item it showed before.
                    holder = (ChatViewHolder) view.getTag();
                    holder.content.setOnClickListener(null);
                    holder.contentView.setOnClickListener(null);
                }

                holder.setBackgroundRes(R.drawable.kk_chat_room_item_bg);

                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first row gets a 5 dp top margin and the others 3 dp; right 5 dp and bottom
                // 2 dp in both cases.
                if (position == 0) {
                    layoutParams.setMargins(0, CommonUtils.dip2px(context, 5),
                            CommonUtils.dip2px(context, 5), CommonUtils.dip2px(context, 2));
                    ((RelativeLayout) view).getChildAt(0).setLayoutParams(layoutParams);
                } else {
                    layoutParams.setMargins(0, CommonUtils.dip2px(context, 3),
                            CommonUtils.dip2px(context, 5), CommonUtils.dip2px(context, 2));
                    ((RelativeLayout) view).getChildAt(0).setLayoutParams(layoutParams);
                }
                // An item is bound only when position lies inside the list.
                if (messages.size() > position) {
                    final MessageItem item = messages.get(position);
                    holder.content.bindItem(item);
                    // The avatar is hidden before the item binds itself to the holder.
                    holder.head.setVisibility(View.GONE);
                    item.bindView(holder);

                    // Clickable items send clicks to chatListener: button kinds through the second
                    // button, the rest through both content views. Their text is then made
                    // non-clickable.
                    if (item instanceof MessageItem.ClickableItem) {
                        if(item instanceof MessageItem.ButtonItem) {
                            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chatListener.onItemClick(item);
                            }
                        });
                        } else if (item instanceof MessageItem.ActionButtonItem) {
                            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chatListener.onItemClick(item);
                            }
                        });
                        } else {
                            holder.content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (chatListener != null) {
                                    chatListener.onItemClick(item);
                                }
                            }
                        });
                            holder.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (chatListener != null) {
                                    chatListener.onItemClick(item);
                                }
                            }
                        });
                        }
                        holder.content.setClickable(false);
                        holder.content.setMovementMethod(null);
                    } else if (item instanceof MessageItem.LinkItem) {
                        ((MessageItem.ListenerItem) item).setOnItemClickListener(chatListener);
                        // Link items get chatListener and the link movement method, so clickable
                        // spans in their text respond.
                        holder.content.setClickable(false);
                        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

                return view;
            }
        }
    }

    /** The room server's word that the live show ended, as a line of the chat. */
    public void addEndLiveMessage(com.galmeto.kkcommon.o.e.a.bm endLive) {
        // Skipped when null or when its content is empty; otherwise the content is shown as a
        // plain system line.
        if (endLive != null && !TextUtils.isEmpty(endLive.content)) {
            addTextMessage(endLive.content);
        }
    }

    /** A car or level change of the room or a user, as a line of the chat. */
    public void addCarLevelMessage(com.galmeto.kkcommon.parser2.bb change) {
        // Skipped when null or when its content is empty.
        if (change != null && !TextUtils.isEmpty(change.content)) {
            addTextMessage(change.content);
        }
    }

    /** A notice of the room, as a line of the chat. */
    public void addNoticeMessage(com.galmeto.kkcommon.o.e.a.at notice) {
        // Skipped when null or when its content is empty.
        if (notice != null && !TextUtils.isEmpty(notice.content)) {
            addTextMessage(notice.content);
        }
    }

    /** A lucky gift won: the multiple won, unless the blessing is not to show. */
    public void addGiftWinMessage(com.galmeto.kkcommon.o.e.b_2 win, boolean disBlessing) {
        // Nothing is shown when disBlessing is true or g() is 0 or less; otherwise that value
        // fills the string resource.
        if (win != null && !disBlessing && win.g() > 0) {
            addTextMessage(context.getString(com.galmeto.pdb.R.string.kk_push_gift_win, win.g()));
        }
    }

    /** The room's notice changed: the new notice as a line of the chat. */
    public void addRoomNoticeMessage(com.galmeto.meshow.room.sns.d.ae notice) {
        // Skipped when null or when a() is empty; otherwise a() is the line shown.
        if (notice != null && !TextUtils.isEmpty(notice.a())) {
            addTextMessage(notice.a());
        }
    }

    /** A new post of the news feed, as a line of the chat. */
    public void addNewsMessage(com.galmeto.meshow.room.sns.d.s news) {
        // Skipped when null or when its content is empty.
        if (news != null && !TextUtils.isEmpty(news.content)) {
            addTextMessage(news.content);
        }
    }

    /** What a paid function cost, as a line of the chat. */
    public void addCostMessage(com.galmeto.kkcommon.o.e.a.bf cost) {
        // Costs of 0 or less add nothing. The cost is truncated to an int for the string.
        if (cost != null && cost.cost > 0) {
            addTextMessage(context.getString(com.galmeto.pdb.R.string.kk_push_cost_msg, cost.name, (int) cost.cost));
        }
    }

    /** Opens the room of a seat's user (a carousel room's, or the room roomId): the room screen. */
    public void enterSeatRoom(long roomId, String key, com.galmeto.kkcommon.struct.SeatInfo seat, boolean isCarouselRoom) {
        // Builds the room intent from roomId, the seat's user id and key, so seat must not be
        // null.
        com.galmeto.kkcommon.util.CommonUtils.startRoom(context,
                com.galmeto.kkcommon.util.CommonUtils.roomIntent(context, roomId, seat.getUserId(), 0, 0, key));
    }
}
