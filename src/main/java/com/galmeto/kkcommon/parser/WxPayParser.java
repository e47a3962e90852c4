/*
 * Turns an order-creation response into a PayReq from the imported payment SDK, plus the order id.
 * On TagCode 0, the request fields are copied from the matching response keys; on any other code,
 * only maxAmount is read.
 */
package com.galmeto.kkcommon.parser;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信充值生成订单解析
 */
public class WxPayParser extends BaseParser {
	public PayReq payReq;
	public int maxAmount;

	private final String prepayIdKey = "prepayid";
	private final String packageKey = "package";
	private final String timestampKey = "timestamp";
	private final String signKey = "sign";
	private final String nonceStrKey = "noncestr";
	private final String appIdKey = "appid";
	private final String partnerIdKey = "partnerid";
	public String orderId;
	private final String orderIdKey = "orderId";

	@Override
	public long parse(String jsonStr) {
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
				if (result != 0) {
					maxAmount = getInt("maxamount");
				} else {
					// A new PayReq is created on each success, so one already handed to a caller
					// is not changed by a later parse.
					payReq = new PayReq();
					payReq.appId = getString(appIdKey);
					payReq.partnerId = getString(partnerIdKey);
					payReq.prepayId = getString(prepayIdKey);
					payReq.packageValue = getString(packageKey);
					payReq.timeStamp = getString(timestampKey);
					payReq.sign = getString(signKey);
					payReq.nonceStr = getString(nonceStrKey);
					orderId = getString(orderIdKey);
				}
			}
		} catch (JSONException e) {
			// A JSON failure, including one after TagCode was read, reports 103 in place of
			// whatever result held.
			result = 103;
			e.printStackTrace();
		}

		return result;
	}

}
