/*
 * Runs the update flow as a process-wide singleton. checkVersion records whether the user asked
 * for the check and starts the server request. The reply comes back to onVersionChecked, which
 * clears that flag, drops failures and versions that are not newer, and shows a dialog on the
 * registered screen. Accepting starts download, which stores the package's address and file in
 * shared fields before a background task fetches it and posts the result event. isUpdateFile and
 * installUpdate read those same fields, so they only work after download has run, while
 * onContactUpdate just relays contact counts as an event.
 */
package com.galmeto.meshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.net.transfer.TransferResult;
import com.galmeto.kkcommon.parser.AppVersionParser;
import com.galmeto.kkcommon.util.BackgroundExecutor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.pdb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's update and contact notices on the main screen: asks the server for the latest version,
 * offers the update when there is a newer one, downloads its package (a transfer that ends with
 * event 202 and a TransferResult) and opens it for installing; new contacts go to the "news" tab's
 * badge.
 */
public class ImSettingPopup {
    private static final String TAG = "ImSettingPopup";
    private static ImSettingPopup instance;

    /**
     * Held weakly so this singleton does not keep a closed screen in memory; when this is null or
     * cleared, no dialog can be shown.
     */
    private WeakReference<Activity> host;
    private boolean manualCheck;
    private String updateUrl;
    private File updateFile;

    private ImSettingPopup() {
    }

    public static synchronized ImSettingPopup getInstance() {
        if (instance == null) {
            instance = new ImSettingPopup();
        }
        return instance;
    }

    /** The screen that shows the notices from now on. */
    public void register(Activity activity) {
        host = new WeakReference<Activity>(activity);
    }

    public void unregister(Activity activity) {
        // Clears only when the same activity unregisters, so a late unregister from an old screen
        // does not drop a newer one registered after it.
        if (host != null && host.get() == activity) {
            host = null;
        }
    }

    /** Asks for the latest version; a manual check also says when there is none or the check failed. */
    public void checkVersion(boolean manual, Context context) {
        // Shared flag that the next onVersionChecked reads once; the context is not used here.
        manualCheck = manual;
        HttpManager.getInstance().requestCheckUpdate();
    }

    /** The version check's reply: offers the update when its version is newer than the installed one. */
    public void onVersionChecked(final Context context, long rc, AppVersionParser parser) {
        // Read and reset first, so every reply, even one that returns early, uses up the flag and
        // a later automatic check stays silent.
        boolean manual = manualCheck;
        manualCheck = false;
        if (rc != 0 || parser == null) {
            if (manual) {
                CommonUtils.showToast(context, context.getString(R.string.kk_update_check_failed));
            }
            return;
        }
        final String url = parser.getLatestVersionUrl();
        // An empty address or a version code not above the installed one means there is no update;
        // for example, latest 12 against installed 12 ends here.
        if (TextUtils.isEmpty(url) || parser.getLatestVersionCode() <= AppSettings.getInstance().getVersionCode()) {
            if (manual) {
                CommonUtils.showToast(context, context.getString(R.string.kk_update_latest));
            }
            return;
        }
        Activity activity = host == null ? null : host.get();
        // Nothing is shown without a live screen, even for a manual check, because the dialog
        // needs an activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = parser.getLatestVersionName();
        if (!TextUtils.isEmpty(parser.getLatestVersionDesc())) {
            message = message + "\n" + parser.getLatestVersionDesc();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.kk_update_title)
                .setMessage(message)
                .setPositiveButton(R.string.kk_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context.getApplicationContext(), url);
                    }
                })
                .setNegativeButton(R.string.kk_update_later, null)
                .show();
    }

    /** Downloads the update package off the main thread, then posts event 202 with its result. */
    private void download(Context context, final String url) {
        updateUrl = url;
        // Prefers the external cache folder and falls back to internal storage when the external
        // one is unavailable; the fixed name means each download overwrites the last.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File file = new File(dir, "update.apk");
        // Stored before the task starts, so installUpdate and isUpdateFile see this download even
        // while it is still running.
        updateFile = file;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long rc = 0;
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL(url).openConnection();
                    // Any reply but HTTP 200 sets rc to 103 without writing the file, a thrown
                    // exception sets 92, and success leaves 0.
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        rc = 103;
                    } else {
                        InputStream in = con.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        int n;
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "update download failed: " + e);
                    rc = 92;
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
                TransferResult result = new TransferResult();
                result.setUrl(url);
                // Posted whatever the outcome, so listeners get one event per download and must
                // check rc before installing; the TransferResult carries only the address.
                EventBus.getInstance().post(new NetEvent(202, rc, 0, url, file.getAbsolutePath(), result));
            }
        });
    }

    /** True when url is the update package's address. */
    public boolean isUpdateFile(String url) {
        // Compares with the address of the last download started, so it is false before any
        // download.
        return url != null && url.equals(updateUrl);
    }

    /** Opens the downloaded package with the system installer. */
    public void installUpdate(Context context) {
        // Does nothing when no download has run or the file is gone.
        if (updateFile == null || !updateFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
        // Required because the context passed in need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No installer, or file links may not leave the app on this Android version.
            Logger.error(TAG, "can't open the update: " + e);
            CommonUtils.showToast(context, context.getString(R.string.kk_update_install_failed));
        }
    }

    /** New contacts (userIds) arrived: their count goes on the "news" tab's badge. */
    public void onContactUpdate(Context context, String userIds, int count, Integer type) {
        Logger.debug(TAG, "contacts updated: " + userIds + " type=" + type);
        // Posts event 2017 with result code 0, the count, the tab name and the ids.
        EventBus.getInstance().post(new NetEvent(2017, 0L, count, "news", userIds, type));
    }
}
