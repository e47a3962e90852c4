package com.galmeto.meshow.room.UI.vert;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.analytics.Constants;
import com.galmeto.analytics.EventReporter;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.ChatTypes;
import com.galmeto.kkcommon.message.MessageListener;
import com.galmeto.kkcommon.net.message.parser2.PkParser;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.room.UserInfoLoader;
import com.galmeto.kkcommon.room.flyway.Flyway;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.BoxInfo;
import com.galmeto.kkcommon.struct.ComboInfo;
import com.galmeto.kkcommon.struct.ComboItem;
import com.galmeto.kkcommon.struct.PkUserInfo;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RedPacketInfo;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.MessageDispatcher;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomPanelBase;
import com.galmeto.meshow.room.UI.base.BaseRoomFragment;
import com.galmeto.meshow.room.UI.vert.mgr.AbstractVertPresenter;
import com.galmeto.meshow.room.UI.vert.mgr.BaseUserManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatManager;
import com.galmeto.meshow.room.UI.vert.mgr.DancePunishPanel;
import com.galmeto.meshow.room.UI.vert.mgr.DelayRedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.GuestRankBase;
import com.galmeto.meshow.room.UI.vert.mgr.PkPanelManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkPropsPanel;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.UI.vert.mgr.RightMenu;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPopupManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPopupManager2;
import com.galmeto.meshow.room.UI.vert.mgr.RoomUserManager;
import com.galmeto.meshow.room.UI.vert.mgr.ControlManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomManager2;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomManagerBase;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCallbacks;
import com.galmeto.meshow.room.onmic.MicRequestFloat;
import com.galmeto.meshow.room.onmic.OnMicManager;
import com.galmeto.meshow.room.poplayout.RedPacketGrabPopup;
import com.galmeto.meshow.room.sns.listener.SnsMessageListener;
import com.galmeto.meshow.room.util.RoomNavigator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Portrait room fragment: wires chat, popups and rank UI onto the base room, reports how long the
 * portrait view stayed visible, and tracks whether a red packet arrived that has not yet been
 * closed or answered.
 */
public class VertRoomFragment extends BaseRoomFragment {

    /**
     * Start time in ms of the current visible period; 0 means no period is open, and
     * reportPortraitDuration skips reporting then.
     */
    private long portraitStart = 0;
    private boolean resumed = false;
    /**
     * Set when a red packet message arrives and cleared when the mic/state listener closes or
     * reports a status; read through isPendingRedPacket.
     */
    private boolean pendingRedPacket = false;
    protected ChatManager chatManager;
    protected RoomPopupManager popupManager;
    /** The user's own mic (asking for it, the queue, going live) and its floating entry. */
    protected OnMicManager micManager;
    protected MicRequestFloat micRequest;
    /** The room's mic queue, by place. */
    private final List<RankUser> micQueue = new CopyOnWriteArrayList<RankUser>();
    /** The room's red packets to grab, and its delayed ones counting down. */
    protected RedPacketGrabPopup grabPopup;
    protected DelayRedPacketManager delayRedPackets;
    /** A PK of the room's actor with another room's: its panel, its props and the loser's punishment. */
    protected PkPanelManager pkPanel;
    protected PkPropsPanel pkProps;
    protected DancePunishPanel punishPanel;
    /** The PK as its panel last told of it; its players' scores go on changing in it. */
    private ComboInfo pk;

    @Override
    protected VertRoomManagerBase createManager() {
        return createVertManager();
    }

    @Override
    protected View inflateContent(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedState) {
        return layoutInflater.inflate(R.layout.kk_meshow_vert_fragment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initManagers() {
        super.initManagers();
        // Managers from super.initManagers() must exist before they are configured here, so the
        // super call has to stay first.
        topManager.setVisible(true);
        bottomManager.setEnabled(false);
        // The cast assumes the room context is a BaseKKRoom; any other context throws
        // ClassCastException here.
        chatManager = new ChatManager((BaseKKRoom) getRoomContext(), rootView);
        // Chat gets the same top offset as the layout math in onLayoutChanged, so both must use
        // getTopLineType.
        chatManager.setTopOffset(getTopLineType());
        userPopupManager = new RoomPopupManager2(getRoomContext(), rootView, roomCallback, createRoomMicListener());
        popupManager = new RoomPopupManager(getRoomContext(), getRoomDelegate(), rootView, roomCallback, createPkHostListener());
        micManager = new OnMicManager(getRoomContext(), rootView, getRoomDelegate(), 0);
        micManager.setMicListener(micStateCallback);
        micManager.setMicQueueListener(micQueueCallback);
        micRequest = new MicRequestFloat(rootView, getRoomDelegate(), micSeatListener);
        addManager(micManager);
        addManager(micRequest);
        delayRedPackets = new DelayRedPacketManager(getRoomContext(), rootView);
        pkPanel = new PkPanelManager(getRoomContext(), rootView, getRoomId(), pkListener, getRoomDelegate());
        pkProps = new PkPropsPanel(getRoomContext(), rootView, new PkRoomHost.SeatViewListener() {
        });
        punishPanel = new DancePunishPanel(getRoomContext(), rootView.findViewById(R.id.dance_pk_punish_info), punishListener, false);
        addManager(pkPanel);
        addManager(pkProps);
        addManager(punishPanel);
        MessageDispatcher.register(followReceiver);
    }

    /** What the PK panel asks of the room and tells it. */
    private final RoomCallbacks.GiftPanelListener pkListener = new RoomCallbacks.GiftPanelListener() {
        @Override
        public boolean isBlocked() {
            return !canInteract();
        }

        @Override
        public void sendGift(Gift gift, RankUser user, int count) {
            userPanel.sendGift(gift, user, count, false);
        }

        @Override
        public void onNameClick(long userId) {
            onUserClick(userId);
        }

        @Override
        public void onAttentionClick(long userId) {
            userPopupManager.follow(userId, true);
        }

        @Override
        public void onPkStart(ComboInfo pkInfo) {
            pk = pkInfo;
        }

        @Override
        public void onPkUpdate(ComboInfo pkInfo) {
            pk = pkInfo;
        }

        /** The fight is over: the punishment shows the room's actor's side against the other's. */
        @Override
        public void onPunishStart() {
            if (pk == null || pk.firstPlayer == null || pk.secondPlayer == null) {
                return;
            }
            ComboItem other = pk.firstPlayer.userId == getRoomOwnerId() ? pk.secondPlayer : pk.firstPlayer;
            punishPanel.setDancePunishResult(new PkUserInfo(pk.firstPlayer.userId, pk.firstPlayer.score),
                    new PkUserInfo(pk.secondPlayer.userId, pk.secondPlayer.score), (int) pk.punishTime, other.nickname);
        }

        @Override
        public void onPkEnd(ComboInfo pkInfo) {
            pk = null;
            punishPanel.cancelCountDown();
            punishPanel.hidePanel();
        }

        @Override
        public View getVideoView() {
            return rootView.findViewById(R.id.kk_room_video);
        }
    };

    private final DancePunishPanel.PunishListener punishListener = new DancePunishPanel.PunishListener() {
        @Override
        public void onCountDownFinish() {
            punishPanel.hidePanel();
        }

        @Override
        public void onNameClick(long uid) {
            onUserClick(uid);
        }

        @Override
        public void onAttentionClick(long uid) {
            userPopupManager.follow(uid, true);
        }
    };

    /** A user followed (or not) now: the PK's follow buttons of them go (or come back). */
    private final MessageDispatcher.Receiver followReceiver = new MessageDispatcher.Receiver() {
        @Override
        public android.os.Handler getHandler() {
            return handler;
        }

        @Override
        public void onFanStateChanged(boolean follows, long userId) {
            roomManager.onRoomSwitch(follows, userId);
            punishPanel.setAttentionVisible(follows, userId);
        }
    };

    /** The PK's messages of the room server go to the room's managers (the PK panel hears them). */
    private boolean onPkMessage(int msgTag, JSONObject message) {
        PkParser parser = new PkParser(message);
        switch (msgTag) {
            case PkParser.PK_INFO:
                roomManager.onRoomBean(parser.getPkInfo());
                return true;
            case PkParser.SCORE:
                roomManager.onRoomRequest(parser.getScore());
                return true;
            case PkParser.GIFT:
                roomManager.onRoomPacket(parser.getUserGift());
                return true;
            case PkParser.PUNISH_START:
                roomManager.onRoomId(parser.getPkId());
                return true;
            case PkParser.PUNISHMENT:
                roomManager.onPropsPair(parser.getUserId(), parser.getToName(), parser.getMsg());
                return true;
            case PkParser.RANK_LIST:
                roomManager.onPropsList(parser.getRankList());
                return true;
            case PkParser.RANK_DAN:
                roomManager.onRoomHeader(parser.getRankChange());
                return true;
            case PkParser.END:
                roomManager.onRoomEnd(parser.getPkId());
                return true;
            default:
                return false;
        }
    }

    /** The user is in: the grab popup's window is made over the room's, and the delayed packets load. */
    @Override
    protected void onRoomEntered(RoomInfo room, RankUser user) {
        super.onRoomEntered(room, user);
        if (currentRoom != null) {
            punishPanel.setMyId(currentRoom.getActorId());
            if (grabPopup == null) {
                grabPopup = new RedPacketGrabPopup(getRoomContext(), roomCallback, true,
                        AppConfig.getInstance().getUserId(), new PkRoomHost.RedPacketListener() {
                        });
            }
            delayRedPackets.onRoomInfo(currentRoom.getRoomId());
        }
    }

    @Override
    public void onDestroy() {
        MessageDispatcher.unregister(followReceiver);
        if (grabPopup != null) {
            grabPopup.onDestroy();
        }
        if (delayRedPackets != null) {
            delayRedPackets.hidePop();
        }
        super.onDestroy();
    }

    /** The floating entry asks for the mic, or takes a waiting request back (the mic stops). */
    private final PkRoomHost.MicSeatListener micSeatListener = new PkRoomHost.MicSeatListener() {
        @Override
        public void onRequestMic() {
            micRequest.onMicRequest(String.valueOf(AppSettings.getInstance().getUserId()));
            micManager.requestMic();
        }

        @Override
        public void onCancelClick() {
            micRequest.cancelRequest();
            micManager.onStop();
        }
    };

    /** The user's mic: the floating entry shows what it is (0 idle, 1 waiting, 2 on the mic). */
    private final RoomCallbacks.MicStateCallback micStateCallback = new RoomCallbacks.MicStateCallback() {
        @Override
        public void onModeChanged(int mode) {
            micRequest.onMicOpenChanged(mode == 2);
            micManager.getMicList();
        }

        /** Called from the socket's thread too (the user joined the queue). */
        @Override
        public void onMicStateChanged(final boolean idle) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    micRequest.setMicState(idle ? 0 : 1);
                }
            });
        }

        @Override
        public void onMicLeft() {
            micRequest.setMicState(0);
        }

        @Override
        public void onAudioPath(String audioPath) {
            micRequest.setMicState(2);
        }

        @Override
        public void onMicControlResetLastRequest() {
            micRequest.setMicState(0);
        }

        @Override
        public void onBuyVip() {
        }

        @Override
        public void onPanelSelect(int panel) {
        }

        @Override
        public void onStopped() {
        }
    };

    private final RoomCallbacks.MemberListCallback micQueueCallback = new RoomCallbacks.MemberListCallback() {
        @Override
        public void onAddMembers(List<RankUser> users) {
            micQueue.clear();
            micQueue.addAll(users);
        }

        @Override
        public void onMemberAdded(RankUser user) {
            micQueue.add(user);
        }

        @Override
        public RankUser getMemberAt(int sortIndex) {
            return sortIndex >= 0 && sortIndex < micQueue.size() ? micQueue.get(sortIndex) : null;
        }

        @Override
        public void onMemberRemoved(int sortIndex) {
            if (sortIndex >= 0 && sortIndex < micQueue.size()) {
                micQueue.remove(sortIndex);
            }
        }
    };

    @Override
    protected BaseUserManager createUserManager() {
        return new RoomUserManager(getRoomContext(), rootView, getUserContainer(), roomCallback, roomParams, getRoomId(), getRoomType(), getRoomDelegate());
    }

    protected VertRoomManager2 createVertManager() {
        return new VertRoomManager2(getRoomContainer(), this);
    }

    @Override
    public int getFragmentType() {
        return ChatTypes.TypeCodeMapper.encodeCode(12);
    }

    @Override
    protected AbstractVertPresenter createPresenter(View view) {
        return new ControlManager((RoomController) this.getRoomDelegate(), this.getActivity(), view, roomPanelAction);
    }

    /**
     * Room type 9 has no top line, so it gets offset 0; every other type reserves 95dp.
     */
    @Override
    protected int getTopLineType() {
        if(getRoomType() == 9) return 0;
        return CommonUtils.dp2px(getRoomContext(), 95.0F);
    }

    @Override
    public void onLayoutChanged(final int bottom, final int right) {
        // Layout events for an inactive room are dropped before super runs, so base layout state
        // is not updated either.
        if(!isRoomActive()) return;
        super.onLayoutChanged(bottom, right);
        if (getRootLayout() == null) return;
        // Posting defers the math until the root view has laid out; the root can also be null
        // before inflation or after teardown, which is why it is checked first.
        getRootLayout().post(new Runnable() {
            public void run() {
                topOffset = getTopLineType();
                // Chat height is the design width less the top offset, the right inset and a fixed
                // minimum; for example 1080 - 95 - 0 - 100 gives 885.
                chatHeight = AppPaths.designWidth - topOffset - right - AppPaths.minWidthOffset;
                updateLayoutPosition();
                ((VertRoomManager2) roomManager).setBottomOffset(chatHeight);
            }
        });
    }

    /**
     * Chat layout is posted to the handler so it runs after the current pass; nothing is done
     * while the room is inactive.
     */
    protected void updateLayoutPosition() {
        if(!isRoomActive()) return;
        handler.post(new Runnable() {
            public void run() {
                chatManager.updateLayout();
            }
        });
    }

    @Override
    public void onRoomPause() {

        // The duration is reported before resumed is cleared, because reportPortraitDuration does
        // nothing once resumed is false.
        reportPortraitDuration();
        resumed = false;

        super.onRoomPause();
    }

    // reports how long the portrait room stayed visible
    private void reportPortraitDuration() {
        // This runs from both pause and hide; whichever comes first reports and resets the start
        // to 0, so the other call cannot report the same period twice.
        if (!resumed || portraitStart == 0) {
            return;
        }

        // The field is reused to hold the elapsed ms, e.g. start 1000 and now 6000 give 5000, and
        // it is reset to 0 below.
        portraitStart = System.currentTimeMillis() - portraitStart;
        try {
            final JSONObject event = new JSONObject();
            event.put(Constants.KEY_EVENT, "portraitDuration");
            event.put(Constants.KEY_TIME, System.currentTimeMillis());
            event.put(Constants.KEY_TYPE, 0);

            event.put(Constants.KEY_DESC, "");

            final JSONObject params = new JSONObject();
            params.put("roomId", getRoomId());
            params.put("duration", portraitStart);
            event.put(Constants.KEY_DATA, params);
            EventReporter.report("portraitDuration", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reset even when JSON building failed, so a stale start time never leaks into the next
        // period.
        portraitStart = 0;
    }

    @Override
    public void onRoomResume() {
        resumed = true;
        super.onRoomResume();
    }

    @NonNull
    @Override
    protected GuestRankBase createGuestRank() {
        // Rank visibility changes are forwarded to updateVisibility after the base handling.
        return new GuestRankBase(getRoomContext(), rootView, getRoomId(), getRoomType(), rankHost){
            @Override
            public void onVisibilityChanged(boolean param) {
                super.onVisibilityChanged(param);
                updateVisibility(param);
            }
        };
    }

    @Override
    public void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        if (isVisibleToUser) {
            if (null != chatManager) {
                chatManager.refresh();
            }

            // Opens a new timing period; without reporting in onRoomPause, a pause that follows
            // would leave this start in place until the next hide.
            portraitStart = System.currentTimeMillis();
        } else {
            // Flyway overlays are closed whenever the fragment is hidden, before the duration is
            // reported.
            Flyway.getInstance().close();

            reportPortraitDuration();
        }
    }

    @Override
    public MessageListener createSnsListener() {
        return new SnsMessageListener(super.createSnsListener()) {

            @Override
            public boolean handle(int msgTag, JSONObject message) {
                // the mic's messages (the queue, going live, the mic's errors) go to the mic first
                return (micManager != null && micManager.handleServerMessage(msgTag, message))
                        || onPkMessage(msgTag, message) || super.handle(msgTag, message);
            }

            @Override
            public void onChatMessage(JSONObject jsonObject) {
                // Chat messages reach chatManager even while the room is inactive; only the flag
                // passed along differs.
                chatManager.addMessage(jsonObject, isRoomActive());
            }

            @Override
            public void onSystemMessage(JSONObject jsonObject) {
                chatManager.addSystemMessage(jsonObject);
                // memberManager and currentRoom can still be null when a system message arrives,
                // so the refresh is skipped then.
                if (memberManager != null && currentRoom != null) {
                    memberManager.refreshRoom(currentRoom);
                }
            }

            @Override
            public void onMessageUpdate(JSONObject jsonObject) {
                if(isRoomActive()) chatManager.updateMessage(jsonObject);
            }

            @Override
            public void onUserChanged(long userId) {
                if(userPanel != null) userPanel.refreshUser(userId);
            }

            @Override
            public void onRedPacket(RedPacketInfo info) {
                super.onRedPacket(info);
                // The base handler runs first; the flag only records that a packet arrived.
                pendingRedPacket = true;
                // the popup takes it on the main thread, before the packet's code (onSecretKey) comes
                if (grabPopup != null) {
                    grabPopup.addRecord(info);
                }
            }

            @Override
            public void onDelayRedPacket(final DelayRedPacket packet) {
                handler.post(new Runnable() {
                    public void run() {
                        delayRedPackets.addPacket(packet);
                    }
                });
            }

            @Override
            public void onSecretKey(final String sendId, final String secretKey) {
                handler.post(new Runnable() {
                    public void run() {
                        if (grabPopup != null) {
                            grabPopup.updateCode(sendId, secretKey);
                        }
                        delayRedPackets.verifyPacket(sendId, secretKey);
                    }
                });
            }

            @Override
            public void onBoxInfo(BoxInfo info) {
                // do nothing.
            }
        };
    }

    public static abstract class RoomPanelAction extends RoomPanelBase {
        public RoomPanelAction(PkRoomHost.RoomVisitListener listener) {
            super(listener);
        }
        public abstract void onPanelClick();
    }

    /**
     * Field initializer: it runs before any constructor body, so roomVisitListener must already be
     * set by then.
     */
    RoomPanelAction roomPanelAction = new RoomPanelAction(roomVisitListener) {
        @Override
        public void onPanelClick() {
            // The bottom bar is hidden before the user card opens so the two do not overlap.
            bottomBar.hideBar();
            popupManager.showUserCard(getRoomId());
            Analytics.logEvent(getRoomContext(), "300", "30005");
        }

        @Override
        public void onPanelOpen() {
            showProfile(Long.valueOf(getRoomId()));
        }
    };

    public static abstract class MenuAction extends PkRoomHost.ActionBase {

        public MenuAction(PkRoomHost.ActionListener listener) {
            super(listener);
        }

        public abstract void onMenuClick();
    }

    // 添加红包的入口
    MenuAction menuAction = new MenuAction(actionListener) {
        @Override
        public void onMenuClick() {
            Analytics.logRoomEvent("310", "31003", getRoomId(), null);
            bottomBar.onRedPacketOpen();
            RoomNavigator.openRedPacket(getRoomContext(), getRoomId(), getRoomType());
        }

    };

    private PkRoomHost.UserCardListener createPkHostListener() {
        return new PkRoomHost.UserCardListener() {
            @Override
            public boolean isEnabled() {
                return canInteract();
            }

            @Override
            public void onNameClick(long userId, String name) {
                // The own profile is shown from local settings; other users are loaded
                // asynchronously.
                if (AppSettings.getInstance().isSelf(userId)) {
                    showUserInfo(AppSettings.getInstance().getSelfInfo());
                } else {
                    UserInfoLoader.UserQuery queryUser = new UserInfoLoader.UserQuery(userId);
                    UserInfoLoader.load(queryUser, new UserInfoLoader.Callback() {
                        @Override
                        public void onLoaded(RankUser info) {
                            // The load callback may run off the main thread, so showing the info
                            // is posted to the handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showUserInfo(info);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onProfileClick() {
                openPage(getRoomId(), 2);
            }

            @Override
            public void onChatClick() {
                // Chat only opens when the input is not already showing, so repeated taps do not
                // open it twice.
                if (!chatInput.isShowing()){
                    AppConfig.getInstance().recordClick("304");
                    CommonUtils.openChat(getRoomContext(), getRoomId());
                }
            }

            @Override
            public void onGiftClick() {
                //ignore
            }

            @Override
            public void onSeatClick() {
                //ignore
            }

            @Override
            public void onUserAction(long userId) {
                memberManager.showMember(userId);
            }

            @Override
            public void onRefresh() {
                bottomBar.hideBar();
            }

            @Override
            public void onTabSelected(int index) {
                // The bottom bar comes back on tab change only while no popup is covering it.
                if(!popupManager.isPopupShowing()){
                    bottomBar.showBar();
                }
            }

            @Override
            public void onStateChanged(int anchorId, boolean isEnterRoom) {
                bottomBar.hideBar();
            }
        };
    }

    @Override
    protected void onSwitchRoom() {
        if (popupManager != null) {
            // Reloads popup content for the new room id; popupManager is null until initManagers
            // has run.
            popupManager.reload(getRoomId(), 0, true, true);
        }
    }

    @Override
    public void onBuildMenu(RightMenu.MenuBuilder menuBuilder) {

        // Menu item 4 opens the red packet entry through menuAction.
        menuBuilder.addItem(new RightMenu.MenuItem(4,
                ResourceUtil.getString(R.string.kk_room_menutitle_redpackage),
                R.drawable.kk_room_menu_redpackage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAction.onMenuClick();
            }
        }));
    }

    private PkRoomHost.RoomStateListener createRoomMicListener() {
        return new PkRoomHost.RoomStateListener() {

            @Override
            public void onShow() {
                openPage(getRoomId(), 0);
            }

            @Override
            public void onRoomEvent(long id, RedPacketInfo info) {
                // ignore
            }

            @Override
            public void onRoomInfo(RedPacketInfo packetInfo) {
                bottomBar.hideBar();
            }

            @Override
            public void onClose() {
                // Closing or any status update clears the pending red packet flag.
                pendingRedPacket = false;
            }

            @Override
            public boolean isEnabled() {
                return canInteract();
            }

            @Override
            public void onStatus(int status) {
                bottomBar.showBar();
                pendingRedPacket = false;
            }
        };
    }

    public boolean isPendingRedPacket() {
        return pendingRedPacket;
    }
}
