/*
 * Reads an upload result. The rc field is the result code. When it is 0, the body string is parsed
 * as a second JSON object to fill an UploadResultData with the file id, URL and a thumbnail URL.
 * uploadType, set at construction, picks which thumbnail key to look for.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.struct.UploadResultData;
import com.galmeto.kkcommon.util.Logger;

/**
 * 功能描述： 上传图片
 */
public class UploadParser extends BaseParser {

	private final String TAG = "UploadParser";

	private UploadResultData result;
	private int uploadType;

	// 0 头像，2 个人相册
	public UploadParser(int uploadType) {
		super();
		this.uploadType = uploadType;
	}

	@Override
	public long parse(String jsonStr) {

		Logger.verbose(TAG, "jsonStr->" + jsonStr);

		long code = -1;

		try {
			json = new JSONObject(jsonStr);

			// Here the code comes from rc, not TagCode.
			code = getLong("rc");

			if (code == 0) {
				String body = getString("body");
				if (null != body) {
					JSONObject bodyObj = new JSONObject(body);

					// A new result is created only when rc is 0 and a body exists; otherwise the
					// one from an earlier parse stays.
					result = new UploadResultData();

					// FLAG 图片id
					if (bodyObj.has("fileId")) {
						result.fileId = bodyObj.getInt("fileId");
					} else {
						Logger.error(TAG, "no key fileId");
					}

					// FLAG 图片地址
					if (bodyObj.has("fileUrl")) {
						result.fileUrl = bodyObj.getString("fileUrl");
					} else {
						Logger.error(TAG, "no key fileUrl" );
					}

					// FLAG 缩略图和缩略类型
					if (bodyObj.has("thumbUrl")) {
						String str = bodyObj.getString("thumbUrl");
						if (str != null) {
							// thumbUrl holds a JSON array encoded as a string, so it is parsed
							// again.
							JSONArray thumbUrl = new JSONArray(str);
							int len = thumbUrl.length();

							String thumbStrgKey;
							switch (uploadType) {
							case 0:
								thumbStrgKey = "kktvPortraitMobile";
								break;
							case 2:
								thumbStrgKey = "kktvPhotoMobile";
								break;
							// Any type other than 2 uses the portrait key, the same as 0.
							default:
								thumbStrgKey = "kktvPortraitMobile";
								break;
							}

							// Every entry is checked; if several hold the key, the last one wins.
							for (int i = 0; i < len; i++) {
								JSONObject jb = (JSONObject) thumbUrl.get(i);

								if (jb.has(thumbStrgKey)) {
									result.thumbUrl = jb.getString(thumbStrgKey);
								}
							}
						} else {
							Logger.error(TAG, "has key thumbUrl but value == null" );
						}
					} else {
						Logger.error(TAG, "no key thumbUrl");
					}

					// This is reached with null only when the key was absent, and optString then
					// gives an empty string.
					if (result.fileUrl == null) {
						result.fileUrl = bodyObj.optString("fileUrl");
					}

				} else {
					Logger.error(TAG, "rc == 0 but no body??" );
				}
			}

		} catch (Exception e) {
			// The code keeps whatever rc gave, and result may be only partly filled.
			e.printStackTrace();
		}

		return code;
	}

	public UploadResultData getResult() {
		return result;
	}

	public void reset() {
		this.json = null;
		this.result = null;
	}
}
