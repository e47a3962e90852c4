/*
 * The room stand-in's gifts (part of the room stand-in, see RoomServer): a member sends a gift
 * (10010208: giftId, dUserId, giftCount or storeHouseCount, hitAgain 1 for a combo's next hit).
 * The gift's price (the API stand-in's gift list, GiftApi) times the count is taken from the
 * sender's money, the API stand-in's (ApiServer.spend), so its money request (10002046) reads the
 * new amount; the sender is told what is left (10010238: leftMoney), and everyone in the room,
 * the sender included, gets the gift as 10010208: roomId, the sender (sUserId, sNickname,
 * sRichLevel), the receiver (dUserId, dNickname), the gift (giftId, giftName, unit, giftType,
 * sendPrice, gifUrl of its animation), giftCount and hitTimes (1, then one more each hit of a
 * combo); a gift to an actor of a PK counts for their side (PkApi.onGift). Money that does not cover it is refused with 10010267 (giftId, giftName) and nothing is
 * taken or sent; a visitor is refused with 20020102; a gift that is not in the list, or a count
 * below one, is dropped.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RoomGift implements RoomServer.Area {
    /** The money does not cover the gift. */
    static final int NOT_ENOUGH_MONEY = 10010267;

    private final RoomServer server;
    private final ApiServer api;
    /** The last combo hit of each sender and gift ("userId/giftId"). */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    RoomGift(RoomServer server, ApiServer api) {
        this.server = server;
        this.api = api;
    }

    @Override
    public boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        if (msgTag != 10010208) {
            return false;
        }
        if (member.guest) {
            server.send(member.socket, RoomServer.reply(RoomChat.NOT_SIGNED_IN));
            return true;
        }
        int giftId = message.has("giftId") ? message.get("giftId").getAsInt() : 0;
        JsonObject gift = GiftApi.gift(api, giftId);
        String countKey = message.has("storeHouseCount") ? "storeHouseCount" : "giftCount";
        int count = message.has(countKey) ? message.get(countKey).getAsInt() : 0;
        if (gift == null || count < 1) {
            System.out.println("[room] gift dropped: " + message);
            return true;
        }
        long price = gift.get("sendPrice").getAsLong();
        if (!api.spend(member.userId, price * count)) {
            JsonObject refused = RoomServer.reply(NOT_ENOUGH_MONEY);
            refused.addProperty("giftId", giftId);
            refused.add("giftName", gift.get("giftName"));
            server.send(member.socket, refused);
            return true;
        }
        JsonObject left = RoomServer.reply(10010238);
        left.addProperty("leftMoney", api.balance(member.userId));
        server.send(member.socket, left);

        String combo = member.userId + "/" + giftId;
        int hit = message.has("hitAgain") && hits.containsKey(combo) ? hits.get(combo) + 1 : 1;
        hits.put(combo, hit);
        long receiverId = message.has("dUserId") ? message.get("dUserId").getAsLong() : member.roomId;
        JsonObject receiver = api.profile(receiverId);

        JsonObject sent = RoomServer.reply(10010208);
        sent.addProperty("roomId", member.roomId);
        sent.addProperty("sUserId", member.userId);
        sent.addProperty("sNickname", member.nickname);
        sent.addProperty("sRichLevel", member.richLevel);
        sent.addProperty("dUserId", receiverId);
        sent.add("dNickname", receiver.get("nickname"));
        sent.addProperty("giftId", giftId);
        sent.add("giftName", gift.get("giftName"));
        sent.add("unit", gift.get("unit"));
        sent.addProperty("giftType", gift.has("giftType") ? gift.get("giftType").getAsInt() : 0);
        sent.addProperty("sendPrice", price);
        sent.addProperty("gifUrl", GiftApi.animationUrl(api, giftId));
        sent.addProperty("giftCount", count);
        sent.addProperty("hitTimes", hit);
        server.broadcast(member.roomId, sent, null);
        api.area(PkApi.class).onGift(member, receiverId, price * count);
        return true;
    }
}
