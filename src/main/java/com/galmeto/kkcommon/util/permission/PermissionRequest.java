/*
 * Permission names are collected through chained calls, then callback splits them into granted and
 * missing with checkSelfPermission. The missing ones are filtered by askAgain. If none remain to
 * ask, report runs at once. Otherwise an AskFragment carrying this request, the callback and the
 * names is added to the activity. Its result handler rebuilds granted and denied over the whole
 * list and calls the same report, which alone decides which callbacks fire.
 */
package com.galmeto.kkcommon.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity (or a support fragment's activity): the
 * ones already granted are reported at once; the others are asked of the user through a small
 * fragment without a view, which reports the answers. configure's first flag asks again for
 * permissions the user denied before; its second lets a partial grant count as granted.
 */
public class PermissionRequest {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<String>();
    /**
     * Defaults to true, so without configure every missing permission is put to the user.
     */
    private boolean askAgain = true;
    private boolean partialIsGranted;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest from(android.support.v4.app.Fragment fragment) {
        // getActivity is null for a fragment that is not attached; callback then returns without
        // calling anything.
        return new PermissionRequest(fragment.getActivity());
    }

    public PermissionRequest configure(boolean askAgain, boolean partialIsGranted) {
        this.askAgain = askAgain;
        this.partialIsGranted = partialIsGranted;
        return this;
    }

    /** Same as configure. */
    public PermissionRequest setRequestFlags(boolean askAgain, boolean partialIsGranted) {
        return configure(askAgain, partialIsGranted);
    }

    /** Same as configure. */
    public PermissionRequest setOptions(boolean askAgain, boolean partialIsGranted) {
        return configure(askAgain, partialIsGranted);
    }

    public PermissionRequest permission(String... group) {
        // Appends without removing duplicates, so a name added twice is checked and reported
        // twice.
        Collections.addAll(permissions, group);
        return this;
    }

    /** Same as permission. */
    public PermissionRequest addPermission(String... group) {
        return permission(group);
    }

    /** Same as permission. */
    public PermissionRequest setPermissions(String... group) {
        return permission(group);
    }

    /** Same as callback. */
    public void request(PermissionCallback callback) {
        callback(callback);
    }

    public void callback(PermissionCallback callback) {
        // With no activity or no callback, nothing is checked and no callback fires.
        if (activity == null || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED ? granted : missing).add(p);
        }
        List<String> asked = new ArrayList<String>();
        for (String p : missing) {
            // With askAgain false, a permission for which the system would show a rationale is
            // left out of the request. It stays in missing, so it is reported as denied.
            if (askAgain || !activity.shouldShowRequestPermissionRationale(p)) {
                asked.add(p);
            }
        }
        // Nothing is left to ask. For example, CAMERA granted and RECORD_AUDIO skipped reports
        // CAMERA granted and RECORD_AUDIO denied, without any dialog.
        if (asked.isEmpty()) {
            report(callback, granted, missing);
            return;
        }
        AskFragment ask = new AskFragment();
        // The fragment gets its data through fields rather than arguments, so a copy the system
        // recreates has none; onCreate handles that case.
        ask.request = this;
        ask.callback = callback;
        ask.asked = asked.toArray(new String[0]);
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        fm.beginTransaction().add(ask, "permission_request").commitAllowingStateLoss();
    }

    private void report(PermissionCallback callback, List<String> granted, List<String> denied) {
        // Example: granted [CAMERA] with denied [RECORD_AUDIO] calls only onDenied, unless
        // partialIsGranted is set; then onGranted([CAMERA], false) comes first. An empty
        // permission list calls neither.
        if (!granted.isEmpty() && (denied.isEmpty() || partialIsGranted)) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied);
        }
    }

    /** Asks the user once it is added, reports the answers and removes itself. */
    public static class AskFragment extends Fragment {
        PermissionRequest request;
        PermissionCallback callback;
        String[] asked;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // asked is null when the system recreated this fragment rather than callback adding
            // it; the fragment then removes itself without asking or reporting.
            if (asked == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The request code 1 is not checked in onRequestPermissionsResult, which treats any
            // result as this request's.
            requestPermissions(asked, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            // Walks the whole original list, not only the names asked, so permissions granted
            // before and ones skipped by askAgain are classified too.
            for (String p : request.permissions) {
                int i = Arrays.asList(names).indexOf(p);
                // A name missing from the answer falls back to a fresh checkSelfPermission. This
                // covers a name never asked, and every name when the answer arrays come back
                // empty.
                boolean ok = i >= 0 ? results[i] == PackageManager.PERMISSION_GRANTED
                        : getActivity().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
                (ok ? granted : denied).add(p);
            }
            // Removes itself before reporting, so each fragment serves one request.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.report(callback, granted, denied);
        }
    }
}
