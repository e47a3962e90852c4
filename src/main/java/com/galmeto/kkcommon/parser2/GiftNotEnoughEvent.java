package com.galmeto.kkcommon.parser2;

import android.content.Context;

import org.json.JSONObject;

/**
 * The room server's word that a gift could not be sent for want of money (10010267, 10010268).
 * No built code reads its fields yet: it is routed by its tag alone.
 */
public class GiftNotEnoughEvent extends BaseParser {
	protected final Context context;

	public GiftNotEnoughEvent(JSONObject json, Context context) {
		super(json);
		this.context = context;
	}
}
