/*
 * Collects the choices sent with a date's choose result: parse reads the choices value as a JSON
 * array and turns each element into a DateChoice with from, to and total, in array order.
 */
package com.galmeto.meshow.room.sns.date;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.DateChoice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateChooseResultParser extends BaseParser {

	private final String tag = "DateChooseResultParser";
	/**
	 * Never null; parse appends to it and never clears it.
	 */
	private List<DateChoice> choices = new ArrayList<DateChoice>();

	public DateChooseResultParser(JSONObject jo) {
		super(jo);
	}

	public List<DateChoice> getChoices() {
		return choices;
	}

	public void parse() {
		String choiceStr = jo.optString("choices");
		// optString returns an empty string for a missing key, so an absent choices field leaves
		// the list empty.
		if (!TextUtils.isEmpty(choiceStr)) {
			JSONArray choiceArray;
			try {
				choiceArray = new JSONArray(choiceStr);
				DateChoice choice;
				for (int i = 0; i < choiceArray.length(); i++) {
					// A non-object element fails this cast with ClassCastException, which is not
					// caught; a JSONException keeps the choices added so far.
					JSONObject choiceJson = (JSONObject) choiceArray.get(i);
					choice = new DateChoice();
					choice.from = choiceJson.optLong("from");
					choice.to = choiceJson.optLong("to");
					choice.total = choiceJson.optInt("total");
					choices.add(choice);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
