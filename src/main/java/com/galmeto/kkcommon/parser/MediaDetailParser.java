/*
 * Builds a MediaDetail from a media-detail response when TagCode is 0: scalar fields, price, and
 * lists of video, image and label resources. Poster and image URLs are joined to pathPrefix, while
 * video URLs and their cover images use mediaPathPrefix, so both prefixes are read first. Without
 * a TagCode nothing is read and -1 is returned; a non-zero TagCode is returned as is.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.struct.MediaDetail;
import com.galmeto.kkcommon.struct.MediaLabel;
import com.galmeto.kkcommon.struct.MediaResource;
import com.galmeto.kkcommon.struct.PriceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaDetailParser extends BaseParser {

	private String pathPrefix;
	private String mediaPathPrefix;

	/**
	 * Null until a parse sees TagCode 0; each such parse replaces it.
	 */
	private MediaDetail detail;

	public MediaDetail getDetail() {
		return detail;
	}

	@Override
	public long parse(String jsonStr) {
		long code = -1;

		try {
			json = new JSONObject(jsonStr);

			if (json.has("TagCode")) {
				String valStr = json.getString("TagCode");
				if (valStr != null) {
					code = Long.parseLong(valStr);
				}
				if (0 != code) {
					return code;
				}

				pathPrefix = getString("pathPrefix"); // 路径
				mediaPathPrefix = getString("mediaPathPrefix");

				// detail is assigned before the lists are read, so a failure later in parse leaves
				// a partly filled object here while parse returns -1.
				detail = new MediaDetail();
				detail.serverId = getLong("serverId"); // 动态id
				detail.actorId = getLong("actorId"); // 作者id
				detail.typeId = getInt("typeId"); // 动态类型
				detail.typeName = getString("typeName");
				detail.content = getString("content");
				detail.state= getInt("state");
				detail.checkContent = getString("checkContent");

				detail.priceInfo = new PriceInfo();
				detail.priceInfo.price = getLong("price");
				detail.priceInfo.unit = getInt("unit");
				detail.posterUrl = pathPrefix + getString("posterPath_256");
				detail.actorState = getInt("actorState");
				detail.totalOrderCount = getInt("totalOrderCount");

				/* 视频 */
				if (json.has("resVideos")) {
					// A resVideos value that is not an array gives null here, and the length call
					// then throws, ending the parse with -1.
					JSONArray arr = json.optJSONArray("resVideos");
					List<MediaResource> vds = new ArrayList<MediaResource>();
					for (int i = 0; i < arr.length(); i++) {
						// getJSONObject throws for an element that is not an object, which also
						// ends the whole parse with -1.
						JSONObject vd = arr.getJSONObject(i);
						MediaResource video = new MediaResource();
						video.videoUrl = mediaPathPrefix + vd.optString("videoUrl");
						video.videoDuration = vd.optInt("videoDur");
						video.videoFrom = vd.optInt("videoFrom");
						video.width = vd.optInt("videoWidth");
						video.height = vd.optInt("videoHeight");
						// Video cover images use mediaPathPrefix, like the video itself.
						video.imageUrl = mediaPathPrefix + vd.optString("imgUrl");
						video.imageUrl400 = mediaPathPrefix + vd.optString("imgUrl_400");
						video.checkState = vd.optInt("checkState");
						video.isVideo = true;
						vds.add(video);
					}
					detail.videos = vds;
				}

				/* 单张图片 */
				if (json.has("resImages")) {
					JSONArray arr = json.optJSONArray("resImages");
					List<MediaResource> imgs = new ArrayList<MediaResource>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject vd = arr.getJSONObject(i);
						MediaResource img = new MediaResource();
						// All image sizes use pathPrefix; a missing key still yields the bare
						// prefix, because optString returns an empty string.
						img.imageUrl = pathPrefix + vd.optString("imgUrl");
						img.imageUrl1280 = pathPrefix + vd.optString("imgUrl_1280");
						img.imageUrl720 = pathPrefix + vd.optString("imgUrl_720");
						img.imageUrl640 = pathPrefix + vd.optString("imgUrl_640");
						img.checkState = vd.optInt("checkState");
						img.isVideo = false;
						imgs.add(img);
					}
					detail.images = imgs;
				}

				/* 标签 */
				if (json.has("labels")) {
					// Labels need no prefix; missing id or name become 0 and "".
					JSONArray arr = json.optJSONArray("labels");
					List<MediaLabel> labels = new ArrayList<MediaLabel>();

					for (int i = 0; i < arr.length(); i++) {
						JSONObject vd = arr.getJSONObject(i);
						MediaLabel label = new MediaLabel();
						label.id = vd.optInt("id");
						label.name = vd.optString("name");
						labels.add(label);
					}

					detail.labels = labels;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			code = -1;
		}
		return code;
	}
}
