/*
 * Runs the user's side of a room mic link: server messages come in through handleServerMessage,
 * pass through a MicRequestHandler and return as micEvents callbacks that update micOn, mode and
 * pushUrl and post UI work onto handler. A start message stores the push URL and asks MicPanel to
 * start the engine; onStartEngine builds a PushEngine and an RtmpPusher, and engineListener feeds
 * the engine's audio and mute state to the pusher. stopMic releases both on a worker thread,
 * resets the panel and tells the server. onPause and onStop always call stopMic.
 */
package com.galmeto.meshow.room.onmic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.room.RoomConnection;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCallbacks;

import java.util.List;

import org.json.JSONObject;

/**
 * 连麦管理类，处理连麦请求以及连麦界面的显示。
 */
public class OnMicManager extends BaseRoomManager {
    static final String TAG = OnMicManager.class.getSimpleName();

    /**
     * Set true only when the server adds the current user to the queue, and cleared by stopMic and
     * by the current user's removal.
     */
    boolean micOn;                      // 是否在连麦
    /**
     * Written by onStartMic and read by onStartEngine; when null or empty the engine still starts
     * but no pusher is made.
     */
    String pushUrl;                     // 连麦地址
    /**
     * Room mode copied in onRoomModeChanged on the message thread; onMicToLive reads it and drops
     * the audio path when it equals 4.
     */
    int mode;                           // 房间模式
    private View rootView;
    Context context;
    /**
     * Created by onStartEngine and released and nulled by stopMic's worker thread, so readers copy
     * it into a local first and use that one object for both the null check and the calls.
     */
    PushEngine engine;                  // 推流引擎

    RoomCallbacks.MicStateCallback micListener;
    public void setMicListener(RoomCallbacks.MicStateCallback micListener) {
        this.micListener = micListener;
    }

    RoomCallbacks.MemberListCallback micQueueListener;
    public void setMicQueueListener(RoomCallbacks.MemberListCallback micQueueListener) {
        this.micQueueListener = micQueueListener;
    }

    MicPanel micPanel;
    private MicRequestHandler micRequestHandler;

    /**
     * rootView must be a RelativeLayout or the cast throws ClassCastException. micEvents,
     * panelListener and handler are field initializers, which Java runs before this body, so the
     * listeners passed here are already set.
     */
    public OnMicManager(Context context, View rootView, RoomConnection room, int style) {
        this.rootView = rootView;
        this.context = context;
        micRequestHandler = new MicRequestHandler(room);
        micRequestHandler.setListener(micEvents);
        micPanel = new MicPanel((RelativeLayout) this.rootView, this.context, style);
        micPanel.setListener(panelListener);
    }

    /**
     * MicRequestHandler calls these on whatever thread runs handleServerMessage; most of them
     * change fields at once and post listener and panel work onto handler, so the UI sees events
     * in arrival order.
     */
    public MicRequestHandler.MicEventListener micEvents = new MicRequestHandler.MicEventListener() {
        // Shared by the callbacks; each copies it into a local before posting, since a second
        // event can overwrite it before an earlier runnable runs.
        boolean isSelf = false;

        @Override
        public void onRoomModeChanged(final int mode, final int onMic) {
            Logger.d(TAG, "onRoomOnlineOrOffline mode = " + mode);
            // Stored before posting, so onMicToLive sees the new mode even while the runnable
            // below is still queued.
            OnMicManager.this.mode = mode;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (micListener != null) {
                        micListener.onModeChanged(mode);
                    }

                    if (micQueueListener != null) {
                        micQueueListener.onRoomModeChanged(mode, onMic);
                    }
                    micPanel.setMicIndex(mode);
                    // Any mode change ends a link in progress; stopMic checks micOn again under
                    // its lock.
                    if (micOn) {
                        stopMic();
                    }
                }
            });
        }

        @Override
        public void onUserAddedToMic(final RankUser user) {
            Logger.d(TAG, "onAddUserToMicList roomMember = " + user);
            isSelf = false;
            // Only an entry for the current user flips micOn and notifies micListener, and that
            // notice is sent here on the message thread, not posted.
            if (user != null && AppSettings.getInstance().isCurrentUser(user.getUserId())) {
                micOn = true;
                isSelf = true;
                if (micListener != null) {
                    micListener.onMicStateChanged(false);
                }
            }
            final boolean self = isSelf;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (micQueueListener != null) {
                        micQueueListener.onMemberAdded(user);
                    }
                    // isMicOn is read when the runnable runs, so a removal handled in between
                    // shows its later value on the panel.
                    if (micPanel != null && self) {
                        micPanel.setOnMic(isMicOn());
                    }
                }
            });
        }

        @Override
        public void onRemoveUserFromMicList(final int sortIndex) {
            Logger.d(TAG, "onRemoveUserFromMicList sortIndex = " + sortIndex);
            isSelf = false;
            if (micQueueListener != null) {
                // The member is looked up before the queue removal is posted, so sortIndex still
                // names the leaving user; stopMic runs before micOn is cleared because it does
                // nothing once micOn is false.
                RankUser user = micQueueListener.getMemberAt(sortIndex);
                if (user != null && AppSettings.getInstance().isCurrentUser(user.getUserId())) {
                    if (micOn) {
                        stopMic();
                    }
                    micOn = false;
                    isSelf = true;
                }
            }
            final boolean self = isSelf;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (micQueueListener != null) {
                        micQueueListener.onMemberRemoved(sortIndex);
                    }
                    if (micPanel != null && self) {
                        micPanel.setOnMic(false);
                    }
                    // micListener hears onMicLeft only when the removed entry was the current
                    // user.
                    if (micListener != null && self) {
                        micListener.onMicLeft();
                    }
                }
            });
        }

        @Override
        public void onShowRemoveMicDialog(final int sortIndex) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This lookup runs inside a runnable that MicRequestHandler's call order
                    // queues ahead of the removal runnable, so the member is still at sortIndex.
                    if (micQueueListener != null) {
                        RankUser user = micQueueListener.getMemberAt(sortIndex);
                        if (user != null && AppSettings.getInstance().isCurrentUser(user.getUserId())) {
                            if (micPanel != null) {
                                micPanel.showRemoveTip();
                            }
                            Logger.d(TAG, "showRemoveMicDialog");
                        }
                    }
                }
            });
        }

        @Override
        public void onStateWaitToMic(int sortIndex) {
            Logger.d(TAG, "stateWaitToMic sortIndex = " + sortIndex);
            // Unlike most callbacks here, this one and onStateMicToLive call the queue listener
            // directly on the message thread instead of posting.
            if (micQueueListener != null) {
                micQueueListener.onMemberWaiting(sortIndex);
            }
        }

        @Override
        public void onStateMicToLive(final int sortIndex) {
            Logger.d(TAG, "stateMicToLive sortIndex = " + sortIndex);
            if (micQueueListener != null) {
                micQueueListener.onMemberLive(sortIndex);
            }
        }

        @Override
        public void onStateLiveToMic(final int sortIndex) {
            Logger.d(TAG, "stateLiveToMic sortIndex = " + sortIndex);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Nothing happens, not even the queue update, unless both listeners are set;
                    // for the current user the panel leaves its mic-on display and refreshes
                    // engine state from a local copy.
                    if (micListener != null && micQueueListener != null) {
                        RankUser user = micQueueListener.getMemberAt(sortIndex);
                        if (user != null && AppSettings.getInstance().isCurrentUser(user.getUserId())) {
                            micListener.onMicLeft();
                            if (micPanel != null) {
                                micPanel.setMicOn(false);
                                PushEngine current = engine;
                                if (current != null) {
                                    micPanel.setEngineState(current.getState(), current.getLevel(), current.getQuality());
                                }
                            }
                        }
                        if (micQueueListener != null) {
                            micQueueListener.onMemberLiveEnded(sortIndex);
                        }
                    }
                }
            });
        }

        @Override
        public void onMicStateUpdate(final int sortIndex, final int state, int mode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (micQueueListener != null) {
                        micQueueListener.onMemberStateChanged(sortIndex, state);
                    }
                }
            });
        }

        @Override
        public void onStartMic(String pushUrl) {
            Logger.d(TAG, "onStartMic pushUrl = " + pushUrl);
            OnMicManager.this.pushUrl = pushUrl;

            // A new SoundPool is built on each start message; the sample plays from the
            // load-complete callback once decoding is done, using the sampleId that callback
            // reports.
            SoundPool sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            sp.load(AppPaths.soundDir + "notification.aac", 1);
            sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                public void onLoadComplete(SoundPool sp, int sampleId, int status) {
                    sp.play(sampleId, 1, 1, 1, 1, 1);
                }
            });

            // pushUrl has been stored above, and onStartEngine needs it to create the pusher.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (micPanel != null) {
                        micPanel.startEngine();
                    }
                }
            });
        }

        @Override
        public void onMicToLive(final String audioPath) {
            Logger.d(TAG, "onMicToLive audioPath = " + audioPath);
            // Null or empty paths, and any path while mode equals 4, are dropped with no UI
            // change.
            if (!TextUtils.isEmpty(audioPath) && mode != 4) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (micListener != null) {
                            micListener.onAudioPath(audioPath);
                        }
                        if (micPanel != null) {
                            micPanel.setMicOn(true);
                            PushEngine current = engine;
                            if (current != null) {
                                micPanel.setEngineState(current.getState(), current.getLevel(), current.getQuality());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onMicListReceived(final List<RankUser> users) {
            Logger.d(TAG, "onGetMicList members = " + users);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (micQueueListener != null) {
                        micQueueListener.onAddMembers(users);
                    }
                }
            });
        }

        @Override
        public void onDismissMicProgress() {
            Logger.d(TAG, "dismissMicProgress");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (micListener != null) {
                        micListener.onMicControlResetLastRequest();
                    }
                }
            });
        }

        @Override
        public void onShowMicErrorTip(final int tipResId) {
            Logger.d(TAG, "showMicErrorTip");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast(context, tipResId);
                }
            });
        }

        @Override
        public void onShowVipDialog() {
            Logger.d(TAG, "showVipDialog");
            // The dialog is built and shown inside the posted runnable, on handler's thread rather
            // than the message thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showVipDialog();
                }
            });
        }
    };

    /**
     * Forwards engine output to the pusher; while pusher is null, before onStartEngine makes one
     * or after stopMic clears it, audio data and mute changes are dropped.
     */
    private PushEngine.PushEngineListener engineListener = new PushEngine.PushEngineListener() {
        @Override
        public void onAudioData(byte[] data) {
            if (pusher != null) {
                pusher.pushAudio(data);
            }
        }

        @Override
        public void onMuteChanged(boolean isMute) {
            if (pusher != null) {
                pusher.setMuted(isMute);
            }
        }
    };

    private MicPanel.MicPanelListener panelListener = new MicPanel.MicPanelListener() {
        @Override
        public void onEngineResume() {
            // Local copy because stopMic's worker thread can null engine between the check and the
            // calls.
            PushEngine current = engine;
            if (current != null) {
                current.resume();
                if (micPanel != null) {
                    micPanel.setEngineState(current.getState(), current.getLevel(), current.getQuality());
                }
            }
        }

        @Override
        public void onEnginePause() {
            PushEngine current = engine;
            if (current != null) {
                current.pause();
                if (micPanel != null) {
                    micPanel.setEngineState(current.getState(), current.getLevel(), current.getQuality());
                }
            }
        }

        @Override
        public void onStartEngine() {
            // Each call builds a new engine and replaces the field; the engine is created first
            // because RtmpPusher takes its audio and video configs. If RtmpPusher throws
            // IllegalArgumentException, the method returns with the engine running, no pusher set
            // and no state refresh posted.
            engine = new PushEngine(context, micPanel.getPreviewView());
            engine.setListener(engineListener);
            engine.start();
            Logger.d(TAG, "createEngineAndPush");
            if (!TextUtils.isEmpty(pushUrl)) {
                if (engine != null) {
                    RtmpPusher rs;
                    try {
                        rs = new RtmpPusher(engine.getAudioConfig(),engine.getVideoConfig(),pushUrl);
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                    pusher = rs;
                    pusher.start();
                }
                // The panel state refresh is posted onto handler, and only when a push URL was
                // present.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PushEngine current = engine;
                        if (micPanel != null && current != null) {
                            micPanel.setEngineState(current.getState(), current.getLevel(), current.getQuality());
                        }
                    }
                });
            }
        }

        @Override
        public void onStopMic() {
            // A stop press with no link on is ignored.
            if (isMicOn()) {
                stopMic();
            }
        }

        @Override
        public void onToggleMute() {
            // Flips the engine's own mute flag; without an engine the tap does nothing.
            if (engine != null) {
                if (engine.isMuted()) {
                    engine.setMuted(false);
                } else {
                    engine.setMuted(true);
                }
            }
        }

        @Override
        public void onPanelSelect(int panel) {
            if (micListener != null) {
                micListener.onPanelSelect(panel);
            }
        }

        @Override
        public void onStartPreview() {
            if (engine != null) {
                engine.startPreview();
            }
        }

        @Override
        public void onStopPreview() {
            if (engine != null) {
                engine.stopPreview();
            }
        }

        @Override
        public void onRequestMic() {
            // With a link already on, the press only re-enables the panel; otherwise requestMic
            // checks live mode before asking the server.
            if (isMicOn()) {
                setMicEnabled(true);
            } else {
                requestMic();
            }
        }
    };

    /**
     * The result is dispatchMessage's: true for handled mic codes and for 13, false for everything
     * else, error tips included.
     */
    public boolean handleServerMessage(int what, JSONObject json) {
        if (micRequestHandler != null) {
            return micRequestHandler.dispatchMessage(what, json);
        }
        return false;
    }

    /**
     * Reached through onShowVipDialog's posted runnable; the buy button forwards to
     * micListener.onBuyVip, the other button only dismisses, and the analytics event is logged
     * after the dialog shows.
     */
    final void showVipDialog() {
        TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);
        builder.setMessage(Html.fromHtml(context.getString(R.string.onlive_not_vip_tips)));
        builder.setMessageColor(R.color.kk_standard_pink);
        builder.setPositiveButton(R.string.onlive_buy_vip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                if (micListener != null) {
                    micListener.onBuyVip();
                }
            }
        });
        builder.setNegativeColor(R.color.kk_room_text_gray);
        builder.setNegativeButton(R.string.kk_know,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(Boolean.valueOf(true));
        builder.create().show();
        Analytics.onEvent((Context) null, "300", "215");
    }

    /**
     * Set in onStartEngine only after RtmpPusher construction succeeds, and stopped and cleared by
     * stopMic's worker thread.
     */
    private RtmpPusher pusher;

    /**
     * Does nothing unless micOn. Stopping the pusher and releasing the engine run on a new thread
     * off the caller, the panel reset and listener notices are posted onto handler, and sendMicOff
     * reaches the server only in live mode. micOn is cleared last, while the lock is held, so a
     * second call sees false and returns.
     */
    final synchronized void stopMic() {
        Logger.d(TAG, "stopMic");
        if (isMicOn()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (pusher != null) {
                        pusher.stop();
                        pusher = null;
                    }

                    if (engine != null) {
                        engine.release();
                        engine = null;
                    }
                }
            }).start();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (micListener != null) {
                        micListener.onMicStateChanged(true);
                        micListener.onStopped();
                    }
                    if (micPanel != null) {
                        micPanel.reset();
                    }
                }
            });

            if (micRequestHandler != null) {
                micRequestHandler.sendMicOff();
            }
            micOn = false;
        }
    }

    /**
     * Three outcomes: outside live mode a toast shows; with a link on the panel is re-enabled;
     * otherwise requestMicUp asks the server, or shows the login dialog for guests.
     */
    public synchronized void requestMic() {
        Logger.d(TAG, "requestMic");
        if (micRequestHandler != null) {
            if (micRequestHandler.isLive()) {
                if (isMicOn()) {
                    setMicEnabled(true);
                } else {
                    micRequestHandler.requestMicUp();
                }
            } else {
                CommonUtils.showToast(context, R.string.onlive_mode_false);
            }
        }
    }

    /**
     * Sends the queue query only in live mode, through MicRequestHandler.sendMicOn.
     */
    public synchronized void getMicList() {
        Logger.d(TAG, "getMicList");
        if (micRequestHandler != null) {
            micRequestHandler.sendMicOn();
        }
    }

    public synchronized boolean isMicOn() {
        return micOn;
    }

    public synchronized void setMicEnabled(boolean enable) {
        if (micPanel != null) {
            micPanel.setEnabled(enable);
        }
    }

    /** The mic's controls go on (openMic) or off (closeMic), as the date room's voice does. */
    public void openMic() {
        setMicEnabled(true);
    }

    public void closeMic() {
        setMicEnabled(false);
    }

    /** The mic queue is asked for again (a sign-in changed who the user is). */
    public void refresh() {
        getMicList();
    }

    /**
     * Forwards the layout change to the panel; onBackPressed uses it to return to portrait.
     */
    public void updateMicPanelState(boolean isLandscape, int orientation) {
        if (micPanel != null) {
            micPanel.updateMicState(isLandscape, orientation);
        }
    }

    public void updateMicPosition(int position) {
        if (micPanel != null) {
            micPanel.updateMicPosition(position);
        }
    }

    @Override
    public void onRoomInfo(RoomInfo info) {
        // New room info only makes the panel refresh; the link state is untouched.
        if (micPanel != null) {
            micPanel.refresh();
        }
    }

    @Override
    public boolean onBackPressed(boolean isLandscape) {
        boolean superHandle;
        // In landscape with a link on, back switches the panel to portrait and is consumed; any
        // other case goes to the base class.
        if (isLandscape && isMicOn()) {
            updateMicPanelState(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            superHandle = true;
        } else {
            superHandle = super.onBackPressed(isLandscape);
        }
        return superHandle;
    }

    @Override
    public void onPause() {
        super.onPause();
        // stopMic posts its own panel reset only when a link was on; the direct reset below runs
        // in every case.
        stopMic();
        if (micPanel != null) {
            micPanel.reset();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // While a link is on, hiding passes false to micListener.onMicStateChanged, the same value
        // sent when the current user joins the queue.
        if (isMicOn()) {
            micListener.onMicStateChanged(false);
        }
    }

    @Override
    public void onStop() {
        // Same teardown as onPause, but without calling the base class.
        stopMic();
        if (micPanel != null) {
            micPanel.reset();
        }
    }

    @Override
    public int getPriority() {
        return -1;
    }

    /**
     * Built with no Looper, so it binds to the thread that constructs the manager; handleMessage
     * is empty, and the handler is only used for post.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
