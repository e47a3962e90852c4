/*
 * Keeps the two statistics addresses in a lazily created singleton. setUploadUrls replaces both
 * together under the instance's lock, and until it is called both are null.
 */
package com.galmeto.statistics;

/**
 * Where the app's statistics go: the address that says whether to upload and the one uploads are
 * sent to. Switching the environment (About's debug switch) sets them again.
 */
public class StatisticsManager {

    private static StatisticsManager instance;

    private String isUploadUrl;
    private String uploadDataUrl;

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public synchronized void setUploadUrls(String isUploadUrl, String uploadDataUrl) {
        this.isUploadUrl = isUploadUrl;
        this.uploadDataUrl = uploadDataUrl;
    }
}
