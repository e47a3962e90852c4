/*
 * Sends a string to AppConfig.uploadUrl as a gzip-compressed multipart form field named "file".
 * The request goes out asynchronously through a shared OkHttpClient with 20-second connect and
 * read timeouts. Callers obtain the instance through getInstance() and receive the result through
 * the OkHttp Callback passed to upload().
 */
package com.galmeto.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import com.galmeto.kkcommon.cfg.AppConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UploadClient {

    private static final String TAG = UploadClient.class.getSimpleName();
    private static UploadClient instance;

    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20000, TimeUnit.MILLISECONDS)
            .readTimeout(20000, TimeUnit.MILLISECONDS)
            .build();

    private UploadClient() {
    }

    /**
     * Created on the first call and the same instance returned afterwards.
     */
    public static UploadClient getInstance() {
        if (instance == null) {
            instance = new UploadClient();
        }
        return instance;
    }

    public void upload(String content, Callback callback) {
        RequestBody fileBody = null;
        try {
            // Null or empty content makes gzip return null, in which case an empty byte array is
            // sent as the file body.
            byte[] gzipped = gzip(content);
            fileBody = RequestBody.create(MediaType.parse("application/octet-stream;")
                    , gzipped != null ? gzipped : new byte[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        RequestBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data;name=\"file\"; filename=\"\"")
                        , fileBody)
                .build();
        Request request = new Request.Builder().url(AppConfig.uploadUrl).post(multipartBody).build();
        Call call = client.newCall(request);
        if (call != null) {
            // enqueue runs the call on OkHttp's dispatcher threads, so the callback is invoked
            // there rather than on the caller's thread.
            call.enqueue(callback);
        }
    }

    public byte[] gzip(String data) throws IOException {
        byte[] b = null;
        if (data != null && data.length() > 0) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            // getBytes() uses the platform default charset, which is UTF-8 on Android. close()
            // must come before toByteArray() so the gzip trailer is flushed into the output.
            gzip.write(data.getBytes());
            gzip.close();
            b = bos.toByteArray();
        }
        return b;
    }
}
