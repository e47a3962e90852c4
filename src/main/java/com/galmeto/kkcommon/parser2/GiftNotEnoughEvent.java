package com.galmeto.kkcommon.parser2;

import android.content.Context;

import org.json.JSONObject;

/**
 * The room server's word that a gift could not be sent for want of money (10010267, 10010268):
 * the gift's name (giftName).
 */
public class GiftNotEnoughEvent extends BaseParser {
	protected final Context context;
	private String giftName;

	public GiftNotEnoughEvent(JSONObject json, Context context) {
		super(json);
		this.context = context;
	}

	@Override
	public void parse() {
		giftName = readString("giftName");
	}

	public String getGiftName() {
		return giftName;
	}
}
