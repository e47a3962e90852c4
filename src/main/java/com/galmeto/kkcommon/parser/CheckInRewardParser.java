/*
 * Parses a reply holding the user's task list and two check-in programs with the fixed ids
 * 10000027 and 10000028. The task list goes to parseTaskArray, inherited from TaskListParser. Each
 * check-in block goes through parseCheckIn, which builds a CheckInInfo with per-day rewards,
 * signed days and day counters. The result is the TagCode, or -1 when it is absent or unreadable.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.CheckInInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInRewardParser extends TaskListParser {

    /**
     * Assigned only when the matching key has non-empty text, so a reply without it leaves the
     * earlier value in place.
     */
    public CheckInInfo checkIn27;
    public CheckInInfo checkIn28;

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
                // Each block is read as text and parsed again, so the server may send it as an
                // embedded JSON string; an empty value skips that block.
                String taskStr = getString("userTaskList");
                if(!TextUtils.isEmpty(taskStr)){
                    parseTaskArray(new JSONArray(taskStr));
                }
                taskStr = getString("checkIn_10000027_info");
                if(!TextUtils.isEmpty(taskStr)){
                    checkIn27 = parseCheckIn(new JSONObject(taskStr), 10000027L);
                }
                taskStr = getString("checkIn_10000028_info");
                if(!TextUtils.isEmpty(taskStr)){
                    checkIn28 = parseCheckIn(new JSONObject(taskStr), 10000028L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * Returns null only for a null argument; otherwise it always returns an item. If parsing
     * throws midway, the item is only partly filled and id, which is set last, stays unassigned.
     */
    protected CheckInInfo parseCheckIn(JSONObject value, long checkInId){
        if(value == null)
            return null;

        CheckInInfo item = new CheckInInfo();
        try {
            String tempStr = value.optString("checkinReward");
            if(!TextUtils.isEmpty(tempStr)){
                JSONArray rewardArray = new JSONArray(tempStr);
                if(rewardArray != null && rewardArray.length() > 0){
                    ArrayList<Integer> checkinReward = new ArrayList<>();
                    for(int i = 0; i < rewardArray.length(); ++i){
                        JSONObject rewardObject = rewardArray.getJSONObject(i);
                        if(rewardObject != null){
                            //解析checkinReward
                            Iterator<String> keys = rewardObject.keys();
                            if(keys != null){
                                while(keys.hasNext()){
                                    String key = keys.next();
                                    // Keys are 1-based day numbers, so "1" maps to index 0; keys
                                    // "0" or negative are skipped. A non-numeric key throws and
                                    // ends the whole method at the catch.
                                    int day = Integer.valueOf(key)-1;
                                    if(day > -1){
                                        // An index inside the current list inserts there and
                                        // shifts later entries; a larger index is appended at the
                                        // end. For example, keys "3" then "1" give: "3" → index 2,
                                        // list empty, so append [r3]; "1" → index 0 < 1, so
                                        // insert, giving [r1, r3].
                                        if(day < checkinReward.size()){
                                            checkinReward.add(day, rewardObject.optInt(key));
                                        } else {
                                            checkinReward.add(rewardObject.optInt(key));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // One list gathers the keys of every object in the array; an empty array
                    // leaves dayRewards unassigned.
                    item.dayRewards = checkinReward;
                }
            }
            tempStr = value.optString("signInDays");
            if(!TextUtils.isEmpty(tempStr)){
                JSONArray rewardArray = new JSONArray(tempStr);
                if(rewardArray != null && rewardArray.length() > 0) {
                    ArrayList<Integer> signInDays = new ArrayList<>();
                    for (int i = 0; i < rewardArray.length(); i++) {
                        // optInt turns a non-numeric entry into 0 rather than failing.
                        signInDays.add(rewardArray.optInt(i));
                    }
                    item.signedDays = signInDays;
                }
            }
            // Missing counters become 0.
            item.continueDays = value.optInt("checkedDays");
            item.currentDay = value.optInt("indexDay");
            item.id = checkInId;
        }catch (Exception e){
            e.printStackTrace();
        }
        return item;
    }

}
