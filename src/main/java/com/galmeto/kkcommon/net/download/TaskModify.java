/*
 * An immutable pair of address and save path; TaskModifyManager keys its running downloads by url
 * alone.
 */
package com.galmeto.kkcommon.net.download;

/**
 * A file to download: its address and where to save it.
 */
public class TaskModify {
    public final String url;
    public final String savePath;

    public TaskModify(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }
}
