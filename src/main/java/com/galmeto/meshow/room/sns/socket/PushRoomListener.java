/*
 * Turns the push room's socket messages into parsed objects and forwards each one to the single
 * Callback given at construction. handle picks a parser by msgTag, parses, and calls the Callback
 * method for that kind, returning true when it took the message and false for an unknown tag or a
 * chat without a sender. The other overrides relay what SocketMessageListener has already parsed,
 * mostly one to one. The callback is the only state kept, and hooks such as onGameChanged do
 * nothing until a subclass overrides them.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.net.message.data.RoomPacket;
import com.galmeto.kkcommon.net.message.data.RoomRequest;
import com.galmeto.kkcommon.net.message.parser.SystemMessageParser;
import com.galmeto.kkcommon.net.message.parser2.PkParser;
import com.galmeto.kkcommon.parser2.LeftMoneyParser;
import com.galmeto.kkcommon.parser2.MessageParser;
import com.galmeto.kkcommon.parser2.be;
import com.galmeto.kkcommon.o.e.a.ay;
import com.galmeto.kkcommon.o.e.a.q;
import com.galmeto.kkcommon.sns.socket.SocketMessageListener;
import com.galmeto.kkcommon.struct.BoxInfo;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomHeader;
import com.galmeto.kkcommon.struct.ViewRuleInfo;
import com.galmeto.meshow.room.sns.date.RoomMemberListParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The push room's listener of the room server: it parses the room's messages (chat 10010209,
 * system notices 30000001, entrances 10010204 and leaves 10010205, a visitor's by its counts,
 * gifts 10010208, the member list 10010206, the room's game 10010421, the PK's steps
 * 10010501-10010510) and the in-thread's parsed ones, and hands each to the push room's Callback.
 */
public class PushRoomListener extends SocketMessageListener {
    /**
     * Every path calls this without a null check, so a null Callback fails on the first message or
     * event.
     */
    protected final Callback callback;

    public PushRoomListener(Callback callback) {
        // No listener is passed on to SocketMessageListener here, whereas SnsRoomListener hands
        // one on.
        super(null);
        this.callback = callback;
    }

    @Override
    public boolean handle(int msgTag, JSONObject message) {
        // Each case builds a fresh parser from this message alone, so nothing carries over from
        // one message to the next.
        switch (msgTag) {
            case 10010209: {
                MessageParser parser = new MessageParser(message);
                parser.parse();
                // A chat with no sender is dropped and reported as not handled; apart from an
                // unknown tag, this is the only case that returns false.
                if (parser.getSender() == null) {
                    return false;
                }
                callback.c(parser);
                // The chat goes to c, not to either of the a or b overloads that take a
                // MessageParser.
                return true;
            }
            case 30000001: {
                SystemMessageParser parser = new SystemMessageParser(message);
                parser.parse();
                // System notices are forwarded whatever they hold; unlike chat, no field is
                // checked first.
                callback.a(parser);
                return true;
            }
            case 10010204:
            case 10010205: {
                // optInt reads a missing index as 0, which counts as a member; only a negative
                // index such as -1 takes the visitor path through q, while 0 or 3 goes on to ay.
                if (message.optInt("index", 0) < 0) {
                    // a visitor (index -1): only the counts change
                    q guest = new q(message);
                    guest.parse();
                    // The tag alone picks the overload, a for the entering tag and b for the
                    // leaving one, on both the visitor path and the member path.
                    if (msgTag == 10010204) {
                        callback.a(guest);
                    } else {
                        callback.b(guest);
                    }
                    return true;
                }
                ay parser = new ay(message);
                parser.parse();
                if (msgTag == 10010204) {
                    callback.a(parser);
                } else {
                    callback.b(parser);
                }
                return true;
            }
            case 10010206: {
                RoomMemberListParser parser = new RoomMemberListParser(message);
                // This parser is filled by parseRoomMembers rather than parse before it is
                // forwarded.
                parser.parseRoomMembers();
                callback.a(parser);
                return true;
            }
            case 10010208: {
                be parser = new be(message);
                parser.parse();
                callback.a(parser);
                return true;
            }
            case 10010421:    // the room's game (MsgBuilder.gameIdMsg), 0 none
                // optLong returns 0 when gameId is missing, so such a message reads as no game.
                onGameChanged(message.optLong("gameId"));
                return true;
            // the room's PK, as the viewer's room takes it: each step to the callback of its kind
            case PkParser.PK_INFO:
                callback.a(new PkParser(message).getPkInfo());
                return true;
            case PkParser.SCORE:
                callback.a((RoomRequest) new PkParser(message).getScore());
                return true;
            case PkParser.GIFT:
                callback.a((RoomPacket) new PkParser(message).getUserGift());
                return true;
            case PkParser.PUNISH_START:
                // The start of the punishment and the end both pass the PK id, but to b and to c,
                // so the method rather than the value tells them apart.
                callback.b(new PkParser(message).getPkId());
                return true;
            case PkParser.PUNISHMENT: {
                PkParser parser = new PkParser(message);
                // All three values come from one parser, read in the order the three-argument
                // overload takes them.
                callback.a(parser.getUserId(), parser.getToName(), parser.getMsg());
                return true;
            }
            case PkParser.RANK_LIST:
                // The rank list goes to whichever e overload matches the type getRankList returns.
                callback.e(new PkParser(message).getRankList());
                return true;
            case PkParser.RANK_DAN:
                callback.a((RoomHeader) new PkParser(message).getRankChange());
                return true;
            case PkParser.END:
                callback.c(new PkParser(message).getPkId());
                return true;
            // Unknown tags leave the callback untouched.
            default:
                return false;
        }
    }

    @Override
    public void onException(Exception e) {
        // Errors reach the callback unchanged; this listener neither logs nor retries them.
        callback.a(e);
    }

    @Override
    public void onDelayRedPacket(DelayRedPacket delayRedPacket) {
        // Delayed red packets, box info and view rules pass through unchanged, each to the
        // Callback method of matching shape.
        callback.onDelayRedPacket(delayRedPacket);
    }

    @Override
    public void onBoxInfo(BoxInfo boxInfo) {
        callback.a(boxInfo);
    }

    @Override
    public void onViewRuleList(List<ViewRuleInfo> viewRuleList) {
        callback.a(viewRuleList);
    }

    @Override
    public void onViewRuleInfo(ViewRuleInfo viewRuleInfo, int count) {
        callback.a(viewRuleInfo, count);
    }

    @Override
    public void onLeftMoney(LeftMoneyParser leftMoneyParser) {
        // The cast to int selects a(int myBalance); any part of the balance that an int cannot
        // hold is lost here.
        callback.a((int) leftMoneyParser.getLeftMoney());
    }

    @Override
    public void onJsonMessage(JSONObject jsonObject) {
        // Raw JSON relayed by the base class goes to a(JSONObject) as is.
        callback.a(jsonObject);
    }

    @Override
    public void onRankUser(RankUser rankUser) {
        callback.a(rankUser);
    }

    @Override
    public void onLuckyBag(String img, String activityName) {
        callback.onLuckyBag(img, activityName);
    }

    /** The values of the users on the mic (userIds[i] has values[i]). */
    public void onUserValues(ArrayList<Long> userIds, ArrayList<Integer> values) {
    }

    /** The game of the room changed (0: none). */
    public void onGameChanged(long gameId) {
    }

    /** What the push room does with each message of its room. */
    public abstract static class Callback {
    /**
     * Every method is abstract, so a concrete Callback must implement all of them even though this
     * class calls only a few; the short names are heavily overloaded, and the parameter types
     * alone decide which method a call reaches.
     */
    public abstract void b(ArrayList<com.galmeto.kkcommon.room.chat.MessageItem> messages);
    /**
     * System notices (30000001) from handle arrive here.
     */
    public abstract void a(com.galmeto.kkcommon.net.message.parser.SystemMessageParser syschat);
    public abstract void b(com.galmeto.kkcommon.net.message.parser.SystemMessageParser syschat);
    public abstract void c(com.galmeto.kkcommon.net.message.parser.SystemMessageParser syschat);
    public abstract void a(com.galmeto.kkcommon.o.e.a.bm endLive);
    public abstract void a(com.galmeto.kkcommon.parser2.bb carLevelChange);
    public abstract void a(com.galmeto.kkcommon.parser2.MessageParser message);
    public abstract void b(com.galmeto.kkcommon.parser2.MessageParser message);
    public abstract void a(com.galmeto.kkcommon.parser2.aw notice);
    public abstract void a();
    public abstract void b();
    public abstract void d();
    public abstract void c();
    public abstract void i();
    public abstract void a(int variableDiamond, int balanceDiamond);
    public abstract void a(Exception e);
    public abstract void a(com.galmeto.kkcommon.o.e.a.bk cancelMsg);
    public abstract void e();
    public abstract void f();
    public abstract void g();
    public abstract void h();
    public abstract void b(com.galmeto.kkcommon.o.e.a.bk revertMsg);
    /**
     * Chat messages that have a sender arrive here from handle.
     */
    public abstract void c(com.galmeto.kkcommon.parser2.MessageParser message);
    /**
     * Gift messages (10010208) from handle arrive here.
     */
    public abstract void a(com.galmeto.kkcommon.parser2.be gift);
    /**
     * onLeftMoney's balance arrives here after its cast to int.
     */
    public abstract void a(int myBalance);
    /**
     * onLuckyBag relays here, with the image and the activity name in the same order.
     */
    public abstract void onLuckyBag(String img, String activityName);
    public abstract void a(com.galmeto.kkcommon.o.e.a.at message);
    public abstract void a(com.galmeto.kkcommon.net.socket.parser.ActivityParser roomMsg);
    public abstract void b(com.galmeto.kkcommon.net.socket.parser.ActivityParser roomMsg);
    public abstract void c(com.galmeto.kkcommon.net.socket.parser.ActivityParser roomMsg);
    /**
     * handle sends member entrances to a and leaves to b for this type; visitors go to the q pair
     * below.
     */
    public abstract void a(com.galmeto.kkcommon.o.e.a.ay message);
    public abstract void b(com.galmeto.kkcommon.o.e.a.ay message);
    public abstract void a(com.galmeto.kkcommon.o.e.a.q message);
    public abstract void b(com.galmeto.kkcommon.o.e.a.q message);
    public abstract void a(com.galmeto.kkcommon.o.e.b_2 message);
    public abstract void a(com.galmeto.kkcommon.o.e.b_2 message, boolean disBlessing);
    public abstract void a(com.galmeto.kkcommon.parser2.v message);
    public abstract void a(com.galmeto.kkcommon.net.socket.parser.ForceExitParser message);
    public abstract void a(com.galmeto.kkcommon.parser2.bg message);
    public abstract void b(int remindType);
    public abstract void a(com.galmeto.kkcommon.parser2.ao paySuccessMsg);
    public abstract void b(int roomType, int cost);
    public abstract void a(com.galmeto.kkcommon.room.gift.Gift gift, int roomType);
    public abstract void a(com.galmeto.kkcommon.net.socket.parser.WhisperParser message);
    public abstract void a(com.galmeto.kkcommon.parser2.r message);
    public abstract void a(com.galmeto.kkcommon.struct.bm bags);
    /**
     * onDelayRedPacket relays to this method of the same name.
     */
    public abstract void onDelayRedPacket(com.galmeto.kkcommon.struct.DelayRedPacket redPacket);
    public abstract void a(com.galmeto.kkcommon.struct.BoxInfo boxInfo);
    public abstract void b(com.galmeto.kkcommon.struct.BoxInfo boxInfo);
    public abstract void a(JSONObject jsonObject);
    public abstract void a(ArrayList<com.galmeto.kkcommon.struct.bp> list);
    public abstract void a(List<com.galmeto.kkcommon.struct.ViewRuleInfo> viewRules);
    public abstract void a(com.galmeto.kkcommon.struct.am info);
    public abstract void a(com.galmeto.kkcommon.struct.ViewRuleInfo viewRuleInfo, int position);
    public abstract void a(boolean setOrCancel, long userId);
    /**
     * Reached from the PK rank-change case through the RoomHeader cast.
     */
    public abstract void a(com.galmeto.kkcommon.struct.RoomHeader cfg);
    /**
     * Reached from the PK gift case through the RoomPacket cast.
     */
    public abstract void a(com.galmeto.kkcommon.net.message.data.RoomPacket data);
    public abstract void a(long timestamp);
    /**
     * Reached from the PK score case through the RoomRequest cast.
     */
    public abstract void a(com.galmeto.kkcommon.net.message.data.RoomRequest data);
    public abstract void b(long ruid);
    public abstract void a(long pkLongId, long startTs, String uid1, String uid2);
    public abstract void c(long ruid);
    public abstract void a(long pkLongId, int newScore);
    public abstract void b(long pkLongId, int newScore);
    public abstract void c(long pkLongId, int punishId);
    public abstract void d(long pkLongId);
    public abstract void e(long pkLongId);
    public abstract void j();
    public abstract void c(ArrayList<com.galmeto.kkcommon.struct.PropInfo> data);
    public abstract void d(ArrayList<com.galmeto.kkcommon.struct.PropInfo> winners);
    public abstract void a(long pkLongId, String pkResult, long winUid, long loseUid);
    public abstract void a(long pkLongId, String lostUserName);
    public abstract void e(ArrayList<com.galmeto.kkcommon.struct.PropsItem> punishmentList);
    public abstract void a(long pkLongId, String winnerName, String punishmentName);
    public abstract void b(long pkLongId, String winnerName, String punishmentName);
    public abstract void a(com.galmeto.kkcommon.struct.PropTransferInfo baseInfo, com.galmeto.kkcommon.struct.PropTransferInfo winnerInfo);
    public abstract void c(int watchType);
    public abstract void k();
    public abstract void l();
    public abstract void a(com.galmeto.kkcommon.struct.ComboInfo info);
    public abstract void a(int first, int second, int third);
    public abstract void d(int value);
    public abstract void a(com.galmeto.kkcommon.struct.PairInfo baseInfo, com.galmeto.kkcommon.struct.PairInfo otherInfo);
    public abstract void a(com.galmeto.kkcommon.struct.GiftData info);
    public abstract void e(int value);
    public abstract void a(int code, int reason, String message);
    public abstract void c(int currentPlugin, int newPlugin);
    public abstract void m();
    public abstract void a(com.galmeto.meshow.struct.ExpressionRainBean bean);
    /**
     * The only protected method here, so only a subclass or code in this package can call it.
     */
    protected abstract void a(com.galmeto.meshow.struct.NobilityAniBean bean);
    public abstract void a(com.galmeto.meshow.room.breakingnews.BreakingNews news);
    public abstract void a(com.galmeto.kkcommon.room.flyway.FlywayMsg flyWay);
    public abstract void f(ArrayList<com.galmeto.kkcommon.room.flyway.FlywayItem> list);
    public abstract void a(String content);
    public abstract void a(String img, String activityName, String activityUrl);
    /**
     * handle forwards the 10010206 member list here once parseRoomMembers has run.
     */
    public abstract void a(com.galmeto.meshow.room.sns.date.RoomMemberListParser parser);
    public abstract void a(com.galmeto.meshow.room.sns.date.FansListParser parser);
    public abstract void f(long value);
    public abstract void a(com.galmeto.meshow.room.sns.d.am data);
    public abstract void b(String first, String second);
    public abstract void f(int remindType);
    public abstract void a(com.galmeto.kkcommon.struct.RankUser fromUser, com.galmeto.kkcommon.struct.RankUser toUser, String content, int type);
    public abstract void a(com.galmeto.kkcommon.struct.RankUser fromUser, com.galmeto.kkcommon.struct.RankUser toUser, String content);
    public abstract void g(ArrayList<com.galmeto.meshow.room.struct.u> list);
    public abstract void a(com.galmeto.meshow.room.struct.u item);
    public abstract void b(com.galmeto.meshow.room.struct.u item);
    public abstract void a(ArrayList<com.galmeto.meshow.room.struct.u> list, String roomId);
    public abstract void a(com.galmeto.meshow.room.struct.k info);
    public abstract void a(String first, String second, long value);
    public abstract void a(com.galmeto.meshow.room.sns.d.ae data);
    public abstract void n();
    public abstract void g(int giftId);
    public abstract void a(int type, ArrayList<com.galmeto.meshow.room.chat.RoomPostContent> list);
    public abstract void a(com.galmeto.meshow.room.sns.d.s newsRedDot);
    public abstract void a(com.galmeto.kkcommon.o.e.a.bf cost);
    public abstract void a(com.galmeto.meshow.struct.GuardInfo guardInfo);
    public abstract void b(int cmd, JSONObject result);
    public abstract void a(long ts, long total);
    public abstract void o();
    public abstract void p();
    /**
     * onRankUser forwards here unchanged.
     */
    public abstract void a(com.galmeto.kkcommon.struct.RankUser rankUser);
    public abstract void a(com.galmeto.kkcommon.o.e.a.bl dataNotice);
    public abstract void a(com.galmeto.kkcommon.parser2.ai pushInfo);
    }
}
