/*
 * Runs the streamer room's bottom toolbar: buttons for private chat, more options, PK, beauty, mic
 * queue and optional screen recording, each panel opened through one shared PopupHost that
 * dismisses whatever it is already showing. It tracks users on the mic and waiting mic requests,
 * mirrors them into MicQueuePanel and a count badge, and keeps a merged, capped list of gift
 * entries for MicListPanel. The private chat badge follows ImChatManager through a listener that
 * the constructor registers and destroy removes. Instances come from createProgram or
 * createNormal, which differ only in program mode.
 */
package com.galmeto.meshow.push.mgr;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.app.im.ImChatManager;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.model.MicEntry;
import com.galmeto.meshow.push.popup.BeautyPanel;
import com.galmeto.meshow.push.popup.MicListPanel;
import com.galmeto.meshow.push.popup.MicQueuePanel;
import com.galmeto.meshow.push.popup.MorePopup;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomListener;
import com.galmeto.meshow.room.chat.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomBottomBar extends BaseRoomManager implements ImChatManager.ChatCountListener,
        PkRoomListener.TimerListener, PkRoomListener.UserActionListener, PkRoomListener.PageListener {

    private Context context;
    private final View bottomLayout;
    private final ImageView privateChatButton;
    private final ImageView moreButton;
    private RelativeLayout beautyPkLayout;
    private ImageView pkButton;
    private final View beautyFaceLayout;
    private final ImageView beautifyFaceButton;

    private TextView chatNumView;
    private ImageView micButton;

    private RelativeLayout micNumLayout;
    private ImageView micNumBg;
    private TextView micNumView;

    PkRoomHost.RoomCallback roomCallback;

    private MorePopup pushController;
    private BeautyPanel beautyPanel;
    private MicListPanel micListPanel;
    private MicQueuePanel micQueuePanel;
    /**
     * Updated by onOrientationChanged and handed to the beauty panel each time it is shown.
     */
    private boolean isLandscape = true;

    /**
     * Gift entries ordered newest first, with at most 50 kept; addChatMessage merges repeats that
     * arrive close together.
     */
    private List<MicEntry> micEntries = new ArrayList<MicEntry>();

    private PopupHost popupManager;
    /**
     * Mic requests not yet seen; its size drives the mic badge, and it is emptied when the queue
     * popup is dismissed.
     */
    private ArrayList<RankUser> waitingMics = new ArrayList<>();
    //麦上用户
    private ArrayList<RankUser> onMicUsers = new ArrayList<>();
    /**
     * addOnMicUser, removeOnMicUser and clearMicUsers synchronize on this lock while they change
     * onMicUsers and waitingMics.
     */
    private Object micLock = new Object();
    private boolean micEnabled = false;
    /**
     * Starts from the stored preference; setRoomType overwrites it, and it is passed to the queue
     * panel each time that panel opens.
     */
    private int roomType = PushPreferences.getInstance().getRoomType();

    private SeatComparator micComparator;
    /**
     * Set by onTargetUserChanged; onBottomOffsetChanged applies the raised margin only while this
     * is non-null.
     */
    private UserInfo targetUser;

    /**
     * Fixed at construction: it blocks PK and is passed to MorePopup and MicQueuePanel.
     */
    private final boolean isProgramMode;

    private RoomBottomBar(Context context, View bottomPanel, com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost.RoomCallback roomCallback,
                          PopupHost popupHost, boolean isProgramMode) {
        this.context = context;
        // Registered before any view lookup; destroy removes this listener again.
        ImChatManager.getInstance().addListener(this);
        this.roomCallback = roomCallback;
        this.popupManager = popupHost;

        bottomLayout = bottomPanel.findViewById(R.id.bottom_layout);
        privateChatButton = (ImageView) bottomPanel
                .findViewById(R.id.btn_private_chat);
        // buttonClickListener is a field initializer, and Java runs those before the constructor
        // body, so it is already set here.
        privateChatButton.setOnClickListener(buttonClickListener);
        moreButton = (ImageView) bottomPanel.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(buttonClickListener);
        this.beautyPkLayout = (RelativeLayout) bottomPanel.findViewById(R.id.beauty_pk_layout);
        this.pkButton = (ImageView) bottomPanel.findViewById(R.id.btn_pk);
        pkButton.setOnClickListener(buttonClickListener);

        beautyFaceLayout = bottomPanel.findViewById(R.id.beauty_face_layout);
        beautifyFaceButton = (ImageView) bottomPanel
                .findViewById(R.id.btn_beautify_face);
        beautifyFaceButton.setOnClickListener(buttonClickListener);

        // The screen record button is optional in the layout, so a click listener is attached only
        // when the view exists.
        if (bottomPanel.findViewById(R.id.btn_screen_record) != null) {
            bottomPanel.findViewById(R.id.btn_screen_record).setOnClickListener(buttonClickListener);
        }

        if (Build.VERSION.SDK_INT <= 19) {// API 19 及以下不显示美颜入口
            beautyFaceLayout.setVisibility(View.GONE);
            bottomPanel.findViewById(R.id.btn_beautify_face).setVisibility(
                    View.GONE);
        }

        chatNumView = (TextView) bottomPanel.findViewById(R.id.chat_num);

        micButton = (ImageView) bottomPanel.findViewById(R.id.btn_mic);
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMicQueue();
            }
        });

        micNumLayout = (RelativeLayout) bottomPanel.findViewById(R.id.mic_num_ly);
        micNumBg = (ImageView) bottomPanel.findViewById(R.id.mic_num_bg);
        micNumView = (TextView) bottomPanel.findViewById(R.id.mic_num);

        updateChatBadge(ImChatManager.getInstance().getChatCount());//刷新私聊消息数量
        this.isProgramMode = isProgramMode;
    }

    /**
     * Program-mode bar, in which the PK button shows a toast instead of starting PK.
     */
    public static RoomBottomBar createProgram(Context context,
                                              View bottomPanel,
                                              com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost.RoomCallback roomCallback,
                                              PopupHost popupManager) {
        return new RoomBottomBar(context, bottomPanel, roomCallback,
                popupManager, true);
    }

    public static RoomBottomBar createNormal(Context context,
                                             View bottomPanel,
                                             PkRoomHost.RoomCallback roomCallback,
                                             PopupHost popupManager) {
        return new RoomBottomBar(context, bottomPanel, roomCallback,
                popupManager, false);
    }

    /**
     * Counts of 0 or below hide the badge; 1 to 9 use the small background; 10 and above use the
     * wide one, and anything over 99 reads "99+", so 150 shows as "99+".
     */
    private void updateChatBadge(int chatNumCount) {
        if (chatNumCount > 0) {
            chatNumView.setVisibility(View.VISIBLE);
            if (chatNumCount < 10) {
                chatNumView.setBackgroundResource(R.drawable.kk_sunshine_red_bg);
                String value = String.valueOf(chatNumCount);
                chatNumView.setText(value);
            } else if (chatNumCount >= 10) {
                chatNumView
                        .setBackgroundResource(R.drawable.kk_sunshine_red_ten_bg);
                String value = chatNumCount > 99 ? "99+" : String.valueOf(chatNumCount);
                chatNumView.setText(value);
            }
        } else {
            chatNumView.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty here: this bar tracks on-mic users through addOnMicUser instead.
     */
    @Override
    public void onMicUserAdded(RoomInfo roomInfo) {

    }

    public void show() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the bar's space in the layout, while hide removes it.
     */
    public void hideKeepSpace() {
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Both the menu and the beauty panel are built lazily here, so the mode can be set before
     * either has been opened.
     */
    public void setBeautyMode(boolean isBeautyMode) {
        ensureController();
        ensureBeautyPanel();
        if (beautyPanel != null) {
            beautyPanel.setBeautyMode(isBeautyMode);
        }
    }

    /**
     * Replace-then-append depends on RankUser equality, and Collections.sort is stable, so among
     * equal micState the newest entry goes last: states [2,1] plus a new user with 2 give [2,2,1].
     */
    public void addOnMicUser(RankUser mic) {
        synchronized (micLock) {
            if (mic != null) {
                if (onMicUsers == null) {
                    onMicUsers = new ArrayList<>();
                }

                if (onMicUsers.contains(mic)) {
                    onMicUsers.remove(mic);
                }
                onMicUsers.add(mic);

                if (micComparator == null) {
                    micComparator = new SeatComparator();
                }
                Collections.sort(onMicUsers, micComparator);

                // The panel is refreshed only while the shared popup is showing the queue panel,
                // and the refresh is posted to the UI thread.
                if (popupManager != null &&
                        popupManager.getContent() instanceof MicQueuePanel
                        && popupManager.isShowing() && micQueuePanel != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            micQueuePanel.setOnMicUsers(onMicUsers);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the dialog on the UI thread; a null user gets the default nickname, and a user whose
     * nickname is empty gets a dialog with no message.
     */
    public void showMicError(final RankUser user) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);
                builder.setTitle(context.getString(R.string.kk_mic_error));
                builder.setMessageColor(R.color.kk_room_text_gray);
                String nickname = "用户";
                if (user != null) {
                    nickname = user.getNickName();
                }
                if (!TextUtils.isEmpty(nickname)) {
                    builder.setMessage(Html.fromHtml(ResourceUtil.getString(R.string.kk_user_off_line_mic, nickname)));
                }
                builder.setPositiveButton(context.getString(R.string.kk_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });
    }

    /**
     * Only the first user with a matching id is removed; the method returns right after, so the
     * loop never advances over the list it has just changed.
     */
    public void removeOnMicUser(long userId) {
        synchronized (micLock) {
            if (onMicUsers == null || onMicUsers.size() == 0) {
                return;
            }
            for (RankUser user : onMicUsers) {
                if (user != null && user.getUserId() == userId) {
                    onMicUsers.remove(user);

                    // Unlike addOnMicUser, this refreshes the panel whenever one exists, whether
                    // or not it is showing.
                    if (micQueuePanel != null) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                micQueuePanel.setOnMicUsers(onMicUsers);
                            }
                        });
                    }
                    //如果当前等待列表有此人的数据，则删除此人的数据
                    if (waitingMics.contains(user)) {
                        waitingMics.remove(user);
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                updateMicBadge();
                            }
                        });
                    }
                    return;
                }

            }
        }
    }

    //清除麦上用户时同时清除等待用户
    public void clearMicUsers() {
        // When no users are on the mic it returns before touching waitingMics, so pending requests
        // survive in that case.
        synchronized (micLock) {
            if (onMicUsers == null || onMicUsers.size() == 0) {
                return;
            }
            onMicUsers.clear();
            waitingMics.clear();

            if (micQueuePanel != null) {
                // reset runs on the calling thread inside the lock, while the list refresh and
                // badge update are posted to the UI thread.
                micQueuePanel.reset();
            }

            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (micQueuePanel != null) {
                        micQueuePanel.setOnMicUsers(onMicUsers);
                    }
                    updateMicBadge();
                }
            });
        }
    }

    /**
     * Not synchronized, and it updates the badge directly, so it must run on the UI thread;
     * onMicEnabledChanged calls it from a posted runnable.
     */
    private void resetMics() {
        if (onMicUsers != null) {
            onMicUsers.clear();
        }

        if (micQueuePanel != null) {
            micQueuePanel.reset();
        }

        if (waitingMics != null) {
            waitingMics.clear();
            updateMicBadge();
        }
    }

    /**
     * Does nothing once destroy has nulled popupManager or roomCallback; the panel is built once
     * and reloaded with current state on every open.
     */
    public void showMicQueue() {
        if (popupManager != null && context != null && roomCallback != null) {
            if (popupManager.isShowing()) {
                popupManager.dismiss();
            }
            if (micQueuePanel == null) {
                micQueuePanel = new MicQueuePanel(context, micQueueProvider, isProgramMode);
            }
            micQueuePanel.setRoomCallback(roomCallback);
            micQueuePanel.setOnMicUsers(onMicUsers);
            micQueuePanel.setMicEnabled(micEnabled);
            micQueuePanel.setRoomType(roomType);
            popupManager.setContent(micQueuePanel);
            popupManager.show(Gravity.BOTTOM);

            // The content check means waiting requests count as seen only when the popup being
            // dismissed holds the queue panel.
            popupManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (popupManager.getContent() instanceof MicQueuePanel) {
                        waitingMics.clear();
                        updateMicBadge();
                    }
                }
            });
        }
    }

    /**
     * Logs an analytics event each time the menu is opened.
     */
    public void showPushMenu() {
        if (popupManager != null && context != null && roomCallback != null) {
            if (popupManager.isShowing()) {
                popupManager.dismiss();
            }
            ensureController();
            popupManager.setContent(pushController);
            popupManager.setStatistics(null, "405", context);
            popupManager.show(Gravity.BOTTOM);

            Analytics.onEvent("401", "40102");
        }
    }

    /**
     * Needs popupManager for the root view, so it has to be called before destroy nulls it.
     */
    private void ensureController() {
        if (pushController == null) {
            pushController = new MorePopup(context,
                    popupManager.getRootView(), roomCallback, isProgramMode);
        }
    }

    public void dismissPopup() {
        if (popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        this.isLandscape = isLandscape;
    }

    private void showBeautyFace() {
        if (popupManager != null && context != null) {
            if (popupManager.isShowing()) {
                popupManager.dismiss();
            }
            ensureBeautyPanel();
            beautyPanel.setLandscape(isLandscape);
            popupManager.setContent(beautyPanel);
            // Anchored to the beauty button, shifted 20dp right and 56dp up.
            popupManager.showAsDropDown(beautifyFaceButton, CommonUtils.dpToPx(20f),
                    -CommonUtils.dpToPx(56f));
        }
    }

    private void ensureBeautyPanel() {
        if (beautyPanel == null) {
            beautyPanel = new BeautyPanel(context, popupManager, roomCallback);
        }
    }

    /**
     * The panel receives micEntries itself, so it shows whatever addChatMessage has recorded up to
     * now.
     */
    public void showMicList() {
        if (popupManager != null && context != null && roomCallback != null) {
            if (popupManager.isShowing()) {
                popupManager.dismiss();
            }
            if (micListPanel == null) {
                micListPanel = new MicListPanel(context);
            }
            micListPanel.setEntries(micEntries);
            popupManager.setContent(micListPanel);
            popupManager.show(Gravity.BOTTOM);
        }
    }

    /**
     * Dispatches by view id; PK is refused in program mode and starts only when the callback also
     * implements PkAction.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_private_chat) {
                roomCallback.openPrivateChat();
            } else if (id == R.id.btn_more) {
                showPushMenu();
            } else if (id == R.id.btn_pk) {
                if (isProgramMode) {
                    CommonUtils.showToast(context.getString(R.string.kk_is_program_no_pk));
                    return;
                }
                if (roomCallback != null && roomCallback instanceof PkRoomHost.PkAction) {
                    ((PkRoomHost.PkAction) roomCallback).startPk();
                }
            } else if (id == R.id.btn_beautify_face) {
                showBeautyFace();
            } else if (id == R.id.btn_screen_record) {
                roomCallback.startScreenRecord();
            }
        }
    };

    /**
     * These four methods forward push lifecycle events only after the menu has been built; before
     * that they are ignored.
     */
    public void startPush() {
        if (pushController != null) {
            pushController.onStartPush();
        }
    }

    public void stopPush() {
        if (pushController != null) {
            pushController.onStopPush();
        }
    }

    public void pausePush() {
        if (pushController != null) {
            pushController.onPausePush();
        }
    }

    public void resumePush() {
        if (pushController != null) {
            pushController.onResumePush();
        }
    }

    public void addChatMessage(ChatMessage message) {
        if (message == null) {
            return;
        }
        MicEntry entry = toChatEntry(message);
        if (entry == null) {
            return;
        }

        // Only gifts addressed to the current user are kept.
        if (entry.receiverId != PushPreferences.getInstance().getUserId()) {
            return;
        }

        // Caching the size is harmless because the only removal is followed directly by break.
        int size = micEntries.size();
        for (int i = 0; i < size; i++) {
            MicEntry e = micEntries.get(i);
            if (e.senderId != entry.senderId) {
                continue;
            }
            if (e.receiverId != entry.receiverId) {
                continue;
            }
            if (e.giftId != entry.giftId) {
                continue;
            }
            // 3 秒内同一来源的相同记录合并数量
            if (Math.abs(e.time - entry.time) < 3000) {
                micEntries.remove(e);
                entry.giftCount += e.giftCount;
                break;
            }
        }

        micEntries.add(0, entry);
        // Adding one entry can exceed the cap by at most one, so removing one tail entry brings it
        // back to 50.
        if (micEntries.size() > 50) {
            micEntries.remove(micEntries.size() - 1);
        }
    }

    /**
     * Time is the arrival time, not a time read from the message; sender and receiver are
     * dereferenced without checks.
     */
    private MicEntry toChatEntry(ChatMessage msg) {
        if (msg == null) {
            return null;
        }
        MicEntry entry = new MicEntry();
        entry.senderName = msg.getSender().getNickName();
        entry.senderId = msg.getSender().getUserId();
        entry.receiverName = msg.getReceiver().getNickName();
        entry.receiverId = msg.getReceiver().getUserId();
        entry.giftId = msg.getGiftId();
        entry.giftName = msg.getGiftName();
        entry.giftUnit = msg.getGiftUnit();
        entry.giftCount = msg.getGiftCount();
        entry.giftIcon = msg.getGiftIcon();
        entry.time = System.currentTimeMillis();
        return entry;
    }

    @Override
    public void onChatCountChanged(int count) {
        updateChatBadge(count);
    }

    /**
     * After this the show methods return early, because popupManager and roomCallback are null.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (ImChatManager.getInstance() != null) {
            ImChatManager.getInstance().removeListener(this);
        }
        micEntries.clear();
        micEntries = null;
        roomCallback = null;
        popupManager = null;
        pushController = null;
        micListPanel = null;
        micQueuePanel = null;
        if (waitingMics != null) {
            waitingMics.clear();
            waitingMics = null;
        }
        if (onMicUsers != null) {
            onMicUsers.clear();
            onMicUsers = null;
        }
    }

    @Override
    public void onMicStarted() {

    }

    @Override
    public void onMicStopped() {
    }

    @Override
    public void onNetworkTypeChanged(int type) {

    }

    /**
     * More than 9 waiting uses the wide background, so 12 shows "12" on the wide badge; an empty
     * list hides the badge and restores the plain mic icon. Must run on the UI thread.
     */
    private void updateMicBadge() {
        if (waitingMics.size() > 0) {
            micButton.setImageResource(R.drawable.kk_push_mic_new_img);

            micNumLayout.setVisibility(View.VISIBLE);
            if (waitingMics.size() > 9) {
                micNumBg.setBackgroundResource(R.drawable.kk_sunshine_red_ten_bg);
            } else {
                micNumBg.setBackgroundResource(R.drawable.kk_sunshine_red_bg);
            }
            micNumView.setText(String.valueOf(waitingMics.size()));
        } else {
            micButton.setImageResource(R.drawable.kk_push_mic_img);

            micNumLayout.setVisibility(View.GONE);
            micNumBg.setBackgroundResource(R.drawable.kk_sunshine_red_bg);
            micNumView.setText(String.valueOf(0));
        }
    }

    /**
     * Not synchronized on micLock; a user found in neither list by equality is queued, and the
     * badge refresh is posted.
     */
    public void addWaitingMic(RankUser user) {
        if (user == null) {
            return;
        }
        //如果列表为null 新建list
        if (onMicUsers == null) {
            onMicUsers = new ArrayList<>();
        }

        //如果麦上麦下都不包含此用户，则加入队列
        if (!onMicUsers.contains(user) && !waitingMics.contains(user)) {
            waitingMics.add(user);
        }

        runOnUi(new Runnable() {
            @Override
            public void run() {
                updateMicBadge();
            }
        });
        // When micState is 2, the open panel is told to refresh that user.
        if (micQueuePanel != null && user.micState == 2) {
            micQueuePanel.updateUser(user.getUserId());
        }
        //如果用户已上麦，同步刷新其状态
        if (roomCallback != null && user != null) {
            // For a user already on the mic, the stored instance takes the new micState and is
            // re-sorted by addOnMicUser; the break right after stops the loop from advancing over
            // the list that call rebuilt.
            if (onMicUsers != null && onMicUsers.contains(user)) {
                for (RankUser mic : onMicUsers) {
                    if (mic != null && mic.getUserId() == user.getUserId()) {
                        mic.micState = user.micState;
                        addOnMicUser(mic);
                        break;
                    }
                }
            } else {
                // Users not on the mic have their state change reported through the room callback.
                roomCallback.onMicStateChanged(user.getUserId(), user.micState);
            }
        }
    }

    public void updateMicState(long userId, int isRTC) {
        if (micQueuePanel != null) {
            micQueuePanel.updateMicState(userId, isRTC);
        }
    }

    //麦序列表
    private MicQueuePanel.MicUserProvider micQueueProvider = new MicQueuePanel.MicUserProvider() {
        // Returns the live list, not a copy, so the panel sees later changes; after destroy it is
        // null.
        @Override
        public ArrayList<RankUser> getOnMicUsers() {
            return onMicUsers;
        }
    };

    /**
     * Orders users by micState, highest first: o1 at 2 and o2 at 0 gives 0-2 = -2, so o1 comes
     * first.
     */
    class SeatComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByScore((RankUser) o1, (RankUser) o2);
        }

        public int compareByScore(RankUser t1, RankUser t2) {
            //按上麦状态值降序排列
            return t2.micState - t1.micState;
        }
    }

    /**
     * Value 3 hides the beauty and PK entries and switches to the dark icon set, and any other
     * value restores them; the menu is always created so it can take the type as its audio mode.
     */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
        if (roomType == 3) {
            beautyFaceLayout.setVisibility(View.GONE);
            beautyPkLayout.setVisibility(View.GONE);
            privateChatButton.setImageResource(R.drawable.kk_meshow_push_room_bottom_message_dark_selector);
            micButton.setImageResource(R.drawable.kk_push_mic_dark_img);
            moreButton.setImageResource(R.drawable.kk_meshow_push_room_bottom_more_dark_selector);
        } else {
            beautyFaceLayout.setVisibility(View.VISIBLE);
            beautyPkLayout.setVisibility(View.VISIBLE);
            privateChatButton.setImageResource(R.drawable.kk_meshow_push_room_bottom_message_selector);
            micButton.setImageResource(R.drawable.kk_push_mic_img);
            moreButton.setImageResource(R.drawable.kk_meshow_push_room_bottom_more_selector);
        }
        ensureController();
        pushController.setAudioMode(roomType);
    }

    @Override
    public void onMicLayoutChanged(int type) {
    }

    @Override
    public void onMicEnabledChanged(boolean isEnabled) {
        // The flag is set at once, while the reset and the panel update run on the UI thread.
        micEnabled = isEnabled;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isEnabled) {
                    resetMics();
                }
                if (micQueuePanel != null) {
                    micQueuePanel.setMicEnabled(isEnabled);
                }
            }
        });
    }

    @Override
    public void onMicListChanged(long userId, ArrayList<Long> onMicIds, ArrayList<Long> offMicIds) {

    }

    @Override
    public void onMicError(String res) {
    }

    @Override
    public void onMicModeChanged(int mode) {

    }

    @Override
    public void onMicUserRemoved(long userId, int onMicMode) {
        // The mode argument is ignored; removal is by id alone.
        removeOnMicUser(userId);
    }

    @Override
    public void onMicReset() {

    }

    @Override
    public void onMicClosed() {

    }

    @Override
    public void onMicNotice(String res) {

    }

    @Override
    public void onMicUserUpdated(long userId, int type) {


    }

    @Override
    public void onTargetUserChanged(long userId) {
        // The lookup may yield null, which stops onBottomOffsetChanged from raising the bar.
        targetUser = AppSettings.getInstance().getUserInfo(userId);
    }

    @Override
    public void onBottomOffsetChanged(boolean isShowBottom) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // Showing with no target returns without touching the params, so the previous margin
        // stays; hiding always clears the bottom margin to 0.
        if (isShowBottom) {
            if (targetUser == null) {
                return;
            }
            layoutParams.setMargins(0, 0, 0, CommonUtils.getMicBottomMargin());
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        bottomLayout.setLayoutParams(layoutParams);
    }

}
