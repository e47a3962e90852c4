/*
 * Turns the wrapped JSON object into a BoxInfo. Scalar fields come straight from the object with
 * org.json opt defaults (0 or empty text). The awardInfos value is read as text and reparsed as an
 * array of AwardInfo entries. getBox returns null until parse has run.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;
import android.util.Log;

import com.galmeto.kkcommon.struct.AwardInfo;
import com.galmeto.kkcommon.struct.BoxInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*************
 * Description: 宝箱解析
 */
public class BoxParser extends BaseParser {

    public final String TAG = BoxParser.class.getSimpleName();
    private BoxInfo boxInfo;

    public BoxParser(JSONObject json) {
        super(json);
    }

    public BoxInfo getBox() {
        return boxInfo;
    }

    /*************
     * 解析宝箱类型、名称、是否有奖品、奖品总价值和奖品列表(awardInfos)
     *************/
    public void parse() {
        Log.i(TAG, "node jsonStr->" + jsonObject.toString());
        try {
            boxInfo = new BoxInfo();
            boxInfo.setBoxType(jsonObject.optInt("boxType"));
            boxInfo.setBoxName(jsonObject.optString("boxName"));
            boxInfo.setHasAward(jsonObject.optInt("isHasAward"));
            boxInfo.setTotalValue(jsonObject.optLong("totalValue"));

            String awardJsonStr = jsonObject.optString("awardInfos");
            // Missing or empty awardInfos still yields an empty list rather than none, so readers
            // of the box can iterate without a null check.
            if (awardJsonStr != null && !TextUtils.isEmpty(awardJsonStr)) {
                boxInfo.setAwardList(parseAwards(awardJsonStr));
            } else {
                boxInfo.setAwardList(new ArrayList<AwardInfo>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads each element's type, name, id, amount, value, icon URL and unit. A malformed array
     * text returns an empty list, and a JSON error partway returns the awards read so far.
     */
    private List<AwardInfo> parseAwards(String awardJsonStr) {
        List<AwardInfo> awardInfos = new ArrayList<AwardInfo>();
        try {
            JSONArray jsonArray = new JSONArray(awardJsonStr);
            for (int m = 0; m < jsonArray.length(); m++) {
                // A non-object element throws ClassCastException, which escapes this method and is
                // caught in parse, leaving the box without any award list.
                JSONObject jsonObject = (JSONObject) jsonArray.get(m);
                AwardInfo awardInfo = new AwardInfo();
                awardInfo.setAwardType(jsonObject.optInt("awardType"));
                awardInfo.setName(jsonObject.optString("name"));
                awardInfo.setAwardId(jsonObject.optInt("awardId"));
                awardInfo.setAmount(jsonObject.optInt("amount"));
                awardInfo.setValue(jsonObject.optInt("value"));
                awardInfo.setIconUrl(jsonObject.optString("iconUrl"));
                awardInfo.setUnit(jsonObject.optString("unit"));
                awardInfos.add(awardInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return awardInfos;
    }
}
