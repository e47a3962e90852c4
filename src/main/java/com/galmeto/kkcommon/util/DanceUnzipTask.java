/*
 * Holds the inputs of one unpack job: the source and target directory paths and the DanceResource
 * item, all fixed in the constructor. It also holds a DownloadManager.DanceListener that can be
 * attached or replaced later through its setter and stays null until then. The class does no
 * unpacking itself.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.DanceResource;

/**
 * Unpacking of one downloaded dance item zip from sourceDir into targetDir, and the listener to
 * report to.
 */
public class DanceUnzipTask {
    private final String sourceDir;
    private final String targetDir;
    private final DanceResource item;
    private DownloadManager.DanceListener listener;

    public DanceUnzipTask(String sourceDir, String targetDir, DanceResource item) {
        this.sourceDir = sourceDir;
        this.targetDir = targetDir;
        this.item = item;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public String getTargetDir() {
        return targetDir;
    }

    public DanceResource getItem() {
        return item;
    }

    public DownloadManager.DanceListener getListener() {
        return listener;
    }

    public void setListener(DownloadManager.DanceListener listener) {
        this.listener = listener;
    }
}
