/*
 * Parses a reply listing guard tiers with their price options into GuardInfo entries appended to
 * guards. A nonzero TagCode is returned before any entry is read; a missing TagCode leaves the
 * result -1 with nothing parsed, and an exception gives -1. reset empties guards and drops the
 * held JSON so the parser can be reused.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.GuardPrice;

/**
 * 获取某个主播的护航等级和价格
 */
public class GuardListParser extends BaseParser {

	public List<GuardInfo> guards = new ArrayList<GuardInfo>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				if (tagCodeStr != null) {
					tagCode = Long.parseLong(tagCodeStr);
				}
				// Codes other than 0 return immediately, leaving guards untouched.
				if (tagCode != 0) {
					return tagCode;
				}
				// pathPrefix is not applied to the icon urls
                if (json.has("pathPrefix")) {
                }

				if (json.has("guardInfos")) {
					JSONArray dataArray = json.getJSONArray("guardInfos");
					int len = dataArray.length();
					for (int i = 0; i < len; i++) {
						// A non-object element throws ClassCastException, caught below with -1;
						// entries added earlier remain.
						JSONObject tmpJObject = (JSONObject) dataArray.get(i);
						if (tmpJObject != null) {
							GuardInfo guardInfo = new GuardInfo();
							guardInfo.setGuardId(getIntFrom(tmpJObject, "guardId"));
							guardInfo.setGuardName(getStringFrom(tmpJObject, "guardName"));
							guardInfo.setGuardLevel(getIntFrom(tmpJObject, "guardLevel"));
							guardInfo.setGuardCarId(getIntFrom(tmpJObject, "guardCarId"));
							// If the helper returns null, this concatenation stores the text
							// "null" rather than null.
							guardInfo.setGuardCarUrl("" + getStringFrom(tmpJObject, "guardCarUrl"));
	                        //guardIcon
	                        if(tmpJObject.has("guardIcon")){
	                            // guardIcon is read as text and re-parsed as an object holding
	                            // separate phone and web URLs.
	                            JSONObject guardiconObject =new JSONObject( tmpJObject.getString("guardIcon"));
	                            if(guardiconObject.has("phone")){
	                                guardInfo.setGuardPhoneIcon("" + guardiconObject.getString("phone"));
	                            }
	                            if(guardiconObject.has("web")){
	                                guardInfo.setGuardWebIcon("" + guardiconObject.getString("web"));
	                            }
	                        }

							// guard price

							if (tmpJObject.has("priceList")) {
								ArrayList<GuardPrice> priceList = new ArrayList<GuardPrice>();
								JSONArray priceArray = tmpJObject.getJSONArray("priceList");
								int pricelen = priceArray.length();
								for (int j = 0; j < pricelen; j++) {
									JSONObject tmpPriceObject = (JSONObject) priceArray.get(j);
									if (tmpPriceObject != null) {
										GuardPrice price = new GuardPrice();
										price.setPeriod(getIntFrom(tmpPriceObject, "period"));
										price.setExtraDays(getIntFrom(tmpPriceObject, "extraDays"));
										price.setOrgPrice(getIntFrom(tmpPriceObject, "orgPrice"));
										price.setNowPrice(getIntFrom(tmpPriceObject, "nowPrice"));
										priceList.add(price);
									}
								}
								// Only a tier with at least one price is kept: one with an empty
								// or absent priceList is dropped entirely.
								if (!priceList.isEmpty()) {
									guardInfo.setPriceList(priceList);
									guards.add(guardInfo);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	/**
	 * Without this, a second parse appends to the entries of the first.
	 */
	public void reset() {
		if (guards != null) {
			guards.clear();
		}
		json = null;
	}
}
