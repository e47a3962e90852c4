/*
 * An abstract base with one abstract method for each kind of room event, so a concrete listener
 * must implement every one, even if only as an empty body. Most callbacks receive a parsed message
 * object, such as MemberParser, GiftParser or VoteParser. A few get bare tags, counts, flags or
 * lists instead. getMessageListeners returns a SparseArray, which maps an int key to its listener
 * without boxing the key.
 */
package com.galmeto.kkcommon.net.message;

import android.util.SparseArray;

import com.galmeto.kkcommon.message.MessageListener;
import com.galmeto.kkcommon.message.RoomNoticeMsg;
import com.galmeto.kkcommon.net.message.parser2.BanParser;
import com.galmeto.kkcommon.net.message.parser2.BarrageParser;
import com.galmeto.kkcommon.net.message.parser2.BroadcastParser;
import com.galmeto.kkcommon.net.message.parser2.ChatParser;
import com.galmeto.kkcommon.net.message.parser2.GiftParser;
import com.galmeto.kkcommon.net.message.parser2.GuardParser;
import com.galmeto.kkcommon.net.message.parser2.LevelUpParser;
import com.galmeto.kkcommon.net.message.parser2.MemberParser;
import com.galmeto.kkcommon.net.message.parser2.MicParser;
import com.galmeto.kkcommon.net.message.parser2.PkParser;
import com.galmeto.kkcommon.net.message.parser2.RoomInfoParser;
import com.galmeto.kkcommon.net.message.parser2.RoomModeParser;
import com.galmeto.kkcommon.net.message.parser2.RoomRankParser;
import com.galmeto.kkcommon.net.message.parser2.ShareParser;
import com.galmeto.kkcommon.net.message.parser2.VoteParser;
import com.galmeto.kkcommon.net.parser.common.FollowParser;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.BoxInfo;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RedPacket;
import com.galmeto.kkcommon.struct.RedPacketInfo;
import com.galmeto.kkcommon.struct.StageInfo;
import com.galmeto.kkcommon.struct.ViewRuleInfo;
import com.galmeto.meshow.room.sns.httpparser.LoginParser;
import com.galmeto.meshow.room.sns.httpparser.LotteryParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * What a room screen hears of its room server, one callback a kind of message; getMessageListeners
 * gives the listeners of single message tags beside them. A screen that ignores the ordinary room
 * messages (the quiz room) gives an empty one.
 */
public abstract class RoomMessageListener {

	/**
	 * A tag with no entry in the SparseArray gets null from get, so it has no tag listener.
	 */
	public abstract SparseArray<MessageListener> getMessageListeners();

	/**
	 * Enter, leave and update all take a MemberParser; which of the three is called is what tells
	 * them apart.
	 */
	public abstract void onMemberEnter(MemberParser msg);

	public abstract void onMemberLeave(MemberParser msg);

	public abstract void onMemberUpdate(MemberParser msg);

	public abstract void onRoomRank(RoomRankParser msg);

	/**
	 * onGift, onGiftRunway and onGiftStar share the GiftParser type, so one parsed gift can be
	 * passed to any of them.
	 */
	public abstract void onGift(GiftParser msg);

	public abstract void onGiftRunway(GiftParser msg);

	public abstract void onTagResult(int tag, int result);

	/**
	 * onBoxInfo and onBoxUpdate both take a BoxInfo, the same model that BoxInfoParser builds.
	 */
	public abstract void onBoxInfo(BoxInfo msg);

	public abstract void onBoxUpdate(BoxInfo msg);

	public abstract void onGiftStar(GiftParser msg);

	public abstract void onChatMessage(ChatParser msg);

	public abstract void onBarrage(BarrageParser msg);

	public abstract void onBroadcast(BroadcastParser msg);

	/**
	 * Takes the same ChatParser type as onChatMessage; the two are told apart by callback, not by
	 * type.
	 */
	public abstract void onPrivateChat(ChatParser msg);

	public abstract void onLottery(LotteryParser msg);

	/**
	 * The start, the update and the end of a vote all carry a VoteParser.
	 */
	public abstract void onVoteStart(VoteParser msg);

	public abstract void onVoteUpdate(VoteParser msg);

	public abstract void onVoteEnd(VoteParser msg);

	public abstract void onPkEnd(PkParser msg);

	public abstract void onPkStart(PkParser msg);

	public abstract void onShare(ShareParser msg);

	public abstract void onBanned(BanParser msg);

	public abstract void onLevelUp(LevelUpParser msg);

	/**
	 * onTagOnly and onTagPair pass tags alone, with no parsed object.
	 */
	public abstract void onTagOnly(int tag);

	public abstract void onTagPair(int tag1, int tag2);

	public abstract void onGiftCount(Gift gift, int count);

	public abstract void onTotals(long totals, long baseTotals);

	public abstract void onRoomMode(RoomModeParser msg);

	public abstract void onGuard(GuardParser msg);

	/** A message that no callback takes; true when it was handled. */
	public abstract boolean onUnknownMessage(int category, JSONObject message);

	public abstract void onLogin(LoginParser msg);

	public abstract void onRoomNotice(RoomNoticeMsg msg);

	public abstract void onSyncStart();

	public abstract void onAfterSync();

	public abstract void onLoadStart();

	public abstract void onLoadEnd();

	/** The socket failed. */
	public abstract void onException(Exception e);

	/** The room server closed the socket. */
	public abstract void onEnd();

	public abstract void onHeartbeat();

	public abstract void onSyncTick();

	public abstract void onGiftTick();

	public abstract void onReset();

	/**
	 * onMicUp and onMicDown both take a MicParser.
	 */
	public abstract void onMicUp(MicParser msg);

	public abstract void onMicDown(MicParser msg);

	public abstract void onFollow(FollowParser msg);

	/**
	 * RedPacketInfo is the type that the red-packet parser RoomEventListeners fills.
	 */
	public abstract void onDelayRedPacket(RedPacketInfo msg);

	/**
	 * Receives the JSONObject as it is, with no parser in between.
	 */
	public abstract void onJsonMessage(JSONObject json);

	public abstract void onRedPacketList(ArrayList<RedPacket> list);

	public abstract void onViewRuleList(List<ViewRuleInfo> list);

	public abstract void onStageInfo(StageInfo stageInfo);

	public abstract void onViewRule(ViewRuleInfo info, int idx);

	public abstract void onFlagAndId(boolean flag, long tagAndId);

	public abstract void onRankUser(RankUser rs);

	public abstract void onRoomInfo(RoomInfoParser msg);
}
