/*
 * Turns the gift list response into a cached file and into the state of the GiftManager singleton.
 * parse merges the response with gift.txt in AppPaths.giftDir and writes the result back. It then
 * loads version, icon URL parts, mark icons, the gift list and grammarId from that cache, or from
 * the response when the cache was empty. parseGiftList registers each Gift and, when download is
 * true, starts downloads; parseCachedGiftList reuses it without downloads.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.room.gift.AllGiftAboutInfo;
import com.galmeto.kkcommon.room.gift.AllGiftInfo;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.DownloadManager;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListParser extends BaseParser {

	private static final String TAG = GiftListParser.class.getSimpleName();
	private final String giftListKey = "giftList";

	/**
	 * Reset on each TagCode 0 response and set only when that response carried all four gift keys.
	 */
	private boolean giftListLoaded = false;

	public boolean isGiftListLoaded() {
		return giftListLoaded;
	}

	@Override
	public long parse(String jsonStr) {
		Logger.log(TAG, "jsonStr->" + jsonStr);
		long result = -1;
		try {
			// Stored in the field because, when the cache stays empty, the rest of parse reads the
			// response through it.
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tag = json.getString("TagCode");
				if (tag != null) {
					result = Long.parseLong(tag);
				}

				// Any other code returns without touching the cache file or GiftManager.
				if (result == 0) {
					String giftListJson = CommonUtils.readFile(AppPaths.giftDir, "gift.txt");
					giftListLoaded = false;
					// Without all four keys the response is not merged, and the existing cache
					// content is what gets loaded below.
					if (json.has("giftVersion") && json.has("giftListResourceURL") && json.has("iconUrl")
							&& json.has("giftList")) {
						Gson gson = new Gson();
						AllGiftAboutInfo allGiftInfo = gson.fromJson(jsonStr, AllGiftAboutInfo.class);
						// On an empty cache the response is written through AllGiftAboutInfo, so
						// only fields that class maps reach the file. giftListJson stays empty, so
						// the load below reads the full response instead.
						if (TextUtils.isEmpty(giftListJson)) {
							if (allGiftInfo != null) {
								String allGiftInfoJson = gson.toJson(allGiftInfo);
								CommonUtils.writeFile(allGiftInfoJson, AppPaths.giftDir, "gift.txt", false);
							} else {
								CommonUtils.writeFile(jsonStr, AppPaths.giftDir, "gift.txt", false);
							}
						} else {
							AllGiftAboutInfo oldAllGiftInfo = gson.fromJson(giftListJson, AllGiftAboutInfo.class);
							if (oldAllGiftInfo != null) {

								if (allGiftInfo != null) {
									ArrayList<AllGiftInfo> oldAllGiftList = oldAllGiftInfo.getGiftList();
									ArrayList<AllGiftInfo> newAllGiftList = allGiftInfo.getGiftList();
									if (oldAllGiftList != null && newAllGiftList != null) {
										// An old entry equal to the new one (by
										// AllGiftInfo.equals) is removed and the new one appended.
										// Old [A, B] with new [B', C], where B' equals B, becomes
										// [A, B', C].
										for (AllGiftInfo newAllGift : newAllGiftList) {
											if (oldAllGiftList.contains(newAllGift)) {
												oldAllGiftList.remove(newAllGift);
											}

											oldAllGiftList.add(newAllGift);
										}
									}
									// Version and resource URLs take the new values even when
									// either gift list is null and no merge happened.
									oldAllGiftInfo.setGiftVersion(allGiftInfo.getGiftVersion());
									oldAllGiftInfo.setGiftListResourceURL(allGiftInfo.getGiftListResourceURL());
									oldAllGiftInfo.setIconUrl(allGiftInfo.getIconUrl());
								}

								// giftListJson now holds the merged text, so the load below uses
								// the merged list.
								giftListJson = gson.toJson(oldAllGiftInfo);
								CommonUtils.writeFile(giftListJson, AppPaths.giftDir, "gift.txt", false);
							} else {
								if (allGiftInfo != null) {
									CommonUtils.writeFile(jsonStr, AppPaths.giftDir, "gift.txt", false);
									giftListJson = jsonStr;
								}
							}
						}

						giftListLoaded = true;
					}

					// From here json is the cache content when there is any, so GiftManager is
					// filled from the merged list rather than from the response alone.
					if (!TextUtils.isEmpty(giftListJson)) {
						json = new JSONObject(giftListJson);
					}

					if (json.has("giftVersion")) {
						GiftManager.getInstance().setGiftVersion(json.optInt("giftVersion"));
					}

					if (json.has("giftListResourceURL")) {
						String giftListResourceURL = json.optString("giftListResourceURL");
						// The field holds a nested object; optString returns its JSON text, which
						// is parsed again. Each missing URL part becomes an empty string.
						JSONObject jsonObject = new JSONObject(giftListResourceURL);
						GiftManager.getInstance().setIconPreUrl(jsonObject.optString("androidIcon_preURL"));
						GiftManager.getInstance().setIconSufUrl(jsonObject.optString("androidIcon_sufURL"));
						GiftManager.getInstance().setSmallIconPreUrl(jsonObject.optString("androidSmallIcon_preURL"));
						GiftManager.getInstance().setSmallIconSufUrl(jsonObject.optString("androidSmallIcon_sufURL"));
						GiftManager.getInstance().setTransparentIconPreUrl(jsonObject.optString("androidTransparentIcon_preURL"));
						GiftManager.getInstance().setTransparentIconSufUrl(jsonObject.optString("androidTransparentIcon_sufURL"));
						GiftManager.getInstance().setGifPreUrl(jsonObject.optString("androidGif_preURL"));
						GiftManager.getInstance().setGifSufUrl(jsonObject.optString("androidGif_sufURL"));
						GiftManager.getInstance().setZipPreUrl(jsonObject.optString("androidZip_preURL"));
						GiftManager.getInstance().setZipSufUrl(jsonObject.optString("androidZip_sufURL"));
						GiftManager.getInstance().setApngPreUrl(jsonObject.optString("android_apng_preURL"));
						GiftManager.getInstance().setApngSufUrl(jsonObject.optString("android_apng_sufURL"));
					}

					if (json.has("iconUrl")) {
						parseGiftMarkIcons(json.optString("iconUrl"));
					}

					if (json.has(giftListKey)) {
						// GiftManager is cleared before the gifts are re-added, with the updating
						// flag raised around it. parseGiftList catches its own exceptions, so the
						// flag is lowered even for a malformed list.
						GiftManager.getInstance().setUpdatingGiftList(true);
						GiftManager.getInstance().clearGifts();
						parseGiftList(json.getString(giftListKey), true);
						GiftManager.getInstance().setUpdatingGiftList(false);
					}

					if (json.has("grammarId")) {
						GiftManager.getInstance().setGrammarId(json.getString("grammarId"));
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends with -1, while GiftManager may already hold values set before it.
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * Loads only the gift list from cached JSON, without clearing GiftManager first or starting
	 * downloads; version and URL fields are not read.
	 */
	public void parseCachedGiftList(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json != null && json.has(giftListKey)) {
				parseGiftList(json.getString(giftListKey), false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers each icon id with its android URL, skipping id 0 or an empty URL. An entry lacking
	 * android makes getString throw, which ends the loop and leaves later entries unregistered.
	 */
	private void parseGiftMarkIcons(String jsonStr) {
		Logger.log(TAG, "parseGiftMarkIconUrl ->" + jsonStr);
		try {
			JSONArray iconArray = new JSONArray(jsonStr);
			JSONObject iconUrl;
			for (int i = 0; i < iconArray.length(); i++) {
				iconUrl = (JSONObject) iconArray.get(i);
				int iconId = iconUrl.optInt("icon", 0);
				String androidUrl = iconUrl.getString("android");
				if (iconId != 0 && !TextUtils.isEmpty(androidUrl)) {
					GiftManager.getInstance().addMarkIcon(iconId, androidUrl);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseGiftList(String jsonStr, boolean download) {
		Logger.log(TAG, "parseGift->" + jsonStr);
		try {
			JSONArray jsonGiftArray = new JSONArray(jsonStr);
			int len = jsonGiftArray.length();
			JSONObject oGift;
			ArrayList<Gift> gifts = new ArrayList<Gift>();
			ArrayList<Gift> superGifts = new ArrayList<Gift>();
			ArrayList<AnimationsListDownloadInfo> animations = new ArrayList<AnimationsListDownloadInfo>();
			for (int i = 0; i < len; i++) {
				oGift = (JSONObject) jsonGiftArray.get(i);
				Gift gift = new Gift();
				gift.setGiftId(oGift.optInt("giftId"));
				gift.setSendPrice((long) oGift.optInt("sendPrice"));
				gift.setGiftName((oGift.optString("giftName")));
				gift.setUnit(oGift.optString("unit"));
				gift.setCatalogId(oGift.optInt("catalogId"));
				gift.setCatalogName(oGift.optString("catalogName"));
				gift.setBelong(oGift.optInt("belong"));
				gift.setLuxury(oGift.optInt("luxury"));
				gift.setIcon(oGift.optInt("icon"));
				gift.setOfficialTop(oGift.optInt("officialtop"));
				gift.setInVideo(oGift.optInt("invideo") == 1);
				gift.setVersion(oGift.optLong("version"));
				gift.setAppId(oGift.optInt("appId"));

				gift.setValid(oGift.optInt("valid"));
				gift.setGiftType(oGift.optInt("giftType"));
				gift.setResourceName(oGift.optString("resourceName"));
				// Type 6 gifts are keyed by their resource name; others by the decimal hash code
				// of the path GiftManager gives for their id and type.
				if (gift.getGiftType() == 6) {
					gift.setResourceKey(gift.getResourceName());
				} else {
					gift.setResourceKey(String.valueOf(GiftManager.getInstance().getResourcePath(gift.getGiftId(), gift.getGiftType()).hashCode()));
				}

				gifts.add(gift);

				// Each gift is registered as soon as it is built, so an exception later in the
				// array leaves the earlier ones in GiftManager.
				GiftManager.getInstance().addGift(gift);
				if (gift.getGiftType() == 6) {
					superGifts.add(gift);
				}

				// Only in-video, valid gifts with appId 1 become animation packs. Gift 123 gets
				// the URL animation prefix + 123 + animation suffix, and its long version is
				// narrowed to int.
				if (gift.isInVideo() && gift.getAppId() == 1 && gift.getValid() == 1) {
					AnimationsListDownloadInfo g = new AnimationsListDownloadInfo();
					g.animationId = gift.getGiftId();
					g.animationName = gift.getGiftName();
					g.downLoadUrl = GiftManager.getInstance().getAnimationPreUrl() + gift.getGiftId() + GiftManager.getInstance().getAnimationSufUrl();
					g.packVersion = (int) gift.getVersion();
					animations.add(g);
				}
			}
			// Type 6 gifts are handed to DownloadManager only when download is true.
			if (superGifts.size() > 0 && download) {
				DownloadManager.getInstance().downloadGifts((ArrayList) superGifts);
			}

			// The animation list is stored whenever it is non-empty, but fetched only with preload
			// mode 1 and download set.
			if (animations.size() > 0) {
				DownloadManager.getInstance().setAnimationLocalList(animations);
				if (AppConfig.getInstance().getAnimationPreloadMode() == 1 && download) {
					DownloadManager.getInstance().requestAnimationLocalList();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
