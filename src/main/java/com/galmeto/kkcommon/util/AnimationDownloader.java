/*
 * Fetches a list of animation files one by one into a directory and reports each result and the
 * running count to a Callback. download only stores the list, the directory and the naming mode,
 * and nothing is fetched until runDownload is called, which blocks its thread for the whole loop.
 * cancel may come from another thread and is seen both between files and inside the byte callback
 * of the current fetch.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;

import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads animation zips or bundles into a directory, one after the other on the thread that
 * runs {@link #runDownload(int)}, until cancelled.
 */
public class AnimationDownloader {

    public interface Callback {
        void onDownloaded(AnimationsListDownloadInfo info, String targetDir, boolean isAll);

        /** Animations handled so far out of all of them. */
        void onProgress(int loadedSize, int totalSize);

        void onFailed(AnimationsListDownloadInfo info);
    }

    /** Directory the animations are saved in, set by {@link #download}. */
    public String targetDir;

    private final Context context;
    private Callback callback;
    private DownloadManager.UnzipCallback unzipCallback;
    private List<AnimationsListDownloadInfo> list = new ArrayList<AnimationsListDownloadInfo>();
    /** 1 saves each animation under its zip name, 2 under its bundle name. */
    private int mode = 1;
    /**
     * Volatile because cancel runs on a different thread from the one looping in runDownload.
     */
    private volatile boolean cancelled = false;

    public AnimationDownloader(Context context) {
        this.context = context;
    }

    public void setDownloadCallback(Callback callback) {
        this.callback = callback;
    }

    public void setUnzipCallback(DownloadManager.UnzipCallback unzipCallback) {
        this.unzipCallback = unzipCallback;
    }

    public DownloadManager.UnzipCallback getUnzipCallback() {
        return unzipCallback;
    }

    /** Sets the animations to fetch; mode 1 saves zips, mode 2 bundles. */
    public void download(List<AnimationsListDownloadInfo> list, String targetDir, int mode) {
        // Copied, so later changes to the caller's list do not reach a loop that is already
        // running.
        this.list = new ArrayList<AnimationsListDownloadInfo>(list);
        this.targetDir = targetDir;
        this.mode = mode;
    }

    /** Stops the downloads: the one in hand ends at its next block and no other starts. */
    public void cancel() {
        cancelled = true;
    }

    /** Downloads the animations from the given index on. The last one is reported with isAll. */
    public void runDownload(int index) {
        int total = list.size();
        for (int i = index; i < total && !cancelled; i++) {
            AnimationsListDownloadInfo info = list.get(i);
            if (info == null)
                continue;
            String name = mode == 2 ? info.getAnimationBundleName() : info.getAnimationZipName();
            // targetDir is joined to the name with no separator, so it must end with one: "/anim/"
            // plus "a.zip" gives "/anim/a.zip".
            boolean ok = DownloadTask.fetch(info.downLoadUrl, new File(targetDir + name), new DownloadTask.Progress() {
                @Override
                public boolean onBytes(long loaded, long size) {
                    // Returning false asks the fetch to stop as soon as cancel has been called.
                    return !cancelled;
                }
            });
            if (callback != null) {
                // isAll depends only on the index, so with three entries the third reports true
                // even if an earlier one failed. Null entries are skipped without any callback, so
                // for entries a, null, c the progress goes 1/3 and then 3/3.
                if (ok)
                    callback.onDownloaded(info, targetDir, i == total - 1);
                else
                    callback.onFailed(info);
                callback.onProgress(i + 1, total);
            }
        }
    }
}
