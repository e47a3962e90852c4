/*
 * Collects unfinished new-user tasks from a reply into a list that callers read through
 * getNewUserTasks().
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.struct.NewUserTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewUserTaskParser extends BaseParser{

	private List<NewUserTask> newUserTasks;
	@Override
	public long parse(String jsonStr) {
		long tag = -1;
		try{
			json = new JSONObject(jsonStr);
			if(json.has("TagCode")){
				String TagCodeStr = json.getString("TagCode");
				
	            if (TagCodeStr != null)
	                tag = Long.parseLong(TagCodeStr);
				
	            if (tag != 0)
	                return tag;
	            
				JSONArray jTmp = json.optJSONArray("newUserTasks");
				
				if(jTmp != null){
					// Created only when TagCode is 0 and newUserTasks is an array, so the getter
					// can return null. Each such parse replaces the list.
					newUserTasks = new ArrayList<NewUserTask>();
					for(int i = 0;i < jTmp.length(); ++i){
						
						JSONObject jobj = jTmp.getJSONObject(i);
						int state = jobj.optInt("state");
						// Only state 0 entries are kept. optInt also gives 0 when state is
						// missing, so {"newUserTaskId":3} is kept while
						// {"newUserTaskId":4,"state":1} is dropped.
						if(state == 0){
							NewUserTask newUserTask = new NewUserTask();
							newUserTask.taskId = jobj.optInt("newUserTaskId");
							newUserTask.state = state;
							newUserTasks.add(newUserTask);
						}
					}
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return tag;
	}
	
	public List<NewUserTask> getNewUserTasks(){
		return newUserTasks;
	}
}
