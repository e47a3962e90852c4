/*
 * Holds one target directory and three job lists. Each downloadX call copies its list and sets the
 * shared target directory, and the matching runX call later fetches entries from a start index
 * through the static fetch. Because targetDir is shared, the last downloadX call decides the
 * directory for every run. Dance bundles and items report through FileCallback and gifts through
 * ResourceCallback. Each entry gets success or failure, then an onProgress that counts it.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.GiftResource;
import com.galmeto.kkcommon.struct.DanceInfo;
import com.galmeto.kkcommon.struct.DanceResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads dance bundles, dance item zips or gift resources into a directory, one file after the
 * other on the thread that runs it, and reports each file to its callback.
 */
public class DownloadTask {

    private static final String TAG = "DownloadTask";

    public interface FileCallback {
        void onSuccess(DanceResource info, String targetDir, boolean isAll);

        void onFailure(DanceResource info, String targetDir);

        /** Files handled so far out of all files. */
        void onProgress(int loadedSize, int totalSize);
    }

    public interface ResourceCallback {
        void onSuccess(GiftResource info, String targetDir, boolean isAll);

        void onFailure(GiftResource info, String targetDir);

        /** Files handled so far out of all files. */
        void onProgress(int loadedSize, int totalSize);
    }

    /** Byte progress of one download; returning false stops it. */
    interface Progress {
        boolean onBytes(long loaded, long total);
    }

    private FileCallback fileCallback;
    private ResourceCallback resourceCallback;
    private List<DanceInfo> files = new ArrayList<DanceInfo>();
    private List<DanceResource> items = new ArrayList<DanceResource>();
    private List<GiftResource> gifts = new ArrayList<GiftResource>();
    private String targetDir;

    public void setFileCallback(FileCallback callback) {
        this.fileCallback = callback;
    }

    public void setResourceCallback(ResourceCallback callback) {
        this.resourceCallback = callback;
    }

    /** Dance bundles, saved under their bundle names; run with {@link #runFiles(int)}. */
    public void downloadFiles(List<DanceInfo> list, String targetDir) {
        this.files = new ArrayList<DanceInfo>(list);
        // Names are appended to targetDir with no separator added, so it must end with one, as in
        // "dir/" + "a.zip".
        this.targetDir = targetDir;
    }

    /** Dance item zips, saved under their zip names; run with {@link #runItems(int)}. */
    public void downloadItems(List<DanceResource> list, String targetDir) {
        this.items = new ArrayList<DanceResource>(list);
        this.targetDir = targetDir;
    }

    /** Gift resources, saved under their resource names; run with {@link #runGifts(int)}. */
    public void downloadGifts(List<GiftResource> list, String targetDir) {
        this.gifts = new ArrayList<GiftResource>(list);
        this.targetDir = targetDir;
    }

    /** Downloads the dance bundles from the given index on. */
    public void runFiles(int index) {
        int total = files.size();
        // Starting at index lets a caller resume, and onProgress counts from the head of the list;
        // resuming at 2 of 5 reports 3/5, 4/5 and 5/5.
        for (int i = index; i < total; i++) {
            DanceInfo info = files.get(i);
            boolean ok = fetch(info.downloadUrl, new File(targetDir + info.getBundleName()), null);
            // isAll is true for the last entry whether or not earlier ones failed; if the last one
            // fails, no success carries isAll.
            reportFile(info, ok, i == total - 1);
            if (fileCallback != null)
                fileCallback.onProgress(i + 1, total);
        }
    }

    /** Downloads the dance item zips from the given index on. */
    public void runItems(int index) {
        int total = items.size();
        for (int i = index; i < total; i++) {
            DanceResource item = items.get(i);
            boolean ok = fetch(item.downloadUrl, new File(targetDir + item.getZipName()), null);
            reportFile(item, ok, i == total - 1);
            if (fileCallback != null)
                fileCallback.onProgress(i + 1, total);
        }
    }

    /** Downloads the gift resources from the given index on. */
    public void runGifts(int index) {
        int total = gifts.size();
        for (int i = index; i < total; i++) {
            GiftResource gift = gifts.get(i);
            String name = gift.getResourceName();
            // An empty resource name counts as a failure and, through the short-circuit, makes no
            // network call.
            boolean ok = !TextUtils.isEmpty(name) && fetch(gift.getResourceUrl(), new File(targetDir + name), null);
            // With no callback set, gifts are still fetched but nothing is reported.
            if (resourceCallback != null) {
                if (ok)
                    resourceCallback.onSuccess(gift, targetDir, i == total - 1);
                else
                    resourceCallback.onFailure(gift, targetDir);
                resourceCallback.onProgress(i + 1, total);
            }
        }
    }

    private void reportFile(DanceResource info, boolean ok, boolean isAll) {
        if (fileCallback == null)
            return;
        if (ok)
            fileCallback.onSuccess(info, targetDir, isAll);
        else
            fileCallback.onFailure(info, targetDir);
    }

    /**
     * Downloads url into target over HttpURLConnection. The bytes go to a ".tmp" file beside it that
     * is renamed once complete, so a broken download never stands as the target.
     */
    static boolean fetch(String url, File target, Progress progress) {
        // A null or empty url, or a null target, fails at once.
        if (TextUtils.isEmpty(url) || target == null)
            return false;
        File parent = target.getParentFile();
        // The mkdirs result is not checked; if it fails, opening the tmp file throws and the
        // IOException path returns false.
        if (parent != null && !parent.isDirectory())
            parent.mkdirs();
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            // Twenty seconds for connecting and for each read.
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);
            con.setInstanceFollowRedirects(true);
            // Any status other than 200 counts as a failure.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error(TAG, "status " + con.getResponseCode() + " for " + url);
                return false;
            }
            // This is -1 when the server sends no length; progress then gets -1 as total, and
            // completeness is not checked below.
            long total = con.getContentLength();
            long loaded = 0;
            InputStream in = con.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    // When the listener returns false, the download stops; the finally blocks
                    // close the streams and delete the partial tmp file.
                    if (progress != null && !progress.onBytes(loaded, total)) {
                        return false;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // With a known length, any mismatch fails, for example 7000 of 8192 bytes.
            if (total >= 0 && loaded != total) {
                Logger.error(TAG, "incomplete " + url + ": " + loaded + "/" + total);
                return false;
            }
            // The old target is removed so the renamed tmp file can take its place.
            if (target.exists())
                target.delete();
            return tmp.renameTo(target);
        } catch (IOException e) {
            Logger.error(TAG, "download " + url + " failed: " + e);
            return false;
        } finally {
            if (con != null)
                con.disconnect();
            // After a successful rename, tmp no longer exists, so this only removes leftovers from
            // failed or stopped downloads.
            if (tmp.exists())
                tmp.delete();
        }
    }
}
