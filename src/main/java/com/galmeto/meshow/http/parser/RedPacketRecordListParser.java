/*
 * Turns a successful reply's recordList into ActionBonus objects that carry only their id. Parse
 * errors are reported as -1.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.meshow.struct.ActionBonus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The red packet records (the action red packets): "recordList" of {id}. Its reply's TagCode is
 * its result.
 */
public class RedPacketRecordListParser extends TagCodeParser {

    private ArrayList<ActionBonus> records;

    @Override
    public long parse(String jsonStr) {
        long tagCode = super.parse(jsonStr);
        if (tagCode == 0) {
            try {
                JSONArray list = new JSONObject(jsonStr).optJSONArray("recordList");
                // Created only on a zero tag code, so it stays null otherwise, and it is empty
                // when the array is missing.
                records = new ArrayList<ActionBonus>();
                // A missing array makes the loop run zero times.
                for (int i = 0; list != null && i < list.length(); i++) {
                    ActionBonus bonus = new ActionBonus();
                    // optInt gives 0 for an item with no id.
                    bonus.id = list.getJSONObject(i).optInt("id");
                    records.add(bonus);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed item gives -1, and the records read before it stay in the list.
                return -1;
            }
        }
        return tagCode;
    }

    /** null unless the reply succeeded. */
    public ArrayList<ActionBonus> getRecords() {
        return records;
    }
}
