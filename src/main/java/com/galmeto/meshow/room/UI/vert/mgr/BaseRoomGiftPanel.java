/*
 * Drives a live room's gift panel: it keeps the shared recipient list held by the GiftManager2
 * singleton, routes chat messages to a ChatPanel, sends gift requests through a RankFetcher, and
 * after a send shows a combo button that can repeat the same gift. UI work is queued on a
 * GiftHandler as message codes 1 to 7: 1 sets panel visibility, 2 hides the combo layout, 3 and 4
 * call the subclass's showPanel, 5 dismisses the popup, 6 shows a toast and 7 opens an error
 * dialog. GiftManager2's lists and the static recentGifts are shared by every instance, and the
 * lists are edited under the class lock. initialize must run from a constructor before any other
 * method, because it creates the handler, the chat panel and the banner manager that the rest of
 * the class uses.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftList;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftManager2;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.parser2.GiftNotEnoughEvent;
import com.galmeto.kkcommon.struct.ComboInfo;
import com.galmeto.kkcommon.struct.ComboItem;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.RoundProgressBar;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.BannerManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.PushStatus;
import com.galmeto.meshow.room.chat.ChatMessage;
import com.galmeto.meshow.room.chat.ChatPanel;
import com.galmeto.meshow.room.config.RoomConfig;
import com.galmeto.meshow.room.poplayout.BasePopup;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.meshow.room.widget.ComboNumberLayout;
import com.galmeto.meshow.room.widget.GiftComboBtn;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply showPanel(int); it is reached through handler codes 3 and 4, through
 * dismissPanel when a show is pending, and through room events that post those codes.
 */
public abstract class BaseRoomGiftPanel extends BaseRoomManager implements RoomListeners.RoomVisibilityListener, RoomListeners.RoomPanelListener, RoomListeners.GuestEventListener {

    private final static String logTag = BaseRoomGiftPanel.class.getSimpleName();

    public static String keepGiftTag = "keep_gift";
    /**
     * Static, so every panel instance shares it. setCurrentGift moves each chosen recipient to the
     * tail, and onDestroy empties it. Unlike userGifts, it is updated outside the class lock.
     */
    protected static ArrayList<RankUser> recentGifts = new ArrayList<RankUser>();

    protected RoomCallbacks.RoomCallback roomCallback;
    protected PopupHost popupManager;

    protected LinearLayout bottomLayout;
    protected View continueGiftLayout;
    protected View rootView;
    protected EditText messageInput;
    protected Button actionButton;
    protected Context context;
    private Dialog dialog;

    protected boolean active;
    protected long roomId;
    protected int roomMode;

    protected RoomInfo currentUserInfo;

    /**
     * Created first in initialize and used by almost every method, so it must not be null before
     * initialize has run.
     */
    protected GiftHandler handler;
    protected Animation fadeOutAnimation, fadeInAnimation;
    protected ComboInfo comboInfo;
    protected RankFetcher messageSender;
    /**
     * When true, the next dismissPanel call clears it and immediately calls showPanel with the
     * same type.
     */
    protected boolean pendingShow = false;
    protected boolean hidden = false;

    /**
     * The popup is dismissed on every click. The login source is set only when the room callback
     * is absent or not blocked, and the click is tracked only when the login check then passes.
     */
    protected View.OnClickListener giftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popupManager.dismiss();
            if (roomCallback == null || !roomCallback.isBlocked()) {
                AppConfig.getInstance().setLoginSource("309");
                if (CommonUtils.checkLogin(context, roomId)) {
                    Analytics.trackClick(context, "309", "30906");
                }
            }
        }
    };

    ChatPanel chatPanel;

    private GiftComboBtn comboButton;
    private ImageView giftImage;

    private RoundProgressBar comboProgress;
    /**
     * Combo state. lastGiftId and lastGiftCount are what each combo tap resends. totalComboCount
     * adds up the first send and every tap until onComboFinish resets it. totalGiftPrice is only
     * the price times count of the latest direct send.
     */
    private long totalGiftPrice;
    private int lastGiftId;
    private int lastGiftCount;
    private int totalComboCount = 0;
    /**
     * Runway threshold compared in onComboFinish against the gift price times totalComboCount.
     * setMinRunWayPrice can replace the default.
     */
    private long minRunWayPrice = 50000L;
    /**
     * -1 means no pending index. Handler code 4 applies a non-negative value to
     * GiftManager2.selectedPosition and then resets this field to -1.
     */
    protected int pendingGiftIndex = -1;

    private BannerManager bannerManager;
    private BannerManager.BannerListener bannerListener;
    private boolean paused = false;

    PushStatus pushStatus;

    public boolean isActive() {
        return active;
    }

    @Override
    public void onUserChanged(long newUserId) {
    }

    @Override
    public void setChatEnabled(boolean enabled) {
        if (chatPanel != null) {
            chatPanel.setEnabled(enabled);
        }
    }

    /**
     * Uses the no-op RankFetcher from createEmptyRoomListener, so gift requests, runway messages
     * and the banner manager's sender all go nowhere.
     */
    public BaseRoomGiftPanel(Context context, View rootView, RoomCallbacks.RoomCallback callback, PopupHost popupManager, Dialog dialog, long roomId, int roomMode) {
        initialize(context, rootView, callback, popupManager, dialog, roomId, roomMode, createEmptyRoomListener());
    }

    public BaseRoomGiftPanel(Context context, View rootView, RoomCallbacks.RoomCallback callback, PopupHost popupManager, Dialog dialog, long roomId, int roomMode, RankFetcher messageSender) {
        initialize(context, rootView, callback, popupManager, dialog, roomId, roomMode, messageSender);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void hideRoomPanel() {
        // Posted instead of called directly, so the callback runs later on the handler's looper
        // rather than in the caller's frame.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomCallback != null) {
                    roomCallback.setPanelVisible(false);
                }
            }
        });
    }

    @Override
    public void onStatusChanged(boolean isPublic, long remains) {
    }

    /**
     * A null argument on either side makes this a no-op. extraId is copied only when src is a
     * RankUser; otherwise dst keeps the extraId it already had.
     */
    protected void copyUserInfo(RankUser dst, UserInfo src) {
        if (dst == null || src == null)
            return;

        dst.setUserId(src.getUserId());
        dst.setNickname(src.getNickname());
        dst.setPortrait(src.getPortrait());
        if (src instanceof RankUser) {
            dst.extraId = ((RankUser) src).extraId;
        }
    }

    protected void removeUnselectedGifts() {
        synchronized (BaseRoomGiftPanel.class) {
            if (GiftManager2.getInstance().userGifts != null && GiftManager2.getInstance().userGifts.size() > 0) {
                // The loop walks backwards so a removal does not shift the indices still to be
                // visited. Null entries are left in place.
                for (int i = GiftManager2.getInstance().userGifts.size() - 1; i >= 0; i--) {
                    if (GiftManager2.getInstance().userGifts.get(i) != null && GiftManager2.getInstance().userGifts.get(i).selected == false) {
                        GiftManager2.getInstance().userGifts.remove(i);
                    }
                }
            }
        }
    }

    /**
     * 移除非当前主播且未选中的用户
     */
    private void removeOtherUserGifts() {
        synchronized (BaseRoomGiftPanel.class) {
            if (GiftManager2.getInstance().userGifts != null && GiftManager2.getInstance().userGifts.size() > 0) {
                for (int i = GiftManager2.getInstance().userGifts.size() - 1; i >= 0; i--) {
                    // An entry is removed only when it is non-null, its user id differs from
                    // roomId, and it is not selected. For example, with roomId 100 and the list
                    // [100 unselected, 200 unselected, 300 selected], the result is [100, 300].
                    if (GiftManager2.getInstance().userGifts.get(i) == null || roomId != GiftManager2.getInstance().userGifts.get(i).getUserId()) {
                        if (GiftManager2.getInstance().userGifts.get(i) != null && GiftManager2.getInstance().userGifts.get(i).selected == false) {
                            GiftManager2.getInstance().userGifts.remove(i);
                        }
                    }
                }
            }
        }
    }

    protected void clearGiftList() {
        synchronized (BaseRoomGiftPanel.class) {
            if (GiftManager2.getInstance().userGifts != null && GiftManager2.getInstance().userGifts.size() > 0) {
                for (int i = GiftManager2.getInstance().userGifts.size() - 1; i >= 0; i--) {
                    GiftManager2.getInstance().userGifts.remove(i);
                }
            }
        }
    }

    /**
     * The lock is held for the whole method, so the contains check and the add cannot be
     * interleaved with edits made under the same lock. contains relies on RankUser.equals.
     */
    private void addComboGifts() {
        synchronized (BaseRoomGiftPanel.class) {
            if (GiftManager2.getInstance().userGifts == null || comboInfo == null) {
                return;
            }
            ComboItem item1 = comboInfo.item1;
            ComboItem item2 = comboInfo.item2;
            if (item1 != null) {
                // The entry is built from the combo item's giftId and giftName, with baseCount
                // plus the item's own count as the third argument.
                RankUser user1 = new RankUser(item1.giftId, item1.giftName, comboInfo.baseCount + item1.count);
                if (!GiftManager2.getInstance().userGifts.contains(user1))
                    GiftManager2.getInstance().userGifts.add(user1);
            }

            if (item2 != null) {
                RankUser user2 = new RankUser(item2.giftId, item2.giftName, comboInfo.baseCount + item2.count);
                if (!GiftManager2.getInstance().userGifts.contains(user2))
                    GiftManager2.getInstance().userGifts.add(user2);
            }
        }
    }

    /**
     * A null info is ignored and the previous comboInfo stays. Pruning runs before the combo
     * entries are added, so the new entries are never pruned by that step.
     */
    public void bindComboInfo(ComboInfo info) {
        if (info != null) {
            comboInfo = info;
            removeOtherUserGifts();
            addComboGifts();
        }
    }

    /**
     * 恢复进入房间时的主播礼物名单
     */
    public void restoreCurrentGift() {
        // 清除组合礼物
        comboInfo = null;
        // currentUserInfo must already be set, for example by onRoomChanged, because it is read
        // without a null check a few steps below.
        removeOtherUserGifts();
        // The shared current user is refreshed from the room's host only when it is not selected,
        // so a recipient the viewer picked explicitly survives.
        if (currentUserInfo != null && GiftManager2.getInstance().currentUser != null && !GiftManager2.getInstance().currentUser.selected) {
            copyUserInfo(GiftManager2.getInstance().currentUser, currentUserInfo);
        }
        RankUser user = new RankUser(currentUserInfo.getUserId(), currentUserInfo.getNickname(), currentUserInfo.getPortrait());
        synchronized (BaseRoomGiftPanel.class) {
            if (!GiftManager2.getInstance().userGifts.contains(user)) {
                GiftManager2.getInstance().userGifts.add(user);
            }
        }
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onShown() {

    }

    protected RankFetcher createEmptyRoomListener() {
        // Every method is empty, so messages, connects and releases are silently dropped.
        return new RankFetcher() {
            @Override
            public void sendMessage(String msg) {

            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {

            }

            @Override
            public void sendTypedMessage(int msgId, String msg) {

            }

            @Override
            public void release() {

            }
        };
    }

    public PushStatus getPushStatus() {
        return pushStatus;
    }

    protected void initialize(Context context, View rootView, RoomCallbacks.RoomCallback callback, PopupHost popupManager, Dialog dialog, long roomId, int roomMode, RankFetcher messageSender) {
        // The handler is created first because the banner listener and later callbacks may post to
        // it.
        handler = new GiftHandler(this);
        this.context = context;
        this.rootView = rootView;
        this.roomCallback = callback;
        this.popupManager = popupManager;
        this.dialog = dialog;
        this.roomId = roomId;
        this.roomMode = roomMode;
        // messageSender must be assigned before initBanner, which passes it to the BannerManager
        // constructor.
        this.messageSender = messageSender;

        this.fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.kk_fade_in);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.kk_fade_out);

        pushStatus = new PushStatus();

        initBanner();

        chatPanel = new ChatPanel(context, rootView, getChatListener());

        // Resetting the singleton here drops recipients and selection left over from any earlier
        // panel, because GiftManager2 outlives instances.
        GiftManager2.getInstance().reset();
    }

    @Override
    public void onPauseRoom() {
        super.onPauseRoom();
        // While paused is true, onChatMessage drops every message. Only onRoomChanged sets it back
        // to false; onResumeRoom does not.
        paused = true;
        chatPanel.clearMessages();
        chatPanel.hideViews();
        comboInfo = null;
        inBackground = false;
        GiftManager2.getInstance().reset();
    }

    @Override
    public void onResumeRoom() {
        super.onResumeRoom();
        if (handler != null) {
            // Code 5 dismisses the popup only if one is showing with a BasePopup layout.
            handler.sendEmptyMessage(5);
        }

        GiftManager2.getInstance().reset();
        inBackground = false;
    }

    @Override
    public void onRoomChanged(RoomInfo info) {
        paused = false;

        // The id is set to -1 before the list is cleared, so the shared current user no longer
        // points at the previous host while the new one is copied in.
        GiftManager2.getInstance().currentUser.setUserId(-1);
        synchronized (BaseRoomGiftPanel.class) {
            if (GiftManager2.getInstance().userGifts != null) {
                GiftManager2.getInstance().userGifts.clear();
            }
        }

        // comboInfo can survive a room change, so its entries are added back right after the list
        // is cleared.
        addComboGifts();

        if (info != null) {
            // reset selected flag
            if (this.roomId != info.getUserId()) {
                GiftManager2.getInstance().currentUser.selected = false;
            }
            currentUserInfo = info;

            // roomId is overwritten only after the comparison above, which needs the previous
            // host's id to decide whether to clear the selected flag.
            this.roomId = info.getUserId();
            this.roomMode = info.getRoomMode();

            copyUserInfo(info);
        }

        // Always called, even for a null info. This is also the point where a pending show set
        // through pendingShow is carried out.
        dismissPanel(1);
    }

    /**
     * 复制信息
     */
    protected void copyUserInfo(UserInfo info) {
        // The two-argument overload runs while this lock is held. The new host is appended only if
        // an equal RankUser is not already in the list.
        synchronized (BaseRoomGiftPanel.class) {
            if (info != null) {
                // update current user
                copyUserInfo(GiftManager2.getInstance().currentUser, info);

                // add new user to list tail
                RankUser user = new RankUser(info.getUserId(), info.getNickname(), info.getPortrait());
                if (!GiftManager2.getInstance().userGifts.contains(user)) {
                    GiftManager2.getInstance().userGifts.add(user);
                }
            }
        }
    }

    public void onChatMessage(ChatMessage msg) {
        // A null message is ignored before it is dereferenced here.
        if (msg == null) {
            return;
        }
        Logger.debug("gift_log", "Receive Gift hitTimes=" + msg.hitTimes);
        if (paused) {
            return;
        }
        // A gift message closes any showing popup before the message is added to the chat panel.
        if (msg.isGiftMessage() && popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }

        if (msg != null) {
            chatPanel.addChatMessage(msg);
        }
    }

    public void postChatMessage(final String type, final int fontColor, final int typefaceType) {
        // The text is added 50 ms later on the handler's looper, not immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatPanel.addTextMessage(type, fontColor, typefaceType);
            }
        }, 50L);
    }

    private boolean isLoggedIn() {
        return AppConfig.getInstance().isLoggedIn();
    }

    public void onEnterRoom() {
        if (handler != null) {
            Analytics.track("300", "30016", new String[]{"param", RoomConfig.isLandscape ? "2" : "1"});
            // Code 3 makes the handler call showPanel(0). active becomes true only when a room
            // callback exists.
            handler.sendEmptyMessage(3);
            if (roomCallback != null) {
                active = true;
                roomCallback.onPanelOpen();
            }
        }

        // The first-entry guide runs only when guides are enabled, the room is a normal room, this
        // is the first entry and playback mode is off. The first-entry flag is cleared even when
        // tryOpenPanel returns false.
        if (!AppSettings.getInstance().isGuideDisabled()) {
            if (RoomNavigator.isNormalRoom()) {
                if (AppSettings.getInstance().isFirstEnterRoom() && !RoomConfig.isPlaybackMode) {
                    tryOpenPanel();
                    // 只触发一次
                    AppSettings.getInstance().setFirstEnterRoom(false);
                }
            }
        }
    }

    protected void dismissPanel(int type) {
        // Set before anything else, including the pending showPanel call below, so it is already
        // true when that call runs.
        hidden = true;
        if (this.roomCallback != null) {
            this.roomCallback.onPanelClosed();
        }

        if (bottomLayout != null && bottomLayout.isShown()) {
            bottomLayout.setVisibility(View.GONE);
        }

        if (pendingShow) {
            pendingShow = false;
            // The close type is passed through unchanged; onRoomChanged passes 1 and onClose
            // passes -1.
            showPanel(type);
        }

        if (messageInput != null) {
            messageInput.setText("");
        }

    }

    protected abstract void showPanel(int froceDismiss);

    protected BasePopup.GiftPopListener createPopListener() {
        return new BasePopup.GiftPopListener() {
            @Override
            public void onSendGift(Gift gift, RankUser user, int count) {
                sendGift(gift, user, count, true);
            }
        };
    }

    /**
     * With this base value of false, the combo tap handler goes on to send. A subclass that
     * returns true makes every combo tap do nothing.
     */
    protected boolean canSendGift() {
        return false;
    }

    public void sendGift(Gift gift, RankUser user, int count, boolean action) {
        if (roomCallback != null && roomCallback.isBlocked()) {
            return;
        }

        if (gift == null || roomCallback == null)
            return;

        // A negative product of price and count stops the send and shows the not-enough-money
        // toast.
        if (gift.getPrice() * count < 0) {
            CommonUtils.showToast(context, R.string.kk_not_enough_money);
            return;
        }
        // user must be non-null, since its id is read below without a check. The chosen recipient
        // becomes the shared current user and is marked selected.
        copyUserInfo(GiftManager2.getInstance().currentUser, user);
        GiftManager2.getInstance().currentUser.selected = true;
        RankUser newUser = new RankUser(GiftManager2.getInstance().currentUser.getUserId(), GiftManager2.getInstance().currentUser.getNickname(), GiftManager2.getInstance().currentUser.getPortrait());
        newUser.extraId = GiftManager2.getInstance().currentUser.extraId;
        newUser.selected = true;
        // A fresh copy is moved to the tail of userGifts, so the latest recipient is always last.
        replaceGift(newUser);

        // send gift message
        int gitId = gift.getId();
        // A user id of 0 means the room's host. For example, user id 0 in room 123 sends to 123.
        long actualUserId = user.getUserId() == 0 ? roomId : user.getUserId();
        sendGiftRequest(gitId, actualUserId, count, gift instanceof StockGift, false, user.extraId);
        totalGiftPrice = gift.getPrice() * count;
        lastGiftId = gitId;
        lastGiftCount = count;
        totalComboCount = totalComboCount + count;
        // This checks GiftManager2.selectedGift, not the gift argument. For example, a non-stock
        // gift priced 100 sent 10 times gives 1000; with a balance of 800, no combo button
        // appears.
        if ((GiftManager2.getInstance().selectedGift instanceof StockGift) || totalGiftPrice <= AppSettings.getInstance().getMoney()) {
            if (action) {
                showComboButton();
            }
        }
    }

    protected void sendGiftRequest(int gitId, long actualUserId, int count, boolean isAssort, boolean isCombo, long extraId) {
        // isAssort is true for stock gifts. isCombo is false for direct sends and true for combo
        // taps.
        String message = MsgBuilder.giftSendFullMsg(gitId, actualUserId, count, isAssort, isCombo, extraId);
        messageSender.sendMessage(message);
    }

    protected void replaceGift(RankUser newUser) {
        synchronized (BaseRoomGiftPanel.class) {
            // Remove then add moves an equal entry to the tail instead of duplicating it.
            if (GiftManager2.getInstance().userGifts.contains(newUser)) {
                GiftManager2.getInstance().userGifts.remove(newUser);
            }
            GiftManager2.getInstance().userGifts.add(newUser);
        }
    }

    private boolean tryOpenPanel() {
        // The panel opens only when both guide counts are zero and a room callback exists.
        if (AppSettings.getInstance().getGiftGuideCount() == 0 && AppSettings.getInstance().getPropGuideCount() == 0 && this.roomCallback != null) {
            roomCallback.onGiftPanelOpened();
            return true;
        }

        return false;
    }

    private void showComboButton() {
        // The ViewStub is inflated only on the first call. Later calls reuse the stored views, so
        // the stub id is looked up only once.
        if (continueGiftLayout == null) {
            ((ViewStub) rootView.findViewById(R.id.stub_continue_gift)).inflate();
            continueGiftLayout = rootView.findViewById(R.id.continue_gift_layout);
            comboButton = (GiftComboBtn) continueGiftLayout.findViewById(R.id.gift_combo_btn);
            comboButton.setDuration(2700L).setFrontColor(ResourceUtil.getColor(R.color.kk_feab14));
            // add progress layout
            comboProgress = (RoundProgressBar) continueGiftLayout.findViewById(R.id.gift_combo_propgress);
            giftImage = (ImageView) continueGiftLayout.findViewById(R.id.gift);
        }

        // Cancels any queued hide (code 2) so the layout hidden by an earlier combo does not
        // vanish right after reappearing.
        handler.removeMessages(2);

        fadeInAnimation.setDuration(250);
        if (GiftManager2.getInstance().selectedGift != null && GiftManager2.getInstance().currentUser != null) {
            continueGiftLayout.setVisibility(View.VISIBLE);
            continueGiftLayout.clearAnimation();
            continueGiftLayout.startAnimation(fadeInAnimation);
            // The listener is replaced on every call and reports onComboShown when the fade-in
            // ends.
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (roomCallback != null)
                        roomCallback.onComboShown();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            String url = GiftManager.getInstance().getGiftUrl(GiftManager2.getInstance().selectedGift.getId());
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .into(giftImage);

            // The combo listener is also replaced on every call, so taps always use the current
            // lastGiftId and lastGiftCount.
            comboButton.setListener(new GiftComboBtn.ComboListener() {
                @Override
                public void onComboClick() {
                    if (!canSendGift()) {
                        // 先判断本地有的库存类的礼物库存不足
                        if (GiftManager2.getInstance().selectedGift instanceof StockGift) {
                            // For example, a stock of 3 with lastGiftCount 5 shows the stock toast
                            // and sends nothing.
                            if (((StockGift) GiftManager2.getInstance().selectedGift).getStock() < lastGiftCount) {
                                CommonUtils.showToast(context, R.string.kk_stock_gift_not_enough);
                                return;
                            } else {
                                // 判断在不在库存列表里，不在不让继续点击
                                GiftList list = GiftManager.getInstance().getGiftList();
                                // A stock gift must also appear in the gift list, matched by id.
                                // If the list object itself is null, this check is skipped.
                                if (list != null) {
                                    List stockGiftList = list.getGifts();
                                    if (stockGiftList == null) {
                                        CommonUtils.showToast(context, R.string.kk_stock_gift_not_enough);
                                        return;
                                    }
                                    if (stockGiftList.size() <= 0) {
                                        CommonUtils.showToast(context, R.string.kk_stock_gift_not_enough);
                                        return;
                                    }
                                    boolean notInList = true;
                                    for (Object giftItem : stockGiftList) {
                                        if (((Gift) giftItem).getId() == GiftManager2.getInstance().selectedGift.getId()) {
                                            notInList = false;
                                            break;
                                        }
                                    }
                                    if (notInList) {
                                        CommonUtils.showToast(context, R.string.kk_stock_gift_not_enough);
                                        return;
                                    }
                                }
                            }
                        }

                        // The same negative-product rule as sendGift applies to the repeated
                        // count.
                        if (GiftManager2.getInstance().selectedGift.getPrice() * lastGiftCount < 0) {
                            CommonUtils.showToast(context, R.string.kk_not_enough_money);
                        } else {
                            long _actualUserId = GiftManager2.getInstance().currentUser.getUserId() == 0 ? roomId : GiftManager2.getInstance().currentUser.getUserId();
                            sendGiftRequest(lastGiftId, _actualUserId, lastGiftCount, GiftManager2.getInstance().selectedGift instanceof StockGift, true, GiftManager2.getInstance().currentUser.extraId);
                            // For example, a first send of 10 followed by two taps leaves
                            // totalComboCount at 30.
                            totalComboCount = totalComboCount + lastGiftCount;
                            Logger.info(logTag, "mTotalCount->" + totalComboCount);
                            comboButton.reset();
                        }

                    }
                }

                @Override
                public void onComboFinish() {
                    try {
                        // When push status is enabled, panel visibility is restored to the stored
                        // push status.
                        if (getPushStatus().isEnabled() && roomCallback != null)
                            roomCallback.setPanelVisible(getPushStatus().getStatus());

                        handler.sendEmptyMessage(2);
                        Logger.info(logTag, "mGift->" + GiftManager2.getInstance().selectedGift);
                        Logger.info(logTag, "mMinRunWay->" + minRunWayPrice);
                        if (GiftManager2.getInstance().selectedGift != null) {
                            Logger.info(logTag, "mGift.getPrice()->" + GiftManager2.getInstance().selectedGift.getPrice());
                            // For example, price 2000 with totalComboCount 30 gives 60000, which
                            // meets the default threshold of 50000, so a runway message is sent
                            // for the host in currentUserInfo.
                            long totalPrice = GiftManager2.getInstance().selectedGift.getPrice() * totalComboCount;
                            Logger.info(logTag, "totalPrice->" + totalPrice);
                            if (totalPrice >= minRunWayPrice) {
                                // send runway
                                messageSender.sendMessage(MsgBuilder.dUserGiftMsg(currentUserInfo.getUserId(), GiftManager2.getInstance().selectedGift.getId()));
                            }
                            // The counter is reset only when a gift is selected. Any exception in
                            // this block is caught and ignored, which skips the steps after it.
                            totalComboCount = 0;
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onComboCancel() {
                }

            });
        }
        comboButton.start();
    }

    public void notifyGiftPanel() {
        // When inBackground is true, the panel is shown at once if the gift catalogue is ready.
        // Otherwise the same work is stored as a PendingTask that pauseRoom runs later.
        if (inBackground) {
            if (GiftManager.getInstance().isReady()) {
                if (popupManager != null && popupManager.isShowing() && popupManager.getPopLayout() instanceof BasePopup) {
                    ((BasePopup) popupManager.getPopLayout()).setPanelShown(true);
                }
                Message msg = handler.obtainMessage(1);
                msg.obj = true;
                handler.sendMessage(msg);
            }

        } else {
            pendingTask = new PendingTask() {

                @Override
                public void execute() {
                    if (GiftManager.getInstance().isReady()) {
                        if (popupManager != null && popupManager.isShowing() && popupManager.getPopLayout() instanceof BasePopup) {
                            ((BasePopup) popupManager.getPopLayout()).setPanelShown(true);
                        }
                        Message msg = handler.obtainMessage(1);
                        msg.obj = true;
                        handler.sendMessage(msg);
                    }
                    // The task clears itself after running, so pauseRoom runs it at most once.
                    pendingTask = null;
                }
            };
        }
    }

    protected void resetGiftFlags() {
        synchronized (BaseRoomGiftPanel.class) {
            if (GiftManager2.getInstance().userGifts != null) {
                // Entries are dereferenced here, so userGifts must hold no null entries when this
                // runs.
                for (int i = 0; i < GiftManager2.getInstance().userGifts.size(); i++) {
                    GiftManager2.getInstance().userGifts.get(i).fresh = false;
                }
            }
        }
    }

    public void updateComboProgress(int totalPassed, int totalTime) {
        // Values at or above COLORS.length use the last color. For example, with 5 colors, a
        // totalPassed of 7 becomes index 4.
        if (totalPassed >= ComboNumberLayout.COLORS.length) {
            totalPassed = ComboNumberLayout.COLORS.length - 1;
        }
        if (comboProgress != null) {
            comboProgress.setCricleProgressColor(ComboNumberLayout.COLORS[totalPassed]);
            comboProgress.setProgress(totalTime);
        }

    }

    public void onGiftSelected(long userId, String nickname, String portrait) {
        RankUser user = new RankUser(userId, nickname, portrait);
        setCurrentGift(user);

        if (handler != null) {
            // Code 3 opens the panel through showPanel(0) once the recipient is set.
            handler.sendEmptyMessage(3);
        }
    }

    private void setCurrentGift(RankUser user) {
        // Clearing every fresh flag first leaves the new user as the only fresh entry.
        resetGiftFlags();
        user.fresh = true;
        user.selected = true;
        // currentUser becomes the object returned by toGift, while userGifts and recentGifts hold
        // the RankUser itself.
        GiftManager2.getInstance().currentUser = user.toGift();
        synchronized (BaseRoomGiftPanel.class) {
            if (GiftManager2.getInstance().userGifts.contains(user)) {
                GiftManager2.getInstance().userGifts.remove(user);
            }
            GiftManager2.getInstance().userGifts.add(user);
        }

        if (recentGifts.contains(user)) {
            recentGifts.remove(user);
        }

        recentGifts.add(user);
    }

    public void onGiftPanelClosed() {
        if (popupManager != null && popupManager.isShowing() && popupManager.getPopLayout() instanceof BasePopup) {
            ((BasePopup) popupManager.getPopLayout()).hideAll();
        }

        // Code 4 reopens the panel only when the user is not logged in and pendingGiftIndex is
        // non-negative.
        handler.sendEmptyMessage(4);
    }

    public void dismissPopups() {
        if (popupManager != null && popupManager.isShowing() && popupManager.getPopLayout() instanceof BasePopup) {
            ((BasePopup) popupManager.getPopLayout()).clearAll();
        }

    }

    public void pauseRoom(boolean userTriggered) {
        // Set first, so both the pending task run below and any later notifyGiftPanel call act
        // directly.
        inBackground = true;
        if (popupManager != null && popupManager.isShowing() && popupManager.getPopLayout() instanceof BasePopup) {
            ((BasePopup) popupManager.getPopLayout()).suspend();
            if (userTriggered) {
                // The popup is suspended for any pause, but it is dismissed through code 5 only
                // for a user-triggered pause.
                handler.sendEmptyMessage(5);
            }
        }
        if (pendingTask != null) {
            pendingTask.execute();
        }
    }

    public void refreshPopup() {
        if (popupManager != null && popupManager.isShowing() && popupManager.getPopLayout() instanceof BasePopup) {
            ((BasePopup) popupManager.getPopLayout()).suspend();
        }
    }

    private void initBanner() {
        // Both members are created lazily, so repeated calls reuse the same manager and listener.
        if (bannerManager == null) {
            bannerManager = new BannerManager(messageSender);
        }

        if (bannerListener == null) {
            bannerListener = new BannerManager.BannerListener() {
                @Override
                public void onBannerUpdate() {
                    // A banner update refreshes the popup only while a BasePopup is showing.
                    if (popupManager != null && popupManager.isShowing() && popupManager.getPopLayout() instanceof BasePopup) {
                        ((BasePopup) popupManager.getPopLayout()).refresh();
                    }
                }
            };
        }

        bannerManager.setListener(bannerListener);
    }

    public void stopBanner() {
        if (bannerManager != null) {
            bannerManager.stop();
        }

        if (popupManager != null && popupManager.isShowing() && popupManager.getPopLayout() instanceof BasePopup) {
            ((BasePopup) popupManager.getPopLayout()).suspend();
        }
    }

    public void onGiftNotEnough(GiftNotEnoughEvent event) {
        // The popup is suspended even when event is null. Only a non-null event produces the toast
        // text through code 6.
        if (popupManager != null && popupManager.isShowing() && popupManager.getPopLayout() instanceof BasePopup) {
            ((BasePopup) popupManager.getPopLayout()).suspend();
        }

        if (event != null) {
            Message msg = handler.obtainMessage(6);
            msg.obj = context.getString(R.string.kk_room_gift_not_enough, event.getGiftName());
            handler.sendMessage(msg);
        }
    }

    public void showGiftError(int error) {
        // Code 7 maps the error code to a dialog type inside the handler.
        Message msg = handler.obtainMessage(7);
        msg.arg1 = error;
        handler.sendMessage(msg);
    }

    @Override
    public void onClose() {
        super.onClose();
        chatPanel.close();
        // dismissPanel(-1) runs only when the bottom layout is currently shown.
        if (bottomLayout != null && bottomLayout.isShown()) {
            dismissPanel(-1);
        }
    }

    @Override
    public void onPanelSwitched(int to) {
        super.onPanelSwitched(to);
        chatPanel.switchLayout(to);
    }

    @Override
    public int getLayoutType() {
        return super.getLayoutType();
    }

    @Override
    public void onDestroy() {

        if (bannerManager != null) {
            bannerManager.release();
        }

        // Resetting the singleton and clearing the static recentGifts also affects any other panel
        // instance that is still alive.
        GiftManager2.getInstance().reset();

        recentGifts.clear();

        comboInfo = null;

        inBackground = false;
    }

    PendingTask pendingTask = null;
    /**
     * Read by notifyGiftPanel. Only pauseRoom sets it to true; onPauseRoom, onResumeRoom and
     * onDestroy set it back to false.
     */
    private boolean inBackground = false;

    @Override
    public void onActivityResult(long requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. For request code 3, data is read without a null check.
        if (resultCode == -1 && requestCode == 3L) {
            int action = data.getIntExtra("action", -1);
            long userId = data.getLongExtra("userid", -1);
            String nickname = data.getStringExtra("name");
            boolean isGuest = data.getBooleanExtra("ismys", false);

            // Choosing yourself is ignored. The id is compared with the guest id or the user id,
            // depending on the ismys flag.
            if (isGuest) {
                if (userId == AppConfig.getInstance().getMyGuestId())
                    return;
            } else {
                if (userId == AppConfig.getInstance().getMyUserId())
                    return;
            }

            if (roomCallback != null && roomCallback.isBlocked()) {
                return;
            }

            // 5: 送礼
            if (action == 5) {
                RankUser user = new RankUser(userId, nickname);
                setCurrentGift(user);
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
            }

        }
    }

    public void setMinRunWayPrice(long price) {
        minRunWayPrice = price;
    }

    @Override
    public void onRoomReady(boolean ready) {
        super.onRoomReady(ready);
        // When the room is ready but the gift catalogue is not, code 1 with false hides the panel.
        if (ready && !GiftManager.getInstance().isReady()) {
            Message msg = handler.obtainMessage(1);
            msg.obj = false;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetworkChanged(int networkState) {

    }

    /**
     * Holds the panel through a WeakReference, so queued messages do not keep it alive. Once the
     * panel is collected, dispatched messages are ignored.
     */
    public static class GiftHandler extends Handler {

        private WeakReference<BaseRoomGiftPanel> outer;

        public GiftHandler(BaseRoomGiftPanel outer) {
            this.outer = new WeakReference<BaseRoomGiftPanel>(outer);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs posted Runnables and handleMessage first. A posted
            // Runnable arrives with what 0, which matches no case below.
            super.dispatchMessage(msg);
            final BaseRoomGiftPanel outerPanel = outer.get();

            if (outerPanel == null)
                return;

            switch (msg.what) {
                case 1:
                    // obj must be a Boolean; every sender in this class sets one.
                    boolean isVisible = (Boolean) msg.obj;
                    if (outerPanel.roomCallback != null) {
                        outerPanel.roomCallback.setPanelVisible(isVisible);
                    }
                    break;

                case 2:
                    // The layout is set to GONE and then faded out over 400 ms. It is not
                    // clickable while the animation runs and becomes clickable again at the end,
                    // when onComboHidden is reported.
                    outerPanel.fadeOutAnimation.setDuration(400);
                    if (outerPanel.continueGiftLayout != null) {
                        outerPanel.continueGiftLayout.setVisibility(View.GONE);
                        outerPanel.continueGiftLayout.clearAnimation();
                        outerPanel.continueGiftLayout.startAnimation(outerPanel.fadeOutAnimation);
                        outerPanel.fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (outerPanel.continueGiftLayout != null) {
                                    outerPanel.continueGiftLayout.setClickable(false);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (outerPanel.continueGiftLayout != null) {
                                    outerPanel.continueGiftLayout.setClickable(true);
                                }
                                if (outerPanel.roomCallback != null) {
                                    outerPanel.roomCallback.onComboHidden();
                                }
                            }
                        });
                    }
                    // Drops any further queued hides, so several finish events produce one
                    // fade-out.
                    outerPanel.handler.removeMessages(2);
                    break;
                case 3:
                    outerPanel.showPanel(0);
                    break;
                case 4:
                    if (!outerPanel.isLoggedIn() && outerPanel.pendingGiftIndex >= 0) {
                        // The stored index becomes the selected position before showPanel runs,
                        // and then it is cleared.
                        GiftManager2.getInstance().selectedPosition = outerPanel.pendingGiftIndex;
                        outerPanel.showPanel(0);
                        outerPanel.pendingGiftIndex = -1;
                    }
                    break;
                case 5:
                    if (outerPanel.popupManager != null && outerPanel.popupManager.isShowing() && outerPanel.popupManager.getPopLayout() instanceof BasePopup) {
                        // Any dismiss listener is replaced with one that does nothing before the
                        // popup is dismissed.
                        outerPanel.popupManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                        outerPanel.popupManager.dismiss();
                    }
                    break;

                case 6:
                    // obj is a text to show (the not-enough prompt); else arg1 is a string
                    // resource id, used only when positive.
                    if (msg.obj != null) {
                        CommonUtils.showToast(outerPanel.context, String.valueOf(msg.obj));
                    } else if (msg.arg1 > 0) {
                        // For the not-logged-in-room string, only isBlocked() is called and no
                        // toast is shown.
                        if (msg.arg1 == R.string.kk_not_login_room_yet && outerPanel.roomCallback != null) {
                            outerPanel.roomCallback.isBlocked();
                        } else {
                            CommonUtils.showToast(outerPanel.context, msg.arg1);
                        }
                    }
                    break;
                case 7:
                    // When the callback refuses dialogs, the message is dropped.
                    if (outerPanel.roomCallback != null && !outerPanel.roomCallback.canShowDialog())
                        return;
                    int dialogType = 0;
                    // Only errors 5, 8, 9, 10 and 11 map to a dialog type; any other code leaves 0
                    // and shows nothing. For example, error 8 gives type 4.
                    switch (msg.arg1) {
                        case 5:
                            dialogType = 1;
                            break;
                        case 8:
                            dialogType = 4;
                            break;
                        case 9:
                            dialogType = 5;
                            break;
                        case 10:
                            dialogType = 6;
                            break;
                        case 11:
                            dialogType = 7;
                            break;
                    }
                    if (dialogType > 0) {
                        // The previous dialog is dismissed before the field is replaced, so at
                        // most one of these dialogs is held.
                        if (outerPanel.dialog != null) {
                            outerPanel.dialog.dismiss();
                        }
                        outerPanel.dialog = RoomNavigator.createDialog(outerPanel.context, dialogType, outerPanel.roomId);
                    }
                    break;
            }
        }
    }
}
