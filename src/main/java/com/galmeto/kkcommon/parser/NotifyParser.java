/*
 * Copies a notification's fields into one NotifyInfo and always returns 0, even when the text is
 * not valid JSON; no TagCode is read. Absent keys give opt defaults: empty strings, 0 or false.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.struct.NotifyInfo;

import org.json.JSONObject;

public class NotifyParser extends BaseParser {

	/**
	 * Created once and filled in place, so a NotifyInfo fetched earlier shows the values of later
	 * parse calls. Fields that a later message lacks are reset to their opt defaults.
	 */
	private NotifyInfo notifyInfo = new NotifyInfo();

	@Override
	public long parse(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			notifyInfo.type = json.optString("type");
			notifyInfo.goTo = json.optString("goto");
			notifyInfo.id = json.optLong("id");
			notifyInfo.msg = json.optString("msg");

			notifyInfo.versionCode = json.optInt("versioncode");
			notifyInfo.feature = json.optString("feature");
			notifyInfo.url = json.optString("url");
			notifyInfo.title = json.optString("title");
			notifyInfo.description = json.optString("description");
			notifyInfo.fromId = json.optLong("fromId");
			notifyInfo.fromNick = json.optString("fromNick");
			// optString returns an empty string for a missing key, so the nickname key is used
			// whenever fromNick is absent or empty.
			if (notifyInfo.fromNick == null || "".equals(notifyInfo.fromNick))
				notifyInfo.fromNick = json.optString("nickname");
			notifyInfo.portrait = json.optString("portrait");

			notifyInfo.to = json.optLong("to");
			notifyInfo.mode = json.optInt("mode");
			notifyInfo.roomSource = json.optInt("roomSource");
			notifyInfo.screenType = json.optInt("screenType");
			notifyInfo.dynamicId = json.optLong("dynamicId");
			notifyInfo.topicId = json.optLong("topicId");
			notifyInfo.topicName = json.optString("topicName");
			notifyInfo.actId = json.optString("actId");
			notifyInfo.isNotification = json.optBoolean("isNotification", false);
			
			notifyInfo.content = json.optString("content");
			notifyInfo.from = json.optLong("from");
			notifyInfo.roomId = json.optLong("roomId");
			notifyInfo.roomName = json.optString("roomName");
			notifyInfo.stamp = json.optLong("stamp");
			notifyInfo.senderName = json.optString("senderName");

		} catch(Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public NotifyInfo getNotifyInfo() {
		return notifyInfo;
	}
}
