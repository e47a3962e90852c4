/*
 * Runs the voice-chat side of a room. It fetches an app id and a channel id for the room, joins
 * the audio channel through the pusher once both are known, and turns pusher events and server mic
 * events into calls on the mic list manager, the mic state manager and the owner's callback. The
 * own mic state is an int held by MicStateManager, and the code uses the values 0 to 3. Most view
 * work goes through postToMain. Call order matters: joinChannel either joins or parks itself in
 * joinCallback until a config response arrives, onNewRoom resets the ids and repeats this, and
 * clear drops the pusher, both managers and the listeners, after which most methods do nothing
 * because of their null checks.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.bangim.app.log.Log4Agora;
import com.galmeto.kkcommon.parser.ChannelIdParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.request.AudioConfigRequest;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.MemberInfoFetcher;
import com.galmeto.kkcommon.room.RoomSnsListener;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.MicEvents;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkpush.agora.ActivityListAdapter;
import com.galmeto.kkpush.agora.PushListener;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.request.SnsActions;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

public class AudioMicManager extends BaseRoomManager
        implements MicEvents.MicEventListener, RoomListeners.TimerListener, RoomListeners.LifecycleListener,
        RoomListeners.UserActionListener, RoomListeners.PageListener {
    private static final String TAG = AudioMicManager.class.getSimpleName();

    /**
     * The owner gets onMicCountChanged with micListManager.getMicUsers() after each member update
     * and after each non-owner user goes offline.
     */
    public interface AudioMicCallback extends MicListManager.MicListListener {

        public void onMicOn();

        public void onMicOff();

        public void onMicStateChanged(int state);

        /**
         * 当用户点击了返回键
         */
        public void onMicBackPressed();

        /**
         * 麦上人数变化
         *
         * @param count
         */
        public void onMicCountChanged(int count);
    }

    private Context context;
    private final View view;
    private MicListManager micListManager;
    private MicStateManager micStateManager;

    private RoomSnsListener roomListener;
    private PopupHost paramProvider;
    private AudioMicCallback micCallback;
    /**
     * appId and channelId are set only by a successful config response and are cleared by
     * onNewRoom, and joinChannel needs both to be non-empty.
     */
    private String appId;
    private String channelId;
    private ActivityListAdapter audioPusher;
    private long roomId;
    private int roomSource;
    /**
     * Holds at most one deferred join, because each deferral overwrites it. A successful config
     * response runs it once and then drops it.
     */
    private PendingTask joinCallback;
    /**
     * Counts config responses that failed in a row, and a success resets it to zero.
     */
    private int configRetryCount = 0;
    /**
     * The last value passed to onMicModeChanged. It picks whether the own mic state falls back to
     * 0 (mic mode) or 3 after leaving the mic.
     */
    private boolean isMicMode = false;
    /**
     * Set by onMicDisable. The removal that follows then shows the disable toast, and the next
     * onMicRemoved for the own user re-enables the mic instead of removing it again.
     */
    private boolean micDisabled = false;

    /**
     * Both managers are built before the pusher, whose listener calls into them. The config
     * request is sent at once so that a later joinChannel may find appId and channelId ready.
     */
    public AudioMicManager(Context context, View view, long roomId, int roomSource, RoomSnsListener listener, PopupHost provider, AudioMicCallback micCallback) {
        Log4Agora.saveLog(TAG, "AudioMicManager create");
        this.context = context;
        this.view = view;
        this.roomId = roomId;
        this.roomSource = roomSource;
        this.roomListener = listener;
        this.paramProvider = provider;
        this.micCallback = micCallback;
        micListManager = new MicListManager(context, view, roomListener, this.micCallback, false);
        micStateManager = new MicStateManager(context, view, roomListener, micCallback);
        initAudioPush();
        requestAudioConfig(this.roomId, roomSource);
    }

    /**
     * Only the list manager follows this change, and the roomId field here is updated by onNewRoom
     * alone.
     */
    @Override
    public void onRoomIdChanged(long roomId) {
        if (micListManager != null) {
            micListManager.onRoomIdChanged(roomId);
        }
    }

    @Override
    public void onHiderStateChanged(boolean isHider) {
        if (micListManager != null) {
            micListManager.onHiderStateChanged(isHider);
        }
    }

    /**
     * Does nothing without a context or while a pusher exists, so repeated calls from onNewRoom
     * keep one pusher. After releaseAudioPush or clear, it builds a fresh one bound to the current
     * user id.
     */
    private void initAudioPush() {
        Log4Agora.saveLog(TAG, "initAudioPush");
        if (context == null) return;
        if (audioPusher == null) {
            audioPusher = new ActivityListAdapter(context, AppSettings.getInstance().getUserId(), false, pushListener);
        }
    }

    /**
     * Routes pusher events. Most of them are only logged: join success marks the room ready, a
     * joined user triggers a member lookup, offline and volume events are handled on the main
     * thread, and push mic on or off is forwarded to the callback.
     */
    private PushListener pushListener = new PushListener() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid) {
            Log4Agora.saveLog(TAG, "onJoinChannelSuccess *** channel = " + channel + " ** uid = " + uid);
            if (roomListener != null)
                roomListener.onSnsReady();
        }

        @Override
        public void onUserJoined(int uid) {
            Log4Agora.saveLog(TAG, "onUserJoined** uid = " + uid);
            // The channel uid is widened to long and used as the user id for the member lookup.
            loadRoomMemberInfo((long) uid);
        }

        @Override
        public void onUserOffline(final long uid, int reason) {
            Log4Agora.saveLog(TAG, "onUserOffline ** uid = " + uid);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // When the uid matches the room id, the whole session ends at once: the
                    // channel is left, the list is cleared instead of one entry being removed, and
                    // the state goes to 3.
                    if (uid == roomId) {// 房主
                        leaveChannel();
                        micListManager.clearMicList();
                        micStateManager.setState(3);
                    } else {
                        // If the own uid drops while the state is 0, the state becomes 0 in mic
                        // mode and 3 otherwise. For example, with isMicMode false the state goes
                        // from 0 to 3. Every non-owner uid is then removed from the list and the
                        // count is reported again.
                        if (uid == AppSettings.getInstance().getUserId() && getMicState() == 0) {// 自己
                            if (micStateManager != null) {
                                micStateManager.setState(isMicMode ? 0 : 3);
                            }
                        }
                        micListManager.removeMicUser(uid);
                        if (micCallback != null) {
                            micCallback.onMicCountChanged(micListManager.getMicUsers());
                        }
                    }
                }
            });
        }

        // The volume array and total are passed on unchanged, on the main thread.
        @Override
        public void onAudioVolume(final IRtcEngineEventHandler.AudioVolumeInfo[] volumes, final int totalVolume) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (micListManager != null) {
                        micListManager.updateVolumes(volumes, totalVolume);
                    }
                }
            });
        }

        @Override
        public void onConnectionInterrupted() {
            Log4Agora.saveLog(TAG, "onConnectionInterrupted");
        }

        @Override
        public void onConnectionLost() {
            Log4Agora.saveLog(TAG, "onConnectionLost");
        }

        @Override
        public void onError(int errorCode) {
            Log4Agora.saveLog(TAG, "onError ** errorCode = " + errorCode);
        }

        @Override
        public void onInValidChannelName() {
            Log4Agora.saveLog(TAG, "onInValidChannelName ");
        }

        @Override
        public void onLookUpChannelRejected() {
            Log4Agora.saveLog(TAG, "onLookUpChannelRejected ");
        }

        @Override
        public void onOpenChannelRejected() {
            Log4Agora.saveLog(TAG, "onOpenChannelRejected ");
        }

        @Override
        public void onLoadMediaEngineFailed() {
            Log4Agora.saveLog(TAG, "onLoadMediaEngineFailed ");
        }

        @Override
        public void onStartCallFailed() {
            Log4Agora.saveLog(TAG, "onStartCallFailed ");
        }

        @Override
        public void onAgoraCameraError() {
            Log4Agora.saveLog(TAG, "onAgoraCameraError ");
        }

        @Override
        public void onStartPush() {
            Log4Agora.saveLog(TAG, "onStartPush ");
        }

        @Override
        public void onStopPush() {
            Log4Agora.saveLog(TAG, "onStopPush ");
        }

        @Override
        public void onPushTimeOut() {
            Log4Agora.saveLog(TAG, "onPushTimeOut ");
        }

        @Override
        public void onPushConnectFailed() {
            Log4Agora.saveLog(TAG, "onPushConnectFailed ");
        }

        @Override
        public void onPushFailed() {
            Log4Agora.saveLog(TAG, "onPushFailed ");
        }

        @Override
        public void onPushSuccess() {
            Log4Agora.saveLog(TAG, "onPushSuccess ");
        }

        @Override
        public void onPushMicOn() {
            Log4Agora.saveLog(TAG, "onPushMicOn ");
            if (micCallback != null) {
                micCallback.onMicOn();
            }
        }

        @Override
        public void onPushMicOff() {
            Log4Agora.saveLog(TAG, "onPushMicOff ");
            if (micCallback != null) {
                micCallback.onMicOff();
            }
        }
    };

    /**
     * Does nothing while there is no pusher or it is already joined. With both ids present it
     * joins, starts publishing and sets a null token, in that order. Otherwise it stores a task
     * that calls joinChannel again and sends a fresh config request. For example, right after
     * onNewRoom the ids are null, so the join waits, and the task runs once the response brings
     * the ids. A failed response leaves the task stored until a later success.
     */
    public void joinChannel() {
        Log4Agora.saveLog(TAG, "joinChannel");
        if (audioPusher != null && !audioPusher.isJoined()) {
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(channelId)) {
                audioPusher.join(appId, channelId);
                audioPusher.startPublish();
                audioPusher.setToken(null);
            } else {
                joinCallback = new PendingTask() {
                    @Override
                    public void execute() {
                        joinChannel();
                    }
                };
                requestAudioConfig(roomId, roomSource);
            }
        }
    }

    /**
     * There is no joined check here, so the many callers may call it whether or not a channel is
     * open.
     */
    public void leaveChannel() {
        Log4Agora.saveLog(TAG, "leaveChannel");
        if (audioPusher != null) {
            audioPusher.leave();
        }
    }

    /**
     * The ids are cleared first, so the joinChannel at the end cannot join the previous room's
     * channel. It normally finds the ids empty and defers through joinCallback until the config
     * for the new room arrives.
     */
    @Override
    public void onNewRoom(RoomInfo roomInfo) {
        appId = null;
        channelId = null;
        roomId = roomInfo.getRoomId();
        roomSource = roomInfo.getRoomSource();
        Log4Agora.saveLog(TAG, "onNewRoom ** mRoomId = " + roomId + " ** mRoomSource = " + roomSource + " ** this = " + this);
        // The old channel is left, and the list cleared, only when the pusher was actually joined.
        if (audioPusher != null && audioPusher.isJoined()) {
            leaveChannel();
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (micListManager != null) {
                        micListManager.clearMicList();
                    }
                }
            });
        }
        requestAudioConfig(roomId, roomSource);
        initAudioPush();
        if (roomListener != null)
            roomListener.setSnsInfo(SnsActions.getSnsInfo());
        loadRoomMemberInfo(roomId);
        joinChannel();
    }

    /**
     * In states 1 and 2 a back press is consumed and handed to the callback. In any other state,
     * and for calls with bPressed false, the base class decides.
     */
    @Override
    public boolean handleBack(boolean bPressed) {
        if (bPressed && (getMicState() == 1
                || getMicState() == 2)) {
            if (micCallback != null) {
                micCallback.onMicBackPressed();
            }
            return true;
        } else {
            return super.handleBack(bPressed);
        }
    }

    @Override
    public void onRoomLeave() {
        Log4Agora.saveLog(TAG, "onExitRoom ");
        leaveChannel();
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first, then this manager's own release through clear.
        super.onDestroy();
        clear();
    }

    @Override
    public void onNavigationShow() {
        Log4Agora.saveLog(TAG, "onNavigationShow ");
    }

    @Override
    public void onNavigationHide() {
        Log4Agora.saveLog(TAG, "onNavigationHide ");
    }

    @Override
    public void onKKLogin() {
        Log4Agora.saveLog(TAG, "onKKLogin ");
        // Besides leaving and clearing the list, this destroys the pusher. joinChannel and
        // onOnline then do nothing until initAudioPush builds a new pusher, which onNewRoom does.
        leaveChannel();
        if (micListManager != null) {
            micListManager.clearMicList();
        }
        releaseAudioPush();
    }

    @Override
    public void onKKLogout() {
        Log4Agora.saveLog(TAG, "onKKLogout ");
    }

    @Override
    public void onFollow(boolean isFollowed, long uid) {
        Log4Agora.saveLog(TAG, "onFollow isFollowed = " + isFollowed + " userId = " + uid);
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onOffline() {
        Log4Agora.saveLog(TAG, "offline");
        // The channel is left at once, while clearing the list, setting the offline flag and
        // moving the state to 3 wait for the main thread.
        leaveChannel();
        postToMain(new Runnable() {
            @Override
            public void run() {
                micListManager.clearMicList();
                micListManager.setOffline(true);
                micStateManager.setState(3);
            }
        });
    }

    @Override
    public void onOnline() {
        Log4Agora.saveLog(TAG, "online");
        // To come back, this refreshes the sns info, reloads the room owner's member info and
        // joins again, using the kept ids or deferring if they are empty.
        roomListener.setSnsInfo(SnsActions.getSnsInfo());
        loadRoomMemberInfo(roomId);
        joinChannel();
    }

    @Override
    public void onTemplateIdChange(int id) {
        Log4Agora.saveLog(TAG, "onTemplateIdChange id = " + id);
    }

    @Override
    public void onMicModeChanged(boolean isMicMode) {
        Log4Agora.saveLog(TAG, "isMicMode isMicMode = " + isMicMode);
        this.isMicMode = isMicMode;
        if (isMicMode) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    micStateManager.setState(0);
                }
            });
        } else {
            // This runs on the calling thread before the posted state change, so a user in state 2
            // is taken off the mic first. The later state 3 then holds, and removeMicUser's own
            // posted update also picks 3 because isMicMode is already false.
            if (micStateManager.getState() == 2) {
                removeMicUser(AppSettings.getInstance().getUserId());
            }
            postToMain(new Runnable() {
                @Override
                public void run() {
                    micStateManager.setState(3);
                }
            });
        }
    }

    @Override
    public void onMicPositionChange(long fullScreen, ArrayList<Long> positions, ArrayList<Long> hidden) {
        Log4Agora.saveLog(TAG, "onMicPositionChange fullScreen = " + fullScreen + " ** pos = "
                + positions.toString() + " ** hide = " + hidden.toString());
    }

    @Override
    public void onMicAllowed(String channelId) {
        Log4Agora.saveLog(TAG, "onMicAllowed channelId = " + channelId);
        // The channelId argument is only logged, and the restart reuses the existing pusher.
        restartAudio();
    }

    @Override
    public void onMicDisable(int forUserId) {
        Log4Agora.saveLog(TAG, "onMicDisable reason = " + forUserId);
        // The flag is set before the removal so that removeMicUser's toast choice sees it.
        micDisabled = true;
        removeMicUser(AppSettings.getInstance().getUserId());
    }

    @Override
    public void onMicRemoved(long forUserId, int reason) {
        Log4Agora.saveLog(TAG, "onMicRemoved userId = " + forUserId + " ** reason = " + reason);
        // Only the own user id is handled here. If a disable is pending, the user was already
        // removed by onMicDisable, so this just clears the flag and re-enables the mic.
        if (forUserId == AppSettings.getInstance().getUserId()) {
            if (micDisabled) {
                micDisabled = false;
                if (micStateManager != null) {
                    micStateManager.setMicEnabled(true);
                }
            } else {
                removeMicUser(forUserId);
            }
        }
    }

    @Override
    public void onMicCutOff() {
        Log4Agora.saveLog(TAG, "onMicCutOff");
        removeMicUser(AppSettings.getInstance().getUserId());
    }

    @Override
    public void onMicDenyNoVip() {
        Log4Agora.saveLog(TAG, "onMicDenyNoVip");
        removeMicUser(AppSettings.getInstance().getUserId());
    }

    @Override
    public void onMicAlreadyInMicLine(String userName) {
        Log4Agora.saveLog(TAG, "onMicAlreadyInMicLine ** channelId = " + userName);
    }

    @Override
    public void onMutedLocalStream(long uId, int muted) {
        Log4Agora.saveLog(TAG, "onMutedLocalStream ** userId = " + uId + " ** type = " + muted);
        // Only positive ids are handled. A muted value of 0 calls muteAudio(true), a value of 1
        // calls muteAudio(false), and any other value is ignored.
        if (uId > 0 && audioPusher != null) {
            if (muted == 0) {
                audioPusher.muteAudio(true);
            } else if (muted == 1) {
                audioPusher.muteAudio(false);
            }
        }
    }

    /**
     * 移除麦上用户
     *
     * @param userId
     */
    public void removeMicUser(final long userId) {
        // Acts only for the own user id while the pusher is joined, and any other id is ignored
        // here. Publishing stops at once, and the view work is posted. The toast is the disable
        // text if micDisabled is set, otherwise the mic-mode or non-mic-mode end text. State 1
        // also calls activateMic. The final state is 0 in mic mode and 3 otherwise. For example,
        // in mic mode at state 2 and not disabled, the end-mic toast shows and the state becomes
        // 0.
        if (userId == AppSettings.getInstance().getUserId() && audioPusher != null && audioPusher.isJoined()) {
            audioPusher.stopPublish();
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (micCallback != null) {
                        micCallback.onMicOn();
                    }
                    if (micListManager != null) {
                        micListManager.removeMicUser(userId);
                    }
                    // The state is read on the main thread, so toasts and activateMic apply only
                    // if it is still 1 or 2 when the runnable runs.
                    if (getMicState() == 2 || getMicState() == 1) {
                        if (!micDisabled) {
                            if (!isMicMode) {
                                CommonUtils.showToast(context, R.string.kk_meshow_audio_actor_end_mic);
                            } else {
                                CommonUtils.showToast(context, R.string.kk_meshow_audio_end_mic);
                            }
                        } else {
                            CommonUtils.showToast(context, R.string.kk_meshow_mic_disable_by_actor);
                        }
                        if (getMicState() == 1) {
                            micStateManager.activateMic();
                        }
                    }
                    if (micStateManager != null) {
                        micStateManager.setState(isMicMode ? 0 : 3);
                    }
                }
            });
        }
    }

    private void restartAudio() {
        // Without a pusher, for example after onKKLogin, a mic allowance has no effect. Otherwise
        // the pusher restarts, the own member info is reloaded and the state becomes 2.
        if (audioPusher != null) {
            audioPusher.restart();
            loadRoomMemberInfo(AppSettings.getInstance().getUserId());
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (micStateManager != null) {
                        micStateManager.setState(2);
                    }
                }
            });
        }
    }

    public void setMicPosition(int position) {
        if (micStateManager != null) {
            micStateManager.setMicPosition(position);
        }
    }

    public void setUserMuted(long userId, boolean muted) {
        if (micListManager != null) {
            micListManager.setUserMuted(userId, muted);
        }
    }

    public void resumePush() {
        // Resuming only applies to a joined pusher.
        if (audioPusher != null && audioPusher.isJoined()) {
            audioPusher.resume();
        }
    }

    public void addMicUser(RankUser rUser) {
        if (micListManager != null) {
            micListManager.addMicUser(rUser);
        }
    }

    private void goFinish() {
        Log4Agora.saveLog(TAG, "goFinish  ");
    }

    public void clear() {
        // Leaves the channel, destroys the pusher and releases both managers, then drops the
        // listener and callback. Later calls therefore skip their work through the null checks.
        Log4Agora.saveLog(TAG, "clear  ");
        leaveChannel();
        if (audioPusher != null) {
            audioPusher.destroy();
            audioPusher = null;
        }
        if (micListManager != null) {
            micListManager.release();
            micListManager = null;
        }
        if (micStateManager != null) {
            micStateManager.release();
            micStateManager = null;
        }
        if (roomListener != null) {
            roomListener = null;
        }
        if (micCallback != null) {
            micCallback = null;
        }
    }

    private void releaseAudioPush() {
        if (audioPusher != null) {
            audioPusher.destroy();
            audioPusher = null;
        }
    }

    /**
     * 请求agora配置信息
     */
    public void requestAudioConfig(long roomId, int roomSource) {
        // Uses the given room rather than the fields. On success it stores both ids, resets the
        // counter, and runs and drops any pending join. On failure the ids stay as they were and
        // the counter grows. For example, failures one to three stay silent, and the fourth makes
        // the count 4, which is greater than 3, so the error toast shows and goFinish is called.
        Log4Agora.saveLog(TAG, "requestMyAppIdAndChannelId **  request ** roomId = " + roomId + " ** roomSource = " + roomSource);
        TaskManager.getInstance().submit(new AudioConfigRequest(roomId, roomSource, new Callback2<ChannelIdParser>() {
            @Override
            public void onResult(ChannelIdParser parser) throws Exception {
                if (parser.isSuccess()) {
                    appId = parser.getAppId();
                    channelId = parser.getChannelId();
                    configRetryCount = 0;
                    if (joinCallback != null) {
                        joinCallback.execute();
                        joinCallback = null;
                    }
                } else {
                    configRetryCount++;
                    if (configRetryCount > 3) {
                        CommonUtils.showToast(context, R.string.kk_meshow_mic_get_config_err);
                        goFinish();
                    }
                }
                Log4Agora.saveLog(TAG, "requestMyAppIdAndChannelId **  onResponse ** appId = " + appId + " ** channelId = " + channelId);
            }
        }));
    }

    /**
     * 获取room Member信息
     */
    public void loadRoomMemberInfo(final long userId) {
        // A null user is ignored. The member is marked as owner when userId equals roomId, always
        // starts off the mic and carries the nickname. On the main thread it updates the list and
        // reports the count, unless the list manager was already released.
        Log4Agora.saveLog(TAG, "getRoomMemberInfo *** userId = " + userId);
        MemberInfoFetcher.fetch(new MemberInfoFetcher.MemberInfoRequest(userId), new MemberInfoFetcher.MemberInfoCallback() {
            @Override
            public void onUserInfoGot(RankUser user) {
                Log4Agora.saveLog(TAG, "getRoomMemberInfo ***onUserInfoGot  member = " + user);
                if (user != null) {
                    final RoomMember member = new RoomMember();
                    if (userId == roomId) {
                        member.isOwner = true;
                    }
                    member.isOnMic = false;
                    member.nickname = user.getNickname();
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (micListManager == null) {
                                return;
                            }
                            micListManager.updateMember(member);
                            if (micCallback != null) {
                                micCallback.onMicCountChanged(micListManager.getMicUsers());
                            }
                        }
                    });

                }
            }
        });
    }

    public void onMicButtonClick() {
        // Acts only in mic mode. State 0 calls setMicEnabled(false), state 1 calls activateMic,
        // state 2 leaves the mic through removeMicUser, and state 3 does nothing.
        if (micStateManager != null && isMicMode) {
            if (micStateManager.getState() == 0) {
                micStateManager.setMicEnabled(false);
            } else if (micStateManager.getState() == 1) {
                micStateManager.activateMic();
            } else if (micStateManager.getState() == 2) {
                removeMicUser(AppSettings.getInstance().getUserId());
            }
        }
    }

    public int getMicState() {
        // 3 when there is no state manager
        return micStateManager != null ? micStateManager.getState() : 3;
    }
}
