/*
 * One shared instance checks only the permissions the caller asks for. It either reports success
 * through two callbacks in a row, or starts a system permission request and reports denial at
 * once. It never waits for the user's answer: the request uses code 0, and the activity's
 * permission-result handler receives the outcome.
 */
package com.galmeto.kkcommon.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the runtime permissions that broadcasting needs (the camera, the microphone) before a
 * screen goes on: all granted, the callback's onAllow and then onPermAllow run; else they are
 * asked of the user and the callback is told onDeny.
 */
public class PermissionHelper {

    /** What the caller does when the permissions are there or not. */
    public interface Callback {
        void onDeny();

        void onAllow();

        void onPermAllow();
    }

    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }

    public void checkPermissions(Activity activity, Callback callback, boolean camera, boolean microphone) {
        List<String> missing = new ArrayList<String>();
        if (camera && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.CAMERA);
        }
        if (microphone && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.RECORD_AUDIO);
        }
        // With both flags false nothing is checked and the list stays empty, so onAllow and
        // onPermAllow run.
        if (missing.isEmpty()) {
            callback.onAllow();
            callback.onPermAllow();
        } else {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), 0);
            // onDeny runs right after the request is shown and before the user answers, so it
            // means "not granted yet" rather than a refusal.
            callback.onDeny();
        }
    }
}
