/*
 * On TagCode 0 reads money and payMoney, keeping both amounts as strings, so any arithmetic needs
 * a parse by the caller. Other codes leave both unchanged, and a throw gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads a money amount: the user's balance (money) or the amount a UnionPay phone paid (payMoney).
 */
public class UnionPayMoneyResponse extends BaseParser {

	public String money;
	public String payMoney;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			money = getString("money");
			payMoney = getString("payMoney");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; the values read stay readable. */
	public void release() {
		json = null;
	}

	/** Same as release. */
	public void reset() {
		release();
	}
}
