/*
 * Holds what is needed to unpack one animation zip and report the outcome. The setters attach the
 * listener, the unzip callback and the flag before release runs. release does the work on the
 * calling thread and then drops both callbacks, so any later call reports to no one.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;

import java.io.File;

/**
 * Unpacking of one downloaded animation zip from sourceDir into targetDir, with the listener and
 * list flag (see DownloadManager.updateAnimationStatus) it reports to.
 */
public class AnimationTask {
    private final String sourceDir;
    private final String targetDir;
    private final AnimationsListDownloadInfo info;
    private DownloadManager.AnimationListener listener;
    private DownloadManager.UnzipCallback unzipCallback;
    /**
     * Stored for the caller and read back through getFlag; nothing in this class acts on it.
     */
    private int flag;

    public AnimationTask(String sourceDir, String targetDir, AnimationsListDownloadInfo info) {
        this.sourceDir = sourceDir;
        this.targetDir = targetDir;
        this.info = info;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public String getTargetDir() {
        return targetDir;
    }

    public AnimationsListDownloadInfo getInfo() {
        return info;
    }

    public DownloadManager.AnimationListener getListener() {
        return listener;
    }

    public void setListener(DownloadManager.AnimationListener listener) {
        this.listener = listener;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUnzipCallback(DownloadManager.UnzipCallback unzipCallback) {
        this.unzipCallback = unzipCallback;
    }

    /**
     * Releases the zip: unpacks it into targetDir (without one, into the folder of its unpacked
     * name in sourceDir), replacing what was there, reports onReady or onError to the unzip
     * callback and the result to the listener, then lets both go.
     */
    public void release() {
        if (info == null || sourceDir == null)
            return;
        // Default target: sourceDir "/anim/" and unpacked name "heart" give "/anim/heart/", so
        // sourceDir must end with a separator.
        String target = targetDir != null ? targetDir : sourceDir + info.getAnimationPreZipName() + "/";
        File dir = new File(target);
        // The old folder is removed first, so files from an earlier version cannot mix with the
        // new ones.
        if (dir.exists())
            CommonUtils.deleteFile(dir);
        boolean ok = ZipHelper.unzip(sourceDir, target, info.getAnimationZipName());
        // zipStatus is written on the shared info object: 1 means unpacked, 0 means failed.
        info.zipStatus = ok ? 1 : 0;
        // A failed unzip can leave part of the folder behind, so the folder is removed.
        if (!ok && dir.exists())
            CommonUtils.deleteFile(dir);
        // The unzip callback always hears the result before the listener does.
        if (unzipCallback != null) {
            if (ok)
                unzipCallback.onReady();
            else
                unzipCallback.onError();
        }
        if (listener != null) {
            if (ok)
                listener.onSuccess(info);
            else
                listener.onFailure(info);
        }
        unzipCallback = null;
        listener = null;
    }
}
