/*
 * Downloads a list of lessons one by one: download stores a copy of the list and the directory,
 * and execute, which must come after it, fetches each zip in turn on the calling thread and
 * reports each result and the running count to the callback.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.ApngInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads lesson (APNG) zips from their resource urls into a directory, one after the other on
 * the thread that runs {@link #execute()}.
 */
public class LessonDownloadTask {

    public interface Callback {
        void onSuccess(ApngInfo info, String targetDir, boolean isAll);

        void onFailure(ApngInfo info);

        /** Lessons handled so far out of all of them. */
        void onProgress(int loadedSize, int totalSize);
    }

    private Callback callback;
    private List<ApngInfo> list = new ArrayList<ApngInfo>();
    private String targetDir;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Sets the lessons to fetch, each saved under its zip name in targetDir. */
    public void download(List<ApngInfo> list, String targetDir) {
        // A new list, so later changes to the caller's list don't affect a run; the ApngInfo
        // objects themselves are shared, and execute writes their downLoadStatus.
        this.list = new ArrayList<ApngInfo>(list);
        this.targetDir = targetDir;
    }

    public void execute() {
        int total = list.size();
        for (int i = 0; i < total; i++) {
            ApngInfo info = list.get(i);
            // targetDir is joined to the zip name as text, so it needs its trailing separator.
            boolean ok = DownloadTask.fetch(info.resource, new File(targetDir + info.getZipName()), null);
            info.downLoadStatus = ok ? 1 : 0;
            if (callback != null) {
                // isAll is true only for the last lesson's success, whatever happened before; if
                // the last one fails, no success with isAll ever comes.
                if (ok)
                    callback.onSuccess(info, targetDir, i == total - 1);
                else
                    callback.onFailure(info);
                // Failures count too: with three lessons and the second failing, progress goes
                // 1/3, 2/3, 3/3.
                callback.onProgress(i + 1, total);
            }
        }
    }
}
