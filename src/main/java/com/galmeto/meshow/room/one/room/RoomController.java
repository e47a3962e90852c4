/*
 * Runs the lifecycle that both sides of a one-to-one video call share. The constructor wires the
 * tap and hang-up handlers, then asks for the actor's room socket and connects with an enter-room
 * message. The server's entry reply triggers the subclass's onEntered. Call, answer and hang-up
 * messages arrive off the main thread and are replayed on the main-thread handler, where an
 * accepted answer creates the Agora engine and joins the channel. Every failure, hang-up or
 * departure of the other side goes through end(), which the ended flag lets run only once. Later
 * callbacks check ended or engine and then do nothing.
 */
package com.galmeto.meshow.room.one.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.message.MessageConnection;
import com.galmeto.kkcommon.message.MessageHandler;
import com.galmeto.kkcommon.message.MessageListenerImpl;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.net.message.parser.Tag10010201Parser;
import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.server.task.request.SocketUrlRequest;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The one-to-one room's video call, what both sides share: the room's socket (the actor's room on
 * the room server), the call's messages (a call, its answer with the video channel, hanging up),
 * the video engine (Agora) and the video layout (the other side big, one's own preview small), the
 * bars that a tap on the video hides or shows, and hanging up, which ends the call on both sides.
 * The guest calls once in the room (GuestRoomController); the actor answers (ActorRoomController).
 */
public abstract class RoomController {
    protected static final String TAG = "One2OneRoom";
    /** A guest calls the room's actor (to the actor: the caller's userId, nickname, portrait). */
    static final int MSG_CALL = 10010601;
    /** The actor's answer (accept 1 or 0); to both: accept, the caller, the video appId and channel. */
    static final int MSG_ANSWER = 10010602;
    /** One side hangs up; the other is told. */
    static final int MSG_HANG_UP = 10010603;

    protected final Activity activity;
    protected final NearbyActor roomInfo;
    /**
     * This handler runs on the main looper. Socket and engine callbacks are posted here, so views
     * and the ended flag are only touched on the UI thread. onDestroy empties its queue.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final One2OneVideoLayout videoLayout;
    protected final TextView stateView;
    private final View bottomBar;
    private final ViewToggleAnimator barsAnimator;
    /**
     * This is null until the socket address arrives, and null again after end(). While it is null,
     * send() drops messages.
     */
    private MessageConnection connection;
    /**
     * The engine is created only when an answer with accept 1 arrives. It is null before that and
     * after end().
     */
    private RtcEngine engine;
    /**
     * Only end() sets this flag, and nothing ever clears it. Every posted callback checks it, so
     * no work starts once the screen is finishing.
     */
    private boolean ended;

    public RoomController(Activity activity, View view, NearbyActor roomInfo) {
        this.activity = activity;
        this.roomInfo = roomInfo;
        videoLayout = (One2OneVideoLayout) view.findViewById(R.id.one2one_video);
        // isActor() is abstract and is called here, during the super constructor. Subclasses must
        // therefore answer it without using their own fields.
        videoLayout.setIsActor(isActor());
        stateView = (TextView) view.findViewById(R.id.one2one_state);
        bottomBar = view.findViewById(R.id.one2one_bottom);
        barsAnimator = new ViewToggleAnimator(activity, view.findViewById(R.id.one2one_top), bottomBar);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barsAnimator.toggle();
            }
        });
        view.findViewById(R.id.one2one_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        // Entering the room comes last, so the views and click listeners above already exist when
        // any callback reaches them.
        enterRoom();
    }

    /** The actor's side (true) or the guest's. */
    protected abstract boolean isActor();

    /** The room server let the user in. */
    protected abstract void onEntered();

    /** A guest calls (the actor's side). */
    protected void onCall(JSONObject caller) {
    }

    /** The actor refused the call. */
    protected void onRefused() {
        // A subclass that overrides onRefused without calling super must end the call itself, or
        // the screen stays open.
        CommonUtils.showToast(activity, R.string.kk_one2one_refused);
        end();
    }

    /** Sends the room server a call message of tag with its keys and values. */
    protected void send(int tag, Object... keyValues) {
        // For example, send(MSG_CALL) produces {"MsgTag":10010601}, and send(MSG_ANSWER, "accept",
        // 1) adds "accept":1.
        JSONObject message = new JSONObject();
        try {
            message.put("MsgTag", tag);
            // Keys and values alternate. The i + 1 < length test skips a trailing key that has no
            // value. A key that is not a String throws ClassCastException.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                message.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // If put throws, for example on a non-finite double, the whole message is dropped
            // without any report.
            return;
        }
        // Before the socket exists, or after end(), the message is simply not sent. That is why
        // hangUp can call send at any time.
        if (connection != null) {
            connection.sendMessage(message.toString());
        }
    }

    /** Asks for the room's socket, opens it and enters the room (the actor's id is the room's). */
    private void enterRoom() {
        // The room is keyed by the actor's userId, so the guest and the actor reach the same
        // socket room.
        TaskManager.getInstance().addTask(new SocketUrlRequest(activity, roomInfo.userId, new Callback2<RoomSocketParser>() {
            @Override
            public void onResult(RoomSocketParser parser) {
                // The screen may already be ending, for example if back was pressed while waiting.
                // A late address must then not open a socket.
                if (ended) {
                    return;
                }
                if (!parser.isSuccess()) {
                    CommonUtils.showToast(activity, R.string.kk_one2one_not_connected);
                    end();
                    return;
                }
                // One object is both the connection's listener (entry, errors, close) and the
                // handler of the incoming tags.
                CallListener listener = new CallListener();
                connection = new MessageConnection(activity, listener);
                connection.getInThread().addHandler(listener);
                // The enter-room message for the actor's room goes with the connect call.
                // onEntered runs only later, from onTag10010201.
                connection.connect(parser.wsUrl, MsgBuilder.enterRoomMsg(roomInfo.userId, 0));
            }
        }));
    }

    /** The room server's call messages, on the main thread. */
    private class CallListener extends MessageListenerImpl implements MessageHandler {
        CallListener() {
            super(null);
        }

        @Override
        public boolean handle(final int msgTag, final JSONObject message) {
            // Tags other than the three call messages are not consumed here.
            if (msgTag != MSG_CALL && msgTag != MSG_ANSWER && msgTag != MSG_HANG_UP) {
                return false;
            }
            // handle runs off the main thread, so the tag and message are captured and replayed on
            // the handler. The ended check and the branch on the tag happen there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ended) {
                        return;
                    }
                    if (msgTag == MSG_CALL) {
                        onCall(message);
                    } else if (msgTag == MSG_HANG_UP) {
                        CommonUtils.showToast(activity, R.string.kk_one2one_ended);
                        end();
                    } else if (message.optInt("accept") == 1) {
                        startCall(message.optString("appId"), message.optString("channel"));
                    } else {
                        onRefused();
                    }
                }
            });
            // This returns true as soon as the message is queued, even though the work happens
            // later on the main thread.
            return true;
        }

        @Override
        public void onTag10010201(Tag10010201Parser parser) {
            // Entry is acknowledged on the main thread. On the guest side, onEntered sends the
            // call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ended) {
                        onEntered();
                    }
                }
            });
        }

        @Override
        public void onException(Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ended) {
                        CommonUtils.showToast(activity, R.string.kk_one2one_not_connected);
                        end();
                    }
                }
            });
        }

        @Override
        public void onEnd() {
            // A normal socket close is treated like an error: the user sees the not-connected
            // toast and the call ends. The exception passed is null and is never read.
            onException(null);
        }
    }

    /** The call was answered: one's own preview goes small, the channel is joined. */
    private void startCall(String appId, String channel) {
        // If engine creation throws, for example for an invalid appId, the error is logged and the
        // call ends without a toast.
        try {
            engine = RtcEngine.create(activity, appId, engineHandler);
        } catch (Exception e) {
            Logger.error(TAG, "no video engine: " + e);
            end();
            return;
        }
        engine.enableVideo();
        SurfaceView preview = RtcEngine.CreateRendererView(activity);
        engine.setupLocalVideo(new VideoCanvas(preview, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        engine.startPreview();
        // One's own preview takes the small slot at once, before any remote video exists.
        videoLayout.setLittleSurface(preview, 1);
        // While waiting for the first remote frame, the guest sees the actor's portrait. The actor
        // gets no loading image.
        videoLayout.setLoadingView(isActor() ? null : roomInfo.portraitOriginal);
        // The join uses no token. The cast to int keeps only the low 32 bits of the user's id,
        // which become the channel uid.
        engine.joinChannel(null, channel, null, (int) AppConfig.getInstance().getUserId());
    }

    /** The engine's callbacks, on the main thread: the other side's video goes big; their leaving ends it. */
    private final IRtcEngineEventHandler engineHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // Engine callbacks arrive on the engine's thread. The remote view is built and placed
            // on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // end() nulls engine, so a frame decoded after hanging up is ignored.
                    if (engine == null) {
                        return;
                    }
                    SurfaceView remote = RtcEngine.CreateRendererView(activity);
                    engine.setupRemoteVideo(new VideoCanvas(remote, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    videoLayout.setBigSurface(remote);
                    // The state text switches to in-call only when the first remote frame is
                    // decoded, not when the channel is joined.
                    stateView.setText(R.string.kk_one2one_in_call);
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Any remote user going offline ends the call, whatever the reason code.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ended) {
                        CommonUtils.showToast(activity, R.string.kk_one2one_ended);
                        end();
                    }
                }
            });
        }
    };

    /** Hangs up: the other side is told, the call and the room end. */
    public void hangUp() {
        // The message goes out before end() closes and nulls the connection. In the other order,
        // send would find no connection and drop it.
        send(MSG_HANG_UP);
        end();
    }

    /** Leaves the channel and the room, and closes the screen. */
    protected void end() {
        // A local hang-up, a server hang-up, a socket drop and an offline peer can all arrive.
        // Only the first one tears down.
        if (ended) {
            return;
        }
        // The flag is set before the teardown, so callbacks posted during it already see the call
        // as ended.
        ended = true;
        if (engine != null) {
            engine.leaveChannel();
            // destroy is static and releases the engine. Nulling the field afterwards stops the
            // remote-video callback from using it.
            RtcEngine.destroy();
            engine = null;
        }
        videoLayout.removeSurfaces();
        if (connection != null) {
            connection.close();
            connection = null;
        }
        // Finishing the screen is the last step. onDestroy then finds ended set and does not hang
        // up a second time.
        activity.finish();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
        // Back counts as hanging up: the other side is told, then the screen closes.
        hangUp();
    }

    /** The bottom bar stays above the keyboard. */
    public void onKeyboardShown(int keyboardHeight) {
        // A negative translation lifts the bar by the keyboard's height, for example 600 px up for
        // a 600 px keyboard, without touching the layout.
        bottomBar.setTranslationY(-keyboardHeight);
    }

    public void onKeyboardHidden() {
        bottomBar.setTranslationY(0);
    }

    public void onDestroy() {
        // the hang-up goes out before the socket closes (a screen closed by the system, say)
        if (!ended) {
            hangUp();
        }
        barsAnimator.release();
        videoLayout.release();
        // Callbacks still queued are dropped, so none of them runs on released views.
        handler.removeCallbacksAndMessages(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
