/*
 * Reads a task's tag code and count, then its viewing rules. The rules arrive either as a
 * viewRuleList array or as a single rule whose fields sit on the top-level object itself.
 * parseViewRules decides between the two shapes, and parseViewRule maps one rule's stageId, times,
 * duration, coinCount and critTimes onto ViewRuleInfo. clear drops the results and the wrapped
 * object, so parse must not run after it.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.ViewRuleInfo;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>类名称：</b> GoldTaskViewRuleParser </p>
 * <p><b>类描述：</b>
 *      获取任务的查看规则
 * </p>
 */
public class GoldTaskViewRuleParser extends BaseParser {

    private static final String TAG = GoldTaskViewRuleParser.class.getSimpleName();

    private int tagCode;

    private final String tagCodeKey = "tagCode";

    private final String viewRuleListKey = "viewRuleList";

    /**
     * Non-null only when viewRuleList was present, in which case it may be empty.
     */
    private List<ViewRuleInfo> viewRules;
    //有些任务的查看规则是一个对象或者没有查看规则则为null
    private ViewRuleInfo singleViewRule;

    /** The message's "count" (0 when absent). */
    private int count;

    public int getCount() {
        return count;
    }


    public GoldTaskViewRuleParser(JSONObject json) {
        super(json);
    }

    public int getTagCode() {
        return tagCode;
    }

    public List<ViewRuleInfo> getViewRules() {
        return viewRules;
    }

    public ViewRuleInfo getSingleViewRule() {
        return singleViewRule;
    }

    public void parse() {
        Logger.debug(TAG, "GoldTaskViewRuleParser Parser = " + jsonObject.toString());
        try {
            tagCode = jsonObject.optInt(tagCodeKey);
            count = jsonObject.optInt("count");
            parseViewRules();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final String stageIdKey = "stageId";
    private final String timesKey = "times";
    private final String durationKey = "duration";
    private final String coinCountKey = "coinCount";
    private final String critTimesKey = "critTimes";

    private void parseViewRules() {
        try {
            // The list shape wins: when viewRuleList exists, any top-level stageId is ignored and
            // singleViewRule is left untouched.
            if (jsonObject.has(viewRuleListKey)) {
                viewRules = new ArrayList<>();
                String viewRuleList = jsonObject.getString(viewRuleListKey);
                if (!TextUtils.isEmpty(viewRuleList)){
                    JSONArray viewRuleArr = new JSONArray(viewRuleList);
                    // getJSONObject throws for a non-object element; the catch then stops the
                    // loop, leaving the rules gathered before it.
                    for (int j =0; j< viewRuleArr.length(); j++){
                        ViewRuleInfo viewRuleInfo = parseViewRule(viewRuleArr.getJSONObject(j));
                        if (viewRuleInfo!= null){
                            viewRules.add(viewRuleInfo);
                        }
                    }
                }
            } else if (jsonObject.has(stageIdKey)){
                // The rule is read from the top-level object, so its keys are expected beside
                // tagCode; when neither viewRuleList nor stageId is present, both results stay as
                // they were, null on a fresh parser.
                singleViewRule = parseViewRule(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private ViewRuleInfo parseViewRule(JSONObject json){
        if (json!= null){
            ViewRuleInfo viewRuleInfo = new ViewRuleInfo();
            viewRuleInfo.stageId = json.optInt(stageIdKey);
            viewRuleInfo.times = json.optInt(timesKey);
            // duration feeds needTime, coinCount feeds money and critTimes feeds multiple; each
            // absent key gives 0.
            viewRuleInfo.needTime = json.optInt(durationKey);
            viewRuleInfo.money = json.optInt(coinCountKey);
            viewRuleInfo.multiple = json.optInt(critTimesKey);
            return viewRuleInfo;
        }
        return null;
    }

    /**
     * After this, parse would dereference the now-null jsonObject in its log line, which sits
     * outside the try, and throw.
     */
    public void clear(){
        viewRules = null;
        singleViewRule = null;
        jsonObject = null;
    }
}
