/*
 * Callback contract through which InMessageThread delivers each decoded incoming message, and
 * through which OutMessageThread reports a send that failed because the socket was not connected.
 * Most methods match one tag or a small group of tags, and several receive the parser itself.
 * InMessageThread clears some of those parsers right after the call returns, so implementations
 * should copy the data they need during the callback.
 */
package com.galmeto.kkcommon.message;

import com.galmeto.kkcommon.net.message.parser.ExtraMessageParser;
import com.galmeto.kkcommon.parser2.GiftNotEnoughEvent;
import com.galmeto.kkcommon.parser2.LeftMoneyParser;
import com.galmeto.kkcommon.parser2.MessageParser;
import com.galmeto.kkcommon.parser2.RoomMsgParser;
import com.galmeto.kkcommon.net.message.parser.SystemMessageParser;
import com.galmeto.kkcommon.net.message.parser.Tag10010201Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010204Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010208Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010265Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010300Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010376Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010383Parser;
import com.galmeto.kkcommon.net.message.parser.Tag20020113Parser;
import com.galmeto.kkcommon.net.message.parser.Tag21Parser;
import com.galmeto.kkcommon.net.message.parser.Tag30000003Parser;
import com.galmeto.kkcommon.net.message.parser.Tag40000001Parser;
import com.galmeto.kkcommon.parser2.UserCountParser;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.BoxInfo;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RedPacketInfo;
import com.galmeto.kkcommon.struct.RedPacketItem;
import com.galmeto.kkcommon.struct.StageInfo;
import com.galmeto.kkcommon.struct.ViewRuleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface MessageListener {
	void onTag(int msgTag);

	void onTagOnly(int msgTag);

	/**
	 * InMessageThread passes -1 as chance when the message has no chance field.
	 */
	void onTagPair(int chance, int leftTime);

	/**
	 * InMessageThread passes the tag with result -1 for a fixed set of tags. OutMessageThread
	 * instead passes 101 as msgTag and the unsent message's own tag as result.
	 */
	void onTagResult(int msgTag, int result);

	/**
	 * InMessageThread passes the message's all value first and its total value second.
	 */
	void onTotals(long totalCumulative, long totalSilver);

	void onAfterSync();

	void onReset();

	void onSyncStart();

	void onEnd();

	void onException(Exception e);

	void onLoadStart();

	void onLoadEnd();

	void onTag10010383(Tag10010383Parser parser);

	void onGiftTick();

	void onSyncTick();

	/**
	 * Still called by InMessageThread for tag 10010204.
	 */
	@Deprecated
	void onTag10010204(Tag10010204Parser parser);

	void onTag10010377(Tag10010376Parser parser);

	void onTag20020113(Tag20020113Parser parser);

	void onGiftNotEnoughSecond(GiftNotEnoughEvent giftNotEnoughEvent);

	void onTag40000003(Tag40000001Parser parser);

	void onUserCountSecond(UserCountParser userCountParser);

	void onBoxInfoSecond(BoxInfo boxInfo);

	/**
	 * Tags 10010376, 10010377 and 10010378 all arrive as a Tag10010376Parser, and InMessageThread
	 * clears it after each of these calls.
	 */
	void onTag10010376(Tag10010376Parser parser);

	void onTag10010378(Tag10010376Parser parser);

	void onUserMessageSecond(MessageParser userMessage);

	void onUserMessage(MessageParser userMessage);

	void onUserMessageThird(MessageParser userMessage);

	void onHeartbeat();

	void onRoomMsg(RoomMsgParser roomMsgParser);

	void onLeftMoney(LeftMoneyParser leftMoneyParser);

	void onTag30000003(Tag30000003Parser parser);

	void onUserCount(UserCountParser userCountParser);

	void onGiftNotEnough(GiftNotEnoughEvent giftNotEnoughEvent);

	void onTag21(Tag21Parser parser);

	void onTag10010208(Tag10010208Parser parser);

	void onRoomNotice(RoomNoticeMsg roomNoticeMsg);

	void onTag20020123(Tag20020113Parser parser);

	void onTag10010265(Tag10010265Parser parser);

	void onTag10010300(Tag10010300Parser parser);

	void onExtraMessage(ExtraMessageParser parser);

	void onTag10010201(Tag10010201Parser parser);

	void onTag40000001(Tag40000001Parser parser);

	void onTag40000002(Tag40000001Parser parser);

	void onSystemMessage(SystemMessageParser systemMessageParser);

	void onRankUser(RankUser rankUser);

	/**
	 * InMessageThread fills the first parameter from the message's sendId field.
	 */
	void onSecretKey(String inSecretKey, String secretKey);

	void onBoxInfo(BoxInfo boxInfo);

	/**
	 * InMessageThread does not read the returned value.
	 */
	boolean onUnknownMessage(int tag, JSONObject jsonObject);

	/**
	 * Receives the raw object for tag 10010373, without parsing.
	 */
	void onJsonMessage(JSONObject jsonObject);

	void onStageInfo(StageInfo stageInfo);

	/**
	 * count comes from the same parser that supplies the single rule for tag 10010452.
	 */
	void onViewRuleInfo(ViewRuleInfo viewRuleInfo, int count);

	void onViewRuleList(List<ViewRuleInfo> viewRuleList);

	void onFlagAndId(boolean isSync, long id);

	void onGiftCount(Gift gift, int count);

	// 红包
	void onRedPacketList(ArrayList<RedPacketItem> list);

	/**
	 * msgTag in the info holds 10010800 or 10010898, set by InMessageThread before the call.
	 */
	void onRedPacket(RedPacketInfo redPacketInfo);

	/**
	 * Built by JsonUtil from the whole message, so its fields follow the message's JSON keys.
	 */
	void onDelayRedPacket(DelayRedPacket delayRedPacket);

	/** A program room's actor changed (10010812): the push room reads it from the message itself. */
	default void onChangeProg(com.galmeto.kkcommon.net.socket.parser.ChangeProgParser parser) {
	}
}
