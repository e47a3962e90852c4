/*
 * Reads a prop transfer between two actors in the constructor: each side gets its actor id and a
 * list of props holding only propId and leftTime. sourceActor and targetActor are created with the
 * parser and are never null. Their propList fields are set only when the matching list text yields
 * at least one element.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.struct.PropTransferInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropTransferParser extends BaseParser {


    public PropTransferInfo sourceActor = new PropTransferInfo();
    public PropTransferInfo targetActor = new PropTransferInfo();


    public PropTransferParser(JSONObject json) {
        super(json);
        sourceActor.actorId = readLong("sourceActorId");
        targetActor.actorId = readLong("targetActorId");
        // Both lists share this try, so a JSONException while reading the source list also skips
        // the target list entirely.
        try {

            String sourcePropListJson = readString("sourcePropList");
            if (!TextUtils.isEmpty(sourcePropListJson)) {
                JSONArray propListArray = new JSONArray(sourcePropListJson);
                if (propListArray != null && propListArray.length() > 0) {
                    ArrayList<PropInfo> sourcePropList = new ArrayList<PropInfo>();
                    for (int i = 0; i < propListArray.length(); i++) {
                        JSONObject prop = propListArray.getJSONObject(i);
                        if (prop != null) {
                            PropInfo propInfo = new PropInfo();
                            propInfo.propId = prop.optLong("propId");
                            propInfo.leftTime = prop.optLong("leftTime");
                            sourcePropList.add(propInfo);
                        }
                    }
                    // Assigned after the loop, so a failing element leaves sourceActor.propList
                    // unset rather than partial.
                    sourceActor.propList = sourcePropList;
                }
            }

            String targetPropListJson = readString("targetPropList");
            if (!TextUtils.isEmpty(targetPropListJson)) {
                JSONArray propListArray = new JSONArray(targetPropListJson);
                if (propListArray != null && propListArray.length() > 0) {
                    ArrayList<PropInfo> targetPropList = new ArrayList<PropInfo>();
                    for (int i = 0; i < propListArray.length(); i++) {
                        JSONObject prop = propListArray.getJSONObject(i);
                        if (prop != null) {
                            PropInfo propInfo = new PropInfo();
                            propInfo.propId = prop.optLong("propId");
                            propInfo.leftTime = prop.optLong("leftTime");
                            targetPropList.add(propInfo);
                        }
                    }
                    // Same rule for the target: the list is assigned only when every element reads
                    // as an object.
                    targetActor.propList = targetPropList;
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
