/*
 * Reads signData and maxamount from a signing response.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 签约支付解析
 *
 */
public class SignDataParser extends BaseParser {
	public String signData;
	public int maxAmount;
	@Override
	public long parse(String jsonStr) {
		long code = -1;
		try {
			json = new JSONObject(jsonStr);
			try {
				code = Long.parseLong(getString("TagCode"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			signData = getString("signData");
			// Non-empty signData forces 0 whatever TagCode said, so TagCode "5" with signData
			// present returns 0.
			code= TextUtils.isEmpty(signData)?code:0;
			maxAmount =  getInt("maxamount");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	

	public void release() {
		json = null;
	}

}
