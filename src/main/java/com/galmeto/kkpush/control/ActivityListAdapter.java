/*
 * Shared base of a CDN push controller: the subclass supplies the view, the config and all camera
 * and beauty work, while this class owns the engine's life and the push state. initEngine builds
 * the engine once from getPushConfig. startPush is queued on a single worker thread, while
 * stopPush and release run on the caller's thread; all three touch the engine under one lock.
 * onStartPush and onStopPush keep backgroundEnabled and the listener's push state in step, and
 * release stops the push, lets the subclass drop its views, then frees the engine.
 */
package com.galmeto.kkpush.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ThreadUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The base of the CDN push controller (control.PreviewController): it makes the push engine for
 * the controller's config, starts and stops the push on the controller's task thread, and leaves
 * the camera, the beauty levels and the stickers to the controller.
 */
public abstract class ActivityListAdapter {

    /**
     * Log tag for this controller's messages.
     */
    private static final String TAG = "PushController";

    protected final Context context;
    protected final PreviewListener listener;
    /**
     * Held around every engine use by startPush's task, stopPush and release, so the engine cannot
     * be released while the worker thread is starting a push.
     */
    protected final Object lock = new Object();
    protected KKLiveEngine engine;
    protected KKPushConfig pushConfig;
    /** Set once a push runs; the room's pause and resume then tell the engine. */
    protected boolean backgroundEnabled;
    protected final TaskRunner taskRunner = new TaskRunner();

    /** Runs the controller's tasks one after the other on a thread of their own. */
    protected static class TaskRunner {
        /**
         * A single thread, so tasks run one at a time in the order they were posted.
         */
        private final ExecutorService thread = Executors.newSingleThreadExecutor();

        public void post(ThreadUtil.Task task) {
            thread.execute(task);
        }
    }

    protected ActivityListAdapter(Context context, PreviewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Makes the engine for the controller's config, once. */
    protected void initEngine() {
        // Later calls do nothing, so the config is applied only at creation. The config is set
        // before createEngine so the engine is made with it.
        if (engine == null) {
            engine = new KKLiveEngine(context);
            pushConfig = getPushConfig();
            engine.setConfig(pushConfig);
            engine.createEngine();
        }
    }

    public abstract void setOrientation(int orientation);

    protected abstract void initView();

    protected abstract KkGLSurfaceView getSurfaceView();

    protected abstract KKPushConfig getPushConfig();

    protected abstract KKImageRenderer.OnPreviewMessageListener getPreviewMessageListener();

    protected abstract KKImageRenderer.OnGetMixTextureListener getMixTextureListener();

    public abstract void startDefaultPreview();

    public abstract void startPreview(int facing);

    public abstract void stopPreview();

    public abstract void onResume();

    public abstract void onPause();

    public abstract boolean isPreviewing();

    public abstract void switchCamera();

    public abstract void toggleTorch();

    public abstract void toggleFlip();

    public abstract void setBeautyWhiteLevel(int lv);

    public abstract void setBeautySoftenLevel(int lv);

    public abstract void setBeautyRuddyLevel(int lv);

    public abstract void setCheekThinningLevel(int lv);

    public abstract void setEyeEnlargingLevel(int lv);

    public abstract void setFaceStick(String path);

    public abstract void setFollowGiftStick(String path);

    public abstract void muteLocalStream(int streamType, int media, boolean muted);

    public abstract void muteRemoteStream(int streamType, boolean muted, int media, boolean pub2All);

    public abstract boolean captureFrame(SurfaceView surfaceView, KKLiveEngine.BitmapReadyCallbacks callback, int maxWidth, int maxHeight);

    public abstract void focusOnTouch(MotionEvent motionEvent);

    public abstract void resizeSurface();

    public abstract int getDefaultCameraId();

    /** Lets go of the controller's views and listeners. */
    protected abstract void onRelease();

    /** Readies the engine for a recording (its config as the controller has it now). */
    protected void prepareRecord() {
        if (engine != null) {
            // Fetches a fresh config for the engine; the pushConfig field keeps the one from
            // initEngine.
            engine.setConfig(getPushConfig());
        }
    }

    /** Pushes to the address on the task thread. */
    public void startPush(final String pushUrl) {
        // Returns at once. The push starts later on the worker thread, so onPushStateChanged(true)
        // reaches the listener from that thread.
        taskRunner.post(new ThreadUtil.Task() {
            @Override
            public void run() {
                synchronized (lock) {
                    // With no engine or a nonzero result this only logs the address; the listener
                    // hears nothing of the failure.
                    if (engine != null && engine.startPush(pushUrl) == 0) {
                        onStartPush();
                    } else {
                        Logger.debug(TAG, "push not started: " + pushUrl);
                    }
                }
            }
        });
    }

    public void stopPush() {
        synchronized (lock) {
            // Does nothing unless the engine reports that it is pushing, so the listener hears
            // false only after a real stop.
            if (engine != null && engine.isPushing()) {
                engine.stopPush();
                onStopPush();
            }
        }
    }

    protected void onStartPush() {
        // Subclasses that override onStartPush or onStopPush should call super, or
        // backgroundEnabled and the listener fall out of step with the engine.
        backgroundEnabled = true;
        if (listener != null) {
            listener.onPushStateChanged(true);
        }
    }

    protected void onStopPush() {
        backgroundEnabled = false;
        if (listener != null) {
            listener.onPushStateChanged(false);
        }
    }

    /** Stops the push and the preview and lets go of the engine. */
    public void release() {
        // Order matters here. The push is stopped while the engine still exists, then onRelease
        // lets the subclass drop its views, and last the engine is freed and nulled under the
        // lock. A start task still queued then finds no engine and only logs.
        stopPush();
        onRelease();
        synchronized (lock) {
            if (engine != null) {
                engine.release();
                engine = null;
            }
        }
    }
}
