/*
 * Holds one shared instance whose resumed flag is set by onResume and onPause. start asks
 * PermissionRequest for the camera and microphone together, but only while resumed. The answer
 * comes back through a PermissionCallback: a full grant turns into onAccepted followed by
 * onRoomEntered, and a denial into onDeclined.
 */
package com.galmeto.kkcommon.live;

import android.app.Activity;

import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkcommon.util.permission.group.PermissionType;

import java.util.List;

/**
 * Starts the user's own live show from the home screen: a show needs the camera and the
 * microphone, so they are asked for first; once both are granted the listener is told that the
 * start was accepted and the room may be entered, else that it was declined.
 */
public class PlaybackManager {
    /**
     * Created lazily by getInstance and dropped by release; both lock the class, so two threads
     * cannot create two instances.
     */
    private static PlaybackManager instance;
    /** Whether the home screen is in front; a start asked for while it is not is dropped. */
    private boolean resumed = true;

    public interface PlaybackListener {
        void onAccepted();

        void onDeclined();

        void onRoomEntered();
    }

    public static synchronized PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    /**
     * The next getInstance creates a fresh manager with resumed back at true.
     */
    public static synchronized void release() {
        instance = null;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** audioOnly and landscape choose the kind of show; neither changes what is asked for. */
    public void start(Activity activity, final PlaybackListener listener, boolean audioOnly, boolean landscape) {
        // A null activity or listener, or a paused screen, ends the call silently and the listener
        // hears nothing.
        if (activity == null || listener == null || !resumed) {
            return;
        }
        PermissionRequest.with(activity)
                .permission(PermissionType.CAMERA)
                .permission(PermissionType.MICROPHONE)
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isAll) {
                        // With isAll false nothing is reported from here; onAccepted and
                        // onRoomEntered always come together and in this order.
                        if (isAll) {
                            listener.onAccepted();
                            listener.onRoomEntered();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        listener.onDeclined();
                    }
                });
    }
}
