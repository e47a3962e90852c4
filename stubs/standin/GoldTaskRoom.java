/*
 * The room stand-in's gold task (part of the room stand-in, see RoomServer): watching rooms gives
 * gold coins by stages ("goldtask" "stages" of api-data.json: stageId, duration in seconds,
 * coinCount, critTimes, the coins' multiple), one after another through the day, in any room.
 *   10010450 the stages: answered with 10010450 and viewRuleList.
 *   10010451 the user's stage: answered with 10010451 (stageId, time: when the stage began, in
 *            seconds, overTime: when its time is up, state 1 while there is one to watch, 0 once
 *            all were received today). Asking starts the stage's time again, as the user watches
 *            from then on.
 *   10010452 receive a stage's coins (stageId, time of the stage asked for): once its duration has
 *            passed since it began, coinCount * critTimes are added to the user's money, the gold
 *            tasks' "roomGold" is done once more (GoldTaskApi.did), and the answer is 10010452 with
 *            the stage and count 0, then 10010451 with the next stage. Refused (count): 101 its
 *            time is not up, 102 not the user's stage now (received already), 103 no stage left.
 * A visitor gets 20020102 (not signed in) for 10010451 and 10010452.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class GoldTaskRoom implements RoomServer.Area {
    private final RoomServer server;
    private final ApiServer api;
    private final JsonArray stages;
    private final Map<Long, Watch> watches = new ConcurrentHashMap<>();

    /** A user's day of watching: the stages received, and when the current one began (ms). */
    private static class Watch {
        final LocalDate date = LocalDate.now();
        int received;
        long began;
    }

    GoldTaskRoom(RoomServer server, ApiServer api) {
        this.server = server;
        this.api = api;
        JsonObject data = api.data("goldtask");
        this.stages = data.has("stages") ? data.getAsJsonArray("stages") : new JsonArray();
    }

    @Override
    public boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        if (msgTag == 10010450) {
            JsonObject reply = RoomServer.reply(10010450);
            reply.add("viewRuleList", stages);
            server.send(member.socket, reply);
            return true;
        }
        if (msgTag != 10010451 && msgTag != 10010452) {
            return false;
        }
        if (member.guest) {
            server.send(member.socket, RoomServer.reply(RoomChat.NOT_SIGNED_IN));
            return true;
        }
        Watch watch = watch(member.userId);
        synchronized (watch) {
            if (msgTag == 10010451) {
                watch.began = System.currentTimeMillis();
                server.send(member.socket, stage(watch));
                return true;
            }
            int result = receive(watch, message);
            JsonObject reply = RoomServer.reply(10010452);
            if (result == 0) {
                JsonObject stage = stages.get(watch.received).getAsJsonObject();
                reply = stage.deepCopy();
                reply.addProperty("MsgTag", 10010452);
                api.addMoney(member.userId, stage.get("coinCount").getAsLong() * stage.get("critTimes").getAsLong());
                api.area(GoldTaskApi.class).did(member.userId, "roomGold");
                watch.received++;
                watch.began = System.currentTimeMillis();
            }
            reply.addProperty("count", result);
            server.send(member.socket, reply);
            if (result == 0) {
                server.send(member.socket, stage(watch));
            }
            return true;
        }
    }

    /** 0 when the stage asked for is the user's and its time is up, else the refusing count. */
    private int receive(Watch watch, JsonObject message) {
        if (watch.received >= stages.size()) {
            return 103;
        }
        JsonObject stage = stages.get(watch.received).getAsJsonObject();
        long time = message.has("time") ? message.get("time").getAsLong() : 0;
        if (!message.has("stageId") || message.get("stageId").getAsInt() != stage.get("stageId").getAsInt()
                || time != watch.began / 1000) {
            return 102;
        }
        return System.currentTimeMillis() - watch.began >= stage.get("duration").getAsLong() * 1000 ? 0 : 101;
    }

    /** The user's stage now: 10010451. */
    private JsonObject stage(Watch watch) {
        JsonObject reply = RoomServer.reply(10010451);
        boolean left = watch.received < stages.size();
        JsonElement last = stages.size() == 0 ? null : stages.get(Math.min(watch.received, stages.size() - 1));
        long began = watch.began / 1000;
        reply.addProperty("stageId", last == null ? 0 : last.getAsJsonObject().get("stageId").getAsInt());
        reply.addProperty("time", began);
        reply.addProperty("overTime", last == null ? began : began + last.getAsJsonObject().get("duration").getAsLong());
        reply.addProperty("state", left ? 1 : 0);
        return reply;
    }

    private Watch watch(long userId) {
        return watches.compute(userId, (id, watch) -> watch != null && watch.date.equals(LocalDate.now()) ? watch : new Watch());
    }
}
