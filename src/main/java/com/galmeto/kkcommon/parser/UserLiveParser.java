/*
 * Reads liveType, screenType and roomSource from a live-status response, each only when present. A
 * non-zero TagCode is returned at once without reading them.
 */
package com.galmeto.kkcommon.parser;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLiveParser extends BaseParser{

    private final String TAG = "UserLiveParser";

    private String liveTypeKey = "liveType";
    private String screenTypeKey = "screenType";
    private String roomSourceKey = "roomSource";

    /**
     * These keep their previous values when a key is absent.
     */
    public int liveType;
    public int screenType;
    public int roomSource;
    @Override
    public long parse(String jsonStr) {

        Log.i(TAG, "jsonStr->" + jsonStr);
        long code = -1;
        try {

            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String valStr = json.getString("TagCode");
                if(valStr != null){
                   code = Long.parseLong(valStr);
                }
                if(0 != code){
                    return code;
                }
            }
            // These fields are read even when TagCode is missing, because only a present, non-zero
            // TagCode stops here.
            if(json.has(liveTypeKey)){
                liveType = json.getInt(liveTypeKey);
            }
            if(json.has(screenTypeKey)){
                screenType = json.getInt(screenTypeKey);
            }
            if(json.has(roomSourceKey)){
                roomSource = json.getInt(roomSourceKey);
            }

        }catch(JSONException e){
            e.printStackTrace();
        }

        return this.getCode();
    }
}
