/*
 * Extends VertRoomFragment by giving its views, callbacks and managers the names the audio and mic
 * rooms use, and adds small helpers for their screen parts. initManagers fills the aliases and
 * screen parts from rootView before the parent's setup runs. After that setup it wires the state
 * hub, audience list, live state, cards, seat layout, audio bar and top line. createUserManager
 * sets the popup and dialog aliases before delegating to createRoomManager, and createSnsListener
 * wraps the parent's listener in a SocketMessageListener. Most hooks are empty, so a subclass
 * fills in only what its room needs, and onDestroy stops the mic and room and detaches the shared
 * hub before the parent tears down.
 */
package com.galmeto.meshow.room.UI.vert;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import com.galmeto.kkcommon.message.MessageListener;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.sns.socket.SocketMessageListener;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.AppSettings;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.AudienceListManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseUserManager;
import com.galmeto.meshow.room.UI.vert.mgr.LiveStateManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.UI.vert.mgr.RightMenu;
import com.galmeto.meshow.room.UI.vert.mgr.TopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.UserCardManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertStateHub;
import com.galmeto.meshow.room.sns.request.SnsActions;

/**
 * The second room base (the audio room's): the portrait room under the names its rooms use. The
 * room's view (mainView, roomHost), its popups' host (micConfig), its user list
 * (createRoomManager), its audience list (createOnMicManager), its top line, its socket listener
 * (initSocketListener, over the portrait room's), the mic's state hub, the seats' place
 * (seatLayout) and the audio bar (headerBar and barView: the voice and 下麦 buttons). The mic
 * room (VertMicRoom) names the room's view hostView and contentView, the popups' host
 * roomSession, the confirm dialog roomInfoProvider, and has its parts of the screen (RoomPart: the
 * side panels, the gift layer, the seats' place), its mic lock and tags.
 */
public abstract class VertRoomBase extends VertRoomFragment {

    /**
     * Set in initManagers to rootView; mainView, roomHost, hostView and contentView all name that
     * one view once initManagers has run.
     */
    protected View mainView;
    protected View roomHost;
    /**
     * Set in createUserManager from roomCallback; roomSession is the same object.
     */
    protected PopupHost micConfig;
    /** The room's confirm dialog (the portrait room's roomParams), as the user list takes it. */
    protected Dialog giftManager;
    /**
     * Whatever createRoomManager returned, the same manager handed back to the parent from
     * createUserManager.
     */
    protected BaseUserManager userManager;
    /**
     * The VertStateHub from getInstance: attached to this room's manager in initManagers and
     * detached with nulls in onDestroy.
     */
    protected VertStateHub stateHub;
    protected SeatLayout seatLayout;
    /**
     * Both fields name the same AudioBar, created only when the layout has the voice button;
     * otherwise both stay null and toggleVoiceTalk skips the label.
     */
    protected AudioBar headerBar;
    protected AudioBar barView;
    protected LiveStateManager liveController;
    protected PkRoomHost.RoomVisitListener topLineHost;
    protected TopLineManager topLine;
    /**
     * micCardManager and roomMessageHandler are one UserCard, so taps on names in messages and the
     * mic room's card share its onMic flag.
     */
    protected UserCard micCardManager;
    protected UserCard roomMessageHandler;
    /** How a user's card opens from a message (0: from the room). */
    protected int messageFlag;
    /**
     * Created in initManagers before the AudioBar, whose click handlers read this field at click
     * time.
     */
    private PkRoomHost.BarListener barListener;
    /**
     * Starts on; toggleVoiceTalk flips it, then updates the label and tells the room.
     */
    private boolean voiceOpened = true;

    // the mic room's names
    protected View hostView;
    protected View contentView;
    protected PopupHost roomSession;
    protected Dialog roomInfoProvider;
    protected ChatView chatView;
    protected RoomPart leftPanel;
    protected RoomPart rightPanel;
    protected RoomPart propsPanel;
    protected RoomPart pkRoomHost;
    protected RoomPart panelManager;
    protected RoomPart roomControls;
    protected MicLock micLock;
    protected MicStateTags micStateTags;
    protected ScreenToggle screenToggle;
    /** The user a gift goes to once the combo ends (-1: none), and what then runs. */
    protected long pendingUserId = -1;
    protected PendingTask pendingCallback;
    protected boolean popupShowing;
    protected boolean isReplay;

    /** A part of the mic room's screen (a view of its layout), shown or hidden as the room goes. */
    public static class RoomPart {
        /**
         * May be null when the layout lacks the part; every method then does nothing and isShowing
         * gives false.
         */
        private final View view;

        RoomPart(View view) {
            this.view = view;
        }

        /** The room's socket listener calls in on the socket's thread: the view changes on its own (the UI) thread. */
        public void setShown(final boolean shown) {
            if (view == null) {
                return;
            }
            // On the main thread the visibility changes at once; from any other thread it is
            // posted to the view's queue, so isShowing read right after a background call may
            // still give the old state.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                view.setVisibility(shown ? View.VISIBLE : View.GONE);
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(shown ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }

        public boolean isShowing() {
            return view != null && view.getVisibility() == View.VISIBLE;
        }

        /** Active: raised over the room (a PK or combo runs). */
        public void setActive(boolean active) {
            // This and the methods below only change visibility through setShown and its thread
            // check: setActive, setLayoutMode and resume show the part by their argument or
            // outright, while dismiss, hideControls and suspend hide it.
            setShown(active);
        }

        public void dismiss() {
            setShown(false);
        }

        public void hideControls() {
            setShown(false);
        }

        /** The seats' place shows in the mic's layout. */
        public void setLayoutMode(boolean micLayout) {
            setShown(micLayout);
        }

        public void suspend() {
            setShown(false);
        }

        public void resume() {
            setShown(true);
        }
    }

    /**
     * The user's controls of their own mic (the voice button): locked while a dialog is open, the
     * mic is full or the user is off the seats; each lock() is undone by an unlock().
     */
    public class MicLock {
        /**
         * Starts locked, so the voice button stays disabled until setLocked(false), even with no
         * holds.
         */
        private boolean locked = true;
        /**
         * Counts lock calls not yet undone; unlock never takes it below zero, so extra unlocks do
         * nothing. Example: lock twice and unlock once leaves 1, and the button stays disabled.
         */
        private int holds;

        public void lock() {
            holds++;
            update();
        }

        public void unlock() {
            if (holds > 0) {
                holds--;
            }
            update();
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
            update();
        }

        public boolean isLocked() {
            // The button is enabled only when the flag is false and no holds remain.
            return locked || holds > 0;
        }

        private void update() {
            // Looked up in rootView on each change; a layout without the voice button makes every
            // change touch nothing.
            View voice = rootView.findViewById(R.id.kk_audio_voice);
            if (voice != null) {
                voice.setEnabled(!isLocked());
            }
        }
    }

    /** The mic's state shown over the seats (mic_full: 麦位已满). */
    public static class MicStateTags {
        /**
         * A set, so adding the same tag twice needs only one remove to clear it.
         */
        private final Set<String> tags = new HashSet<String>();
        private final View view;

        MicStateTags(View view) {
            this.view = view;
        }

        /**
         * Changing tags does not touch the view; visibility is recomputed only by onFull or
         * onNotFull.
         */
        public void addTag(String tag) {
            tags.add(tag);
        }

        public void removeTag(String tag) {
            tags.remove(tag);
        }

        /**
         * Shows the view while any tag is set and hides it when none is, whichever of the two
         * methods is called.
         */
        public void onFull() {
            if (view != null) {
                view.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }

        public void onNotFull() {
            onFull();
        }
    }

    /** The room's chat as the mic room moves it (over the props) and tells it of props used. */
    public class ChatView {
        public View getPanel() {
            // Looked up each time; the layout must contain chat_list_layout, as the methods below
            // call into the result with no null check.
            return rootView.findViewById(R.id.chat_list_layout);
        }

        public void moveChatViewHeight(int offset) {
            // The offset replaces any earlier one rather than adding to it: moving by 40 twice
            // still leaves the chat 40 pixels down, and resetChatView returns it to 0.
            getPanel().setTranslationY(offset);
        }

        public void resetChatView() {
            getPanel().setTranslationY(0);
        }

        /** A prop was used on a seat's user: the chat says so. */
        public void onPropAction(long seatIndex, String userName, com.galmeto.kkcommon.struct.PropInfo prop, boolean isSelf) {
            try {
                // The text is the user's name, a space and prop.b, added through chatManager as a
                // system message.
                chatManager.addSystemMessage(new org.json.JSONObject().put("content", userName + " " + prop.b));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Turns the room to landscape, or back. */
    public class ScreenToggle {
        public void toggle() {
            // Only an exact landscape request turns back to portrait; any other requested
            // orientation, unspecified included, switches to landscape.
            getActivity().setRequestedOrientation(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /** The mic room's top line callback: exit is the actor's info, refresh the avatar, back the close button. */
    public class NavCallback extends TopLineCallback {
        /**
         * Each click goes through a named step (onExit, onRefresh, onBack) that calls the parent's
         * handler, so a subclass can override the step and keep the wiring; with no overrides a
         * click acts as in TopLineCallback.
         */
        public NavCallback(PkRoomHost.RoomVisitListener host) {
            super(host);
        }

        @Override
        public void onAnchorInfoClick() {
            onExit();
        }

        @Override
        public void onAvatarClick() {
            onRefresh();
        }

        @Override
        public void onCloseClick() {
            onBack();
        }

        public void onExit() {
            super.onAnchorInfoClick();
        }

        public void onRefresh() {
            super.onAvatarClick();
        }

        public void onBack() {
            super.onCloseClick();
        }
    }

    /** The audio room's seats: their place under the top line. */
    public static class SeatLayout {
        private final View seats;

        SeatLayout(View seats) {
            this.seats = seats;
        }

        public void setTopMargin(int margin) {
            if (seats != null) {
                // The seats' parent must supply MarginLayoutParams for this cast; setting the
                // params back makes the view lay out again with the new margin.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) seats.getLayoutParams();
                params.topMargin = margin;
                seats.setLayoutParams(params);
            }
        }
    }

    /** The audio room's bar: the user's voice (on or off), the 下麦 button and the mic button. */
    public class AudioBar {
        private final TextView voice;
        private final View micDown;
        private final View mic;

        AudioBar(View root) {
            // The layout must have the voice and 下麦 views, as the constructor calls into them
            // directly; the mic button gets no click handler here, only its enabled state through
            // setMicEnabled.
            voice = (TextView) root.findViewById(R.id.kk_audio_voice);
            micDown = root.findViewById(R.id.kk_audio_mic_down);
            mic = root.findViewById(R.id.kk_audio_mic_btn);
            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap position is passed on, but the listener from createRoomMicListener
                    // only toggles the voice.
                    barListener.onVoiceTalkClick(v.getX(), v.getY());
                }
            });
            micDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    barListener.onCloseClick();
                }
            });
            setMicDownVisible(false);
        }

        public void setVoiceOpened(boolean opened) {
            // Set only after a toggle, so before the first tap the label is whatever the layout
            // defines.
            voice.setText(opened ? R.string.kk_audio_voice_on : R.string.kk_mic_mute);
        }

        public void setMicDownVisible(boolean visible) {
            micDown.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setMicEnabled(boolean enabled) {
            mic.setEnabled(enabled);
        }
    }

    /** A user's card over the room (a name tapped in a message, the actor's info). */
    public class UserCard {
        /**
         * Only stored and read back; showing a card does not look at it.
         */
        private boolean onMic;

        public void show(long userId) {
            memberManager.showMember(userId);
        }

        /**
         * A RankUser goes to memberManager whole and any other user by id; flag and selfDefine do
         * not change which card opens. The user must not be null, which showUserInfo checks before
         * calling in.
         */
        public void show(UserInfo user, int flag, boolean selfDefine) {
            if (user instanceof RankUser) {
                memberManager.showUser((RankUser) user);
            } else {
                memberManager.showMember(user.getUserId());
            }
        }

        public void setOnMic(boolean onMic) {
            this.onMic = onMic;
        }

        public boolean isOnMic() {
            return onMic;
        }
    }

    /** The top line's actions over the room's visit listener. */
    public class TopLineCallback implements PkRoomHost.RoomVisitListener {
        /**
         * Kept for subclasses; the three actions below act through the fragment, not through host.
         */
        protected final PkRoomHost.RoomVisitListener host;

        public TopLineCallback(PkRoomHost.RoomVisitListener host) {
            this.host = host;
        }

        public void onAnchorInfoClick() {
            // The info and avatar actions both use getAnchorId, the room owner's id.
            popupManager.showUserCard(getAnchorId());
        }

        public void onAvatarClick() {
            openUserProfile(getAnchorId());
        }

        public void onCloseClick() {
            getActivity().finish();
        }
    }

    @Override
    protected View inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Routed through inflateContentView so subclasses can override the mic room's name; the
        // default calls the parent's inflateContent, giving the same view.
        return inflateContentView(inflater, container, savedState);
    }

    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateContent(inflater, container, savedInstanceState);
    }

    @Override
    protected void initManagers() {
        // The aliases and screen parts are built before super.initManagers so they already exist
        // while the parent's setup runs.
        mainView = rootView;
        roomHost = rootView;
        topLineHost = roomVisitListener;
        hostView = rootView;
        contentView = rootView;
        chatView = new ChatView();
        leftPanel = new RoomPart(rootView.findViewById(R.id.kk_mic_left_panel));
        rightPanel = new RoomPart(rootView.findViewById(R.id.kk_mic_right_panel));
        propsPanel = new RoomPart(rootView.findViewById(R.id.kk_mic_props));
        pkRoomHost = new RoomPart(rootView.findViewById(R.id.can_clear));
        panelManager = new RoomPart(rootView.findViewById(R.id.kk_mic_seats));
        roomControls = new RoomPart(rootView.findViewById(R.id.bottom_layout));
        micLock = new MicLock();
        micStateTags = new MicStateTags(rootView.findViewById(R.id.kk_mic_full));
        screenToggle = new ScreenToggle();
        super.initManagers();
        // Attached after the parent's setup, as it uses roomManager and the idle layout from the
        // room's view.
        stateHub = VertStateHub.getInstance();
        stateHub.attach(roomManager, rootView.findViewById(R.id.mic_idle_layout));
        // Replaces audienceManager with the list from createOnMicManager, whose listener forwards
        // to audienceCallback.
        audienceManager = createOnMicManager();
        liveController = new LiveStateManager(new LiveStateManager.Listener() {
            @Override
            public void onLiveStateChanged(LiveStateManager.LiveState state, boolean show) {
                // Live state changes reach onLiveStateChanged, empty here for subclasses to fill.
                VertRoomBase.this.onLiveStateChanged(state, show);
            }
        });
        micCardManager = new UserCard();
        roomMessageHandler = micCardManager;
        seatLayout = new SeatLayout(rootView.findViewById(R.id.kk_audio_seats));
        // Must come before the AudioBar below, whose click handlers call this listener.
        barListener = createRoomMicListener();
        if (rootView.findViewById(R.id.kk_audio_voice) != null) {
            headerBar = new AudioBar(rootView);
            barView = headerBar;
        }
        // Built last, from topLineHost set at the start of this method.
        topLine = createTopLineManager(rootView);
    }

    @Override
    protected BaseUserManager createUserManager() {
        // Set before createRoomManager runs, so an override of it can read micConfig, giftManager,
        // roomSession and roomInfoProvider.
        micConfig = roomCallback;
        giftManager = roomParams;
        roomSession = micConfig;
        roomInfoProvider = giftManager;
        userManager = createRoomManager();
        return userManager;
    }

    protected BaseUserManager createRoomManager() {
        return super.createUserManager();
    }

    protected VertRoomManager createAudioManager() {
        return new VertRoomManager(getRoomContext(), getRoomConfig());
    }

    /** The room as the mic room's managers fetch from it and send to it. */
    public BaseKKRoom getRoomProxy() {
        return getRoomInfo();
    }

    /** The space between the seats and the gifts under them. */
    protected int getSeatMargin() {
        return CommonUtils.dp(4.0F);
    }

    protected int getChatViewHeight() {
        return chatHeight;
    }

    public Drawable getRoomBackground() {
        return rootView.getBackground();
    }

    /** The room shows its seats while it takes users on the mic. */
    protected boolean isMicLayout() {
        return stateHub.isMicMode();
    }

    protected boolean isSeatVisible() {
        View seats = rootView.findViewById(R.id.kk_mic_seats);
        // isShown is true only if the seats and all their ancestors are visible, so a hidden
        // parent also counts as not visible.
        return seats != null && seats.isShown();
    }

    protected void runWhenReady(Runnable task) {
        // Posted to rootView's queue, so the task runs later on the main thread, not during this
        // call.
        rootView.post(task);
    }

    /** The bar view of the room (its video's place), as the PK panel sizes itself by it. */
    protected View getBarView() {
        return rootView.findViewById(R.id.kk_room_video);
    }

    /** A visitor may not ask for the mic (nor send a gift): with showTip they are asked to log in. */
    protected boolean canRequestMic(boolean showTip) {
        // Checks run in order: canInteract first, so a room that blocks interaction never shows
        // the login prompt; then a visitor gets false, with a login request only when showTip is
        // true.
        if (!canInteract()) {
            return false;
        }
        if (AppSettings.getInstance().isVisitor()) {
            if (showTip) {
                getRoomInfo().requestLogin();
            }
            return false;
        }
        return true;
    }

    protected boolean canRequestMic() {
        // The silent form: a visitor is refused without being asked to log in.
        return canRequestMic(false);
    }

    /** The panel over the room (the chat's input) closes. */
    protected void dismissTopPanel() {
        // Clears the flag even when there is no chat input to hide.
        popupShowing = false;
        if (chatInput != null) {
            chatInput.hideInput();
        }
    }

    /** The VIP shop's page for the VIP (propId) that the room asks for. */
    protected void buyVip(long roomId, int propId) {
        Intent intent = new Intent();
        intent.setClassName(getRoomContext(), "com.galmeto.meshow.ActionWebview");
        // The prop id goes straight after the base URL and the room id after it, e.g. propId 5 and
        // roomId 100 append "5&roomId=100".
        intent.putExtra("ActionWebview.url", ServerUrl.KK_SHOP_BUY_VIP.getUrl() + propId + "&roomId=" + roomId);
        startActivity(intent);
    }

    @Override
    public void onBuildMenu(RightMenu.MenuBuilder menuBuilder) {
        super.onBuildMenu(menuBuilder);
        // false gives the portrait menu; the base addScreenMenuItem adds nothing, so only rooms
        // that override it get the item.
        addScreenMenuItem(menuBuilder, false);
    }

    /** The menu's landscape item, where the room has one. */
    protected void addScreenMenuItem(RightMenu.MenuBuilder builder, boolean isLand) {
    }

    protected void showUserProfile(long userId) {
        openUserProfile(userId);
    }

    protected void showUserProfile(long userId, boolean fromSeat) {
        openUserProfile(userId);
    }

    protected void showUserCard(long userId) {
        // Not from a seat; the two-argument form opens popupManager's card by id either way.
        showUserCard(userId, false);
    }

    /** The room's view, which its managers look into. */
    protected View getRoomConfig() {
        return getRoomContainer();
    }

    public long getAnchorId() {
        return getRoomOwnerId();
    }

    public int getRoomSource() {
        return getRoomType();
    }

    /** The room screen (its socket, its entrance, its ranks). */
    public BaseKKRoom getRoomInfo() {
        return getRoomDelegate();
    }

    protected PkRoomHost.GiftListListener initRoomGiftListener() {
        return new PkRoomHost.RoomDataAdapter(getUserContainer());
    }

    protected PkRoomHost.MicStateCallback initRoomAudienceListener() {
        return new PkRoomHost.MicStateCallback() {
            @Override
            public void loadMembers(int start, int count) {
                // List loading and clicks pass straight to audienceCallback; only the mic click is
                // handled here.
                audienceCallback.loadMembers(start, count);
            }

            @Override
            public void onLoadMore(int start, int end) {
                audienceCallback.onLoadMore(start, end);
            }

            @Override
            public void onUserClick(RankUser user) {
                audienceCallback.onUserClick(user);
            }

            @Override
            public void requestUserInfo(long userId, int liveState) {
                audienceCallback.requestUserInfo(userId, liveState);
            }

            @Override
            public void onMicClicked(boolean cantUseMic) {
                // The mic is requested only when the list says the user may use it.
                if (!cantUseMic) {
                    micManager.requestMic();
                }
            }
        };
    }

    protected AudienceListManager createOnMicManager() {
        return new AudienceListManager(getRoomContext(), rootView, initRoomAudienceListener());
    }

    protected TopLineManager createTopLineManager(View view) {
        // Uses plain TopLineCallback; a subclass may pass a NavCallback here to reroute the
        // clicks.
        return new UserCardManager(getRoomInfo(), getActivity(), view, new TopLineCallback(topLineHost));
    }

    protected PkRoomHost.BarListener createRoomMicListener() {
        return new PkRoomHost.BarListener() {
            @Override
            public void onVoiceTalkClick(float x, float y) {
                toggleVoiceTalk();
            }

            @Override
            public void onCloseClick() {
                // The 下麦 button asks the room screen to stop the user's mic.
                getRoomInfo().stopMic();
            }
        };
    }

    /** The user's voice on the mic goes off, or on again; the room is told. */
    protected void toggleVoiceTalk() {
        // Example: starting on, the first tap sets voiceOpened false, shows the mute label and
        // sends state 0; a second tap sends 1.
        voiceOpened = !voiceOpened;
        if (headerBar != null) {
            headerBar.setVoiceOpened(voiceOpened);
        }
        // The label changes only if the bar exists, but the room is told either way.
        getRoomInfo().send(SnsActions.buildVoiceState(voiceOpened ? 1 : 0));
    }

    @Override
    public MessageListener createSnsListener() {
        return initSocketListener();
    }

    public SocketMessageListener initSocketListener() {
        // Built around the parent's listener rather than replacing it.
        return new SocketMessageListener(super.createSnsListener());
    }

    @Override
    protected void onRoomEntered(RoomInfo room, RankUser user) {
        super.onRoomEntered(room, user);
        // Runs after the parent's handling of the entrance, so this hook comes last.
        onRoomInfoInited();
    }

    /** The room is entered and its info known. */
    public void onRoomInfoInited() {
    }

    /** The room's actor went live (online) or not. */
    public void onRoomOnlineOrOffline(int type, boolean online, long liveId, int tarId) {
    }

    /** The room went live or not (show: it changed). */
    protected void onLiveStateChanged(LiveStateManager.LiveState state, boolean show) {
    }

    /** The user's mic is to be looked at again. */
    public void refreshMicState() {
    }

    /** An answer of the API for the room. */
    public void onResponse(BaseParser parser) throws Exception {
    }

    /** A user's name was tapped in a message. */
    public void onRoomMessage(UserInfo userInfo) {
        // Both forms go through the shared UserCard with messageFlag, which starts at 0.
        roomMessageHandler.show(userInfo, messageFlag, false);
    }

    public void onRoomMessageWithFlag(UserInfo userInfo, boolean selfDefine) {
        roomMessageHandler.show(userInfo, messageFlag, selfDefine);
    }

    @Override
    protected void showUserInfo(RankUser user) {
        // A null user is dropped here, as UserCard.show calls into its user.
        if (user != null) {
            onRoomMessage(user);
        }
    }

    /** The user's mic stops (the room goes). */
    protected void stopMicManager() {
    }

    @Override
    public void onDestroy() {
        // The mic stops before the room, and the hub is detached with nulls so it keeps no
        // reference to this room's manager or view; all of this happens before the parent tears
        // down.
        stopMicManager();
        onStopRoom();
        if (stateHub != null) {
            stateHub.attach(null, null);
        }
        super.onDestroy();
    }

    /** The room stops (it goes): what it holds is let go. */
    protected void onStopRoom() {
    }

    /** The user is on a mic: what they asked for waits until they leave it. */
    protected void showMicDialog() {
        CommonUtils.showToast(getRoomContext(), R.string.kk_audio_on_mic_busy);
    }

    protected String getStringRes(int resId) {
        return getString(resId);
    }

    protected void setVisibleState(boolean visible) {
        updateVisibility(visible);
    }

    protected void showUserCard(long userId, boolean fromSeat) {
        // fromSeat does not change the card: popupManager shows it by id either way.
        popupManager.showUserCard(userId);
    }

    protected void openUserProfile(Long userId) {
        // showUserProfile's overloads and the top line's avatar all end here, in showProfile.
        showProfile(userId);
    }
}
