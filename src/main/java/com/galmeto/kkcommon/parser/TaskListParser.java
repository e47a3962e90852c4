/*
 * Base for parsers that carry a task list: its own parse reads nothing and returns 0, and
 * subclasses pass a JSON array to parseTaskArray to fill taskList.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.struct.TaskInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListParser extends BaseParser {

	public ArrayList<TaskInfo> taskList;
	@Override
	public long parse(String json) {
		return 0;
	}
	
	protected void parseTaskArray(JSONArray jsonTasks) {
		// A null or empty array leaves taskList as it was; otherwise it is replaced, and an
		// exception midway keeps the tasks read so far.
		if (jsonTasks != null && jsonTasks.length() > 0) {
			try {
				taskList = new ArrayList<TaskInfo>();
				for (int i = 0; i < jsonTasks.length(); i++) {
					JSONObject jsonRoom = jsonTasks.getJSONObject(i);
					if (jsonRoom != null) {
						TaskInfo usertask = new TaskInfo();
						usertask.id = jsonRoom.optLong("taskId");
						usertask.status = jsonRoom.optInt("status");
						usertask.taskDesc = jsonRoom.optString("taskdesc");
						usertask.taskReward = jsonRoom.optString("taskReward");
						usertask.goldCoin = jsonRoom.optInt("getGoldCoin");
						usertask.versionCode = jsonRoom.optInt("versionCode");
						usertask.finishTimes = jsonRoom.optInt("finishTimes");
						usertask.times = jsonRoom.optInt("times");
						taskList.add(usertask);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
