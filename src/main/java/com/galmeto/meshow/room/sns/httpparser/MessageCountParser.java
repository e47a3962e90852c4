/*
 * Reads the total message count from a reply into msgTotalCount and returns the TagCode.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * 获取消息总数
 * 
 */
public class MessageCountParser extends BaseParser {

	public int msgTotalCount;

	@Override
	public long parse(String s) {
		long TagCode = -1;
		try
		{
			String TagCodeStr;
			json = new JSONObject(s);

			if (json.has("TagCode") && (TagCodeStr = json.getString("TagCode")) != null)
	            TagCode = Long.parseLong(TagCodeStr);
	        else
	            TagCode = -1;
			
			// This runs for any TagCode, including a missing or non-zero one.
			msgTotalCount = getInt("msgTotalCount");
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return TagCode;
	}
	
	/**
	 * Only the parsed JSON is dropped; msgTotalCount keeps its last value.
	 */
	public void reset()
	{
		json = null;
	}

}
