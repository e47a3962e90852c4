// Stand-in for the Agora SDK's engine (io.agora.rtc, a voice and video call engine with its cloud
// of channels, which can't be had here): a device, not a renderer. Engines of this process meet in
// channels kept in memory: joining one tells the others (onUserJoined, and
// onFirstRemoteVideoDecoded when the joiner's video is on) and tells the joiner who is there;
// leaving tells them onUserOffline. No picture or sound is made: a renderer view is a plain
// SurfaceView, and the microphone's level is what speak() last set (0: silence), reported to the
// channel by the volume indication. The app's engine is create()'s; another phone in a test is a
// new RtcEngine. Callbacks come on the engine's own thread, as from the SDK.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    /** The channels of this process: their name and who is in them. */
    private static final Map<String, List<RtcEngine>> channels = new ConcurrentHashMap<>();
    private static RtcEngine appEngine;

    private final IRtcEngineEventHandler handler;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rtc-engine");
        t.setDaemon(true);
        return t;
    });
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean videoEnabled;
    private boolean audioMuted;
    private boolean videoMuted;
    private int microphoneLevel;
    private ScheduledFuture<?> volumeIndication;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new ConcurrentHashMap<>();

    public RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** The app's engine; an app id is needed, as by the SDK. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("no app id");
        }
        destroy();
        appEngine = new RtcEngine(context, appId, handler);
        return appEngine;
    }

    /** Leaves the app's engine's channel and lets it go. */
    public static synchronized void destroy() {
        if (appEngine != null) {
            appEngine.leaveChannel();
            appEngine.thread.shutdown();
            appEngine = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        localCanvas = local;
        return 0;
    }

    /** Shows a user's video in the canvas's view (nothing is drawn here). */
    public int setupRemoteVideo(VideoCanvas remote) {
        remoteCanvases.put(remote.uid, remote);
        return 0;
    }

    public int startPreview() {
        return localCanvas == null ? ERR_INVALID_ARGUMENT : 0;
    }

    public int stopPreview() {
        return 0;
    }

    /**
     * Does nothing here, unlike the SDK, which switches between the front and rear cameras.
     */
    public int switchCamera() {
        return 0;
    }

    /** Joins the channel as uid (0: one is picked); one channel at a time. */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (Math.random() * Integer.MAX_VALUE) + 1;
        joinedAt = System.currentTimeMillis();
        List<RtcEngine> members = channels.computeIfAbsent(channelName, name -> new CopyOnWriteArrayList<>());
        final List<RtcEngine> there = new ArrayList<>(members);
        members.add(this);
        final int me = uid;
        post(() -> {
            handler.onJoinChannelSuccess(channelName, me, 0);
            for (RtcEngine other : there) {
                handler.onUserJoined(other.uid, 0);
                if (other.videoEnabled && !other.videoMuted) {
                    // The size is always 360 by 640 and elapsed always 0 here, unlike the SDK,
                    // which reports the decoded stream's own width and height and the milliseconds
                    // since joining.
                    handler.onFirstRemoteVideoDecoded(other.uid, 360, 640, 0);
                }
            }
        });
        for (RtcEngine other : there) {
            other.post(() -> {
                other.handler.onUserJoined(me, 0);
                if (videoEnabled && !videoMuted) {
                    // Here too the size is fixed at 360 by 640 and elapsed at 0, whatever the
                    // joiner's camera.
                    other.handler.onFirstRemoteVideoDecoded(me, 360, 640, 0);
                }
            });
        }
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        List<RtcEngine> members = channels.get(channel);
        members.remove(this);
        final int me = uid;
        for (RtcEngine other : members) {
            other.post(() -> other.handler.onUserOffline(me, 0));
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = members.size() + 1;
        channel = null;
        post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        for (RtcEngine other : others()) {
            other.post(() -> other.handler.onUserMuteAudio(uid, muted));
        }
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        for (RtcEngine other : others()) {
            other.post(() -> other.handler.onUserMuteVideo(uid, muted));
        }
        return 0;
    }

    /**
     * Reports who speaks in the channel every interval ms (interval <= 0 stops it): each member
     * whose microphone is on and above silence, the local user as uid 0.
     */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth) {
        if (volumeIndication != null) {
            volumeIndication.cancel(false);
            volumeIndication = null;
        }
        if (interval > 0) {
            volumeIndication = thread.scheduleAtFixedRate(this::indicateVolumes, interval, interval, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    /** The microphone's level from now on (0-255): what the user says. */
    public void speak(int volume) {
        microphoneLevel = volume;
    }

    private void indicateVolumes() {
        String in = channel;
        if (in == null) {
            return;
        }
        List<IRtcEngineEventHandler.AudioVolumeInfo> speakers = new ArrayList<>();
        int total = 0;
        for (RtcEngine member : channels.get(in)) {
            if (!member.audioMuted && member.microphoneLevel > 0) {
                IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                info.uid = member == this ? 0 : member.uid;
                info.volume = member.microphoneLevel;
                // totalVolume here is the loudest speaker's level, unlike the SDK, which reports
                // the volume of the mixed audio.
                total = Math.max(total, info.volume);
                speakers.add(info);
            }
        }
        handler.onAudioVolumeIndication(speakers.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]), total);
    }

    private List<RtcEngine> others() {
        List<RtcEngine> others = new ArrayList<>();
        String in = channel;
        if (in != null) {
            for (RtcEngine member : channels.get(in)) {
                if (member != this) {
                    others.add(member);
                }
            }
        }
        return others;
    }

    private void post(Runnable callback) {
        if (!thread.isShutdown()) {
            thread.execute(callback);
        }
    }
}
