/*
 * Runs the host's vertical push-room screen and layers PK battles, dance matching, carousel and
 * program-room jumps on top of the inherited push room. createManagers builds the PK, dance,
 * carousel, seat-props, toolbar, game, reward and countdown managers, and each one reports back
 * through a listener field declared in this class. Those listeners route the events into the mic
 * seat, audience and gift managers that the base class provides. Mic requests, game clicks,
 * hardware back, mic-list and panel display, and program-jump notices are refused or ignored while
 * PK or dance is active. Requests that arrive too early are parked: a PK info request waits in
 * pendingTask until the PK view is ready, and auto dance or PK matching waits in two flags until
 * the room is entered or resumed.
 */
package com.galmeto.meshow.push.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galmeto.bangim.common.util.Log;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.ChatTypes;
import com.galmeto.kkcommon.message.MessageListener;
import com.galmeto.kkcommon.message.MessageListenerImpl;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.net.socket.parser.ChangeProgParser;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.listener.GiftListenerAdapter;
import com.galmeto.kkcommon.struct.CarouselInfo;
import com.galmeto.kkcommon.struct.GameInfo;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.PkRankUser;
import com.galmeto.kkcommon.struct.RewardNotice;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.manager.DanceManager;
import com.galmeto.meshow.push.manager.PkManager;
import com.galmeto.meshow.push.mgr.PkMatchButton;
import com.galmeto.meshow.push.popup.LadderMatchPopup;
import com.galmeto.meshow.push.popup.MenuPanel;
import com.galmeto.meshow.push.popup.PkRankPopup;
import com.galmeto.meshow.push.popup.RewardPopup;
import com.galmeto.meshow.push.popup.UserListPanel;
import com.galmeto.meshow.push.presenter.CountdownBuilder;
import com.galmeto.meshow.push.presenter.PushCallbacks;
import com.galmeto.meshow.push.presenter.PushLiveController;
import com.galmeto.meshow.push.presenter.PushPresenter;
import com.galmeto.meshow.push.presenter.PushPresenterBase;
import com.galmeto.meshow.room.UI.vert.mgr.CarouselManager;
import com.galmeto.meshow.room.UI.vert.mgr.LayoutManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkPropsPanel;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGameManager;
import com.galmeto.meshow.room.UI.vert.mgr.ToolbarManager;
import com.galmeto.meshow.room.sns.request.SnsActions;
import com.galmeto.meshow.room.util.RoomNavigator;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Extends the base vertical push fragment. rootView, msgSender, handler, sheetPanel, giftManager,
 * micSeatManager, audienceManager and the other unnamed fields used below are inherited.
 */
public class MeshowVertPushFragment extends BaseMeshowVertPushFragment {
    private static final String TAG = MeshowVertPushFragment.class.getSimpleName();
    private LayoutManager layoutMgr;
    /**
     * Match button whose visibility is set by both the dance and the PK listeners; a click opens
     * the menu panel through createNobilityListener.
     */
    private PkMatchButton chatModeMgr;
    private PkManager pkMgr;
    private CarouselManager carouselMgr;
    public ToolbarManager toolbarMgr;
    private PkPropsPanel giftMgr;
    private DanceManager danceMgr;
    /**
     * Built lazily the first time showNetErrorDialog has a sheet to show. Until then the carousel
     * and rank callbacks skip their panel updates.
     */
    private UserListPanel userListPanel;
    /**
     * Created by closeRoomPanels just before the user list panel, so the panel is never
     * constructed with a null listener from this class.
     */
    private UserListPanel.Listener userListListener;
    private MenuPanel menuPanel;
    private MenuPanel.Listener menuListener;
    /**
     * Deferred PK info request, set in onPkInfo while the PK view isn't ready and run once in
     * onPkViewReady. A later onPkInfo replaces a task that hasn't run, so at most one request goes
     * out per ready event.
     */
    PendingTask pendingTask;
    /**
     * Ladder and rank popups are created on the first click and then reused; their dismiss
     * listeners are attached only once.
     */
    private LadderMatchPopup invitePopup;
    private PkRankPopup pausablePopup;
    // dance matching requested before the room was ready; started on room enter/resume
    private boolean autoMatchPending = false;
    // PK matching requested before the room was ready; started on room enter/resume
    private boolean pkStartPending = false;
    // the reward notices shown over the room, and the countdown to the program room's jump
    private RewardPopup rewardManager;
    /**
     * Countdown that writes its formatted text into the push_jump_tip TextView; it is started by
     * notifyJumpToProgram.
     */
    private CountdownBuilder pushMonitor;

    @Override
    protected void createManagers() {
        // Base managers are set up first; the constructors below take inherited fields such as
        // rootView, sheetPanel and msgSender.
        super.createManagers();
        // pkMgr is still null at this point, so getTopOffset returns the base offset rather than
        // the PK offset.
        layoutMgr = new LayoutManager(rootView, getTopOffset());
        chatModeMgr = new PkMatchButton(rootView, pkCheckListener);
        pkMgr = new PkManager(getRoomActivity(), rootView, getPkHost(), sheetPanel, giftPlayListener, msgSender,
                pkPlayerListener);
        getDispatcher().addManager(pkMgr);
        carouselMgr = new CarouselManager(getRoomActivity(), carouselListener);
        gameManager = new PushLiveController(this, rootView, true, msgSender);
        // createLoadingDialog caches its callback in seatListener, so any later call returns this
        // same instance.
        gameManager.setGameListener(createLoadingDialog());
        toolbarMgr = new ToolbarManager(getActivity(), rootView, msgSender, giftPanelListener);
        danceMgr = new DanceManager(getRoomActivity(), rootView, sheetPanel, msgSender, pkEventListener);
        giftMgr = new PkPropsPanel(getRoomActivity(), rootView, seatClickListener);
        rewardManager = new RewardPopup(rootView);
        // The cast is needed because the countdown needs a TextView for its text.
        pushMonitor = new CountdownBuilder((android.widget.TextView) rootView.findViewById(R.id.push_jump_tip));

        Log.e("jdx", "Meshow  mRoomGiftPlayerManager = " + giftAnimManager);
    }

    PkRoomHost.SeatViewListener seatClickListener = new PkRoomHost.SeatViewListener() {

        @Override
        public void onSeatClick(SeatInfo seat, View view) {
            // A null seat is ignored. For a non-null seat the props anchor is set before the type
            // check, whichever branch runs afterwards.
            if (seat != null) {
                if (giftMgr != null)
                    giftMgr.setAnchorView(view);
                // A type 0 seat opens the props panel for that seat. Any other type sends a date
                // request for the seat's user, except in mystery mode, which shows a toast
                // instead.
                if (seat.type == 0) {
                    if (giftMgr != null) {
                        giftMgr.show(seat);
                    }
                } else {
                    if (AppConfig.getInstance().isMystery()) {
                        CommonUtils.showToast(getString(R.string.kk_mystery_cant_date));
                    } else {
                        msgSender.sendMessage(SnsActions.applyDate(seat.getUserId()));
                    }
                }
            }
        }

        @Override
        public void onPropsClick(SeatInfo seat, View view) {
            if (seat != null) {
                if (giftMgr != null)
                    giftMgr.setAnchorView(view);
                if (giftMgr != null) {
                    giftMgr.show(seat);
                }
            }
        }

        @Override
        public void onEnterSeatRoom(long roomId, String key, SeatInfo seat, boolean isCarouseRoom) {
            if (seat != null) {
                roomPresenter.enterSeatRoom(roomId, key, seat, isCarouseRoom);
            }
        }

        // Shrinks the room panel by 84dp while the seat panel is open; at density 3 that passes
        // -252 px. onPanelHidden restores the height through updatePanelHeight rather than adding
        // the amount back.
        @Override
        public void onPanelShown() {
            if (roomPresenter != null)
                roomPresenter.adjustPanelHeight(-CommonUtils.dp2px(84f));
        }

        @Override
        public void onPanelHidden() {
            if (roomPresenter != null)
                roomPresenter.updatePanelHeight();
        }


    };

    DanceManager.Listener pkEventListener = new DanceManager.Listener() {

        @Override
        public void onShowMatchButton(boolean show) {
            if (chatModeMgr != null) {
                chatModeMgr.setMatchVisible(show);
            }
        }

        // Posted to the main thread because it changes seat views. It undoes the seat part of
        // onEnterDanceMode: dance mode is turned off and seat operations resume.
        @Override
        public void onDanceEnd() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (micSeatManager != null) {
                        micSeatManager.setDanceMode(false);
                        micSeatManager.resumeOperation();
                    }
                }
            });
        }

        @Override
        public void onUserClick(long actorId) {
            loadMemberAndShow(actorId);
        }

        @Override
        public void onFollow(long actorId) {
            loadUserProfile(actorId);
        }

        @Override
        public void cancelAndReleaseGiftPlayer() {
            Log.e(TAG, "cancelAndReleaseGiftPlayer *** mRoomGiftPlayerManager = " + giftAnimManager);
            if (giftAnimManager != null) {
                giftAnimManager.onRelease();
            }
        }

        @Override
        public boolean checkIsNeedDestroyGiftPlayer() {
            Log.e(TAG, "checkIsNeedDestoryGiftPlayer *** mRoomGiftPlayerManager = " + giftAnimManager);
            if (giftAnimManager != null) {
                return giftAnimManager.needDestroy();
            } else {
                return false;
            }
        }

        // canPlayGift is an inherited flag; only its value is set here.
        @Override
        public void onSetIsShowGiftPlay(boolean show) {
            Log.e(TAG, "onSetIsShowGiftPlay *** isShow = " + show);
            canPlayGift = show;
        }
    };

    PkMatchButton.OnMatchClickListener pkCheckListener = new PkMatchButton.OnMatchClickListener() {

        // Opens the PK/dance menu panel, which is guarded by the current PK and dance state.
        @Override
        public void onMatchClick() {
            createNobilityListener();
        }
    };
    PkManager.Listener pkPlayerListener = new PkManager.Listener() {

        @Override
        public void onShowMatchButton(boolean show) {
            if (chatModeMgr != null)
                chatModeMgr.setMatchVisible(show);
        }
    };


    PkRoomHost.CarouselListener carouselListener = new PkRoomHost.CarouselListener() {
        // The carousel argument is not read. The panel is refreshed from carouselMgr's current
        // enabled state and info.
        @Override
        public void onCarouselChanged(CarouselInfo carousel) {
            if (carouselMgr != null && userListPanel != null) {
                userListPanel.setCarousel(carouselMgr.isEnabled(), carouselMgr.getInfo());
            }
        }

        @Override
        public void onRankChanged(PkRankUser rank) {
            if (userListPanel != null) {
                userListPanel.updateRank(rank);
            }
        }

        @Override
        public void onRanksChanged(ArrayList<PkRankUser> ranks) {
            if (userListPanel != null) {
                userListPanel.updateRanks(ranks);
            }
        }
    };

    /**
     * True only when a PK manager exists and a PK is running. It decides whether PK info is
     * requested, both right away and when a deferred task finally runs.
     */
    public boolean createScheduleListener() {
        return pkMgr != null && pkMgr.isPking();
    }

    PkRoomHost.GiftPanelListener giftPlayListener = new PkRoomHost.GiftPanelListener() {
        // Gift playback hears about the PK first. Then PK info is requested now if the PK view is
        // ready, or deferred until onPkViewReady. The deferred task checks the PK state again when
        // it runs, because a PK that ended meanwhile must not trigger a request.
        @Override
        public void onPkInfo(PkInfo gift) {
            if (giftManager != null)
                giftManager.onPkInfo(gift);

            if (pkMgr != null) {
                if (pkMgr.isReady()) {
                    if (createScheduleListener()) {
                        msgSender.sendMessage(SnsActions.requestPkInfo());
                    }
                } else {
                    // send once the PK view reports ready
                    pendingTask = new PendingTask() {
                        @Override
                        public void run() {
                            if (createScheduleListener()) {
                                msgSender.sendMessage(SnsActions.requestPkInfo());
                            }
                        }
                    };
                }
            }
            // Background changes go to the main thread; while PK runs, getBackgroundDrawable
            // returns the PK background.
            if (pkMgr != null && pkMgr.isPking()) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getRoomActivity().setRoomBackground(getBackgroundDrawable());
                    }
                });
            }
        }

        @Override
        public void onPkStart(PkInfo gift) {
            // Audience PK mode is switched through the handler, so callers on other threads can
            // use this callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (audienceManager != null)
                        audienceManager.setPkMode(true);
                }
            });
        }

        @Override
        public void onPkEnd(final PkInfo gift) {
            // Returns without posting when the room or the PK info is missing, because the posted
            // work reads both.
            if (roomInfo == null || gift == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (audienceManager != null) {
                        audienceManager.setPkMode(false);

                    }
                    // Picks the opponent: if the PK's from-side user is this room's id, the
                    // to-side user becomes the actor, and otherwise the from-side user does. For
                    // room 100 with from 100 and to 200, setActor(200) is called; with from 300 it
                    // is setActor(300).
                    if (gift.fromUser != null && roomInfo.getRoomId() == gift.fromUser.userId) {
                        if (pkMgr != null)
                            pkMgr.setActor(gift.toUser.userId);
                    } else {
                        if (pkMgr != null && gift.fromUser != null) {
                            pkMgr.setActor(gift.fromUser.userId);
                        }
                    }

                    if (pkMgr != null) {
                        pkMgr.requestState(roomInfo.getRoomId(), 9, false);
                    }
                    // After PK mode ends the background is recomputed and any reward popup still
                    // showing is closed.
                    getRoomActivity().setRoomBackground(getBackgroundDrawable());
                    if (rewardManager != null && rewardManager.isShowing()) {
                        rewardManager.dismiss();
                    }
                }
            });
        }

        @Override
        public void onRoomIdReceived(final long userId) {
            // Ids of zero or less are ignored. Otherwise the id is stored and any pending action
            // is run and cleared on the handler thread, so it runs at most once per stored action.
            if (userId > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pendingRoomId = userId;
                        if (pendingAction != null) {
                            pendingAction.run();
                            pendingAction = null;
                        }
                        if (giftMgr != null) {
                            giftMgr.refresh();
                        }
                    }
                });
            }
        }

        @Override
        public void onUserClick(long userId) {
            notifyChatUser(userId);
        }

        @Override
        public void onAvatarClick(long userId) {
            notifyChatUser(userId);
        }

        @Override
        public void onFollowClick(long userId) {
            loadUserProfile(userId);
        }

        @Override
        public void onPkInfoCleared() {
            if (giftManager != null)
                giftManager.onPkInfoCleared();
        }

        @Override
        public void onPkViewReady() {
            // Runs the deferred PK info request once and clears it, so later ready events don't
            // send it again.
            if (pendingTask != null) {
                pendingTask.run();
                pendingTask = null;
            }
        }

        @Override
        public View getAnchorView() {
            return getGiftAnchorView();
        }

        @Override
        public void onPkPause() {

        }

        @Override
        public void onPkResume() {

        }

        @Override
        public boolean isLive() {
            // The PK manager checks liveness against this fragment's push state.
            return isPushing();
        }

        @Override
        public void onPkStop() {

        }

        @Override
        public void onGiftSent(Gift gift, RoomMember user, int count) {

        }
    };

    @Override
    public Drawable getBackgroundDrawable() {
        // The PK background is used while PK runs or while the dance manager reports state 2; in
        // every other case the base background is used.
        if ((pkMgr != null && pkMgr.isPking()) || (danceMgr != null && danceMgr.getState() == 2)) {
            return ResourceUtil.getDrawable("kk_meshow_pk_bg");
        }
        return super.getBackgroundDrawable();
    }

    /**
     * The dance manager hears about the reconnect before the base class handles it. The method is
     * synchronized on the fragment.
     */
    @Override
    protected synchronized void onReconnecting() {
        if (danceMgr != null)
            danceMgr.onReconnect();
        super.onReconnecting();
    }

    @Override
    public void onVideoViewReady(long userId, SurfaceView views) {
        // The base class handles the view first. The PK and dance branches are checked
        // independently and both can run, and the video rect is applied only when a view was
        // actually supplied.
        super.onVideoViewReady(userId, views);
        if (pkMgr != null && pkMgr.isPking()) {
            pkMgr.setVideoView(userId, views);
            if (views != null) {
                getRoomActivity().setVideoRect(userId, 0.5f, 0f, 0.5f, 1f);
            }
        }
        if (danceMgr != null && danceMgr.isDancing()) {
            danceMgr.setVideoView(userId, views);
            if (views != null) {
                getRoomActivity().setVideoRect(userId, 0.5f, 0f, 0.5f, 1f);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(long userId, int state) {
        // PK takes precedence over dance. The base class gets the state change only when neither
        // is active, and the state value is not used in the PK or dance branches.
        if (pkMgr != null && pkMgr.isPking()) {
            pkMgr.setActor(userId);
        } else if (danceMgr != null && danceMgr.isDancing()) {
            danceMgr.refreshVideo();
        } else {
            super.onPlayerStateChanged(userId, state);
        }
    }

    @Override
    public void onRoomEnter(String url, final int direction) {
        // Consumes any auto dance match and then any auto PK match queued before the room was
        // ready.
        super.onRoomEnter(url, direction);
        showInviteVipDialog();
        refreshInviteVipDialog();
    }

    @Override
    public void onResumeRoom() {
        super.onResumeRoom();
        showInviteVipDialog();
        refreshInviteVipDialog();
    }

    @Override
    public void onAutoDanceMatch() {
        Log.e(TAG, "onAutoRequestDanceMatching ** ");
        autoMatchPending = true;
    }

    @Override
    public void onPkStartAuto() {
        pkStartPending = true;
    }

    @Override
    public void onEnterDanceMode(final boolean isPractice) {
        Log.e(TAG, "onEnterDanceMode ** isPractice = " + isPractice);
        // Set before posting; the runnable reads the field when it runs, not the value at call
        // time.
        isMicEnable = true;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (audienceManager != null)
                    audienceManager.setPkMode(true);
                if (micSeatManager != null) {
                    micSeatManager.setDanceMode(isMicEnable);
                    micSeatManager.pauseOperation();
                }
                // Practice dance keeps the current background, and the analytics event differs
                // between practice and match.
                if (!isPractice) {
                    getRoomActivity().setRoomBackground(getBackgroundDrawable());
                }
                if (isPractice)
                    Analytics.onEvent("633", "63305", new String[]{"action", String.valueOf(1)});
                else Analytics.onEvent("633", "63304", new String[]{"action", String.valueOf(1)});
            }
        });
    }

    @Override
    public void onLeaveDanceMode(final boolean refresh) {
        Log.e(TAG, "onLeaveDanceMode ** ");
        isMicEnable = false;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (micSeatManager != null) {
                    micSeatManager.setDanceMode(isMicEnable);
                    micSeatManager.resumeOperation();
                }
                if (!refresh) {
                    getRoomActivity().setRoomBackground(getBackgroundDrawable());
                }
                if (null != audienceManager)
                    audienceManager.setPkMode(false);
            }
        });
    }

    @Override
    public void onSeatChanged(int index, int type, boolean broadcast) {
        if (danceMgr != null) {
            danceMgr.onSeatChanged(index, type, broadcast);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Any PK state is reset after the base class has applied the new room info.
        super.onRoomInfoChanged(roomInfo);
        if (pkMgr != null) {
            pkMgr.reset();
        }
    }

    @NonNull
    @Override
    protected PushCallbacks.ShowCallback createMicListener() {
        // Wraps the base callback and forwards every call, except that the mic list is not shown
        // while the dance manager is busy.
        final PushCallbacks.ShowCallback base = super.createMicListener();
        return new PushCallbacks.ShowCallback() {
            @Override
            public void onOpen() {
                base.onOpen();
            }

            @Override
            public void onClose() {
                base.onClose();
            }

            @Override
            public void onShowMicList() {
                if (danceMgr == null || !danceMgr.isBusy())
                    base.onShowMicList();
            }

            @Override
            public void onHideMicList() {
                base.onHideMicList();
            }

            @Override
            public void onReset() {
                base.onReset();
            }
        };
    }

    @Override
    protected PushCallbacks.HideCallback createPushCallback() {
        // Same wrapping for the panel callback: onShowPanel is dropped while dance is busy and all
        // other calls pass through.
        final PushCallbacks.HideCallback base = super.createPushCallback();
        return new PushCallbacks.HideCallback() {
            @Override
            public void onShowPanel() {
                if (danceMgr == null || !danceMgr.isBusy())
                    base.onShowPanel();
            }

            @Override
            public void onHidePanel() {
                base.onHidePanel();
            }

            @Override
            public void onExpand() {
                base.onExpand();
            }

            @Override
            public void onCollapse() {
                base.onCollapse();
            }
        };
    }

    @Override
    public boolean onBackPressed(boolean fromHard) {
        // A hardware back press is consumed while dance is busy. A non-hardware back, such as the
        // gift box close below, always goes to the base class.
        if (fromHard) {
            if (danceMgr != null && danceMgr.isBusy()) {
                return true;
            }
        }
        return super.onBackPressed(fromHard);
    }

    @Override
    public int getPageType() {
        return ChatTypes.FlagMasks.PUSH_ROOM;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_meshow_vert_push_fragment, container, false);
    }

    @NonNull
    @Override
    protected PushPresenterBase createRoomPanel(View rootView, PushCallbacks.Callback callback, Context context){
        return new PushPresenter(rootView, callback, context);
    }

    @Override
    protected PkRoomHost.RoomMessageListener createRoomMessageListener() {
        // Wraps the base room message listener and adds PK and dance guards to the mic, game and
        // PK entry points.
        return new PkRoomHost.RoomMessageAdapter(super.createRoomMessageListener()) {
            @Override
            public boolean onRequestMic() {
                // A mic request is refused while PK runs or matches or dance isn't idle: the
                // stream's mic is cancelled, a toast is shown and false is returned.
                if ((pkMgr != null && (pkMgr.isPking() || pkMgr.isMatching())) || (danceMgr != null && !danceMgr
                        .isIdle(false))) {
                    streamController.cancelMic();
                    CommonUtils.showToast(getContext().getString(R.string.kk_happy_pk_pking_no_mic));
                    return false;
                }
                return super.onRequestMic();
            }

            @Override
            public void onMicUserClick(long uid, boolean isRoomOwner) {
                super.onMicUserClick(uid, isRoomOwner);
            }

            @Override
            public void onGameClick() {
                // Same guard as the mic request, but nothing needs cancelling; the toast is shown
                // and the base handler is skipped.
                if ((pkMgr != null && (pkMgr.isPking() || pkMgr.isMatching())) || (danceMgr != null && !danceMgr
                        .isIdle(false))) {
                    CommonUtils.showToast(getContext().getString(R.string.kk_happy_pk_pking_no_game));
                    return;
                }
                super.onGameClick();
            }

            @Override
            public void onPkClick() {
                // PK can't start while on mic or while a game runs. Otherwise the user list panel
                // opens, which applies its own PK and dance guard.
                if (streamController != null && streamController.isMicing()) {
                    CommonUtils.showToast(getContext().getString(R.string.kk_happy_pk_micing));
                } else if (gameManager != null && gameManager.isGaming()) {
                    CommonUtils.showToast(getContext().getString(R.string.kk_happy_pk_gaming));
                } else {
                    showNetErrorDialog();
                    Analytics.onEvent("401", "40103");
                }
            }

        };
    }

    @Override
    protected int getTopOffset() {
        // During PK the content is pushed down 83dp, for example 249 px at density 3.
        if (pkMgr != null && pkMgr.isPking()) {
            return CommonUtils.dp2px(83f);
        }
        return super.getTopOffset();
    }

    @Override
    public void onSizeChanged(final int width, final int height) {
        super.onSizeChanged(width, height);
        // Relayout goes through the handler, and the PK state is read when it runs. A PK in
        // progress gives an offset of dp2px(83f), otherwise 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pkMgr != null && pkMgr.isPking()) {
                    layoutMgr.relayout(width, height, CommonUtils.dp2px(83f));
                } else {
                    layoutMgr.relayout(width, height, 0);
                }
            }
        });
    }

    @Override
    public void onHeightChanged(int top) {
        super.onHeightChanged(top);
        // The new top is passed to both the PK and dance managers after the base class has used
        // it.
        if (pkMgr != null)
            pkMgr.setTop(top);
        if (danceMgr != null) {
            danceMgr.setTop(top);
        }
    }

    @Override
    public void onTopInsetChanged(int top) {
        super.onTopInsetChanged(top);
    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
    }

    @Override
    public MessageListener createMsgHandler() {
        // Wraps the base socket listener to filter program changes and to handle the carousel
        // message types.
        return new com.galmeto.kkcommon.sns.socket.SocketMessageListener(super.createMsgHandler()) {
            @Override
            public void onChangeProg(ChangeProgParser parser) {
                if (pkMgr != null) {
                    // Program changes are dropped entirely during PK. If the change names the
                    // current user as actor, any leftover PK state is reset before the dance
                    // check.
                    if (pkMgr.isPking()) {
                        return;
                    }
                    if (parser.actorId == AppSettings.getInstance().getUserId()) {
                        pkMgr.reset();
                    }
                }
                // Base handling runs only when there is no dance manager or its state is 0.
                if (danceMgr == null || danceMgr.getState() == 0) {
                    Log.e("jdx", "MeshowVertPushFragment *** onChangeProg *** 2 ");
                    super.onChangeProg(parser);
                }
            }

            @Override
            public boolean onUnknownMessage(int t, JSONObject msg) {
                boolean isMsgHandled = true;
                // program room change
                if (t == 10010812) {
                    Log.e("jdx", "MeshowVertPushFragment *** isMsgHandled *** isMsgHandled ON_PROG_ROOM_CHANGE_PROG");

                    // This type is parsed here and routed through the filtered onChangeProg above,
                    // not through the base class.
                    ChangeProgParser message = new ChangeProgParser(msg);
                    message.parse();
                    onChangeProg(message);
                } else if (!super.onUnknownMessage(t, msg)) {
                    switch (t) {
                    // carousel room is about to jump to the program
                    case 10010810:
                        // The jump countdown is skipped in mic mode 2, during PK or when dance
                        // isn't at state 0. The message still counts as handled because
                        // isMsgHandled stays true.
                        if (!isMicMode2() && (pkMgr == null || !pkMgr.isPking()) && (danceMgr == null || danceMgr
                                .getState() == 0)) {
                            long destBaseId = msg.optLong("carouselRoomId");
                            long actorId = msg.optLong("actorId");
                            long timeTo = msg.optLong("readyTime");
                            // When the message has no room name, the destination id is used as
                            // text.
                            String roomName = msg.optString("carouselRoomName", "" + destBaseId);
                            notifyJumpToProgram(actorId, destBaseId, roomName, timeTo);
                        }
                        break;
                    default:
                        isMsgHandled = false;
                    }
                }
                return isMsgHandled;
            }

        };
    }

    private void notifyJumpToProgram(long actorId, final long destBaseId, final String roomName, long timeTo) {
        Log.d("kpn", "preNotify roomId=" + destBaseId + ",time=" + timeTo + "seconds later jump to Program");
        // Only the host named as actor reacts: it reports carousel state 1, shows a countdown and
        // ends any running game. Other hosts get only the debug log.
        if (actorId == AppSettings.getInstance().getUserId()) {
            msgSender.sendMessage(SnsActions.carouselState(1));
            // The formatter is called with the remaining seconds; timeTo is cast to int before the
            // countdown starts.
            pushMonitor.setFormatter(new CountdownBuilder.TextFormatter() {
                @Override
                public String format(int remainsTime) {
                    return ResourceUtil.getString(R.string.kk_push_x_seconds_later_will_jump_to_program, remainsTime, roomName);
                }
            }).setSeconds((int) timeTo).start();

            // end any running game
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gameManager != null) {
                        gameManager.dismissMenu();
                        if (gameManager.isGaming()) {
                            // The game is cleared locally and a game id of 0 is broadcast, so
                            // viewers also leave the game.
                            gameManager.setGameId(0L);
                            gameManager.setGaming(false);
                            msgSender.sendMessage(MsgBuilder.gameIdMsg(0L));
                        }
                    }
                }
            });

        }
    }


    @NonNull
    protected RoomGameManager.LoadingCallback createLoadingDialog() {
        // Built once and cached. Both end and start update the game panel and game id immediately,
        // and switch game mode 500 ms later.
        if (seatListener == null) {
            seatListener = new RoomGameManager.LoadingCallback() {
                @Override
                public void onGameEnd() {
                    getGamePanel().setGameState(false, 0);
                    getRoomUi().setGameId(0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getRoomUi().setGameMode(false);
                        }
                    }, 500);
                }

                @Override
                public void onGameClosed() {
                }

                @Override
                public void onGameStart(long position) {
                    // Positions without a known GameInfo are ignored, so no game mode is entered.
                    GameInfo item = AppSettings.getInstance().getGameInfo(position);
                    if (item != null) {
                        getGamePanel().setGameState(true, item.gameType);
                        getRoomUi().setGameId(position);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getRoomUi().setGameMode(true);
                            }
                        }, 500);
                    }
                }

                @Override
                public void onGameChanged(long position) {
                    GameInfo item = AppSettings.getInstance().getGameInfo(position);
                    if (item != null) {
                        getGamePanel().setGameState(true, item.gameType);
                    }
                }
            };
        }
        return seatListener;
    }

    private RoomGameManager.LoadingCallback seatListener;
    private GiftListenerAdapter giftListener;

    @Override
    protected GiftListenerAdapter createGiftAnim() {
        // Cached, so the base class gets the same adapter on every call. The end of a gift
        // animation is forwarded to the dance manager.
        if (giftListener != null) {
            return giftListener;
        }
        giftListener = new GiftListenerAdapter() {
            @Override
            public void onGiftPlayEnd() {
                if (danceMgr != null) {
                    danceMgr.onGiftPlayEnd();
                }
            }
        };
        return giftListener;
    }

    public void showNetErrorDialog() {
        // Refused with a toast while PK runs or while dance isn't idle under isIdle(true).
        if ((pkMgr != null && pkMgr.isPking()) || !danceMgr.isIdle(true)) {
            CommonUtils.showToast(getRoomActivity().getString(R.string.kk_happy_pk_starting));
            return;
        }
        if (sheetPanel != null) {
            // The listener has to exist before the panel is built, so closeRoomPanels runs first.
            if (userListPanel == null) {
                closeRoomPanels();
                userListPanel = new UserListPanel(getRoomActivity(), userListListener);
            }
            // A sheet that is already open is dismissed before its content is swapped and it is
            // shown again at the bottom.
            if (sheetPanel.isShowing()) {
                sheetPanel.dismiss();
            }
            sheetPanel.setContent(userListPanel);
            sheetPanel.show(Gravity.BOTTOM);
            if (carouselMgr != null) {
                // An enabled carousel is reset before the panel is given its state, and load is
                // then called to fetch fresh carousel data.
                if (carouselMgr.isEnabled()) {
                    carouselMgr.reset();
                }
                userListPanel.setCarousel(carouselMgr.isEnabled(), carouselMgr.getInfo());
                carouselMgr.load();
            }
        }
    }

    private void createNobilityListener() {
        // With a PK manager, this returns only while a PK runs and is not matching. Without one,
        // it returns when the dance state isn't 1. For example, a PK manager that is neither PKing
        // nor matching always lets the menu open, whatever the dance state.
        if (pkMgr != null ? (pkMgr.isPking() && !pkMgr.isMatching()) : (danceMgr != null && danceMgr.getState() != 1)) {
            return;
        }
        if (sheetPanel != null) {
            if (menuPanel == null) {
                // Builds the cancel listener before the menu panel that takes it.
                postRoomStateUpdate();
                menuPanel = new MenuPanel(getRoomActivity(), menuListener);
            }
            if (sheetPanel.isShowing()) {
                sheetPanel.dismiss();
            }
            sheetPanel.setContent(menuPanel);
            sheetPanel.show(Gravity.BOTTOM);
        }
    }

    private void postRoomStateUpdate() {
        if (menuListener == null) {
            // Cancel stops PK matching if it is in progress, otherwise dance matching at state 1.
            // The sheet is dismissed last whenever it exists.
            menuListener = new MenuPanel.Listener() {
                @Override
                public void onCancelClick() {
                    if (pkMgr != null && pkMgr.isMatching()) {
                        pkMgr.cancelMatch();
                    } else if (danceMgr != null && danceMgr.getState() == 1) {
                        if (sheetPanel != null && sheetPanel.isShowing()) {
                            sheetPanel.dismiss();
                        }
                        if (danceMgr != null) {
                            danceMgr.cancelMatch();
                        }
                    }
                    if (sheetPanel != null) {
                        sheetPanel.dismiss();
                    }
                }
            };
        }
    }

    private PkRoomHost.GiftBoxListener giftPanelListener = new PkRoomHost.GiftBoxListener() {

        @Override
        public void onClose() {
            // Routed as a non-hardware back, so the dance-busy check in onBackPressed does not
            // block it.
            onBackPressed(false);
        }

        @Override
        public void onRewardNotice(RewardNotice notice) {
            // rewardManager is set in createManagers, so this assumes that has run.
            rewardManager.show(notice);
        }

        @Override
        public void onGiftSent(final Gift gift, RoomMember user, int count) {
            if (giftManager != null)
            {
                // The sent gift is played through the inherited gift manager. The final false is
                // passed unchanged.
                giftManager.playGift(gift, user, count, false);
            }
        }

    };


    private void closeRoomPanels() {
        // The listener is created once; later calls keep the existing instance.
        if (userListListener == null) {
            userListListener = new UserListPanel.Listener() {

                @Override
                public void onPkClick() {
                    // A busy dance blocks PK. An ongoing PK match opens the menu so it can be
                    // cancelled, and otherwise PK matching starts.
                    if (!danceMgr.isIdle(false)) {
                        CommonUtils.showToast(getRoomActivity().getString(R.string
                                .kk_happy_pk_starting));
                    } else if (pkMgr != null && pkMgr.isMatching()) {
                        createNobilityListener();
                    } else if (pkMgr != null) {
                        pkMgr.startMatch();
                        Analytics.onEvent("633", "63303", new String[]{"action", String.valueOf(2)});
                    }
                }

                @Override
                public void onDanceMatchClick() {
                    // Requires login. A running PK match blocks dance matching. A non-idle dance
                    // opens the cancel menu only at state 1 and does nothing in other states.
                    if (RoomNavigator.checkLogin(getRoomActivity())) {
                        if (pkMgr != null && pkMgr.isMatching()) {
                            CommonUtils.showToast(getRoomActivity().getString(R.string
                                    .kk_happy_pk_starting));
                        } else if (danceMgr != null && !danceMgr.isIdle(false)) {
                            if (danceMgr.getState() == 1) {
                                createNobilityListener();
                            }
                        } else {
                            if (sheetPanel != null && sheetPanel.isShowing()) {
                                sheetPanel.dismiss();
                            }
                            if (danceMgr != null) {
                                danceMgr.startMatch();
                            }
                            if (giftBar != null) {
                                giftBar.refresh();
                            }
                            Analytics.onEvent("633", "63304", new String[]{"action", String.valueOf(2)});
                        }
                    }
                }

                @Override
                public void onDancePracticeClick() {
                    if (!RoomNavigator.checkLogin(getRoomActivity())) {
                        return;
                    }
                    if (danceMgr != null) {
                        if (!danceMgr.isIdle(false) || (pkMgr != null && pkMgr.isMatching())) {
                            // The busy toast is not shown when the dance state is 3.
                            if (danceMgr.getState() != 3) {
                                CommonUtils.showToast(getRoomActivity().getString(R.string
                                        .kk_happy_pk_starting));
                            }
                        } else {
                            if (sheetPanel != null && sheetPanel.isShowing()) {
                                sheetPanel.dismiss();
                            }
                            danceMgr.startPractice();
                            Analytics.onEvent("633", "63305", new String[]{"action", String.valueOf(2)});
                        }
                    }
                }

                @Override
                public void onLadderClick(PkRankUser ladderModel) {
                    // Closing the popup resumes seat operations and reopens the user list panel,
                    // so the user returns to the list.
                    if (invitePopup == null) {
                        invitePopup = new LadderMatchPopup(getRoomActivity());
                        invitePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (micSeatManager != null)
                                    micSeatManager.resumeOperation();
                                showNetErrorDialog();
                            }
                        });
                    }
                    // The sheet is dismissed before the popup shows, and seat operations are
                    // paused until the popup closes.
                    if (sheetPanel.isShowing()) {
                        sheetPanel.dismiss();
                    }
                    invitePopup.updateRecord(ladderModel);
                    invitePopup.setAnimationStyle(R.style.AnimationRightFade);
                    invitePopup.showAt(getRootView());
                    Analytics.onEvent("633", "63301");
                    if (micSeatManager != null)
                        micSeatManager.pauseOperation();    // resumed when the popup is dismissed
                }

                @Override
                public void onRankClick(PkRankUser ranksModel) {
                    // Like the ladder popup; in addition, choosing a rank entry loads and shows
                    // that user.
                    if (pausablePopup == null) {
                        pausablePopup = new PkRankPopup(getRoomActivity());
                        pausablePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (micSeatManager != null)
                                    micSeatManager.resumeOperation();
                                showNetErrorDialog();
                            }
                        });
                        pausablePopup.setListener(new PkRankPopup.PkRankListener() {
                            @Override
                            public void onRankSelected(PkRankUser data) {
                                if (data != null) {
                                    loadMemberAndShow(data.userId);
                                }
                            }
                        });
                    }
                    if (sheetPanel.isShowing()) {
                        sheetPanel.dismiss();
                    }
                    pausablePopup.updateRank(ranksModel);
                    pausablePopup.show(getRootView());
                    Analytics.onEvent("633", "63302");
                    if (micSeatManager != null)
                        micSeatManager.pauseOperation();    // resumed when the popup is dismissed
                }

            };
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The rank popup is told about fragment visibility so it can pause or resume while the
        // fragment is hidden.
        if (pausablePopup != null) {
            pausablePopup.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pausablePopup != null) {
            pausablePopup.onHide();
        }
    }

    private void showInviteVipDialog() {
        // In mic mode 2 the flag is left set, so the match waits for a later room enter or resume.
        if (isMicMode2()) {
            return;
        }
        if (autoMatchPending) {
            if (msgSender != null && danceMgr != null) {
                danceMgr.startMatch();
            }
            // The flag is cleared even when msgSender or danceMgr is null, and then the request is
            // dropped.
            autoMatchPending = false;
            if (giftBar != null) {
                giftBar.refresh();
            }
        }
    }

    private void refreshInviteVipDialog() {
        if (isMicMode2()) {
            return;
        }
        // Same pattern for PK: starts the pending PK match once, clears the flag and refreshes the
        // gift bar.
        if (pkStartPending) {
            if (msgSender != null && pkMgr != null) {
                pkMgr.startMatch();
            }
            pkStartPending = false;
            if (giftBar != null) {
                giftBar.refresh();
            }
        }
    }

    /** Whether the room pushes in link-mic mode (push type 2). */
    private boolean isMicMode2() {
        return pushType == 2;
    }
}
