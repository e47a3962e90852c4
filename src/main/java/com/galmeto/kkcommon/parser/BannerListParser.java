/*
 * Builds banner entries (name, link, image) from the value array of a response with TagCode 0. The
 * same ArrayList is published through both the banners field and getBannerList, so the two always
 * refer to one list; both stay null when TagCode is not 0 or value is missing or not an array.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.struct.BannerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerListParser extends BaseParser {

	private List<BannerInfo> bannerList;
	private String nameKey = "name";
	private String imageKey = "image";
	private String linkUrlKey = "linkUrl";
	private String valueKey = "value";

	@Override
	public long parse(String jsonStr) {
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {

				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;

				if (result == 0) {
					// optJSONArray returns null instead of throwing when value is absent or not an
					// array, which is why the null check guards the loop.
					JSONArray valueArray = json.optJSONArray(valueKey);
					if(valueArray != null){
						bannerList = banners = new ArrayList<BannerInfo>();
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject bannerObject = valueArray.getJSONObject(i);
							if(bannerObject != null){
								BannerInfo bannerInfo = new BannerInfo();
								bannerInfo.name = bannerObject.optString(nameKey);
								bannerInfo.linkUrl = bannerObject.optString(linkUrlKey);
								bannerInfo.imageUrl = bannerObject.optString(imageKey);
								bannerList.add(bannerInfo);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/** The banners as a list that the home models keep; null like getBannerList(). */
	public ArrayList<BannerInfo> banners;

	public List<BannerInfo> getBannerList() {
		return bannerList;
	}
}
