/*
 * Builds a list of PropInfo from the propIdList text during construction, so the public propList
 * is ready without a parse call and init and release do nothing. Each entry supplies propId, name,
 * unit, count and icon, with org.json defaults when absent.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.PropInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropListParser extends BaseParser {

    public ArrayList<PropInfo> propList;

    public PropListParser(JSONObject json) {
        super(json);

        try {

            String propListJson = readString("propIdList");
            if (!TextUtils.isEmpty(propListJson)) {
                JSONArray propListArray = new JSONArray(propListJson);
                // propList stays null when propIdList is missing, empty text or an empty array, so
                // callers must check for null.
                if (propListArray != null && propListArray.length() > 0) {
                    propList = new ArrayList<PropInfo>();
                    for (int i = 0; i < propListArray.length(); i++) {
                        // A non-object element throws JSONException, ending the loop with the
                        // props already added kept in propList.
                        JSONObject prop = propListArray.getJSONObject(i);
                        if (prop != null) {
                            PropInfo propInfo = new PropInfo();
                            propInfo.propId = prop.optLong("propId");
                            propInfo.name = prop.optString("name");
                            propInfo.unit = prop.optString("unit");
                            propInfo.count = prop.optInt("count");
                            propInfo.icon = prop.optString("icon");
                            propList.add(propInfo);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init() {

    }

    public void release() {

    }
}
