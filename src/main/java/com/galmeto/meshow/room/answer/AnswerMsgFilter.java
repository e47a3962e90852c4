/*
 * Turns room JSON messages tagged with answer-round flags into typed callbacks for a subclass to
 * implement. onAccept switches on the flag and reads each field with opt getters, so missing keys
 * become 0, false or empty strings. It builds AnswerTopic, AnswerOption or UserInfo objects where
 * needed and calls one abstract method. A parsing error is printed and that message is dropped
 * without a callback.
 */
package com.galmeto.meshow.room.answer;

import com.galmeto.kkcommon.net.message.MessageFilter;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.struct.AnswerOption;
import com.galmeto.meshow.struct.AnswerTopic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 答题抽象 回调类
 * 接收答题 消息
 */
public abstract class AnswerMsgFilter implements MessageFilter {

	@Override
	public boolean onAccept(int flag, JSONObject json) {
		// True is returned for null json, unlisted flags and failed parsing alike, so the caller
		// sees every message as accepted.
		if (json != null) {
			try {
				Logger.log("AnswerMsgFilter", "onAccept => " + json.toString());
				switch (flag) {
					case 10030101:
						onAnswerStatus(json.optBoolean("canAnswer"), json.optInt("revivalCouponsCount"), json.optInt("revivalOpportunityCount"));
						break;
					case 10030102:
						onNoticeMessage(json.optString("nickname"),json.optString("content"));
						break;
					case 10030201:
						onReviveNotice(json.optString("nickname"));
						break;
					case 10030202:
						onCountChanged(json.optInt("count"));
						break;
					case 10030203:
						AnswerTopic topic = new AnswerTopic();
						topic.time = json.optInt("time");
						topic.round = json.optInt("round");  //第几次所答
						topic.total = json.optInt("total"); //答题总轮数
						topic.topicId = json.optInt("topicId");
						topic.topicContent = json.optString("topicContent");
						// If options is present but not an array, or holds a non-object entry, the
						// NullPointerException or JSONException jumps to the catch and
						// onTopicReceived is never called.
						if (json.has("options")) {
							topic.options = new ArrayList<AnswerOption>();
							JSONArray optionArr = json.optJSONArray("options");
							for (int i = 0; i < optionArr.length(); i++) {
								JSONObject optionObj = optionArr.getJSONObject(i);
								AnswerOption option = new AnswerOption();
								option.optionId = optionObj.optInt("optionId");
								option.content = optionObj.optString("optionContent");
								topic.options.add(option);
							}
						}
						onTopicReceived(topic);
						break;
					case 10030204:
						AnswerTopic checkTopic = new AnswerTopic();
						checkTopic.time = json.optInt("time");
						checkTopic.round = json.optInt("round");  //第几次所答
						checkTopic.total = json.optInt("total"); //答题总轮数
						checkTopic.topicId = json.optInt("topicId");
						checkTopic.topicContent = json.optString("topicContent");
						if (json.has("options")) {
							checkTopic.options = new ArrayList<AnswerOption>();
							JSONArray optionArr = json.optJSONArray("options");
							for (int i = 0; i < optionArr.length(); i++) {
								JSONObject optionObj = optionArr.getJSONObject(i);
								AnswerOption option = new AnswerOption();
								option.optionId = optionObj.optInt("optionId");
								option.content = optionObj.optString("optionContent");
								// Unlike topic messages, each option here also carries
								// selectCount.
								option.selectCount = optionObj.optInt("selectCount");
								checkTopic.options.add(option);
							}
						}
						// Any nonzero isRevive means revived; a missing selectOptionId becomes -1,
						// which is not positive and so reads as no choice, while a missing
						// correctId becomes 0.
						onAnswerCheck(checkTopic, json.optInt("isRevive") != 0, json.optInt("selectOptionId", -1), json.optInt("correctId"));
						break;
					case 10030205:
						int winCount = 0;
						int bonus = 0;
						List<UserInfo> winners = null;
						// hasWinners reflects only the presence of the result key, so a result
						// that is not an object still reports true with zero counts and null
						// winners.
						boolean hasWinners = json.has("result");
						if (hasWinners) {
							JSONObject result = json.optJSONObject("result");
							if (null != result) {
								winCount = result.optInt("winnerCount");
								// Divided by 100 with integer division: 12345 becomes 123, and 99
								// becomes 0.
								bonus = result.optInt("bonus") / 100;
								JSONArray winnersArray = result.optJSONArray("winners");
								if (winnersArray != null) {
									winners = new ArrayList<UserInfo>();
									for (int i = 0; i < winnersArray.length(); i++) {
										// A non-object entry yields null here and the following
										// optString throws, so the whole result message is
										// dropped.
										JSONObject obj = winnersArray.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setNickName(obj.optString("nickname"));
										info.setPortrait(obj.optString("portrait"));
										info.setGender(obj.optInt("gender"));
										winners.add(info);
									}
								}
							}
						}
						onResultReceived(hasWinners, winCount, bonus, winners);
						break;
					case 10030206:
						onCountsUpdated(json.optInt("count"),json.optInt("oCount"));
						break;
					case 10030207:
						// The bonus gets the same integer division by 100 as the winners bonus.
						onSettlement(json.optInt("totalCount"),json.optInt("winnerCount"),json.optInt("bonus")/100);
						break;
					case 10030301:
						onError(json.optInt("errCode"));
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	//答题人数变化
	public abstract void onCountChanged(int happened);
	//答题人数情况
	public abstract void onCountsUpdated(int total,int win);
	//答题结算
	public abstract void onSettlement(int total,int win,int bonus);
	//收题目
	public abstract void onTopicReceived(AnswerTopic topic);
	//被评判
	public abstract void onAnswerCheck(AnswerTopic topic,boolean revived,int selectedId,int correctId);
	//复活提示
	public abstract void onReviveNotice(String fan);
	//本场答题资格
	public abstract void onAnswerStatus(boolean avaliable, int revivalProps, int revivalOpportunityRestCount);
	//提示消息
	public abstract void onNoticeMessage(String nickname,String content);
	//答题结果
	public abstract void onResultReceived(boolean hasResult, int winCount, int bonus, List<UserInfo> winners);
	//答题错误消息
	public abstract void onError(int code);
}
