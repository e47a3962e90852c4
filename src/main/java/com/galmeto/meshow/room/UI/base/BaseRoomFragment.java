/*
 * Runs one room on screen. onActivityCreated reads roomId, actorId and roomSource from the
 * activity's intent, lets initManagers build the managers, registers them in a fixed order and
 * starts the stream. The player's onUrlReady supplies the address connect opens the socket at,
 * sending the enter-room message with it. RoomListener receives the server's messages and posts
 * most of them to the main-looper handler, where destroyed is checked before managers are touched.
 * onRoomEntered sets currentRoom, which gates canInteract and the rank dialog; onDestroy sets
 * destroyed, disconnects, stops the player and clears the session's room.
 */
package com.galmeto.meshow.room.UI.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.ijkplayer.IjkPlayerManager;
import com.galmeto.kkcommon.ijkplayer.widget.media.IjkVideoView;
import com.galmeto.kkcommon.message.MessageHandler;
import com.galmeto.kkcommon.message.MessageListener;
import com.galmeto.kkcommon.message.MessageListenerImpl;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.net.message.parser.Tag10010201Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010208Parser;
import com.galmeto.kkcommon.parser2.GiftNotEnoughEvent;
import com.galmeto.kkcommon.parser2.LeftMoneyParser;
import com.galmeto.kkcommon.net.socket.parser.MemberInOutParser;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.RoomContext;
import com.galmeto.kkcommon.room.RoomDelegateHolder;
import com.galmeto.kkcommon.room.RoomSession;
import com.galmeto.kkcommon.room.UserInfoLoader;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.poplayout.RoomMemberPopup;
import com.galmeto.meshow.room.sns.date.RoomMemberListParser;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.meshow.userreport.ReportInfo;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.StageInfo;
import com.galmeto.kkcommon.struct.ViewRuleInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.AbstractVertPresenter;
import com.galmeto.meshow.room.UI.vert.mgr.AudienceListManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomImManager2;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.struct.RankItem;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseUserManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomToolbar;
import com.galmeto.meshow.room.UI.vert.mgr.ChatManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoldTaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.GiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.GuestRankBase;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.UI.vert.mgr.RightMenu;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCallbacks;
import com.galmeto.kkcommon.struct.GameInfo;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorHandler;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPopupManager2;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomManagerBase;
import com.galmeto.meshow.room.chat.ChatMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A room's screen (the fragment that fills KKRoomActivity): it builds the room's managers
 * (subclasses say which: createManager, createPresenter, createUserManager, createGuestRank,
 * initManagers), plays the room's stream (IjkPlayerManager), opens the room's message socket at
 * the address the player's socket request gives, enters the room, and hands what the room server
 * says to the managers: the room (onNewRoom), who comes and goes, chat, gifts (to the user panel,
 * which is the room's gift panel, and to the gift animations), errors, the gold task's stages
 * (GoldTaskManager). Leaving the screen closes the socket and stops the player.
 */
public abstract class BaseRoomFragment extends Fragment implements RoomContext, RoomDelegateHolder {
    private static final String TAG = "BaseRoomFragment";

    /**
     * Bound to the main looper, so socket and loader callbacks can post their UI work here
     * whatever thread they arrive on.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected View rootView;
    /**
     * Receives every registered manager and the room's lifecycle calls: onNewRoom, visibility,
     * back presses and destroy.
     */
    protected VertRoomManagerBase roomManager;
    /** The room's top panel (the actor and the audience count). */
    protected BaseRoomManager topManager;
    /** The room's bottom bar; off until the room server lets the user in. */
    protected BaseRoomManager bottomManager;
    protected BottomToolbar bottomBar;
    /** The room's chat (its input); the chat manager that registers itself. */
    protected ChatManager chatInput;
    /** Shows the room's members (their cards): the user popups' manager. */
    protected RoomPopupManager2 memberManager;
    /** The room's gift panel: the users a gift may go to, the gift popup, the gift lines of the chat. */
    protected BaseUserManager userPanel;
    /** Plays the gifts sent in the room. */
    protected GiftManager giftManager;
    protected GuestRankBase guestRank;
    protected RoomPopupManager2 userPopupManager;
    protected RoomErrorHandler errorHandler;
    /** The room's gold task: its count badge and the task popup. */
    protected GoldTaskManager goldTaskManager;
    /** The room's audience list (a tap on the audience count opens it). */
    protected AudienceListManager audienceManager;
    /** The room's ranks (the rank entry opens them). */
    protected RoomRankManager rankManager;
    /** The user's IM in the room (the bottom bar's private chat opens it). */
    protected RoomImManager2 imManager;
    /** The room's right-hand menu, which the bottom bar's "more" opens: the items onBuildMenu gives. */
    protected RightMenu rightMenu;
    /** Shows the room's popups over the room. */
    protected PopupHost roomCallback;
    /** The dialog the user managers confirm with; none by default. */
    protected Dialog roomParams;
    /** The room as the room server last described it; null until the user is in. */
    protected RoomInfo currentRoom;
    protected int topOffset;
    protected int chatHeight;

    /**
     * roomId, actorId and roomSource are read from the intent in onActivityCreated and are 0
     * before that.
     */
    private long roomId;
    private long actorId;
    private int roomSource;
    /**
     * Set by onRoomResume and cleared by onRoomPause; together with destroyed it decides
     * isRoomActive, which the gift animations check.
     */
    private boolean resumed;
    /**
     * Set first thing in onDestroy; posted runnables and the player's error callback check it, so
     * work that arrives after teardown does nothing.
     */
    private boolean destroyed;
    /**
     * The managers already registered, so addManager can skip repeats; each one is also forwarded
     * to roomManager.
     */
    private final List<BaseRoomManager> managers = new ArrayList<BaseRoomManager>();

    protected PkRoomHost.RoomVisitListener roomVisitListener = new PkRoomHost.RoomVisitListener() {
    };

    protected PkRoomHost.ActionListener actionListener = new PkRoomHost.ActionListener() {
    };

    /** The rank entry opens the room's ranks. */
    protected PkRoomHost.GuestRankListener rankHost = new PkRoomHost.GuestRankListener() {
        @Override
        public void onOpen() {
            // The ranks open only once the room server has let the user in (currentRoom set) and a
            // rank manager exists.
            if (rankManager != null && currentRoom != null) {
                rankManager.showRankDialog();
            }
        }
    };

    /** A user tapped in the room's ranks: their popup. */
    private final PkRoomHost.GuestRankListener rankListener = new PkRoomHost.GuestRankListener() {
        @Override
        public void onUserClick(long userId) {
            // Goes through the fragment's own onUserClick, which loads the user's info before
            // showing the popup.
            BaseRoomFragment.this.onUserClick(userId);
        }
    };

    // ---- what a room screen says ----

    protected abstract VertRoomManagerBase createManager();

    protected abstract View inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedState);

    protected abstract BaseUserManager createUserManager();

    protected abstract AbstractVertPresenter createPresenter(View view);

    protected abstract GuestRankBase createGuestRank();

    /** The room screen's kind, as ChatTypes codes it. */
    public abstract int getFragmentType();

    /** The height the top line of the room takes. */
    protected int getTopLineType() {
        return 0;
    }

    /** Builds the room's managers; a subclass adds its own after these. */
    protected void initManagers() {
        // roomManager comes first because addManager forwards every manager to it, including those
        // a subclass adds after this method.
        roomManager = createManager();
        // The popup host covers rootView; the gold task manager below is given it to show its
        // popup.
        roomCallback = new PopupHost(rootView);
        topManager = createPresenter(rootView);
        userPanel = createUserManager();
        guestRank = createGuestRank();
        giftManager = createSeatLayout();
        // bottomBarCallback, errorCallback, audienceCallback and menuCallback are field
        // initializers, set when the fragment is constructed, so they are already non-null here.
        bottomBar = new BottomToolbar(getRoomContext(), rootView, bottomBarCallback);
        // The bottom bar doubles as bottomManager, the reference onRoomEntered enables once the
        // user is in.
        bottomManager = bottomBar;
        errorHandler = new RoomErrorHandler(this, errorCallback);
        goldTaskManager = new GoldTaskManager(getRoomContext(), roomCallback, getRoomDelegate(), rootView, handler);
        audienceManager = new AudienceListManager(getRoomContext(), rootView, audienceCallback);
        rankManager = new RoomRankManager(rootView, getRoomContext(), rankListener, new LoadingDialog(getRoomContext()), this);
        imManager = new RoomImManager2(getRoomContext(), rootView, new PkRoomHost.ImCallback() {
        });
        // A tap on the audience count opens the audience popup; audienceManager is assigned above,
        // before any tap can arrive.
        rootView.findViewById(R.id.kk_room_audience_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audienceManager.showPopup();
            }
        });
        // The builder is reset, filled by onBuildMenu (empty here, a subclass adds items) and
        // built once for the right-hand menu.
        RightMenu.MenuBuilder menu = new RightMenu.MenuBuilder().reset();
        onBuildMenu(menu);
        rightMenu = new RightMenu(this, rootView, menu.build(), null, new LoadingDialog(getRoomContext()), menuCallback);
    }

    /** The room's gift animations (the mic room's play under its seats). */
    protected GiftManager createSeatLayout() {
        // The callback defers to isRoomActive, so gifts animate only while the fragment is resumed
        // and not destroyed.
        return new GiftManager(getRoomContext(), rootView, getRoomId(), 0, new PkRoomHost.GiftCallback() {
            @Override
            public boolean canShowGift() {
                return isRoomActive();
            }
        }, false);
    }

    /** The room menu's items of this screen (the right-hand menu). */
    public void onBuildMenu(RightMenu.MenuBuilder menuBuilder) {
    }

    // ---- the fragment ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every manager looks its views up in rootView, and it is set only here; initManagers runs
        // later, in onActivityCreated, so the views exist by then.
        rootView = inflateContent(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // A missing roomId reads as 0, and actorId falls back to roomId: an intent with roomId 123
        // and no actorId gives actorId 123.
        roomId = intent.getLongExtra("roomId", 0);
        actorId = intent.getLongExtra("actorId", roomId);
        roomSource = intent.getIntExtra("roomSource", 0);
        initManagers();
        // From here memberManager and userPopupManager are the same object; the next line
        // dereferences userPopupManager, so initManagers (in a subclass) must have assigned it.
        memberManager = userPopupManager;
        userPopupManager.setMenuListener(createPopLayoutListener());
        // roomManager receives the managers in this order; a null one, such as a createGuestRank
        // that returned null, is skipped by addManager.
        addManager(topManager);
        addManager(userPanel);
        addManager(giftManager);
        addManager(guestRank);
        addManager(bottomBar);
        addManager(errorHandler);
        addManager(userPopupManager);
        addManager(goldTaskManager);
        addManager(audienceManager);
        addManager(rankManager);
        addManager(imManager);
        addManager(rightMenu);
        // The stream starts last, so every manager is registered before the player can hand over
        // the socket address.
        startRoom();
    }

    /** Registers a manager with the room: it hears of the room from now on. */
    public void addManager(BaseRoomManager manager) {
        // A null manager or one already registered has no effect, so registering the same manager
        // twice adds it once.
        if (manager == null || managers.contains(manager)) {
            return;
        }
        managers.add(manager);
        roomManager.addManager(manager);
        // The chat is found by its type; if several ChatManagers register, the last one becomes
        // chatInput.
        if (manager instanceof ChatManager) {
            chatInput = (ChatManager) manager;
        }
    }

    /** The room's chat, once it has registered (addManager); null before. */
    public ChatManager getChat() {
        return chatInput;
    }

    /** Plays the room's stream; the player asks for the message socket's address (onUrlReady). */
    private void startRoom() {
        IjkVideoView video = (IjkVideoView) rootView.findViewById(R.id.kk_room_video);
        IjkPlayerManager player = IjkPlayerManager.getInstance();
        // starting another room's playback lets go of the last room's listener, so it is set after
        player.startPlayback(video, roomSource, getRoomType(), roomId, roomSource);
        player.setListener(playerListener);
        // After the player has this listener, it is told which actor and room were entered.
        player.onRoomEntered(actorId, roomId, roomSource);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume marks the room resumed before telling the managers the screen shows; onPause
        // reverses the order, hiding first and clearing resumed after.
        onRoomResume();
        onFragmentVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        onFragmentVisibilityChanged(false);
        onRoomPause();
        super.onPause();
    }

    public void onRoomResume() {
        resumed = true;
    }

    public void onRoomPause() {
        resumed = false;
    }

    /** The room screen was shown (true) or hidden. */
    public void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        // roomManager is null until initManagers has run, and visibility changes before then are
        // dropped.
        if (roomManager != null) {
            roomManager.onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        // destroyed is set before the teardown, so runnables already posted to handler skip their
        // work when they run.
        destroyed = true;
        // Only a BaseKKRoom host opens the socket (see connect), so only it is told to disconnect.
        if (getActivity() instanceof BaseKKRoom) {
            ((BaseKKRoom) getActivity()).disconnect();
        }
        IjkPlayerManager.getInstance().stop();
        if (roomManager != null) {
            roomManager.onDestroy();
        }
        // Clears the shared session's room, so it no longer points at the room being left.
        RoomSession.getInstance().setCurrentRoom(null);
        super.onDestroy();
    }

    /** Back: the room's managers first (a popup closes); true when one took it. */
    public boolean onBackPressed(boolean byUser) {
        // False while roomManager is not built, leaving the back press to the caller.
        return roomManager != null && roomManager.onBackPressed(byUser);
    }

    // ---- the player ----

    private final IjkPlayerManager.PlayerListener playerListener = new IjkPlayerManager.PlayerListener() {
        @Override
        public void onReady() {
        }

        @Override
        public void onUrlReady(String url) {
            // The address the player supplies is where the room's message socket is opened.
            connect(url);
        }

        @Override
        public void onStateChanged(int event, Object data) {
        }

        /** The socket address could not be had: the room can't be reached. */
        @Override
        public void onRoomChanged(long code) {
            // The failure reaches errorHandler only while the fragment is alive; after onDestroy
            // it is dropped.
            if (errorHandler != null && !destroyed) {
                errorHandler.onException(new IOException("no room socket address: " + code));
            }
        }

        @Override
        public void onSizeChanged(long roomId, int roomSource, int screenType) {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onShow() {
        }
    };

    /** Opens the room's message socket at url and enters the room on it. */
    private void connect(String url) {
        // Nothing is opened once the fragment is destroyed or when the host is not a BaseKKRoom,
        // the type that connects.
        if (destroyed || !(getActivity() instanceof BaseKKRoom)) {
            return;
        }
        // createSnsListener may be overridden to wrap RoomListener; a result that is not a
        // MessageListenerImpl is wrapped in one, the type connect takes.
        MessageListener listener = createSnsListener();
        MessageListenerImpl impl = listener instanceof MessageListenerImpl ? (MessageListenerImpl) listener
                : new MessageListenerImpl(listener);
        Logger.info(TAG, "room " + roomId + " socket " + url);
        ((BaseKKRoom) getActivity()).connect(url, impl, MsgBuilder.enterRoomMsg(roomId, roomSource));
    }

    // ---- the room server ----

    /**
     * What hears the room server: the room (entering), who comes and goes, errors and the end of
     * the socket. A subclass wraps it (SnsMessageListener) to add its own.
     */
    public MessageListener createSnsListener() {
        return new RoomListener();
    }

    private class RoomListener extends MessageListenerImpl implements MessageHandler {
        RoomListener() {
            // No wrapped listener: RoomListener handles the messages itself.
            super(null);
        }

        @Override
        public void onTag10010201(Tag10010201Parser parser) {
            // The room and user are read out before posting, so the runnable only carries the
            // results.
            final RoomInfo room = parser.getRoomInfo();
            final RankUser user = parser.getUser();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // onRoomEntered checks destroyed and a null room itself.
                    onRoomEntered(room, user);
                }
            });
        }

        /** A gift sent in the room: its line in the chat, and its animation. */
        @Override
        public void onTag10010208(final Tag10010208Parser gift) {
            // The chat line is built before posting; on the main thread the gift panel gets the
            // line and the animations get the gift itself.
            final ChatMessage line = new ChatMessage(gift.getSender(), gift.getReceiver(), gift.getGiftId(),
                    gift.getGiftName(), gift.getUnit(), gift.getCount(), gift.getHitTimes());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        userPanel.onChatMessage(line);
                        giftManager.onRoomGift(gift);
                    }
                }
            });
        }

        /** The user's money after a gift they sent. */
        @Override
        public void onLeftMoney(LeftMoneyParser parser) {
            // Written straight to AppSettings without the handler, so it is not gated by
            // destroyed.
            AppSettings.getInstance().setMoney(parser.getLeftMoney());
        }

        /** A gift the user's money could not pay for: nothing was sent. */
        @Override
        public void onGiftNotEnough(final GiftNotEnoughEvent event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        userPanel.onGiftNotEnough(event);
                    }
                }
            });
        }

        @Override
        public boolean handle(int msgTag, JSONObject message) {
            // Tags 10010204 and 10010205 share one parser, and in is true only for 10010204;
            // handle returns true for every tag it takes here and false for the rest.
            if (msgTag == 10010204 || msgTag == 10010205) {
                final boolean in = msgTag == 10010204;
                final MemberInOutParser parser = new MemberInOutParser(message);
                // The message is parsed before posting, so the runnable only passes on parsed
                // values.
                parser.parse();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onMemberChanged checks destroyed and currentRoom itself.
                        onMemberChanged(parser, in);
                    }
                });
                return true;
            }
            if (msgTag == 10010422 || msgTag == 10010327) {
                // the room's ranks: 10010422 the star list (1), 10010327 the rich list (2)
                final ArrayList<RankItem> items = rankItems(message);
                final int rankType = msgTag == 10010422 ? 1 : 2;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            rankManager.updateList(items, rankType);
                        }
                    }
                });
                return true;
            }
            if (msgTag == 10010206) {
                // Members are parsed here and handed to the audience list on the main thread.
                final RoomMemberListParser parser = new RoomMemberListParser(message);
                parser.parseRoomMembers();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            audienceManager.onMembersLoaded(parser);
                        }
                    }
                });
                return true;
            }
            return false;
        }

        /** The room's gold task: its stages, the user's stage, a stage's coins received. */
        @Override
        public void onViewRuleList(List<ViewRuleInfo> viewRuleList) {
            // The three gold-task callbacks call goldTaskManager directly, without the handler and
            // without the destroyed check.
            goldTaskManager.setStageList(viewRuleList);
        }

        @Override
        public void onStageInfo(StageInfo stageInfo) {
            goldTaskManager.setTaskViewInfo(stageInfo);
        }

        @Override
        public void onViewRuleInfo(ViewRuleInfo viewRuleInfo, int count) {
            goldTaskManager.onReceiveResult(viewRuleInfo, count);
        }

        @Override
        public void onTagResult(final int msgTag, final int result) {
            // Posted like the other errors, and dropped only if errorHandler was never built.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // (101, tag): a message could not be sent; (tag, -1): the server's error tag.
                    if (errorHandler != null) {
                        if (msgTag == 101) {
                            errorHandler.onError(result, 101);
                        } else {
                            errorHandler.onError(-1, msgTag);
                        }
                    }
                }
            });
        }

        @Override
        public void onException(final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Both checks are needed: errorHandler must exist, and the fragment must not
                    // be destroyed.
                    if (errorHandler != null && !destroyed) {
                        errorHandler.onException(e);
                    }
                }
            });
        }

        @Override
        public void onEnd() {
            // A close by the server reuses onException, so it reaches errorHandler the same way,
            // posted and gated by destroyed.
            onException(new IOException("room socket closed by the server"));
        }
    }

    /** The users of a rank list message ("rankList": userId, nickname, portrait, gender, level, amount). */
    private static ArrayList<RankItem> rankItems(JSONObject message) {
        // The list is empty when "rankList" is missing, because the loop condition fails at once.
        ArrayList<RankItem> items = new ArrayList<RankItem>();
        JSONArray list = message.optJSONArray("rankList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject user = list.optJSONObject(i);
            RankItem item = new RankItem();
            item.userId = user.optLong("userId");
            item.nickname = user.optString("nickname");
            // A missing portrait gives null here; the other missing fields take the opt methods'
            // defaults.
            item.avatarUrl = user.optString("portrait", null);
            item.gender = user.optInt("gender");
            item.level = user.optInt("level");
            item.amount = user.optLong("amount");
            items.add(item);
        }
        return items;
    }

    /** The room server let the user in: the room goes to every manager. */
    protected void onRoomEntered(RoomInfo room, RankUser user) {
        // Entering is ignored after destroy or when the parser gave no room.
        if (destroyed || room == null) {
            return;
        }
        // switched is true only when a room was already set and the id differs: current room 100
        // and a new room 200 give true, while a first entry or a re-entry into 100 gives false.
        boolean switched = currentRoom != null && currentRoom.getRoomId() != room.getRoomId();
        currentRoom = room;
        // The session and every manager see the new room before onSwitchRoom runs.
        RoomSession.getInstance().setCurrentRoom(room);
        roomManager.onNewRoom(room);
        roomManager.markGroupReady();
        // The bottom bar turns on only here, once the server has let the user in.
        bottomManager.setEnabled(true);
        if (switched) {
            onSwitchRoom();
        }
    }

    /** Someone came in (in) or went out: the audience list and the count follow. */
    protected void onMemberChanged(MemberInOutParser parser, boolean in) {
        // The counts are written into currentRoom, so member messages that arrive before entry are
        // dropped.
        if (destroyed || currentRoom == null) {
            return;
        }
        currentRoom.setUserCount(parser.getUserCount());
        currentRoom.setGuestCount(parser.getGuestCount());
        // The top panel is redrawn with the new counts.
        topManager.onRoomInfo(currentRoom);
        // The counts update on every message, but the audience list changes only when the message
        // names a member; in chooses between arrival and departure.
        if (parser.getMember() != null && in) {
            audienceManager.onUserIn(parser);
        } else if (parser.getMember() != null) {
            audienceManager.onUserOut(parser);
        }
    }

    /** The room became another one. */
    protected void onSwitchRoom() {
    }

    // ---- what the managers ask ----

    public Context getRoomContext() {
        // Null when the fragment is not attached to an activity.
        return getActivity();
    }

    /** The room screen that sends the room's actions (RoomController, RankFetcher). */
    public BaseKKRoom getRoomDelegate() {
        // The cast throws ClassCastException if the host is not a BaseKKRoom.
        return (BaseKKRoom) getActivity();
    }

    public long getRoomId() {
        return roomId;
    }

    /** The room's kind as the opening screen said it (its source). */
    public int getRoomType() {
        // The same field as the room's source; there is no separate type value.
        return roomSource;
    }

    public ViewGroup getRoomContainer() {
        return (ViewGroup) rootView;
    }

    public View getRootLayout() {
        return rootView;
    }

    /** The listener of the room's user managers: a gift is sent only once the user is in the room. */
    protected RoomCallbacks.GiftListListener getUserContainer() {
        return new RoomCallbacks.GiftListListener() {
            @Override
            public boolean isBlocked() {
                // Blocked until the room server has let the user in and while the fragment is not
                // destroyed.
                return !canInteract();
            }
        };
    }

    /** True while the room shows: created, not left, and resumed. */
    public boolean isRoomActive() {
        // A paused fragment gives false even though it is not destroyed.
        return !destroyed && resumed;
    }

    /** The user may act in the room once the room server has let them in. */
    public boolean canInteract() {
        // currentRoom is set only in onRoomEntered, so this becomes true only after the server's
        // enter reply.
        return currentRoom != null && !destroyed;
    }

    /** The room's layout changed: the bottom and right edges it now has. */
    public void onLayoutChanged(int bottom, int right) {
    }

    /** The room showed (true) or went out of sight: its bottom bar with it. */
    protected void updateVisibility(boolean visible) {
        // Nothing happens before initManagers has built the bottom bar.
        if (bottomBar != null) {
            if (visible) {
                bottomBar.showBar();
            } else {
                bottomBar.hideBar();
            }
        }
    }

    /** A user's profile, over the room. */
    protected void showProfile(Long userId) {
        userPopupManager.showProfile(userId, 0);
    }

    /**
     * A user of the room was tapped (a name in the chat, an entrance): their popup, with their info
     * as the API gives it (one's own as the app keeps it).
     */
    public void onUserClick(long userId) {
        // The user's own card comes from AppSettings, with no request.
        if (AppSettings.getInstance().isSelf(userId)) {
            showUserInfo(AppSettings.getInstance().getSelfInfo());
            return;
        }
        UserInfoLoader.load(new UserInfoLoader.UserQuery(userId), new UserInfoLoader.Callback() {
            @Override
            public void onLoaded(final RankUser info) {
                // The loader's answer is posted to the handler and checked against destroyed, so a
                // reply arriving after leaving the room shows nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            showUserInfo(info);
                        }
                    }
                });
            }
        });
    }

    /** The room's actor should be followed (the chat's follow tip was tapped). */
    public void onFollowClick(long userId) {
        // Nothing is sent when the user is already followed, so repeated taps do not resend the
        // follow.
        if (!AppSettings.getInstance().isFollowed(userId)) {
            userPopupManager.follow(userId, true);
        }
    }

    /** What the member popup's actions do in this room; a subclass adds its own. */
    protected RoomMemberPopup.OnMenuActionListener createPopLayoutListener() {
        return new RoomMemberPopup.OnMenuActionListener() {
            @Override
            public void onDismiss() {
                userPopupManager.dismissUser();
            }

            /** -1 the user's page, 6 a private chat, 7 "@" them in the chat, 8 close, 10 sign in first. */
            @Override
            public void onMenuAction(int action, long userId, String name, boolean stealth, String avatar, boolean actor) {
                // Every action but -1 closes the current popup first; -1 keeps it and opens the
                // profile.
                if (action != -1) {
                    userPopupManager.dismissUser();
                }
                switch (action) {
                    case -1:
                        userPopupManager.showProfile(userId, 0);
                        break;
                    case 6:
                        CommonUtils.openChat(getRoomContext(), userId);
                        break;
                    case 7:
                        // Without a registered chat, action 7 only closes the popup.
                        if (chatInput != null) {
                            chatInput.showInput();
                            chatInput.getInputPanel().sendGift(name, userId);
                        }
                        break;
                    case 10:
                        RoomNavigator.gotoLogin();
                        break;
                    // Any other code, 8 included, only closes the popup, which the check above has
                    // already done.
                    default:
                        break;
                }
            }

            @Override
            public void onReport(ReportInfo reportInfo) {
                // A report takes the same path as a selected report: the popup closes and the
                // report menu opens.
                onReportSelected(reportInfo);
            }

            @Override
            public void onReportSelected(ReportInfo reportInfo) {
                userPopupManager.dismissUser();
                userPopupManager.showReportMenu(reportInfo);
            }
        };
    }

    /** A user's card (their info and actions) over the room. */
    protected void showUserInfo(RankUser user) {
        // A null user shows nothing.
        if (user != null) {
            userPopupManager.showUser(user);
        }
    }

    /** A page of a user (from says where it is opened from). */
    protected void openPage(long userId, int from) {
        userPopupManager.showProfile(userId, from);
    }

    // ---- RoomContext ----

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public long getRoomOwnerId() {
        // Before entry the owner is the actorId from the intent, and afterwards it is the server's
        // owner id: actorId 55 until the room says owner 77.
        return currentRoom != null ? currentRoom.getOwnerId() : actorId;
    }

    @Override
    public int getRoomMode() {
        return currentRoom != null ? currentRoom.getRoomMode() : 0;
    }

    @Override
    public boolean isOwner() {
        // Compared with AppConfig's user id, so the answer can change once entry replaces actorId
        // with the server's owner.
        return getRoomOwnerId() == com.galmeto.kkcommon.cfg.AppConfig.getInstance().getUserId();
    }

    /** Every room mode shows its errors. */
    @Override
    public int getRoomFlags(int roomMode) {
        return 0x01;
    }

    // ---- the managers' callbacks ----

    private final PkRoomHost.BottomBarCallback bottomBarCallback = new PkRoomHost.BottomBarCallback() {
        @Override
        public void onMoreClick() {
            rightMenu.showMenu();
        }

        @Override
        public void onGiftClick() {
            userPanel.openGiftPanel();
        }

        @Override
        public void openPublicChat() {
            // The public chat opens only once a chat manager has registered.
            if (chatInput != null) {
                chatInput.showInput();
            }
        }

        @Override
        public void openPrivateChat() {
            imManager.showIm();
        }
    };

    /** The audience list asks the room server for its pages (10010206) and opens a member's popup. */
    protected final RoomCallbacks.ClickCallback audienceCallback = new RoomCallbacks.ClickCallback() {
        @Override
        public void loadMembers(int start, int count) {
            // The start and count become a start-to-end range: start 20 and count 20 ask for 20 to
            // 40; onLoadMore passes its end as given.
            getRoomDelegate().sendAction(MsgBuilder.pageRangeMsg(start, start + count));
        }

        @Override
        public void onLoadMore(int start, int end) {
            getRoomDelegate().sendAction(MsgBuilder.pageRangeMsg(start, end));
        }

        @Override
        public void onUserClick(RankUser user) {
            // An audience tap takes the same path as any other user tap, through onUserClick.
            BaseRoomFragment.this.onUserClick(user.getUserId());
        }

        @Override
        public void requestUserInfo(long userId, int liveState) {
            getRoomDelegate().sendAction(MsgBuilder.userInfoMsg(userId));
        }
    };

    /** The menu asks to be shown or hidden, telling whether it shows now. */
    private final RoomCallbacks.MenuCallback menuCallback = new RoomCallbacks.MenuCallback() {
        @Override
        public void onMenuVisibilityChanged(boolean visible) {
            if (visible) {
                rightMenu.hideMenu();
            } else {
                rightMenu.showMenu();
            }
        }

        @Override
        public boolean isProcessing() {
            return false;
        }

        @Override
        public void onGameItemClick(GameInfo gameInfo) {
        }
    };

    private final PkRoomHost.ErrorCallback errorCallback = new PkRoomHost.ErrorCallback() {
        @Override
        public void onErrorExit() {
            // getActivity is null once the fragment is detached, and then there is nothing to
            // finish.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    };
}
