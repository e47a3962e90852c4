/*
 * Parses the first-recharge reply: after a zero TagCode it builds a RechargePackage from the
 * status and type of the "rechargePackage" object.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.struct.RechargePackage;

import org.json.JSONObject;

/**
 * Reads the user's first-recharge package ("rechargePackage": status, type); rechargePackage
 * stays null when the reply has none.
 */
public class FirstRechargeParser extends BaseParser {

	public RechargePackage rechargePackage;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONObject jo = json.optJSONObject("rechargePackage");
			// Without the object, rechargePackage keeps its previous value.
			if (jo != null) {
				RechargePackage pkg = new RechargePackage();
				pkg.status = jo.optInt("status");
				pkg.type = jo.optInt("type");
				rechargePackage = pkg;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply. */
	public void release() {
		json = null;
		// release also clears the package, unlike the parsers that keep their values.
		rechargePackage = null;
	}
}
