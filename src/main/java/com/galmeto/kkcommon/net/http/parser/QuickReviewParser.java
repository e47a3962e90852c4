/*
 * parse checks the tag code first and reads items only when it is 0. A malformed entry in items
 * turns the result into -1.
 */
package com.galmeto.kkcommon.net.http.parser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.QuickReviewContent;
import com.galmeto.kkcommon.struct.QuickReviewItem;

import org.json.JSONArray;
import org.json.JSONObject;

/** The room chat's quick replies (the setting chatQuickReview: "items", each a "text"). */
public class QuickReviewParser extends BaseParser {
	public QuickReviewContent content;

	@Override
	public long parse(String jsonStr) {
		long code = parseTagCode(jsonStr);
		if (code == 0) {
			try {
				content = new QuickReviewContent();
				JSONArray items = new JSONObject(jsonStr).optJSONArray("items");
				// A missing items array leaves content with no items, while the code stays 0.
				for (int i = 0; items != null && i < items.length(); i++) {
					QuickReviewItem item = new QuickReviewItem();
					item.text = items.getJSONObject(i).optString("text");
					content.items.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// content and the items read so far are kept, so a caller must check the returned
				// code before reading content.
				code = -1;
			}
		}
		return code;
	}
}
