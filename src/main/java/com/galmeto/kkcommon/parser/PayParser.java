/*
 * On TagCode 0, builds a PayApi payment request from the response's orderId and callback plus
 * fixed app values; otherwise payApi is left unchanged.
 */
package com.galmeto.kkcommon.parser;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParser extends BaseParser {
	public PayApi payApi;
	
	final String bargainorId = "YOUR_BARGAINOR_ID";
	final String callbackScheme = "qwalletYOUR_APP_ID";
	
	@Override
	public long parse(String jsonStr) {
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tag = json.getString("TagCode");
				if (tag != null) {
					result = Long.parseLong(tag);
				}
				if (result == 0) {

					payApi = new PayApi();

					payApi.appId = "YOUR_QQ_APP_ID";
					payApi.serialNumber = getString("orderId");
					payApi.callbackScheme = callbackScheme;
					payApi.tokenId = getString("callback");
					payApi.pubAcc = "";
					payApi.pubAccHint = "";
					// Nonce and timestamp come from the current clock: the nonce in milliseconds
					// as text, the timestamp in seconds.
					payApi.nonce = String.valueOf(System.currentTimeMillis());
					payApi.timeStamp = System.currentTimeMillis() / 1000;
					payApi.bargainorId = bargainorId;
				}
			}
		} catch(JSONException e) {
			// Malformed JSON maps to 103. A non-numeric TagCode throws NumberFormatException,
			// which this catch lets through.
			result = 103;
			e.printStackTrace();
		}
		return result;
	}
}
