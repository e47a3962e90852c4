/*
 * Builds a list of NearbyActor fans from the "fansList" entry of a JSON response; call parseFans,
 * then getFans. Each array element supplies a user id and an identity block, read from "validId"
 * (a JSON object held in a string) or, failing that key, from a plain "luckyId". It also supplies
 * a consume total and profile fields from a nested "userInfo" string that is parsed a second time.
 * Entries without a positive userId are left out, and any error ends the loop while keeping the
 * fans added before it.
 */
package com.galmeto.meshow.room.sns.date;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.NearbyActor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取粉丝
 */
public class FansListParser extends BaseParser {

    /**
     * Each key is used for both the has() check and the read that follows it.
     */
    private final String fansListKey = "fansList";
    private final String userInfoKey = "userInfo";

    /**
     * Appended to on each parseFans call. getFans hands out this same list.
     */
    private ArrayList<NearbyActor> fans;
    public long resultCode;

    public FansListParser(JSONObject jsonObject) {
        super(jsonObject);
        fans = new ArrayList<NearbyActor>();
    }

    public ArrayList<NearbyActor> getFans() {
        return fans;
    }

    public void parseFans() {
        // Set to -1 here and in the catch, and nothing in this class assigns another value.
        resultCode = -1;
        try {
            if(json.has(fansListKey)) {
                String fansListStr = json.getString(fansListKey);
                JSONArray fansArray = new JSONArray(fansListStr);
                if(fansArray.length() > 0) {
                    for(int j = 0; j < fansArray.length(); j++) {
                        JSONObject user = (JSONObject)fansArray.get(j);
                        NearbyActor nActor = new NearbyActor();
                        if(user.has("userId")) {
                            nActor.userId = user.getLong("userId");
                        }

                        // validId takes priority. luckyId is read only when the validId key is
                        // absent, even if validId holds an empty string and so fills nothing.
                        if (user.has("validId")) {
                            String validIdStr = user.getString("validId");
                            if (!TextUtils.isEmpty(validIdStr)) {
                                // The validId value is itself a JSON object in string form, so it
                                // is parsed on its own. Each field is set only when its key
                                // exists, and NearbyActor's defaults stay otherwise.
                                JSONObject validIdJo = new JSONObject(validIdStr);
                                if (validIdJo.has("id")) {
                                    nActor.validId = validIdJo.getInt("id");
                                }
                                if (validIdJo.has("idType")) {
                                    nActor.validIdType = validIdJo.getInt("idType");
                                }
                                if (validIdJo.has("newIdType")) {
                                    nActor.newValidIdType = validIdJo.getInt("newIdType");
                                }
                                if (validIdJo.has("isLight")) {
                                    nActor.validIdLight = validIdJo.getInt("isLight");
                                }
                                if (validIdJo.has("backIcon")) {
                                    nActor.validIdBackIcon = validIdJo.getString("backIcon");
                                }
                                if (validIdJo.has("iconType")) {
                                    nActor.validIdIconType = validIdJo.getInt("iconType");
                                }
                            }
                        } else if (user.has("luckyId")) {
                            nActor.validId = user.getInt("luckyId");
                        }
                        if(user.has("totalConsume"))
                            nActor.totalConsume = user.getLong("totalConsume");

                        // 这里user info需要二次解析
                        if(user.has(userInfoKey)) {
                            String userInfoJson = user.getString(userInfoKey);
                            JSONObject userInfoJo = new JSONObject(userInfoJson);
                            if (userInfoJo.has("portrait_path_128")) {
                                nActor.portrait = userInfoJo.getString("portrait_path_128");
                            }
                            if (userInfoJo.has("nickname")) {
                                nActor.nickname = userInfoJo.getString("nickname");
                            }
                            if (userInfoJo.has("richLevel")) {
                                nActor.richLevel = userInfoJo.getInt("richLevel");
                            }
                            // A userInfo without gender gets 1. When userInfo itself is absent,
                            // gender is not touched at all.
                            if (userInfoJo.has("gender")) {
                                nActor.gender = userInfoJo.getInt("gender");
                            } else {
                                nActor.gender = 1;
                            }
                        }

                        // 有userId的才算解析成功
                        if(nActor.userId > 0) {
                            fans.add(nActor);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric userId or level, a non-object element, or malformed nested JSON all
            // land here, and the rest of the array is skipped.
            e.printStackTrace();
            resultCode = -1;
        }
    }

}
