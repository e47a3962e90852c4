/*
 * Decodes each incoming text message as a JSON object, reads its numeric tag and routes it.
 * Handlers registered with addHandler see the message first, in the order they were added, and the
 * first one that returns true ends processing. Otherwise a switch on the tag builds the matching
 * parser, calls parse() and passes the result to the single MessageListener. Messages are dropped
 * once setConnectionState has set CLOSED, or when the text is not valid JSON. Several cases call
 * clear() on the parser after the listener returns, so listeners for those tags must copy what
 * they need during the callback.
 */
package com.galmeto.kkcommon.message;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.net.message.parser.BoxInfoParser;
import com.galmeto.kkcommon.parser2.BoxParser;
import com.galmeto.kkcommon.parser2.GiftNotEnoughEvent;
import com.galmeto.kkcommon.parser2.GoldTaskViewRuleParser;
import com.galmeto.kkcommon.parser2.LeftMoneyParser;
import com.galmeto.kkcommon.parser2.MessageParser;
import com.galmeto.kkcommon.net.message.parser.RedPacketListParser;
import com.galmeto.kkcommon.net.message.parser.RoomEventListeners;
import com.galmeto.kkcommon.parser2.RoomMsgParser;
import com.galmeto.kkcommon.parser2.StageParser;
import com.galmeto.kkcommon.net.message.parser.SystemMessageParser;
import com.galmeto.kkcommon.net.message.parser.Tag10010201Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010204Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010208Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010265Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010266Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010300Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010376Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010382Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010383Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010384Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010385Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010387Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010407Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010804Parser;
import com.galmeto.kkcommon.net.message.parser.Tag20020113Parser;
import com.galmeto.kkcommon.net.message.parser.Tag21Parser;
import com.galmeto.kkcommon.net.message.parser.Tag30000003Parser;
import com.galmeto.kkcommon.net.message.parser.Tag40000001Parser;
import com.galmeto.kkcommon.parser2.UserCountParser;
import com.galmeto.kkcommon.net.message.parser.rank.RankUserParser;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.BoxInfo;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RedPacketInfo;
import com.galmeto.kkcommon.struct.RedPacketItem;
import com.galmeto.kkcommon.util.JsonUtil;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InMessageThread extends MessageThread {
	/**
	 * May be null, and every case checks it, so with no listener parsed messages are discarded;
	 * the red packet list is the exception, since it is still saved to AppConfig.
	 */
	MessageListener listener;
	protected Context context;
	/**
	 * Created by the first addHandler and null until then, which doTask treats as having no
	 * handlers.
	 */
	private List<MessageHandler> handlers;

	/**
	 * Takes the concrete MessageListenerImpl but stores it as the MessageListener interface; the
	 * thread name set here prefixes every log line written by doTask.
	 */
	public InMessageThread(Context context, MessageListenerImpl listener) {
		super();
		this.threadName = "MessageInThread";
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Handlers are appended, so the first one added gets the first chance at each message; a
	 * handler added twice is consulted twice while earlier handlers return false.
	 */
	public void addHandler(MessageHandler handler) {
		if (handlers == null) handlers = new ArrayList<MessageHandler>();
		handlers.add(handler);
	}

	/**
	 * List.remove drops only one occurrence, so a handler that was added twice stays registered
	 * once.
	 */
	public void removeHandler(MessageHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * Runs once per incoming message string and is reached through MessageThread.handleMessage.
	 */
	@Override
	protected void doTask(String msgIn) {
		Logger.info(threadName, "doTask->" + msgIn);
		// The state check comes first, so after CLOSED nothing is parsed or delivered, not even to
		// handlers.
		if (connectionState == MessageConnection.ConnectionState.CLOSED)
			return;

		// Lowers the priority of whichever thread is running doTask, on every call.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		JSONObject jsonObject = null;
		// A malformed string leaves jsonObject null; the error is logged here and the null check
		// below ends the call.
		try {
			jsonObject = new JSONObject(msgIn);
		} catch (JSONException e) {
			Logger.error(threadName, "JSONObject format error:" + e.getMessage());
			e.printStackTrace();
		}

		if (jsonObject == null) {
			Logger.error(threadName, "what msg ?!! ->" + msgIn);
			return;
		}

		// The tag selects every branch below, and tags that are not listed fall to default.
		int msgTag = BaseParser.parseTag(jsonObject);
		Logger.info(threadName, "msgTag->" + msgTag);

		// a registered handler that consumes the message stops the default dispatch
		if (handlers != null) {
			// Handlers get the raw JSONObject before any parser sees it; a handler that returns
			// false lets later handlers and then the switch see the same object.
			for (MessageHandler handler : handlers) {
				if (handler.handle(msgTag, jsonObject))
					return;
			}
		}

		switch (msgTag) {
			// These five tags carry nothing beyond the tag itself, so the listener is only told
			// which one arrived.
			case 5:
			case 8:
			case 9:
			case 10:
			case 11: {
				if (listener != null) {
					listener.onTagOnly(msgTag);
				}
				break;
			}
			case 21: {
				Tag21Parser tag21Parser = new Tag21Parser(jsonObject);
				tag21Parser.parse();
				if (listener != null) {
					listener.onTag21(tag21Parser);
				}
				// clear() runs after the listener returns, so the listener must not keep the
				// parser for later use.
				tag21Parser.clear();
				break;
			}
			case 10010201: {
				Tag10010201Parser parser = new Tag10010201Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag10010201(parser);
				}
				parser.clear();
				break;
			}
			case 10010204: {
				Tag10010204Parser parser = new Tag10010204Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag10010204(parser);
				}
				// Unlike 10010201 and 10010208, this parser is not cleared after the callback.
				break;
			}
			// Accepted and ignored, so this tag never reaches onUnknownMessage.
			case 10010207:
				break;
			case 10010208: {
				Tag10010208Parser parser = new Tag10010208Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag10010208(parser);
				}
				parser.clear();
				break;
			}
			case 10010209: {
				MessageParser p = new MessageParser(jsonObject);
				p.parse();
				if (listener != null) {
					// Uses the same MessageParser as 60000001 and 60000002; only the callback
					// differs.
					listener.onUserMessageThird(p);
				}
				break;
			}
			case 10010238: {
				LeftMoneyParser leftMoneyParser = new LeftMoneyParser(jsonObject);
				leftMoneyParser.parse();
				if (listener != null) {
					listener.onLeftMoney(leftMoneyParser);
				}
				break;
			}
			case 10010265: {
				Tag10010265Parser parser = new Tag10010265Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag10010265(parser);
				}
				break;
			}
			case 10010266: {
				// Parsed with the context, and no parser object reaches the listener; onLoadEnd
				// only signals that parsing has finished.
				new Tag10010266Parser(jsonObject, context).parse();
				if (listener != null) {
					listener.onLoadEnd();
				}
				break;
			}
			case 10010267: {
				// Tags 10010267 and 10010268 share GiftNotEnoughEvent and differ only in the
				// callback they reach.
				GiftNotEnoughEvent giftNotEnoughEvent = new GiftNotEnoughEvent(jsonObject, context);
				giftNotEnoughEvent.parse();
				if (listener != null) {
					listener.onGiftNotEnough(giftNotEnoughEvent);
				}
				break;
			}
			case 10010268: {
				GiftNotEnoughEvent giftNotEnoughEvent = new GiftNotEnoughEvent(jsonObject, context);
				giftNotEnoughEvent.parse();
				if (listener != null) {
					listener.onGiftNotEnoughSecond(giftNotEnoughEvent);
				}
				break;
			}
			case 10010300: {
				Tag10010300Parser parser = new Tag10010300Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag10010300(parser);
				}
				parser.clear();
				break;
			}
			case 10010320: {
				RankUserParser rankUserParser = new RankUserParser(jsonObject);
				rankUserParser.parse();
				// The RankUser is taken out before clear() runs, so the listener receives that
				// object rather than the parser.
				RankUser rankUser = rankUserParser.getRankUser();
				if (listener != null) {
					listener.onRankUser(rankUser);
				}
				rankUserParser.clear();
				break;
			}
			case 10010353: {
				// optInt gives 0 when leftTime is absent, but a missing chance becomes -1. For
				// example, {"leftTime":30} calls onTagPair(-1, 30).
				int leftTime = jsonObject.optInt("leftTime");
				int viewChance = jsonObject.optInt("chance", -1);
				if (listener != null) {
					listener.onTagPair(viewChance, leftTime);
				}
				break;
			}
			case 10010354: {
				// Builds a Gift from flat fields; a missing giftId or count becomes 0 and a
				// missing string becomes empty.
				Gift gift1 = new Gift();
				gift1.setGiftId(jsonObject.optInt("giftId"));
				gift1.setGiftName(jsonObject.optString("giftName"));
				gift1.setUnit(jsonObject.optString("unit"));
				int giftCount = jsonObject.optInt("count");
				if (listener != null) {
					listener.onGiftCount(gift1, giftCount);
				}
				break;
			}
			case 10010370: {
				// The all value goes first, as cumulative, and total goes second, matching
				// onTotals(totalCumulative, totalSilver). For example, {"total":5,"all":40} calls
				// onTotals(40, 5).
				long totalSilver = jsonObject.optLong("total", 0);
				long cumulative = jsonObject.optLong("all", 0);
				if (listener != null) {
					listener.onTotals(cumulative, totalSilver);
				}
				break;
			}
			case 10010373: {
				if (listener != null) {
					// The raw object is passed on without parsing.
					listener.onJsonMessage(jsonObject);
				}
				break;
			}
			case 10010375: {
				RedPacketListParser redPacketListParser = new RedPacketListParser(jsonObject);
				redPacketListParser.parse();
				ArrayList<RedPacketItem> list = redPacketListParser.getRedPacketList();
				// The list is saved to AppConfig only when it is non-null, but the listener is
				// called either way and may receive null.
				if(list != null){
					AppConfig.getInstance().saveRedPacketList(list);
				}
				if (listener != null) {
					listener.onRedPacketList(list);
				}
				break;
			}
			case 10010376: {
				// Tags 10010376, 10010377 and 10010378 share Tag10010376Parser and differ only in
				// callback; each case clears the parser afterwards.
				Tag10010376Parser parser = new Tag10010376Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag10010376(parser);
				}
				parser.clear();
				break;
			}
			case 10010377: {
				Tag10010376Parser parser = new Tag10010376Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag10010377(parser);
				}
				parser.clear();
				break;
			}
			case 10010378: {
				Tag10010376Parser parser = new Tag10010376Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag10010378(parser);
				}
				parser.clear();
				break;
			}
			case 10010382: {
				// onSyncStart fires before parsing and onAfterSync after it, bracketing whatever
				// the parser does; 10010804 follows the same order.
				if (listener != null) {
					listener.onSyncStart();
				}
				new Tag10010382Parser(jsonObject).parse();
				if (listener != null) {
					listener.onAfterSync();
				}
				break;
			}
			case 10010383: {
				Tag10010383Parser parser = new Tag10010383Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag10010383(parser);
				}
				break;
			}
			case 10010384: {
				// This case and the next two run their context parsers only when
				// GlobalSettings.platformType is 1; on any other value the tag is dropped without
				// reaching onUnknownMessage.
				if (GlobalSettings.platformType == 1) {
					new Tag10010384Parser(jsonObject, context).parse();
					if (listener != null) {
						listener.onHeartbeat();
					}
				}
				break;
			}
			case 10010385: {
				if (GlobalSettings.platformType == 1) {
					new Tag10010385Parser(jsonObject, context).parse();
					if (listener != null) {
						listener.onGiftTick();
					}
				}
				break;
			}
			case 10010387: {
				if (GlobalSettings.platformType == 1) {
					new Tag10010387Parser(jsonObject, context).parse();
					if (listener != null) {
						listener.onSyncTick();
					}
				}
				break;
			}
			case 10010407:
			// Both tags parse with Tag10010407Parser and end with onAfterSync, without the
			// onSyncStart that 10010382 and 10010804 send first.
			case 10010409: {
				new Tag10010407Parser(jsonObject).parse();
				if (listener != null) {
					listener.onAfterSync();
				}
				break;
			}
			case 10010450:
			case 10010452: {
				GoldTaskViewRuleParser viewRuleParser = new GoldTaskViewRuleParser(jsonObject);
				viewRuleParser.parse();
				if (listener != null) {
					// 10010450 delivers the whole rule list, and 10010452 delivers a single rule
					// with its count; both are read before clear().
					if (msgTag == 10010450) {
						listener.onViewRuleList(viewRuleParser.getViewRules());
					} else {
						listener.onViewRuleInfo(viewRuleParser.getSingleViewRule(), viewRuleParser.getCount());
					}
				}
				viewRuleParser.clear();
				break;
			}
			case 10010451: {
				StageParser stageParser = new StageParser(jsonObject);
				// StageParser uses parseStage and clearStage rather than parse and clear.
				stageParser.parseStage();
				if (listener != null) {
					listener.onStageInfo(stageParser.stageInfo);
				}
				stageParser.clearStage();
				break;
			}
			case 10010800:
			case 10010898: {
				RoomEventListeners roomEventListeners = new RoomEventListeners(jsonObject);
				roomEventListeners.parse();
				RedPacketInfo redPacketInfo = roomEventListeners.getRedPacketInfo();
				// The tag is written into the RedPacketInfo so the listener can tell 10010800 from
				// 10010898.
				redPacketInfo.msgTag = msgTag;
				if (listener != null) {
					listener.onRedPacket(redPacketInfo);
				}
				roomEventListeners.clear();
				break;
			}
			case 10010804: {
				if (listener != null) {
					listener.onSyncStart();
				}
				new Tag10010804Parser(jsonObject).parse();
				if (listener != null) {
					listener.onAfterSync();
				}
				break;
			}
			case 10010824: {
				BoxInfoParser boxInfoParser = new BoxInfoParser(jsonObject);
				boxInfoParser.parse();
				BoxInfo box = boxInfoParser.getBoxInfo();
				if (listener != null) {
					listener.onBoxInfo(box);
				}
				boxInfoParser.clear();
				break;
			}
			case 10010825: {
				BoxParser boxParser = new BoxParser(jsonObject);
				boxParser.parse();
				BoxInfo boxInfo = boxParser.getBox();
				if (listener != null) {
					listener.onBoxInfoSecond(boxInfo);
				}
				break;
			}
			case 10040003: {
				// The whole message is turned back into a string and mapped onto DelayRedPacket by
				// JsonUtil.
				DelayRedPacket delayRedPacket = JsonUtil.fromJson(jsonObject.toString(), DelayRedPacket.class);
				if (listener != null) {
					listener.onDelayRedPacket(delayRedPacket);
				}
				break;
			}
			case 10040006: {
				// A missing key becomes an empty string rather than null; sendId is passed as the
				// listener's first argument.
				String sendId = jsonObject.optString("sendId");
				String secretKey = jsonObject.optString("secretKey");
				if (listener != null) {
					listener.onSecretKey(sendId, secretKey);
				}
				break;
			}
			case 20020101:
			case 20020103:
			case 20020104:
			case 20020105:
			case 20020106:
			case 20020107:
			case 20020109:
			case 20020110:
			case 20020111:
			case 20020114:
			case 20020115:
			case 20020118:
			case 20020130:
			case 20020131:
			case 20020133:
			// Each of these tags, including 50010202, reports a fixed result of -1 through
			// onTagResult, with no parsing.
			case 50010202: {
				if (listener != null) {
					listener.onTagResult(msgTag, -1);
				}
				break;
			}
			case 20020112: {
				// 20020112 and 20020122 share UserCountParser, and 20020113 and 20020123 share
				// Tag20020113Parser; within each pair only the callback differs.
				UserCountParser userCountParser = new UserCountParser(jsonObject);
				userCountParser.parse();
				if (listener != null) {
					listener.onUserCountSecond(userCountParser);
				}
				break;
			}
			case 20020113: {
				Tag20020113Parser parser = new Tag20020113Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag20020113(parser);
				}
				break;
			}
			case 20020122: {
				UserCountParser userCountParser = new UserCountParser(jsonObject);
				userCountParser.parse();
				if (listener != null) {
					listener.onUserCount(userCountParser);
				}
				break;
			}
			case 20020123: {
				Tag20020113Parser parser = new Tag20020113Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag20020123(parser);
				}
				break;
			}
			case 20020132: {
				RoomNoticeMsg roomNoticeMsg = new RoomNoticeMsg(jsonObject);
				roomNoticeMsg.parse();
				if (listener != null) {
					listener.onRoomNotice(roomNoticeMsg);
				}
				roomNoticeMsg.clear();
				break;
			}
			case 30000001: {
				SystemMessageParser systemMessageParser = new SystemMessageParser(jsonObject);
				systemMessageParser.parse();
				// Logged before the listener check, so the message text appears in the log even
				// when no listener is set.
				Logger.debug("abc", "addSystem msg get " + systemMessageParser.getMessage() + (null != listener));
				if (listener != null) {
					// A system message with null or empty text is dropped.
					if (!TextUtils.isEmpty(systemMessageParser.getMessage()))
						listener.onSystemMessage(systemMessageParser);
				}
				break;
			}
			case 30000003: {
				if (listener != null) {
					// Parsing happens only when a listener exists, unlike most cases, which parse
					// first.
					Tag30000003Parser parser = new Tag30000003Parser(jsonObject);
					parser.parse();
					if (listener != null)
						listener.onTag30000003(parser);
					parser.clear();
				}
				break;
			}
			case 40000001: {
				Tag40000001Parser parser = new Tag40000001Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag40000001(parser);
				}
				break;
			}
			case 40000002: {
				// Tags 40000001 through 40000003 all use Tag40000001Parser, and none of them
				// clears it.
				Tag40000001Parser parser = new Tag40000001Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag40000002(parser);
				}
				break;
			}
			case 40000003: {
				Tag40000001Parser parser = new Tag40000001Parser(jsonObject);
				parser.parse();
				if (listener != null) {
					listener.onTag40000003(parser);
				}
				break;
			}
			case 50010101: {
				RoomMsgParser roomMsgParser = new RoomMsgParser(jsonObject);
				roomMsgParser.parse();
				if (listener != null)
					listener.onRoomMsg(roomMsgParser);
				break;
			}
			case 60000001: {
				MessageParser p = new MessageParser(jsonObject);
				p.parse();
				if (listener != null) {
					listener.onUserMessage(p);
				}
				break;
			}
			case 60000002: {
				MessageParser p = new MessageParser(jsonObject);
				p.parse();
				if (listener != null) {
					listener.onUserMessageSecond(p);
				}
				break;
			}
			default:
				// With a listener, an unknown tag goes to onUnknownMessage and its boolean result
				// is not read; without one, the tag is only logged as an error.
				if (listener != null) {
					listener.onUnknownMessage(msgTag, jsonObject);
					break;
				}
				Logger.error(threadName, "uncache msgtag->" + msgTag);
				break;
		}

	}

	/**
	 * Starts as CONNECTED and changes only through setConnectionState; doTask checks only for
	 * CLOSED.
	 */
	private MessageConnection.ConnectionState connectionState = MessageConnection.ConnectionState.CONNECTED;

	public void setConnectionState(MessageConnection.ConnectionState state) {
		connectionState = state;
	}
}
