/*
 * Collects the accounts bound to a user into accountMap, keyed by integer account type with a
 * display string as value. boundAccounts holds a JSON array encoded as a string; clear empties the
 * map and drops the parsed JSON.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galmeto.kkcommon.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号绑定
 */
public class BoundAccountParser extends BaseParser{
	
	private final String TAG = BoundAccountParser.class.getSimpleName();
	
	public SparseArray<String> accountMap = new SparseArray<String>();
	
	@Override
	public long parse(String jsonStr) {
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")){
				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
				
				if(result == 0){
					
					String accounts = getString("boundAccounts");
					if(!TextUtils.isEmpty(accounts)){
						
						JSONArray array;
						// The inner try means a malformed account list is only logged and leaves
						// the map partly filled, while parse still returns the successful TagCode.
						try {
							array = new JSONArray(accounts);
							int length = array.length();

							for (int i = 0; i < length; i++) {
								JSONObject json =  (JSONObject) array.get(i);
								int type = 0;
								if(json.has("type")){
									type = json.getInt("type");
								}
								String nick = null;
								// Type -4 takes its display value from phoneNum, every other type
								// from nickname; an entry with neither stores null. An entry
								// without type is keyed 0, and a repeated type overwrites the
								// earlier value.
								if (type == -4) {
									nick = json.getString("phoneNum");
								}else if(json.has("nickname")){
									nick = json.getString("nickname");
								}
								accountMap.put(type, nick);
							}
						}catch (Exception e) {
							Logger.error(TAG, "get accountList failed");
							e.printStackTrace();
						}
					}else{
						Logger.error(TAG, "accountList null");
					}
					
					if(accountMap != null){
						Logger.debug(TAG, "get account size=>"+accountMap.size());
					}else{
						Logger.error(TAG, "something is wrong and accountList null");
					}
					
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
	
	public void clear(){
		
		accountMap.clear();
		json = null;
	}
	
	

}
