package com.galmeto.kkcommon.net.transfer;

/**
 * A file upload: the local file and its type (4 is a file the app made only for the upload, which
 * is deleted once it is uploaded).
 */
public class UploadTask {

    private String filePath;
    private int fileType;

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }
}
