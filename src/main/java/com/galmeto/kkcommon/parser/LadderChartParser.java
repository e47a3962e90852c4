/*
 * Builds a ranking list from the ladderChart array of a reply. Each entry becomes a
 * LadderChartItem, and portrait paths are joined onto the reply's pathPrefix. It returns the
 * TagCode, or -1 when it is absent or unreadable.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.LadderChartItem;
import com.galmeto.kkcommon.struct.RankMatchInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LadderChartParser extends BaseParser {

    /**
     * Created fresh only when a non-empty ladderChart array arrives; otherwise it keeps its
     * earlier value, which may be null.
     */
    public ArrayList<RankMatchInfo> rankList;
    private String pathPrefix;



    @Override
    public long parse(String jsonStr) {
        long re = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tmp = json.getString("TagCode");
                if (tmp != null) {
                    re = Long.parseLong(tmp);
                }
                // Read before the items so each portrait can be prefixed with it.
                pathPrefix = getString("pathPrefix");
                String ladderStr = getString("ladderChart");
                if(!TextUtils.isEmpty(ladderStr)){
                    JSONArray ladderJon = new JSONArray(ladderStr);
                    // An empty array leaves rankList as it was instead of clearing it.
                    if(ladderJon != null && ladderJon.length() > 0){
                        rankList = new ArrayList<>();
                        for(int i = 0; i < ladderJon.length(); i++){
                            // A non-object element throws here and stops the loop; entries already
                            // added stay in rankList, and the TagCode already parsed is still
                            // returned.
                            JSONObject itemObject = ladderJon.getJSONObject(i);
                            if(itemObject != null){
                                LadderChartItem ladderInfo =  new LadderChartItem();
                                ladderInfo.userId = itemObject.optLong("userId");
                                ladderInfo.gender = itemObject.optInt("gender");

                                String portrait = itemObject.optString("portrait");
                                // Both an empty value and the literal text "null" leave
                                // portraitUrl unset. Otherwise, prefix "p/" and portrait "a.jpg"
                                // give "p/a.jpg".
                                if(!TextUtils.isEmpty(portrait) && !"null".equals(portrait)){
                                    ladderInfo.portraitUrl = pathPrefix + portrait;
                                }

                                ladderInfo.nickname = itemObject.optString("nickname");
                                ladderInfo.ranking = itemObject.optInt("ranking");
                                ladderInfo.integral = itemObject.optInt("integral");
                                ladderInfo.gameDan = (itemObject.optInt("gameDan"));
                                ladderInfo.gameDanName = (itemObject.optString("gameDanName"));

                                rankList.add(ladderInfo);
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }
}
