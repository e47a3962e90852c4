/*
 * Builds a Question with its options from a reply when TagCode is 0, storing it in the public
 * question field and returning the TagCode. The catch does not change the result, so a failure
 * after TagCode 0 returns 0 with question partly filled.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.struct.Question;

public class QuestionParser extends BaseParser {

	public Question question;

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				if (tagCodeStr != null) {
					tagCode = Long.parseLong(tagCodeStr);
				}
				if (tagCode == 0) {
					question = new Question();
					question.id = getIntOr("questionId", 0);
					question.title = getString("questionTitle");
					question.stem = getString("questionStem");
					if (json.has("questionOption")) {
						JSONArray optionArray = json.getJSONArray("questionOption");
						// options is created only when the array has entries; an empty array
						// leaves it as Question sets it.
						if (null != optionArray && optionArray.length() > 0) {
							question.options = new ArrayList<Question.QuestionOption>();
							int len = optionArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject tmpJObj = (JSONObject) optionArray.get(i);
								if (null != tmpJObj) {
									Question.QuestionOption option = question.new QuestionOption();
									option.id = tmpJObj.optInt("optionId");
									// getString throws when optionDesc or optionUrl is missing,
									// ending the loop with the options read so far.
									option.desc = tmpJObj.getString("optionDesc");
									option.url = tmpJObj.getString("optionUrl");
									question.options.add(option);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

}
