/*
 * Every method checks the final delegate for null and, if it is present, calls the same-named
 * method with the same arguments, so a chain of these listeners passes each event to its end. A
 * subclass override replaces the forwarding for that callback unless it calls super.
 * MessageConnection calls onEnd and onException on it directly; the other callbacks come from the
 * in-thread that receives it.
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

/**
 * A MessageListener that hands every callback on to another one (none: nothing happens). A room
 * listener extends it and overrides the callbacks it handles itself; the in-thread takes one.
 */
public class MessageListenerImpl implements MessageListener {
	/**
	 * Fixed at construction; when it is null, every callback does nothing and onUnknownMessage
	 * returns false. Because it is protected, subclasses can call it directly.
	 */
	protected final MessageListener delegate;

	public MessageListenerImpl(MessageListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onTag(int msgTag) {
		if (delegate != null) {
			delegate.onTag(msgTag);
		}
	}

	@Override
	public void onTagOnly(int msgTag) {
		if (delegate != null) {
			delegate.onTagOnly(msgTag);
		}
	}

	/**
	 * chance and leftTime go on unchanged and in the same order.
	 */
	@Override
	public void onTagPair(int chance, int leftTime) {
		if (delegate != null) {
			delegate.onTagPair(chance, leftTime);
		}
	}

	@Override
	public void onTagResult(int msgTag, int result) {
		if (delegate != null) {
			delegate.onTagResult(msgTag, result);
		}
	}

	/**
	 * Both totals are passed on as longs, unchanged.
	 */
	@Override
	public void onTotals(long totalCumulative, long totalSilver) {
		if (delegate != null) {
			delegate.onTotals(totalCumulative, totalSilver);
		}
	}

	/**
	 * onSyncStart, onSyncTick and onAfterSync are separate callbacks; their order is set by
	 * whoever calls them, not here.
	 */
	@Override
	public void onAfterSync() {
		if (delegate != null) {
			delegate.onAfterSync();
		}
	}

	@Override
	public void onReset() {
		if (delegate != null) {
			delegate.onReset();
		}
	}

	@Override
	public void onSyncStart() {
		if (delegate != null) {
			delegate.onSyncStart();
		}
	}

	/**
	 * MessageConnection calls this when the server closes a connected socket.
	 */
	@Override
	public void onEnd() {
		if (delegate != null) {
			delegate.onEnd();
		}
	}

	/**
	 * MessageConnection calls this for a socket error and for a url that connect cannot turn into
	 * a client.
	 */
	@Override
	public void onException(Exception e) {
		if (delegate != null) {
			delegate.onException(e);
		}
	}

	@Override
	public void onLoadStart() {
		if (delegate != null) {
			delegate.onLoadStart();
		}
	}

	@Override
	public void onLoadEnd() {
		if (delegate != null) {
			delegate.onLoadEnd();
		}
	}

	@Override
	public void onTag10010383(Tag10010383Parser parser) {
		if (delegate != null) {
			delegate.onTag10010383(parser);
		}
	}

	@Override
	public void onGiftTick() {
		if (delegate != null) {
			delegate.onGiftTick();
		}
	}

	@Override
	public void onSyncTick() {
		if (delegate != null) {
			delegate.onSyncTick();
		}
	}

	/**
	 * Still forwarded although deprecated, so a delegate that overrides it keeps receiving it.
	 */
	@Deprecated
	@Override
	public void onTag10010204(Tag10010204Parser parser) {
		if (delegate != null) {
			delegate.onTag10010204(parser);
		}
	}

	/**
	 * Takes the Tag10010376Parser type, like onTag10010376 and onTag10010378; the three remain
	 * separate callbacks, and each reaches only its own delegate method.
	 */
	@Override
	public void onTag10010377(Tag10010376Parser parser) {
		if (delegate != null) {
			delegate.onTag10010377(parser);
		}
	}

	@Override
	public void onTag20020113(Tag20020113Parser parser) {
		if (delegate != null) {
			delegate.onTag20020113(parser);
		}
	}

	/**
	 * The Second variant goes only to the delegate's onGiftNotEnoughSecond, never to
	 * onGiftNotEnough.
	 */
	@Override
	public void onGiftNotEnoughSecond(GiftNotEnoughEvent giftNotEnoughEvent) {
		if (delegate != null) {
			delegate.onGiftNotEnoughSecond(giftNotEnoughEvent);
		}
	}

	/**
	 * Takes Tag40000001Parser, which it shares with onTag40000001 and onTag40000002; the method
	 * name alone decides which delegate callback runs.
	 */
	@Override
	public void onTag40000003(Tag40000001Parser parser) {
		if (delegate != null) {
			delegate.onTag40000003(parser);
		}
	}

	/**
	 * Goes only to onUserCountSecond; onUserCount and onBoxInfo with its Second variant are kept
	 * apart in the same way.
	 */
	@Override
	public void onUserCountSecond(UserCountParser userCountParser) {
		if (delegate != null) {
			delegate.onUserCountSecond(userCountParser);
		}
	}

	@Override
	public void onBoxInfoSecond(BoxInfo boxInfo) {
		if (delegate != null) {
			delegate.onBoxInfoSecond(boxInfo);
		}
	}

	@Override
	public void onTag10010376(Tag10010376Parser parser) {
		if (delegate != null) {
			delegate.onTag10010376(parser);
		}
	}

	@Override
	public void onTag10010378(Tag10010376Parser parser) {
		if (delegate != null) {
			delegate.onTag10010378(parser);
		}
	}

	/**
	 * onUserMessage, onUserMessageSecond and onUserMessageThird share MessageParser but never
	 * forward to one another.
	 */
	@Override
	public void onUserMessageSecond(MessageParser userMessage) {
		if (delegate != null) {
			delegate.onUserMessageSecond(userMessage);
		}
	}

	@Override
	public void onUserMessage(MessageParser userMessage) {
		if (delegate != null) {
			delegate.onUserMessage(userMessage);
		}
	}

	@Override
	public void onUserMessageThird(MessageParser userMessage) {
		if (delegate != null) {
			delegate.onUserMessageThird(userMessage);
		}
	}

	@Override
	public void onHeartbeat() {
		if (delegate != null) {
			delegate.onHeartbeat();
		}
	}

	@Override
	public void onRoomMsg(RoomMsgParser roomMsgParser) {
		if (delegate != null) {
			delegate.onRoomMsg(roomMsgParser);
		}
	}

	@Override
	public void onLeftMoney(LeftMoneyParser leftMoneyParser) {
		if (delegate != null) {
			delegate.onLeftMoney(leftMoneyParser);
		}
	}

	@Override
	public void onTag30000003(Tag30000003Parser parser) {
		if (delegate != null) {
			delegate.onTag30000003(parser);
		}
	}

	@Override
	public void onUserCount(UserCountParser userCountParser) {
		if (delegate != null) {
			delegate.onUserCount(userCountParser);
		}
	}

	@Override
	public void onGiftNotEnough(GiftNotEnoughEvent giftNotEnoughEvent) {
		if (delegate != null) {
			delegate.onGiftNotEnough(giftNotEnoughEvent);
		}
	}

	@Override
	public void onTag21(Tag21Parser parser) {
		if (delegate != null) {
			delegate.onTag21(parser);
		}
	}

	@Override
	public void onTag10010208(Tag10010208Parser parser) {
		if (delegate != null) {
			delegate.onTag10010208(parser);
		}
	}

	@Override
	public void onRoomNotice(RoomNoticeMsg roomNoticeMsg) {
		if (delegate != null) {
			delegate.onRoomNotice(roomNoticeMsg);
		}
	}

	/**
	 * Takes Tag20020113Parser like onTag20020113, but forwards to onTag20020123.
	 */
	@Override
	public void onTag20020123(Tag20020113Parser parser) {
		if (delegate != null) {
			delegate.onTag20020123(parser);
		}
	}

	@Override
	public void onTag10010265(Tag10010265Parser parser) {
		if (delegate != null) {
			delegate.onTag10010265(parser);
		}
	}

	@Override
	public void onTag10010300(Tag10010300Parser parser) {
		if (delegate != null) {
			delegate.onTag10010300(parser);
		}
	}

	@Override
	public void onExtraMessage(ExtraMessageParser parser) {
		if (delegate != null) {
			delegate.onExtraMessage(parser);
		}
	}

	@Override
	public void onTag10010201(Tag10010201Parser parser) {
		if (delegate != null) {
			delegate.onTag10010201(parser);
		}
	}

	@Override
	public void onTag40000001(Tag40000001Parser parser) {
		if (delegate != null) {
			delegate.onTag40000001(parser);
		}
	}

	@Override
	public void onTag40000002(Tag40000001Parser parser) {
		if (delegate != null) {
			delegate.onTag40000002(parser);
		}
	}

	@Override
	public void onSystemMessage(SystemMessageParser systemMessageParser) {
		if (delegate != null) {
			delegate.onSystemMessage(systemMessageParser);
		}
	}

	@Override
	public void onRankUser(RankUser rankUser) {
		if (delegate != null) {
			delegate.onRankUser(rankUser);
		}
	}

	/**
	 * Both keys go on in the order received; nothing is kept here.
	 */
	@Override
	public void onSecretKey(String inSecretKey, String secretKey) {
		if (delegate != null) {
			delegate.onSecretKey(inSecretKey, secretKey);
		}
	}

	@Override
	public void onBoxInfo(BoxInfo boxInfo) {
		if (delegate != null) {
			delegate.onBoxInfo(boxInfo);
		}
	}

	@Override
	public boolean onUnknownMessage(int tag, JSONObject jsonObject) {
		// Returns the delegate's answer; with no delegate the message counts as not handled.
		return delegate != null && delegate.onUnknownMessage(tag, jsonObject);
	}

	@Override
	public void onJsonMessage(JSONObject jsonObject) {
		if (delegate != null) {
			delegate.onJsonMessage(jsonObject);
		}
	}

	@Override
	public void onStageInfo(StageInfo stageInfo) {
		if (delegate != null) {
			delegate.onStageInfo(stageInfo);
		}
	}

	@Override
	public void onViewRuleInfo(ViewRuleInfo viewRuleInfo, int count) {
		if (delegate != null) {
			delegate.onViewRuleInfo(viewRuleInfo, count);
		}
	}

	/**
	 * The list object is passed on as it is.
	 */
	@Override
	public void onViewRuleList(List<ViewRuleInfo> viewRuleList) {
		if (delegate != null) {
			delegate.onViewRuleList(viewRuleList);
		}
	}

	/**
	 * isSync and id go through unchanged.
	 */
	@Override
	public void onFlagAndId(boolean isSync, long id) {
		if (delegate != null) {
			delegate.onFlagAndId(isSync, id);
		}
	}

	@Override
	public void onGiftCount(Gift gift, int count) {
		if (delegate != null) {
			delegate.onGiftCount(gift, count);
		}
	}

	/**
	 * The same ArrayList goes on, as with onViewRuleList.
	 */
	@Override
	public void onRedPacketList(ArrayList<RedPacketItem> list) {
		if (delegate != null) {
			delegate.onRedPacketList(list);
		}
	}

	@Override
	public void onRedPacket(RedPacketInfo redPacketInfo) {
		if (delegate != null) {
			delegate.onRedPacket(redPacketInfo);
		}
	}

	@Override
	public void onDelayRedPacket(DelayRedPacket delayRedPacket) {
		if (delegate != null) {
			delegate.onDelayRedPacket(delayRedPacket);
		}
	}

	@Override
	public void onChangeProg(com.galmeto.kkcommon.net.socket.parser.ChangeProgParser parser) {
		if (delegate != null) {
			delegate.onChangeProg(parser);
		}
	}
}
