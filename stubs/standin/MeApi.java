/*
 * Stand-in for the app's HTTP API, the personal center's part (the me tab and the screens it
 * opens); see ApiServer. It serves the data file's "me" part and keeps what requests change in
 * its own memory, so a later request reads the change:
 *  10005070 the user's fan and follow counts ("counts" by user id, roomId is the user)
 *  10005081 the medals a user wears ("medals" by user id)
 *  10005077 the user's posters ("posters" by user id); 10005079 makes one the cover (state 4, the
 *           cover before goes back to 2), 10005076 removes one; 10004001 a poster upload (the
 *           request's body is the picture): a new poster in review (state 1)
 *  20006030 a page of a user's playbacks ("playbacks" by user id: start, num)
 *  51011101 a page (page from 1, count) of the activities ("activities")
 *  10001061 the login guard's devices ("guardDevices" by user id), 10001062 removes one,
 *  10001063 turns the guard on (state 0) or off (1)
 *  52050202, 52050209 the user's action and share red packets (none), 52050203 the daily red
 *  packet ("dailyBonus" by user id; once opened, the next level, due at midnight), 52050205 opens
 *  it: its amount once a day (the money grows by it; the next one is due at midnight), 5205020503
 *  (the limit) when it was opened that day already
 *  51010401 the user's nobility (none, 0), a visitor's (a request with no token) too
 *  51090305 the new-user guide's categories ("guide"), 52050224 a catalogue's rooms ("cataRooms")
 * Requests for the signed-in user must carry a live session (ApiServer.session).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class MeApi implements ApiServer.Area {
    /** The daily red packet was opened today already. */
    static final String BONUS_LIMIT = "5205020503";

    private final ApiServer server;
    private final JsonObject data;
    /** The posters and guard devices as requests left them, by user id (copied from the data file on first use). */
    private final Map<Long, JsonArray> posters = new ConcurrentHashMap<>();
    private final Map<Long, JsonArray> devices = new ConcurrentHashMap<>();
    /** The day each user last opened the daily red packet. */
    private final Map<Long, LocalDate> bonusOpened = new ConcurrentHashMap<>();
    private final AtomicLong nextPosterId = new AtomicLong(9001);

    MeApi(ApiServer server) {
        this.server = server;
        this.data = server.data("me");
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        switch (funcTag) {
            case 10005070:
                return byUser("counts", ApiServer.text(params, "roomId"), new JsonObject());
            case 10005081: {
                JsonObject reply = ApiServer.code("0");
                String user = ApiServer.text(params, "targetUserId");
                reply.addProperty("roomId", Long.parseLong(user));
                reply.addProperty("medalList", list("medals", user).toString());
                return reply;
            }
            case 51090305:
                return withList("cataList", data.has("guide") ? data.getAsJsonArray("guide") : new JsonArray());
            case 52050224:
                return withList("roomList", list("cataRooms", ApiServer.text(params, "catalogueId")));
            case 51011101:
                return activities(params);
            case 20006030:
                return playbacks(params);
            case 51010401:
                if (ApiServer.text(params, "token") == null) {
                    return mine(funcTag, -1, params);
                }
                break;
            default:
                break;
        }
        long userId = server.session(params);
        switch (funcTag) {
            case 10005077: case 10005079: case 10005076: case 10004001:
            case 10001061: case 10001062: case 10001063:
            case 52050202: case 52050209: case 52050203: case 52050205: case 51010401:
                if (userId < 0) {
                    return ApiServer.code(ApiServer.BAD_TOKEN);
                }
                return mine(funcTag, userId, params);
            default:
                return null;
        }
    }

    /** The signed-in user's requests. */
    private JsonObject mine(int funcTag, long userId, JsonObject params) {
        switch (funcTag) {
            case 10005077:
                return withList("posterList", posters(userId));
            case 10005079:
                synchronized (posters(userId)) {
                    JsonObject poster = find(posters(userId), "posterId", ApiServer.text(params, "posterId"));
                    if (poster == null) {
                        return ApiServer.code(ApiServer.NO_ACCOUNT);
                    }
                    for (JsonElement e : posters(userId)) {
                        if (e.getAsJsonObject().get("state").getAsInt() == 4) {
                            e.getAsJsonObject().addProperty("state", 2);
                        }
                    }
                    poster.addProperty("state", 4);
                    return ApiServer.code("0");
                }
            case 10005076:
                synchronized (posters(userId)) {
                    JsonObject poster = find(posters(userId), "posterId", ApiServer.text(params, "posterId"));
                    return poster != null && posters(userId).remove(poster) ? ApiServer.code("0") : ApiServer.code(ApiServer.NO_ACCOUNT);
                }
            case 10004001:
                return upload(userId);
            case 10001061:
                return withList("deviceList", devices(userId));
            case 10001062:
                synchronized (devices(userId)) {
                    JsonObject device = find(devices(userId), "deviceId", ApiServer.text(params, "deviceId"));
                    return device != null && devices(userId).remove(device) ? ApiServer.code("0") : ApiServer.code(ApiServer.NO_ACCOUNT);
                }
            case 10001063:
                server.changes.computeIfAbsent(userId, id -> new JsonObject()).add("bindGuardState", params.get("state"));
                return ApiServer.code("0");
            case 52050202:
                return withList("recordList", new JsonArray());
            case 52050209:
                return withList("ruleList", new JsonArray());
            case 52050203:
                return dailyBonus(userId);
            case 52050205:
                return openDailyBonus(userId, params);
            default: // 51010401
                JsonObject reply = ApiServer.code("0");
                reply.addProperty("nobilityState", 0);
                return reply;
        }
    }

    private JsonObject activities(JsonObject params) {
        JsonArray all = data.has("activities") ? data.getAsJsonArray("activities") : new JsonArray();
        int count = Integer.parseInt(ApiServer.text(params, "count"));
        int from = (Integer.parseInt(ApiServer.text(params, "page")) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = from; i >= 0 && i < all.size() && i < from + count; i++) {
            page.add(all.get(i));
        }
        return withList("activityList", page);
    }

    private JsonObject playbacks(JsonObject params) {
        JsonArray all = list("playbacks", ApiServer.text(params, "targetUserId"));
        int from = Integer.parseInt(ApiServer.text(params, "start"));
        int count = Integer.parseInt(ApiServer.text(params, "num"));
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + count; i++) {
            page.add(all.get(i));
        }
        JsonObject reply = withList("newsList", page);
        reply.addProperty("totalCount", all.size());
        return reply;
    }

    /** The picture becomes a poster in review. */
    private JsonObject upload(long userId) {
        long posterId = nextPosterId.getAndIncrement();
        String url = "poster/" + posterId + ".jpg";
        JsonObject poster = new JsonObject();
        poster.addProperty("posterId", posterId);
        poster.addProperty("url", url);
        poster.addProperty("state", 1);
        posters(userId).add(poster);
        JsonObject body = new JsonObject();
        body.addProperty("fileId", posterId);
        body.addProperty("fileUrl", url);
        JsonObject reply = new JsonObject();
        reply.addProperty("rc", 0);
        reply.addProperty("body", body.toString());
        return reply;
    }

    private JsonObject dailyBonus(long userId) {
        JsonArray list = new JsonArray();
        JsonObject bonus = byUser("dailyBonus", String.valueOf(userId), null);
        if (bonus != null) {
            // opened today: the next level, due tomorrow
            boolean opened = LocalDate.now().equals(bonusOpened.get(userId));
            JsonObject packet = new JsonObject();
            packet.add("id", bonus.get("id"));
            packet.addProperty("level", bonus.get("level").getAsInt() + (opened ? 1 : 0));
            packet.add("openKey", bonus.get("openKey"));
            packet.addProperty("remainingTime", opened ? untilTomorrow() : 0);
            list.add(packet);
        }
        return withList("redPacketList", list);
    }

    /** Opens the daily red packet (tabId its level, tabName its key): once a day. */
    private JsonObject openDailyBonus(long userId, JsonObject params) {
        JsonObject bonus = byUser("dailyBonus", String.valueOf(userId), null);
        if (bonus == null || !bonus.get("openKey").getAsString().equals(ApiServer.text(params, "tabName"))) {
            return ApiServer.code(ApiServer.NO_ACCOUNT);
        }
        if (LocalDate.now().equals(bonusOpened.put(userId, LocalDate.now()))) {
            return ApiServer.code(BONUS_LIMIT);
        }
        long amount = bonus.get("amount").getAsLong();
        server.addMoney(userId, amount);
        JsonObject reply = ApiServer.code("0");
        reply.addProperty("amount", amount);
        // the next one opens tomorrow
        reply.addProperty("remainingTime", untilTomorrow());
        return reply;
    }

    private static long untilTomorrow() {
        return java.time.Duration.between(java.time.LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).getSeconds();
    }

    private JsonArray posters(long userId) {
        return posters.computeIfAbsent(userId, id -> list("posters", String.valueOf(id)).deepCopy());
    }

    private JsonArray devices(long userId) {
        return devices.computeIfAbsent(userId, id -> list("guardDevices", String.valueOf(id)).deepCopy());
    }

    /** The data file's entry of the user under the part name, or the default. */
    private JsonObject byUser(String part, String userId, JsonObject none) {
        JsonObject byUser = data.has(part) ? data.getAsJsonObject(part) : new JsonObject();
        if (userId == null || !byUser.has(userId)) {
            return none == null ? null : withFields(none);
        }
        return withFields(byUser.getAsJsonObject(userId));
    }

    private JsonArray list(String part, String key) {
        JsonObject byKey = data.has(part) ? data.getAsJsonObject(part) : new JsonObject();
        return key != null && byKey.has(key) ? byKey.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject withFields(JsonObject fields) {
        JsonObject reply = fields.deepCopy();
        reply.add("TagCode", new JsonPrimitive("0"));
        return reply;
    }

    private static JsonObject withList(String key, JsonArray list) {
        JsonObject reply = ApiServer.code("0");
        reply.add(key, list.deepCopy());
        return reply;
    }
}
