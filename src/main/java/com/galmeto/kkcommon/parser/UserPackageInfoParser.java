/*
 * Turns a user's package list into PackageInfo2 items appended to packageList. The packageList key
 * holds a JSON array as a string, and each entry gives order id, package id, status and received
 * flag. release clears the list and sets the field to null.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.PackageInfo2;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户背包列表解析
 */
public class UserPackageInfoParser extends BaseParser{
	
	private final String tagName = "UserPackageInfoParser";
	
    
    private final String packageListKey = "packageList";
    
    private final String packageIdKey = "packageId";
    private final String statusKey = "status";
    private final String orderIdKey = "orderId";
    private final String isReciveKey = "isRecive";
    
	/**
	 * parse only appends to this list and never replaces it, so items from earlier calls remain
	 * until release.
	 */
	public ArrayList<PackageInfo2> packageList = new ArrayList<PackageInfo2>();

	@Override
	public long parse(String jsonStr) {
		Logger.verbose(tagName,"jsonStr->"+jsonStr);
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {

				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;

				if (result == 0) {
					
					// 包裹列表
					String packageStr = getString(packageListKey);
					if(!TextUtils.isEmpty(packageStr)){
						JSONArray array = new JSONArray(packageStr);
						int length = array.length();
						for (int i = 0; i < length; i++) {
							// Null entries, whether JSON null or Java null, are skipped instead of
							// being cast. Any other non-object entry fails the cast, and the whole
							// parse then returns -1 while keeping the items added before it.
							if(array.get(i) == null|| array.get(i).toString().equals("null"))continue;
							JSONObject packageJson =  (JSONObject) array.get(i);
							PackageInfo2 packageInfo = new PackageInfo2();
							
							packageInfo.orderId = packageJson.optString(orderIdKey);
							packageInfo.packageId = packageJson.optInt(packageIdKey);
							packageInfo.status = packageJson.optInt(statusKey);
							packageInfo.isRecive = packageJson.optInt(isReciveKey);
							
							packageList.add(packageInfo);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
	
	public void release(){
		json = null;
		if(packageList != null){
			packageList.clear();
		}
		packageList = null;
	}

}
