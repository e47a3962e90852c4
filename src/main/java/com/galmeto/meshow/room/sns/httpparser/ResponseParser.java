/*
 * Keeps a reply as a JSONObject in response. On TagCode 0 it strips six status fields so that only
 * payload keys remain, and on a non-zero code it records maxamount.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ResponseParser.
 */
public class ResponseParser extends BaseParser {
	
	/** The response. */
	public JSONObject response;
	
	/**
	 * Only set on a non-zero TagCode; optInt gives 0 when maxamount is absent.
	 */
	public int maxAmount;

	@Override
	public long parse(String httpResponse) {
		long TagCode = -1;
		try {
			response = new JSONObject(httpResponse);
            // Without TagCode the reply is kept whole and -1 is returned.
            if (response.has("TagCode")) {
                String TagCodeStr = response.getString("TagCode");
                if (TagCodeStr != null)
                    TagCode = Long.parseLong(TagCodeStr);
                else
                    TagCode = -1;
                if (TagCode == 0) {
                    // JSONObject.remove does nothing for absent keys, so any subset of these
                    // fields may be present.
                    response.remove("TagCode");
                    response.remove("orderId");
                    response.remove("callback");
                    response.remove("TransCode");
                    response.remove("RetMsg");
                    response.remove("RetCode");
                } else {
                    maxAmount = response.optInt("maxamount");
                    
                }
            }
		} catch (JSONException e) {
			// Unparseable JSON is reported as 103.
			TagCode = 103;
			e.printStackTrace();
		}
		return TagCode;
	}

}
