/*
 * Base fragment of the actor's push room. On attach it takes its host activity as both message
 * sender and room delegate. It answers the room queries: the owner is always the signed-in user,
 * the room id comes from roomInfo or the launching intent, and the mode is 0 until the room
 * arrives. Every room, engine and mic hook gets an empty or constant default for subclasses to
 * override. onLoadComplete builds the actor's bottom bar once the view exists, and
 * createRoomMessageListener routes the bar's taps to the subclass's stream controls, except the
 * game tap, which opens a game popup and sends the chosen game.
 */
package com.galmeto.kkpush.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.message.MessageListener;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.RoomContext;
import com.galmeto.kkcommon.room.RoomDelegateHolder;
import com.galmeto.kkcommon.struct.RoomInfo;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The actor's push room: the fragment that the room screen (KKRoomActivity) holds while the actor
 * broadcasts. The room screen sends the room's messages (msgSender) and is the room's delegate;
 * the room's socket messages go to the listener that createMsgHandler builds, and the room's,
 * push engine's and mic's events to the hooks below, which the push room overrides.
 */
public abstract class BaseKKPushRoom extends Fragment implements RoomDelegateHolder, RoomContext {

    /** The room that is broadcast, once the server has given it. */
    protected RoomInfo roomInfo;
    /** Sends the room's messages on its socket: the room screen. */
    protected BaseKKRoom msgSender;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseKKRoom. getRoomDelegate
        // casts the same activity again, so both refer to one object.
        msgSender = (BaseKKRoom) activity;
    }

    @Override
    public Context getContext() {
        // Returns the activity, or null while the fragment is detached.
        return getActivity();
    }

    public KKRoomActivity getRoomActivity() {
        // Unchecked cast; the host must be a KKRoomActivity.
        return (KKRoomActivity) getActivity();
    }

    @Override
    public BaseKKRoom getRoomDelegate() {
        return (BaseKKRoom) getActivity();
    }

    /** The actor's room id: the room's once given, else the one the room screen was opened with. */
    public long ak() {
        // With no roomInfo and the screen opened with roomId 123 this returns 123; detached with
        // no roomInfo it returns 0.
        if (roomInfo != null) {
            return roomInfo.getRoomId();
        }
        return getActivity() == null ? 0 : getActivity().getIntent().getLongExtra("roomId", 0);
    }

    /** The room's mode, once the room is given. */
    public int ai() {
        return getRoomMode();
    }

    @Override
    public int getRoomMode() {
        // Returns 0 until onRoomInfoChanged has supplied a room.
        return roomInfo == null ? 0 : roomInfo.getRoomMode();
    }

    /** The actor's room is the user's own. */
    @Override
    public long getRoomOwnerId() {
        // Follows the signed-in user rather than roomInfo, consistent with isOwner always
        // returning true.
        return AppConfig.getInstance().getUserId();
    }

    @Override
    public boolean isOwner() {
        return true;
    }

    /** Whether the actor is broadcasting now, as the settings keep it. */
    public boolean isPushing() {
        // Reads the app-wide flag, not the push engine, so it reflects whatever last set that
        // flag.
        return AppConfig.getInstance().isPushing();
    }

    /** Every room mode shows its errors. */
    @Override
    public int getRoomFlags(int roomMode) {
        return 0x01;
    }

    /** Whether the room is on screen. */
    public boolean ao() {
        // Uses Fragment.isVisible: the fragment is added, not hidden, and its view is attached and
        // shown.
        return isVisible();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void createManagers() {
    }

    /**
     * Null by default, so the room's socket messages get no handler unless a subclass overrides
     * this.
     */
    public MessageListener createMsgHandler() {
        return null;
    }

    /**
     * Returns false: the back press is not consumed here.
     */
    public boolean onBackPressed(boolean fromBackKey) {
        return false;
    }

    public void onVideoViewReady(long userId, SurfaceView renderView) {
    }

    /** The server gave the room (its info changed). */
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Stored as given, so ak and getRoomMode switch from their fallbacks to it at once.
        this.roomInfo = roomInfo;
    }

    /** The room screen's background; null keeps the screen's own. */
    public Drawable getBackgroundDrawable() {
        return null;
    }

    public int getPageType() {
        // 0 unless overridden; g() returns the same value.
        return 0;
    }

    /** How far below the screen's top the room's content starts. */
    protected int getTopOffset() {
        return 0;
    }

    public void onRoomEnter(String url, int direction) {
    }

    public void onResumeRoom() {
    }

    public void onPlayerStateChanged(long userId, int state) {
    }

    public void onAutoDanceMatch() {
    }

    public void onPkStartAuto() {
    }

    public void onEnterDanceMode(boolean isPractice) {
    }

    public void onLeaveDanceMode(boolean refresh) {
    }

    public void onSeatChanged(int index, int type, boolean broadcast) {
    }

    public void onSizeChanged(int width, int height) {
    }

    public void onHeightChanged(int top) {
    }

    public void onTopInsetChanged(int top) {
    }

    /** The actor's bar (RoomBottomBar, the layout's push_bottom): its taps go to the room's listener. */
    protected com.galmeto.meshow.push.mgr.RoomBottomBar bottomBar;
    private com.galmeto.kkcommon.popup.PopupHost barPopups;

    public void onLoadComplete() {
        // Null before the fragment's view exists or when the layout has no push_bottom.
        View panel = getView() == null ? null : getView().findViewById(com.galmeto.pdb.R.id.push_bottom);
        // The bottomBar check builds the bar and its popup host only once, and later calls do
        // nothing. onGameClick relies on barPopups having been made here.
        if (panel != null && bottomBar == null) {
            barPopups = new com.galmeto.kkcommon.popup.PopupHost(panel);
            bottomBar = com.galmeto.meshow.push.mgr.RoomBottomBar.createNormal(getActivity(), panel, createRoomMessageListener(), barPopups);
        }
    }

    /** What the room tells its preview controller: the games and the PK it runs. */
    public interface RoomListener {
        boolean hasDanceGame();

        boolean isDanceGameMode();

        boolean isPKMode();

        boolean isDancePKMode();
    }

    /**
     * From here on, the short-named hooks do nothing or return null or 0; subclasses override the
     * ones they use.
     */
    public RoomContext T() { return null; }

    public void a(boolean isShown) {}

    public void n_() {}

    public void z_() {}

    public void i() {}

    protected int am() { return 0; }

    public void e(int screenSize, int roomType) {}

    public void b() {}

    public void M() {}

    public void r() {}

    public void J() {}

    public void d(long userId) {}

    public void L() {}

    public void b(int value) {}

    public void H() {}

    public void I() {}

    public void p_() {}

    public void a(Intent intent, boolean flag) {}

    public void a(int state, boolean flag, long id, int extra) {}

    protected void u() {}

    protected void v() {}

    public void c(boolean enable) {}

    public void x() {}

    public void q() {}

    public void R() {}

    public void a(int type) {}

    public void aa() {}

    public void a(float displayWidth, float displayHeight) {}

    public void ax() {}

    public void ay() {}

    protected void at() {}

    public void e() {}

    public void f() {}

    public void h(boolean show) {}

    public void j() {}

    public void k() {}

    public void l() {}

    public void m() {}

    public void n() {}

    public void o() {}

    public void p() {}

    public void s() {}

    public void c(int channelLost) {}

    public void i(int preRtmp) {}

    public void d(int reconnect) {}

    public void g(int url) {}

    public void h(int level) {}

    public void t() {}

    public void a(String hungupName, int hungupId) {}

    public void j(int id) {}

    public void a(long closedUserId, int switchOff) {}

    public void a(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int totalVolume) {}

    public void k(int beauty) {}

    public void w() {}

    public void y() {}

    public void A() {}

    public void B() {}

    public void C() {}

    public void D() {}

    public void c() {}

    public void d(boolean tipsOpenBeau) {}

    public void g(boolean controlMic) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the call in onDestroy, which passes the same fragment, so the two calls
        // bracket the fragment's life.
        e.b().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        e.b().c(this);
    }

    /** The keyboard came up this high (the room screen tells the room through addKeyboardListener). */
    public void a_(int keyboardHeight) {
    }

    /** The keyboard went. */
    public void a() {
    }

    /** The room's type: the group of its managers on the dispatcher. */
    public int g() {
        // Same as getPageType: 0 unless overridden.
        return getPageType();
    }

    /** Whether the room broadcasts now. */
    public boolean as() {
        // Goes through isPushing, so it reads the app-wide flag.
        return isPushing();
    }

    /** The view the video shows in: the room's view. */
    public View aw() {
        // May be null before the view is made or after it is destroyed.
        return getView();
    }

    /** The room's view and managers are built. */
    public void ar() {
        // This is how onLoadComplete runs from this class.
        onLoadComplete();
    }

    /** What the room's events are told through. */
    public PushRoomEventReceiver F() {
        // Builds a new object around this room on every call.
        return new com.galmeto.kkpush.room.b.a_2(this);
    }

    public void onEnterForeground() {
        // Both lifecycle events go to hooks that are empty here: n_ for foreground and z_ below
        // for background.
        n_();
    }

    public void onEnterBackground() {
        z_();
    }

    public void onNetworkChanged(int fromNet) {
    }

    /** The room info to show (the room-info popup). */
    public void a(com.galmeto.kkcommon.struct.at info) {
    }

    // What MeshowVertPushFragment asks of its base.

    /** What the room gives its PK manager (PkRoomHost holds the listeners' types). */
    private final com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost pkHost = new com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost() {
    };
    /** The game the actor runs in the room: its id and type, whether one runs, and game mode. */
    private long gameId;
    private int gameType;
    private boolean gaming;
    private boolean gameMode;

    /**
     * Returns the same instance on every call.
     */
    public com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost getPkHost() {
        return pkHost;
    }

    /** The room's stream controls: what the more popup's entries ask of the room. */
    protected abstract com.galmeto.meshow.room.UI.vert.mgr.PushRoomListeners.v createStreamControlListener();

    /**
     * The listener of the actor's bar and panels: mic requests are let through; the more popup's
     * red packet, public chat and switches go to the room's stream controls.
     */
    protected com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost.RoomMessageListener createRoomMessageListener() {
        // Made once per listener, so all of the listener's taps go to the same controls object.
        final com.galmeto.meshow.room.UI.vert.mgr.PushRoomListeners.v controls = createStreamControlListener();
        return new com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost.RoomMessageListener() {
            @Override
            public void onRedPkgClick() {
                controls.c();
            }

            @Override
            public void onPublicChatClick(View view) {
                controls.a(view);
            }

            @Override
            public void onCameraSwitchClick() {
                controls.g();
            }

            @Override
            public void onFlipSwitchClick() {
                controls.h();
            }

            @Override
            public void onMicSwitchClick() {
                controls.i();
            }

            @Override
            public void onFlashSwitchClick() {
                controls.j();
            }

            /** The game popup: the games of the list, the choice sent to the room (10010421). */
            @Override
            public void onGameClick() {
                // Shows the popup with the game id last set through setGameId, which is 0 until
                // then. It needs onLoadComplete to have built barPopups first.
                barPopups.setContent(new com.galmeto.meshow.push.popup.GamePopup(getActivity(), gameId, null,
                        new com.galmeto.meshow.push.popup.GamePopup.GameSelectListener() {
                            @Override
                            public void onGameSelected(long id) {
                                // The choice is only sent; gameId changes through setGameId, not
                                // here.
                                getRoomActivity().sendMessage(com.galmeto.kkcommon.message.MsgBuilder.gameIdMsg(id));
                            }
                        }));
                barPopups.show(android.view.Gravity.BOTTOM);
            }
        };
    }

    /** What the room's gift player tells when a gift's animation ends: nothing here. */
    protected com.galmeto.kkcommon.room.gift.listener.GiftListenerAdapter createGiftAnim() {
        // A new no-op adapter on each call.
        return new com.galmeto.kkcommon.room.gift.listener.GiftListenerAdapter();
    }

    /** Where a PK's gift animations are placed: the room's view. */
    public View getGiftAnchorView() {
        return getView();
    }

    /** The room's game panel and its UI: the room keeps the game's state itself. */
    public BaseKKPushRoom getGamePanel() {
        // This and getRoomUi both return the room itself, so callers reach the game state held in
        // these fields.
        return this;
    }

    public BaseKKPushRoom getRoomUi() {
        return this;
    }

    /** A game runs (its type) or none does. */
    public void setGameState(boolean gaming, int gameType) {
        this.gaming = gaming;
        // The type is forced to 0 when no game runs: setGameState(false, 5) stores 0.
        this.gameType = gaming ? gameType : 0;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setGameMode(boolean gameMode) {
        this.gameMode = gameMode;
    }
}
