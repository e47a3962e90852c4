/*
 * Reads whether video is allowed: on TagCode 0 it stores price, ticketNum and canUseTicket, each
 * falling back to 0 or false when the key is missing.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断是否允许视频
 */
public class CheckCanVideoParser extends BaseParser {
	private final String TAG = "CheckCanVideoParser";

	
	private final String priceKey = "price";
	private final String ticketNumKey = "ticketNum";
	private final String canUseTicketKey = "canUseTicket";
	
	private int price;
	private int ticketNum;
	private boolean canUseTicket;
	
	public int getPrice() {
		return price;
	}
	public boolean isCanUseTicket() {
		return canUseTicket;
	}
	
	@Override
	public long parse(String jsonStr) {
		Logger.verbose(TAG,"jsonStr->"+jsonStr);
		
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = getString("TagCode");
				// A null or empty TagCode leaves result at -1 instead of reaching Long.parseLong.
				result = !TextUtils.isEmpty(tagCode) ? Long.parseLong(tagCode) : -1;
			}

			if(result == 0){
				price = json.optInt(priceKey);
				ticketNum = json.optInt(ticketNumKey);
				canUseTicket = json.optBoolean(canUseTicketKey);
			}
		
		}catch (JSONException e) {
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}

}
