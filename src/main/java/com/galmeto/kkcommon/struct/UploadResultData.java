/*
 * Plain holder for the id and the two addresses an upload returns.
 */
package com.galmeto.kkcommon.struct;

/**
 * Result of an upload: the file id, its url and the thumbnail url.
 */
public class UploadResultData {
    public int fileId;
    public String fileUrl;
    public String thumbUrl;
}
