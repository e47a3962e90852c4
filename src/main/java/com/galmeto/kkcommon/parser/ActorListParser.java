/*
 * Turns a star-list response into ActorInfo records. parse reads the numeric TagCode, and only
 * when it is 0 does it append one ActorInfo per actorList entry to actors and copy count into
 * total. The result is the TagCode, or -1 when TagCode is absent or the text is not valid JSON.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.struct.ActorInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星列表解析器
 */
public class ActorListParser extends BaseParser {
	/**
	 * Created once in the constructor and never cleared, so a second parse on the same instance
	 * appends its entries after the first list.
	 */
	public ArrayList<ActorInfo> actors;
	public int total;

	public ActorListParser() {
		this.actors = new ArrayList<ActorInfo>();

	}

	@Override
	public long parse(String jsonStr) {
		long result = -1;

		try {
			JSONObject jsonList;

			jsonList = new JSONObject(jsonStr);
			if (jsonList.has("TagCode")) {
				String tagCode = jsonList.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
			}
			if (result == 0) {
				if (jsonList.has("actorList")) {
					JSONArray jsonActors = jsonList.getJSONArray("actorList");
					for (int i = 0; i < jsonActors.length(); i++) {
						JSONObject jsonActor = (JSONObject) jsonActors.get(i);
						if (jsonActor != null) {
							ActorInfo actor = new ActorInfo();
							actor.userId = jsonActor.optLong("userId");
							actor.realName = jsonActor.optString("realName");
							actor.nickName = jsonActor.optString("nickName");
							actor.applyTime = jsonActor.optLong("applyTime");
							actor.portraitPathOriginal = jsonActor.optString("portrait_path_original");
							actor.actorLevel = jsonActor.optInt("actorLevel");
							actor.fansCount = jsonActor.optLong("fansCount");
							actor.state = jsonActor.optLong("state");
							// gender and richLevel keep whatever defaults ActorInfo gives them
							// when the keys are absent, unlike the opt* reads above, which fall
							// back to 0 or the empty string.
							if (jsonActor.has("gender")) {
								actor.gender = jsonActor.getInt("gender");
							}
							if (jsonActor.has("richLevel")) {
								actor.richLevel = jsonActor.getInt("richLevel");
							}
							actors.add(actor);
						}
					}
				}
				if (jsonList.has("count")) {
					total = jsonList.getInt("count");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}
