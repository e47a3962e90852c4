/*
 * Uploads one local file on whatever thread runs it and announces the outcome on the main thread.
 * run builds the upload address from the file type, streams the file as the POST body, parses a
 * 200 reply with an UploadParser and posts a NetEvent through EventBus. cancel may be called from
 * another thread and shares the volatile cancelled and done flags with run. The progress dialog is
 * read only when the event is posted, so it may be set any time before that; a null dialog skips
 * the progress update.
 */
package com.galmeto.kkcommon.net.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.parser.UploadParser;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.LoadingDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A file upload: the local file and its type (1 a poster; 4 is a file the app made only for the
 * upload, which is deleted once it is uploaded). Run, it posts the file's bytes to the upload
 * address (the api entrance, FuncTag 10004001 with the type) and reports the reply as event 206:
 * its rc, the type (arg) and the uploaded file (UploadResultData) on success. A cancelled upload
 * reports nothing.
 */
public class UploadTask implements Runnable {

    private String filePath;
    private int fileType;
    private Context context;
    private LoadingDialog progressDialog;
    /**
     * Set by cancel from any thread and polled by the copy loop and again after the request. It is
     * volatile so the worker sees it without locking.
     */
    private volatile boolean cancelled;
    /**
     * Set by run once the request has finished or failed, whether or not it was cancelled. After
     * that, cancel refuses.
     */
    private volatile boolean done;

    public UploadTask(String filePath, int fileType) {
        this.filePath = filePath;
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The dialog that shows the upload's progress. */
    public void setProgressDialog(LoadingDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /** Stops an upload that has not finished; false when it had. */
    public boolean cancel() {
        // Once done is set, run is already past the request and only the cancelled check before
        // posting remains, so the upload can no longer be stopped.
        if (done) {
            return false;
        }
        cancelled = true;
        return true;
    }

    @Override
    public void run() {
        // Stays -1 unless a 200 reply is parsed, so a network error, a status other than 200 or an
        // exception all report rc -1 with no result.
        long rc = -1;
        UploadParser parser = new UploadParser(fileType);
        try {
            JSONObject params = UrlBuilder.params(10004001);
            UrlBuilder.put(params, "uploadType", fileType);
            // The JSON parameters travel URL-encoded as UTF-8 in a query parameter named
            // parameter, and the body carries only the raw file bytes.
            String url = ServerUrl.HTTP_FILE_UPLOAD_URL.getUrl() + "?parameter=" + java.net.URLEncoder.encode(params.toString(), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // try-with-resources closes the file and the request body even when a read or write
            // throws, and both are closed before getResponseCode is called.
            try (InputStream file = new FileInputStream(filePath); OutputStream out = connection.getOutputStream()) {
                byte[] buf = new byte[8192];
                int n;
                // Cancellation is checked after each read, so at most one more 8192-byte chunk is
                // read and dropped. The bytes already written are still sent and the reply is
                // still awaited.
                while ((n = file.read(buf)) != -1 && !cancelled) {
                    out.write(buf, 0, n);
                }
            }
            // Any status other than 200 leaves rc at -1 and the reply unread.
            if (connection.getResponseCode() == 200) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        reply.write(buf, 0, n);
                    }
                }
                // The parser's return value becomes rc, and only 0 attaches its result to the
                // event.
                rc = parser.parse(reply.toString("UTF-8"));
            }
            connection.disconnect();
        } catch (Exception e) {
            // Any failure, including a missing file or a bad address, is logged here and reported
            // below as rc -1 rather than thrown.
            Logger.error("UploadTask", "upload " + filePath + " failed: " + e);
        }
        done = true;
        // A cancelled upload posts nothing, so no listener hears of it and the dialog keeps its
        // last progress.
        if (cancelled) {
            return;
        }
        // Event 206 carries rc, the file type as its argument and the path. The parsed result is
        // attached only when rc is 0.
        final NetEvent event = new NetEvent(206, rc, fileType, filePath, null, rc == 0 ? parser.getResult() : null);
        // Listeners and the dialog are touched only on the main thread. The event is final so the
        // posted Runnable can read it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setProgress(100);
                }
                EventBus.getInstance().post(event);
            }
        });
    }
}
