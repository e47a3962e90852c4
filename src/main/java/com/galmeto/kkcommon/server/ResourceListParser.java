/*
 * Turns a JSON response into a ResourceList: parse reads TagCode and, only when it is 0, fills the
 * list's scalar fields from the top level, then parseList decodes the value field, itself a JSON
 * array in text form, into ResourceItem entries. The returned tag is the parsed TagCode, or -1
 * when the key is absent or the JSON fails.
 */
package com.galmeto.kkcommon.server;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.ResourceItem;
import com.galmeto.kkcommon.struct.ResourceList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a resource list response
 */
public class ResourceListParser extends BaseParser {

	private String keyName = "key";
	private String valueName = "value";
	private String describeName = "describe";
	private String versionName = "version";

	private String newUserCountName = "newUserCount";
	private String resourceName = "resource";
	
	public ResourceList data;
	
	@Override
	public long parse(String json) {

		long tag = -1;
		try {
			this.json = new JSONObject(json);
			if (this.json.has("TagCode")) {
				String sTag = this.json.getString("TagCode");
                tag = null != sTag ? Long.parseLong(sTag) : -1;
                // Any nonzero code leaves data as it was, so data is replaced only by a successful
                // response.
                if(0 == tag)
				{
					data = new ResourceList();
					data.key = getString(keyName);
					data.value = getString(valueName);
					data.des = getString(describeName);
					data.version = getLong(versionName);
					
					parseList();
					
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			tag = -1;
		}
		return tag;
	}
	
	public void parseList()
	{
		// With no value text the list stays null rather than empty.
		if(data == null || TextUtils.isEmpty(data.value))
			return;
		
		// The list is made before parsing, so a malformed array leaves it empty or holding only
		// the items read before the failure.
		data.list = new ArrayList<ResourceItem>();
		try {
			JSONArray jsonArray = new JSONArray(data.value);
			if(jsonArray == null)
				return;
			
			for(int i = 0 ; i < jsonArray.length() ; i++)
			{
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				if(jsonItem != null)
				{
					ResourceItem resourceItem = new ResourceItem();
					// Missing keys fall back to 0, an empty string and 0.
					resourceItem.newUserCount = jsonItem.optInt(newUserCountName);
					resourceItem.resource = jsonItem.optString(resourceName);
					resourceItem.version = jsonItem.optLong(versionName);
					data.list.add(resourceItem);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}
