/*
 * Reads upload credentials and settings from the nested config object when TagCode is 0 and
 * exposes them through getters. json is swapped for the nested object so the inherited getters
 * read inside it, while config keeps the whole response.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONObject;

public class UploadConfigParser extends BaseParser {

	private String bucket;
	private String fileUrl;
	private String upToken;
	private String signature;
	private String policy;
	private String thumbUrl;
	private String domain;
	private String accessKeyId;
	private String accessKeySecret;
	private int eCloudType;
	private int resUpload;
	private JSONObject config;

	public String getSignature() {
		return signature;
	}

	public String getPolicy() {
		return policy;
	}

	public String getBucket() {
		return bucket;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getDomain() {
		return domain;
	}

	public int getECloudType() {
		return eCloudType;
	}

	public String getAccessKeySecret() {
		return accessKeySecret;
	}

	public String getAccessKeyId() {
		return accessKeyId;
	}

	public int getResUpload() {
		return resUpload;
	}

	public UploadConfigParser() {
		super();

	}

	@Override
	public long parse(String jsonStr) {
		long code = -1;
		try {
			json = new JSONObject(jsonStr);
			// Parsed a second time so config still holds the top-level object after json is
			// replaced below.
			config = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String valStr = json.getString("TagCode");
				if (valStr != null) {
					// Parsed as an int, so a TagCode outside int range throws and leaves -1.
					code = Integer.parseInt(valStr);
				}
				if (0 == code) {
					// From here on the inherited getString and getInt read the nested config
					// object, not the response.
					json = json.getJSONObject("config");

					upToken = getString("upToken");
					fileUrl = getString("fileUrl");
					signature = getString("signature");
					policy = getString("policy");
					bucket = getString("bucket");
					thumbUrl = getString("thumbUrl");
					domain = getString("domain");
					eCloudType = getInt("eCloudType");
					resUpload = getInt("resUpload");
					// The response key is spelled "accessKeyID" with capital ID.
					accessKeyId = getString("accessKeyID");
					accessKeySecret = getString("accessKeySecret");

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public String getUpToken() {
		return upToken;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	/**
	 * Returns the whole response, not only the nested config.
	 */
	public JSONObject getConfig() {
		return config;
	}
}
