/*
 * Carries one unzip job from construction on: the directory holding the downloaded zip, the
 * directory to unpack into and the lesson it belongs to. Only the listener may be set later.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.ApngInfo;

/**
 * Unpacking of one downloaded lesson (APNG) zip from sourceDir into targetDir, and the listener to
 * report to.
 */
public class GiftUnzipTask {
    private final String sourceDir;
    private final String targetDir;
    private final ApngInfo info;
    /**
     * Null until setListener is called, so whoever reads it has to check for null.
     */
    private DownloadManager.GiftListener listener;

    public GiftUnzipTask(String sourceDir, String targetDir, ApngInfo info) {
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

    public ApngInfo getApngInfo() {
        return info;
    }

    public DownloadManager.GiftListener getListener() {
        return listener;
    }

    public void setListener(DownloadManager.GiftListener listener) {
        this.listener = listener;
    }
}
