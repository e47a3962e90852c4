/*
 * Supplies a room-message listener that accepts every callback and does nothing with it, so code
 * that needs a RoomMessageListener can be given one with no side effects. It owns one SparseArray
 * of MessageListener entries that is created empty in the constructor and handed out unchanged by
 * getMessageListeners, and nothing in this class ever adds to it. The only callback with a result,
 * onUnknownMessage, answers false. All other overrides have empty bodies, so no call order or
 * shared state matters here.
 */
package com.galmeto.meshow.room.answer;

import android.util.SparseArray;

import com.galmeto.kkcommon.message.MessageListener;
import com.galmeto.kkcommon.net.message.RoomMessageListener;
import com.galmeto.kkcommon.message.RoomNoticeMsg;
import com.galmeto.kkcommon.net.message.parser2.BanParser;
import com.galmeto.kkcommon.net.message.parser2.BarrageParser;
import com.galmeto.kkcommon.net.message.parser2.BroadcastParser;
import com.galmeto.kkcommon.net.message.parser2.ChatParser;
import com.galmeto.kkcommon.net.parser.common.FollowParser;
import com.galmeto.kkcommon.net.message.parser2.GiftParser;
import com.galmeto.kkcommon.net.message.parser2.GuardParser;
import com.galmeto.kkcommon.net.message.parser2.LevelUpParser;
import com.galmeto.meshow.room.sns.httpparser.LoginParser;
import com.galmeto.meshow.room.sns.httpparser.LotteryParser;
import com.galmeto.kkcommon.net.message.parser2.MemberParser;
import com.galmeto.kkcommon.net.message.parser2.MicParser;
import com.galmeto.kkcommon.net.message.parser2.PkParser;
import com.galmeto.kkcommon.net.message.parser2.RoomInfoParser;
import com.galmeto.kkcommon.net.message.parser2.RoomModeParser;
import com.galmeto.kkcommon.net.message.parser2.RoomRankParser;
import com.galmeto.kkcommon.net.message.parser2.ShareParser;
import com.galmeto.kkcommon.net.message.parser2.VoteParser;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.BoxInfo;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RedPacket;
import com.galmeto.kkcommon.struct.RedPacketInfo;
import com.galmeto.kkcommon.struct.StageInfo;
import com.galmeto.kkcommon.struct.ViewRuleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnswerEmptyListener extends RoomMessageListener {

	/**
	 * Created once per instance and never filled here; callers that read it through
	 * getMessageListeners receive this same object, so any entries they put in it stay visible to
	 * later reads.
	 */
	private SparseArray<MessageListener> handlers ;

	public AnswerEmptyListener(){
		handlers = new SparseArray<MessageListener>();
	}

	@Override
	public SparseArray<MessageListener> getMessageListeners() {
		// Returns the live field itself, so the result stays empty unless a caller has added
		// handlers to it.
		return handlers;
	}

	/**
	 * Membership, rank, gift and box events from here on are accepted and dropped without reading
	 * the parser, so a null argument is harmless.
	 */
	@Override
	public void onMemberEnter(MemberParser msg) {

	}

	@Override
	public void onMemberLeave(MemberParser msg) {

	}

	@Override
	public void onMemberUpdate(MemberParser msg) {

	}

	@Override
	public void onRoomRank(RoomRankParser msg) {

	}

	@Override
	public void onGift(GiftParser msg) {

	}

	@Override
	public void onGiftRunway(GiftParser msg) {

	}

	@Override
	public void onTagResult(int tag, int result) {

	}

	@Override
	public void onBoxInfo(BoxInfo msg) {

	}

	@Override
	public void onBoxUpdate(BoxInfo msg) {

	}

	@Override
	public void onGiftStar(GiftParser msg) {

	}

	@Override
	public void onChatMessage(ChatParser msg) {
	}

	@Override
	public void onBarrage(BarrageParser msg) {

	}

	@Override
	public void onBroadcast(BroadcastParser msg) {

	}

	@Override
	public void onPrivateChat(ChatParser msg) {
	}

	@Override
	public void onLottery(LotteryParser msg) {

	}

	@Override
	public void onVoteStart(VoteParser msg) {

	}

	@Override
	public void onVoteUpdate(VoteParser msg) {

	}

	@Override
	public void onVoteEnd(VoteParser msg) {

	}

	@Override
	public void onPkEnd(PkParser msg) {

	}

	@Override
	public void onPkStart(PkParser msg) {

	}

	@Override
	public void onShare(ShareParser msg) {

	}

	@Override
	public void onBanned(BanParser msg) {

	}

	@Override
	public void onLevelUp(LevelUpParser msg) {

	}

	@Override
	public void onTagOnly(int tag) {

	}

	@Override
	public void onTagPair(int tag1, int tag2) {

	}

	@Override
	public void onGiftCount(Gift gift, int count) {

	}

	@Override
	public void onTotals(long totals, long baseTotals) {

	}

	@Override
	public void onRoomMode(RoomModeParser msg) {

	}

	@Override
	public void onGuard(GuardParser msg) {

	}

	/**
	 * The only override that returns a value; false comes back for every category and message,
	 * null included, since neither argument is read.
	 */
	@Override
	public boolean onUnknownMessage(int category, JSONObject message) {
		return false;
	}

	@Override
	public void onLogin(LoginParser msg) {

	}

	@Override
	public void onRoomNotice(RoomNoticeMsg msg) {

	}

	/**
	 * Sync, load, heartbeat and tick notifications are ignored, so calling them in any order or
	 * repeatedly has no effect.
	 */
	@Override
	public void onSyncStart() {

	}

	@Override
	public void onAfterSync() {

	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onLoadEnd() {

	}

	/**
	 * Exceptions reported here are swallowed: nothing is logged or rethrown, so errors routed to
	 * this listener leave no trace.
	 */
	@Override
	public void onException(Exception e) {

	}

	@Override
	public void onEnd() {

	}

	@Override
	public void onHeartbeat() {

	}

	@Override
	public void onSyncTick() {

	}

	@Override
	public void onGiftTick() {

	}

	@Override
	public void onReset() {

	}

	@Override
	public void onMicUp(MicParser msg) {

	}

	@Override
	public void onMicDown(MicParser msg) {

	}

	@Override
	public void onFollow(FollowParser msg) {

	}

	/**
	 * Red packet, view-rule and stage data arrive as built objects or lists and are dropped; an
	 * empty or null list is as harmless as a full one.
	 */
	@Override
	public void onDelayRedPacket(RedPacketInfo msg) {

	}

	@Override
	public void onJsonMessage(JSONObject json) {

	}

	@Override
	public void onRedPacketList(ArrayList<RedPacket> list) {

	}

	@Override
	public void onViewRuleList(List<ViewRuleInfo> list) {

	}

	@Override
	public void onStageInfo(StageInfo stageInfo) {

	}

	@Override
	public void onViewRule(ViewRuleInfo info, int idx) {

	}
	
	@Override
	public void onFlagAndId(boolean flag, long TagAndId) {
		
	}

	@Override
	public void onRankUser(RankUser rs) {
		
	}

	@Override
	public void onRoomInfo(RoomInfoParser msg) {
		
	}

}
