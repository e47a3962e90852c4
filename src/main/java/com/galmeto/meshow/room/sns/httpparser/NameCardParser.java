/*
 * Reads only userId from a successful reply into the NameCard held by result. The card's other
 * fields keep whatever a new NameCard starts with. self is fixed at construction, and neither
 * parse nor release changes it.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.NameCard;

import org.json.JSONObject;

/**
 * Reads a user's name card into result, which always holds a card (empty unless the reply
 * succeeded).
 */
public class NameCardParser extends BaseParser {

	/** What the request returned: the card. */
	public static class Result {
		/**
		 * Final, so a Result always wraps the same card; getting a fresh card means replacing the
		 * whole Result, as release does.
		 */
		private final NameCard nameCard = new NameCard();

		public NameCard getNameCard() {
			return nameCard;
		}
	}

	/** The card asked about is the logged-in user's. */
	public final boolean self;
	public Result result = new Result();

	public NameCardParser(boolean self) {
		this.self = self;
	}

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			result.getNameCard().setUserId(getLong("userId"));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a card already handed out stays as it is. */
	public void release() {
		json = null;
		result = new Result();
	}
}
