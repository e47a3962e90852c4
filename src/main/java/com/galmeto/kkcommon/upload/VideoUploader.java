/*
 * Uploads a local video file to Qiniu storage through one lazily built UploadManager and reports
 * progress, success and failure to an UploadCallback. upload stores the path, token and key in
 * fields and starts the transfer at once, so a callback must be set beforehand with setCallback or
 * passed to upload. The remote key always ends in .mp4.
 */
package com.galmeto.kkcommon.upload;

import android.content.Context;

import com.galmeto.kkcommon.server.ServerUrl;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频上传到七牛
 */
public class VideoUploader {
	
	boolean started = false;
	WeakReference<Context> contextRef;
	public VideoUploader setContext(Context c) {
		contextRef = new WeakReference<Context>(c);
		return this;
	}
	
	public VideoUploader upload(String filePath, String uploadToken, String remoteKey) {
		upload(filePath, uploadToken, remoteKey, null);
		return this;
	}
	/**
	 * A null callback keeps the one already set rather than clearing it.
	 */
	public VideoUploader upload(String filePath, String uploadToken, String remoteKey, UploadCallback callback) {
		if(callback != null) {
			this.callback = callback;
		}
		this.filePath = filePath;
		this.uploadToken = uploadToken;
		this.remoteKey = remoteKey;
		startUpload();
		return this;
	}
	
	

	String filePath;
	String uploadToken;
	String remoteKey;
    private void startUpload() {
    	initUploadManager();
    	UpCompletionHandler completionHandler = new UpCompletionHandler() {
			
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// remoteKey here is read when the upload finishes, so it already has the .mp4
				// suffix added below.
				if(info.isOK()) {	// 上传成功
					if(callback != null) {
						// When the reply has no key, the caller gets a new object holding only the
						// key, and the reply's other fields are dropped.
						if(!response.has("key")) {
							response = new JSONObject();
							try {
								response.put("key", remoteKey);
							}catch (JSONException e) {
							}
						}
						callback.onSuccess(response);
					}
				}else {			// 上传失败
					if(callback != null) {
						callback.onFailure(response);
					}
				}
			}
		};
		
		UpProgressHandler progressHandler = new UpProgressHandler() {
			
			@Override
			public void progress(String key, double percent) {
				// Progress of 1% or less is not reported; above it, 0.256 becomes 25 of 100 after
				// the cast truncates.
				if(percent > 0.01) {
					int value = (int) (100 * percent);
					if(callback != null) {
						callback.onProgress(value, 100);
					}
				}
			}
		};
		
		UpCancellationSignal upsignal = new UpCancellationSignal() {
			
			@Override
			public boolean isCancelled() {
				// The upload can never be cancelled.
				return false;
			}
		};
		// No extra parameters, no MIME type and no CRC check are set.
		UploadOptions options = new UploadOptions(null, null, false, progressHandler, upsignal);
		
		// For example clip becomes clip.mp4, while clip.mp4 is left as it is.
		if(!remoteKey.endsWith(".mp4")) {
			remoteKey = remoteKey + ".mp4";
		}
    	File file = new File(filePath);
		uploadManager.put(file, remoteKey, uploadToken, completionHandler, options);
        
    }
    
    UploadManager uploadManager;
	private void initUploadManager() {
		// The manager is built on the first upload and reused afterwards, so a later change to the
		// server setting has no effect on this instance.
		if(uploadManager == null) {
			Configuration config = new Configuration.Builder()
					.zone(AutoZone.autoZone)
					.build();
			// The server setting takes the place of the zone's upload hosts (which AutoZone asks
			// qiniu's own server for), and of the upload log's server.
			if (ServerUrl.settingHost() != null) {
				config.zone = new FixedZone(new String[]{ServerUrl.settingHost()});
				com.qiniu.android.collect.Config.isUpload = false;
			}
			uploadManager = new UploadManager(config);
		}
	}
	
	UploadCallback callback;
	public VideoUploader setCallback(UploadCallback callback) {
		this.callback = callback;
		return this;
	}
	
	public interface UploadCallback {
		void onProgress(int current, int total);
		void onSuccess(JSONObject response);
		void onFailure(JSONObject response);
	}
	
}
