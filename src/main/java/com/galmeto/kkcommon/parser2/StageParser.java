/*
 * Builds a StageInfo from stageId, time, overTime and state when stageId is present, and
 * clearStage drops it. Without stageId, parseStage leaves stageInfo as it was.
 */
package com.galmeto.kkcommon.parser2;

import com.galmeto.kkcommon.struct.StageInfo;

import org.json.JSONObject;

public class StageParser extends BaseParser {

	public StageInfo stageInfo;

	public StageParser(JSONObject json) {
		super(json);
	}

	public void parseStage() {

		if (jsonObject.has("stageId")) {
			stageInfo = new StageInfo();

			stageInfo.stageId = jsonObject.optInt("stageId");
			stageInfo.time = jsonObject.optInt("time");
			stageInfo.overTime = jsonObject.optInt("overTime");
			stageInfo.state = jsonObject.optInt("state");
		}
	}

	public void clearStage() {
		stageInfo = null;
	}
}
