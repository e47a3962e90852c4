// Stand-in for the live-push engine (KKLiveEngine: camera capture, GL beauty renderer, encoder and
// RTMP/RTC publisher, a native library) that can't be had here. It keeps the state its callers
// set (preview, camera, beauty, stickers, mutes, push address) and prints each start and stop as
// "[push] ..."; it opens no camera, renders nothing and sends nothing.
package com.galmeto.engine.kklivepush;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.galmeto.engine.live.CameraCapture;

import io.agora.rtc.video.VideoCompositingLayout;

import java.util.HashMap;
import java.util.Map;

public class KKLiveEngine {

    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    protected final Context context;
    protected KKPushConfig config;
    private final CameraCapture camera = new CameraCapture();
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean previewing, background, flipped;
    private String pushUrl, recordFile, stick = "";
    private final Map<Integer, Integer> beauty = new HashMap<>();

    public KKLiveEngine(Context context) {
        this.context = context;
    }

    public void setConfig(KKPushConfig config) {
        this.config = config;
    }

    /** Makes the engine for the config it was given. */
    public void createEngine() {
        System.out.println("[push] engine created");
    }

    public boolean startPreview(int cameraId, SurfaceView view, int renderMode, boolean landscape) {
        this.cameraId = cameraId;
        previewing = view != null;
        System.out.println("[push] preview " + (previewing ? "started, camera " + cameraId : "failed: no view"));
        return previewing;
    }

    public void stopPreview() {
        if (previewing) {
            System.out.println("[push] preview stopped");
        }
        previewing = false;
    }

    /** Pushes to the address; 0 when it started. */
    public int startPush(String url) {
        if (url == null || !url.contains("://")) {
            return -1;
        }
        pushUrl = url;
        System.out.println("[push] pushing to " + url);
        return 0;
    }

    public void stopPush() {
        if (pushUrl != null) {
            System.out.println("[push] push to " + pushUrl + " stopped");
        }
        pushUrl = null;
    }

    public void release() {
        stopPush();
        stopPreview();
    }

    /** The other camera (front or back); the new camera's id. */
    public int switchCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        return cameraId;
    }

    public CameraCapture getCamCapture() {
        return previewing ? camera : null;
    }

    public void setFlipHorizontal(boolean flipped) {
        this.flipped = flipped;
    }

    public void setBeautyPara(int level, int kind) {
        beauty.put(kind, level);
    }

    public void setStickPicNew(String path) {
        stick = path;
    }

    public void mutedLocalStream(int streamType, int media, boolean muted) {
    }

    public void mutedRemoteStream(int uid, boolean muted, int media, boolean pub2All) {
    }

    /** Nothing is rendered, so there is no frame to capture. */
    public boolean glCapture(SurfaceView view, BitmapReadyCallbacks callbacks, int maxWidth, int maxHeight) {
        return false;
    }

    public void focusOnTouch(MotionEvent event) {
    }

    public void enterBackGroud(boolean background) {
        this.background = background;
    }

    /** Records to the file; 0 when it started (nothing is written). */
    public int startRecord(String file) {
        recordFile = file;
        return 0;
    }

    public int stopRecord() {
        recordFile = null;
        return 0;
    }

    public SurfaceView createRenderView(Context context) {
        return new SurfaceView(context);
    }

    public void doRenderRemote(int uid, SurfaceView view, int renderMode) {
    }

    public int setVideoCompositingLayout(VideoCompositingLayout layout) {
        return layout == null ? -1 : 0;
    }

    public boolean isPushing() {
        return pushUrl != null;
    }
}
