// Stand-in for the Agora SDK's event handler (io.agora.rtc, a voice and video engine that can't
// be had here): what the engine (RtcEngine, the stand-in's in-process channels) tells its user.
// Each callback comes on the engine's own thread, as from the SDK.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** One speaker of an audio volume indication: its uid (0: the local user) and volume 0-255. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /** What a call cost: how long it lasted (s) and how many were in the channel. */
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    /** reason: 0 the user left, 1 dropped. */
    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onError(int err) {
    }
}
