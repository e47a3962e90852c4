/*
 * Parses the banner list reply without parseTagCode. It reads TagCode as text, and only on 0 with
 * a "bannerList" array does it build a fresh banners list; the final code goes to setCode and is
 * returned.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.struct.BannerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room's banners ("bannerList"), each with its picture, its kind and its addresses.
 */
public class BannerListResult extends BaseParser {
	public ArrayList<BannerInfo> banners;

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			JSONObject json = new JSONObject(jsonStr);
			// TagCode is read as a string and then parsed, so a missing key gives -1, and a
			// non-numeric one throws and ends as -1.
			tagCode = Long.parseLong(json.optString("TagCode", "-1"));
			JSONArray list = json.optJSONArray("bannerList");
			if (tagCode == 0 && list != null) {
				banners = new ArrayList<BannerInfo>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						BannerInfo banner = new BannerInfo();
						banner.type = item.optInt("type");
						// The null fallback keeps an absent address null rather than empty.
						banner.imageUrl = item.optString("imageUrl", null);
						banner.webUrl = item.optString("webUrl", null);
						banner.targetUrl = item.optString("targetUrl", null);
						banner.autoShowPending = item.optInt("autoShow");
						banners.add(banner);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		setCode(tagCode);
		return tagCode;
	}
}
