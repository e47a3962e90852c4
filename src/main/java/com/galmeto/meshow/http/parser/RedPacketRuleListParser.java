/*
 * Turns a successful reply's ruleList into SharBonus objects holding id and shareKey. Parse errors
 * are reported as -1. The list is a public field that callers read directly.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.meshow.struct.SharBonus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The red packet rules (the share red packets): "ruleList" of {id, shareKey}. Its reply's TagCode
 * is its result.
 */
public class RedPacketRuleListParser extends TagCodeParser {

    /** null unless the reply succeeded. */
    public ArrayList<SharBonus> rules;

    @Override
    public long parse(String jsonStr) {
        long tagCode = super.parse(jsonStr);
        if (tagCode == 0) {
            try {
                JSONArray list = new JSONObject(jsonStr).optJSONArray("ruleList");
                // A new list on each successful parse, so earlier rules are not kept.
                rules = new ArrayList<SharBonus>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    SharBonus bonus = new SharBonus();
                    bonus.id = list.getJSONObject(i).optInt("id");
                    // optString gives an empty string when shareKey is missing.
                    bonus.shareKey = list.getJSONObject(i).optString("shareKey");
                    rules.add(bonus);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed item gives -1, and the rules read before it stay in rules.
                return -1;
            }
        }
        return tagCode;
    }
}
