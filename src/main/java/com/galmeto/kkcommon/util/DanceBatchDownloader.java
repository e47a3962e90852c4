/*
 * Runs on the calling thread: first each download entry is fetched to its zip path through
 * DownloadTask.fetch with byte progress, then each unzip entry is passed to onFinish with no
 * fetch. One countdown over both lists decides isAllFinish, which is true only for the entry that
 * brings it to zero. If that entry is a failed download, onFailed is called instead and no
 * onFinish carries true. The onZip callbacks are never called here.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.DanceZipInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a batch of dance zips one after the other on the thread that runs {@link #execute()},
 * then hands on the zips that only wait to be unpacked. Each entry that is ready to unpack is
 * reported through onFinish; the very last of the batch with isAllFinish.
 */
public class DanceBatchDownloader {

    public interface Callback {
        /** progress is the percent of the zip in hand, currnt its place (from 1) among total. */
        void onProgress(DanceZipInfo info, int progress, int currnt, int total);

        void onFinish(DanceZipInfo info, boolean isAllFinish);

        void onFailed(DanceZipInfo info);

        void onZipSuccess(DanceZipInfo info);

        void onZipFailed(DanceZipInfo info);

        void onZipAllFinish();
    }

    private final List<DanceZipInfo> downloads;
    private final List<DanceZipInfo> unzips;
    private final Callback callback;

    /** The lists are copied, so the caller may change them while the batch runs. */
    public DanceBatchDownloader(List<DanceZipInfo> downloads, List<DanceZipInfo> unzips, Callback callback) {
        // A null list counts as empty.
        this.downloads = downloads == null ? new ArrayList<DanceZipInfo>() : new ArrayList<DanceZipInfo>(downloads);
        this.unzips = unzips == null ? new ArrayList<DanceZipInfo>() : new ArrayList<DanceZipInfo>(unzips);
        this.callback = callback;
    }

    public void execute() {
        final int total = downloads.size();
        // For example, 3 downloads and 2 unzips start the count at 5; the third download leaves 2,
        // and the second unzip reaches 0.
        int remaining = total + unzips.size();
        for (int i = 0; i < total; i++) {
            final DanceZipInfo info = downloads.get(i);
            final int current = i + 1;
            // Counted down before the fetch, so the value onFinish sees already includes this
            // entry.
            remaining--;
            // A one-element array lets the anonymous listener update it. Starting at -1 means the
            // first 0% is still sent, and after that only a change in whole percent is reported.
            final int[] lastPercent = {-1};
            boolean ok = DownloadTask.fetch(info.url, new File(info.getZipPath()), new DownloadTask.Progress() {
                @Override
                public boolean onBytes(long loaded, long size) {
                    // An unknown length (size -1) gives 0; 4096 of 8192 bytes gives 50.
                    int percent = size > 0 ? (int) (loaded * 100 / size) : 0;
                    if (percent != lastPercent[0] && callback != null) {
                        lastPercent[0] = percent;
                        callback.onProgress(info, percent, current, total);
                    }
                    return true;
                }
            });
            if (ok) {
                info.downloadStatus = 1;
                if (callback != null)
                    callback.onFinish(info, remaining == 0);
            } else {
                info.downloadStatus = 0;
                if (callback != null)
                    callback.onFailed(info);
            }
        }
        // These entries are not checked or fetched; each only counts down and goes to onFinish.
        for (DanceZipInfo info : unzips) {
            remaining--;
            if (callback != null)
                callback.onFinish(info, remaining == 0);
        }
    }
}
