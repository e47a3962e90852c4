/*
 * Parses an award-box HTTP reply into a BoxInfo that callers read through getBox() after parse().
 * parse() reads TagCode first and stops on a non-zero code. Otherwise it fills the box's header
 * fields and hands the awardInfos text to parseAwards(), which builds one AwardInfo per array
 * element. box is only assigned inside parse(), so getBox() returns null until a pass reaches that
 * point.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;
import android.util.Log;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.AwardInfo;
import com.galmeto.kkcommon.struct.BoxInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardBoxParser extends BaseParser {
    public final String logTag = AwardBoxParser.class.getSimpleName();
    private BoxInfo box;

    public BoxInfo getBox() {
        return box;
    }
    
    @Override
    public long parse(String s) {
        Log.i(logTag,"http jsonStr->"+s);
        long tag;
        try {
            json = new JSONObject(s);
            String t;
            // A present TagCode is also stored via setCode. A non-zero value such as "5" returns 5
            // at once and leaves the previous box in place.
            if (json.has("TagCode") && (t = json.getString("TagCode")) != null) {
                tag = Long.parseLong(t);
                setCode(tag);
                if (tag != 0)
                    return tag;
            } else {
                // Without TagCode the box is still built, but the call reports -1.
                tag = -1;
            }
            box = new BoxInfo();
            // awardFlagMissing records whether isHasAward was sent at all, because optInt below
            // yields 0 both for an absent key and for an explicit 0.
            if(json.has("isHasAward")){
                box.setAwardFlagMissing(false);
            }else {
                box.setAwardFlagMissing(true);
            }
            box.setBoxType(json.optInt("boxType"));
            box.setBoxName(json.optString("boxName"));
            box.setHasAward(json.optInt("isHasAward"));
            box.setTotalValue(json.optLong("totalValue"));
            // optString gives the array's JSON text, or "" when the key is absent, and parseAwards
            // parses that text again. An absent list becomes an empty list rather than null.
            String value = json.optString("awardInfos");
            if(value != null && !TextUtils.isEmpty(value)){
                box.setAwards(parseAwards(value));
            }else{
                box.setAwards(new ArrayList<AwardInfo>());
            }
        } catch (Exception e) {
            // Any failure, including a non-numeric TagCode, makes parse report -1, and box may
            // already be partly filled.
            e.printStackTrace();
            tag = -1;
        }
        return tag;
    }
    
    private List<AwardInfo> parseAwards(String awards){
        List<AwardInfo> infos = new ArrayList<>();
        if(TextUtils.isEmpty(awards)){
            return infos;
        }
        // A JSONException, from unparseable text or a null element, is swallowed, and the awards
        // collected so far are returned. An element that is not an object throws
        // ClassCastException, which reaches the catch in parse instead.
        try {
            JSONArray array = new JSONArray(awards);
            for(int i = 0; i < array.length(); i++){
                JSONObject object = (JSONObject)array.get(i);
                AwardInfo info = new AwardInfo();
                info.setAwardType(object.optInt("awardType"));
                info.setName(object.optString("name"));
                info.setAwardId(object.optInt("awardId"));
                info.setAmount(object.optInt("amount"));
                info.setValue(object.optInt("value"));
                info.setIconUrl(object.optString("iconUrl"));
                info.setUnit(object.optString("unit"));
                infos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }
}
