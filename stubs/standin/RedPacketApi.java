/*
 * The stand-in's red packets (part of the API stand-in, see ApiServer, and of the room stand-in,
 * see RoomServer), kept in memory, with their limits from "redpacket" in api-data.json:
 *   51011105 a room's limits and its actor's coffers (amount, minCount, maxCount, maxMoney,
 *            validTime in hours, timelag: the delay in seconds, minRichLevel, maxCoffers).
 *   51011107 send (a live session; roomId, amount, count, coffers: the part the actor's coffers
 *            pay, horn, delay, verification): the rest, and 10,000 for the horn, comes out of the
 *            sender's money (ApiServer's), and the reply carries the new balance ("money"). A
 *            packet is announced to the room: 10010800 (sendId, userId, nickname, amount, count,
 *            state) then 10040006 (sendId, secretKey: its verification code), at once, or with
 *            delay 1 first as 10040003 (sendId, nickname, amount, openTime, systemTime) and then
 *            so when it is due. Refused: 30001005 no session, 10003001 no room, 31060001 an
 *            amount or count out of the limits, 31060003 not enough money, 31060004 a rich level
 *            under minRichLevel (the room's actor excepted), 31060005 coffers the sender has not,
 *            2003100601 a horn packet without the delay.
 *   51011108 grab (a live session; sendId, verification): a random share of what is left (all of
 *            it for the last part) goes to the grabber's money; the reply is the packet (sendId,
 *            userId, nickName, amount, count, state 1 open / 2 empty, getAmount: what was taken,
 *            getList) with money: the share and userMoney: the new balance. Refused with the
 *            packet: 31070002 none left, 31070004 no such open packet, 31070006 already grabbed,
 *            31070010 a wrong verification code.
 *   51011106 the room's packets, newest first, with who took what (list); 51011102 its delayed
 *            packets not yet due (list, with the server's systemTime).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

class RedPacketApi implements ApiServer.Area, RoomServer.Area {
    private final ApiServer api;
    private RoomServer room;
    private final List<JsonObject> packets = new ArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private final Random random = new Random();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "red-packet-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    RedPacketApi(ApiServer api) {
        this.api = api;
    }

    /** The room stand-in that the packets are announced in; returns this area of it. */
    RedPacketApi room(RoomServer room) {
        this.room = room;
        return this;
    }

    @Override
    public boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        return false;
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        switch (funcTag) {
            case 51011105:
                return limits(params);
            case 51011107:
                return send(params);
            case 51011108:
                return grab(params);
            case 51011106:
                return list(params, false);
            case 51011102:
                return list(params, true);
            default:
                return null;
        }
    }

    private JsonObject config() {
        return api.data("redpacket");
    }

    private long number(JsonObject params, String key) {
        String value = ApiServer.text(params, key);
        return value == null ? 0 : Long.parseLong(value);
    }

    /** The room's actor's coffers now. */
    private JsonObject coffers(long actorId) {
        JsonObject all = config().getAsJsonObject("coffers");
        if (!all.has(String.valueOf(actorId))) {
            all.addProperty(String.valueOf(actorId), 0);
        }
        return all;
    }

    private JsonObject limits(JsonObject params) {
        JsonObject roomData = RoomApi.room(api, number(params, "roomId"));
        if (roomData == null) {
            return ApiServer.code(RoomApi.NO_ROOM);
        }
        JsonObject reply = ApiServer.code("0");
        for (String key : new String[]{"minCount", "maxCount", "maxMoney", "validTime", "timelag", "minRichLevel", "maxCoffers"}) {
            reply.add(key, config().get(key));
        }
        reply.add("amount", coffers(roomData.get("actorId").getAsLong()).get(roomData.get("actorId").getAsString()));
        return reply;
    }

    private synchronized JsonObject send(JsonObject params) {
        long userId = api.session(params);
        if (userId < 0) {
            return ApiServer.code(ApiServer.BAD_TOKEN);
        }
        long roomId = number(params, "roomId");
        JsonObject roomData = RoomApi.room(api, roomId);
        if (roomData == null) {
            return ApiServer.code(RoomApi.NO_ROOM);
        }
        JsonObject config = config();
        long amount = number(params, "amount");
        long count = number(params, "count");
        long fromCoffers = number(params, "coffers");
        boolean horn = number(params, "horn") == 1;
        boolean delayed = number(params, "delay") == 1;
        long actorId = roomData.get("actorId").getAsLong();
        JsonObject profile = api.profile(userId);
        if (count < config.get("minCount").getAsLong() || count > config.get("maxCount").getAsLong()
                || amount < count || amount > config.get("maxMoney").getAsLong() || fromCoffers < 0 || fromCoffers > amount) {
            return ApiServer.code("31060001");
        }
        if (userId != actorId && profile.get("richLevel").getAsInt() < config.get("minRichLevel").getAsInt()) {
            return ApiServer.code("31060004");
        }
        if (horn && !delayed) {
            return ApiServer.code("2003100601");
        }
        JsonObject coffers = coffers(actorId);
        if (fromCoffers > 0 && (userId != actorId || fromCoffers > coffers.get(String.valueOf(actorId)).getAsLong())) {
            return ApiServer.code("31060005");
        }
        if (!api.addMoney(userId, -(amount - fromCoffers + (horn ? 10000 : 0)))) {
            return ApiServer.code("31060003");
        }
        coffers.addProperty(String.valueOf(actorId), coffers.get(String.valueOf(actorId)).getAsLong() - fromCoffers);

        long now = System.currentTimeMillis();
        JsonObject packet = new JsonObject();
        packet.addProperty("sendId", String.valueOf(nextId.getAndIncrement()));
        packet.addProperty("roomId", roomId);
        packet.addProperty("userId", userId);
        packet.add("nickName", profile.get("nickname"));
        packet.addProperty("amount", amount);
        packet.addProperty("count", count);
        packet.addProperty("dtime", now);
        packet.addProperty("openTime", delayed ? now + config.get("timelag").getAsLong() * 1000 : now);
        packet.addProperty("verification", String.valueOf(ApiServer.text(params, "verification")));
        packet.add("getList", new JsonArray());
        packets.add(0, packet);
        if (delayed) {
            JsonObject announce = RoomServer.reply(10040003);
            announce.add("sendId", packet.get("sendId"));
            announce.add("nickname", packet.get("nickName"));
            announce.addProperty("amount", amount);
            announce.add("openTime", packet.get("openTime"));
            announce.addProperty("systemTime", now);
            broadcast(roomId, announce);
            timer.schedule(() -> open(packet), config.get("timelag").getAsLong(), TimeUnit.SECONDS);
        } else {
            open(packet);
        }
        JsonObject reply = ApiServer.code("0");
        reply.add("money", api.profile(userId).get("money"));
        return reply;
    }

    /** The packet is due: the room is told of it and of its code. */
    private void open(JsonObject packet) {
        JsonObject announce = RoomServer.reply(10010800);
        announce.add("sendId", packet.get("sendId"));
        announce.add("userId", packet.get("userId"));
        announce.add("nickname", packet.get("nickName"));
        announce.add("amount", packet.get("amount"));
        announce.add("count", packet.get("count"));
        announce.addProperty("state", 1);
        broadcast(packet.get("roomId").getAsLong(), announce);
        JsonObject key = RoomServer.reply(10040006);
        key.add("sendId", packet.get("sendId"));
        key.add("secretKey", packet.get("verification"));
        broadcast(packet.get("roomId").getAsLong(), key);
    }

    private void broadcast(long roomId, JsonObject message) {
        if (room != null) {
            room.broadcast(roomId, message, null);
        }
    }

    private synchronized JsonObject grab(JsonObject params) {
        long userId = api.session(params);
        if (userId < 0) {
            return ApiServer.code(ApiServer.BAD_TOKEN);
        }
        JsonObject packet = null;
        for (JsonObject p : packets) {
            if (p.get("sendId").getAsString().equals(ApiServer.text(params, "sendId"))
                    && p.get("openTime").getAsLong() <= System.currentTimeMillis()) {
                packet = p;
            }
        }
        if (packet == null) {
            return ApiServer.code("31070004");
        }
        JsonArray taken = packet.getAsJsonArray("getList");
        long left = packet.get("amount").getAsLong();
        for (int i = 0; i < taken.size(); i++) {
            left -= taken.get(i).getAsJsonObject().get("amount").getAsLong();
        }
        long partsLeft = packet.get("count").getAsLong() - taken.size();
        String code = "0";
        if (!packet.get("verification").getAsString().equals(ApiServer.text(params, "verification"))) {
            code = "31070010";
        } else if (partsLeft == 0) {
            code = "31070002";
        }
        for (int i = 0; i < taken.size() && code.equals("0"); i++) {
            if (taken.get(i).getAsJsonObject().get("userId").getAsLong() == userId) {
                code = "31070006";
            }
        }
        JsonObject reply = packetReply(packet, code);
        if (code.equals("0")) {
            // at least 1 for each part still to come, at most twice the mean of what is left
            long share = partsLeft == 1 ? left : 1 + random.nextInt((int) Math.max(1, Math.min(left - partsLeft + 1, 2 * left / partsLeft)));
            JsonObject record = new JsonObject();
            record.addProperty("userId", userId);
            record.add("nickName", api.profile(userId).get("nickname"));
            record.addProperty("amount", share);
            record.addProperty("dtime", System.currentTimeMillis());
            taken.add(record);
            api.addMoney(userId, share);
            reply = packetReply(packet, code);
            reply.addProperty("money", share);
            reply.add("userMoney", api.profile(userId).get("money"));
        }
        return reply;
    }

    /** The packet as a reply with that code: its sender, amount, parts, state and who took what. */
    private JsonObject packetReply(JsonObject packet, String code) {
        JsonObject reply = ApiServer.code(code);
        for (String key : new String[]{"sendId", "userId", "nickName", "amount", "count", "dtime", "getList"}) {
            reply.add(key, packet.get(key).deepCopy());
        }
        JsonArray taken = packet.getAsJsonArray("getList");
        long got = 0;
        for (int i = 0; i < taken.size(); i++) {
            got += taken.get(i).getAsJsonObject().get("amount").getAsLong();
        }
        reply.addProperty("getAmount", got);
        reply.addProperty("state", taken.size() < packet.get("count").getAsLong() ? 1 : 2);
        return reply;
    }

    /** The room's packets (as 51011106 lists them), or only those still counting down (51011102). */
    private synchronized JsonObject list(JsonObject params, boolean waiting) {
        long roomId = number(params, "roomId");
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonObject packet : packets) {
            if (packet.get("roomId").getAsLong() != roomId || (waiting && packet.get("openTime").getAsLong() <= now)) {
                continue;
            }
            JsonObject entry = packetReply(packet, "0");
            entry.remove("TagCode");
            entry.add("openTime", packet.get("openTime"));
            entry.add("nickname", packet.get("nickName"));
            list.add(entry);
        }
        JsonObject reply = ApiServer.code("0");
        reply.add("list", list);
        reply.addProperty("systemTime", now);
        return reply;
    }
}
