/*
 * Stand-in for the home screen's part of the app's API server (see ApiServer): the home plates,
 * the hot, recommend, channel, city and nearby room lists (paged by start and count), the banners,
 * the week's gift stars, the signed-in user's followed actors who are live, the quiz preview, the
 * play-together page, the rankings and the room search. All of it comes from
 * the "home" part of api-data.json: its rooms (each of one actor, with the channels and the area
 * it is listed in, whether it is recommended, its viewers), plates, banners by plate, week stars,
 * follows by user, rankings by type, quiz and play-together settings. Nothing is made up per
 * request: a list is the data's rooms that match, in the server's order (most viewers first).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class HomeApi implements ApiServer.Area {
    private final ApiServer server;

    HomeApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        JsonObject home = server.data("home");
        switch (funcTag) {
            case 51070101:
                return plates(home);
            case 51070102:
                return page(rooms(home, null), params, "roomList");
            case 51070103:
                return recommend(home, params);
            case 51070104:
                return page(listed(home, "recommendMore"), params, "roomList");
            case 51070105:
                return page(rooms(home, "channel:" + number(params, "channelId")), params, "roomList");
            case 51070106:
                return page(rooms(home, "area:" + number(params, "areaId")), params, "roomList");
            case 51070107:
                return page(rooms(home, null), params, "actorNearby");
            case 51070108:
            case 51070109:
                return banners(home, String.valueOf(number(params, "plateId")));
            case 51070110:
                return weekStars(home);
            case 51070111:
                return followed(home, params);
            case 51070112:
                return with(ApiServer.code("0"), home.getAsJsonObject("answer"));
            case 51070113:
                return with(ApiServer.code("0"), home.getAsJsonObject("playTogether"));
            case 51070118:
                return rank(home, params);
            case 10005035:
                return search(home, params);
            default:
                return null;
        }
    }

    /** The plates (channel tabs) after hot, recommend and city. */
    private JsonObject plates(JsonObject home) {
        JsonObject reply = ApiServer.code("0");
        reply.add("plateList", home.getAsJsonArray("plates"));
        return reply;
    }

    /**
     * The rooms that a filter lets through ("channel:ID", "area:ID", "recommend", "user:ID", or
     * null for all), most viewers first; each as the app reads a room (its roomId is the actor's).
     */
    private List<JsonObject> rooms(JsonObject home, String filter) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : home.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (filter == null
                    || filter.startsWith("channel:") && contains(room.getAsJsonArray("channels"), filter.substring(8))
                    || filter.startsWith("area:") && filter.substring(5).equals(room.get("areaId").getAsString())
                    || filter.equals("recommend") && room.has("recommend") && room.get("recommend").getAsBoolean()
                    || filter.startsWith("user:") && filter.substring(5).equals(room.get("userId").getAsString())) {
                list.add(room.deepCopy());
            }
        }
        list.sort((a, b) -> b.get("onlineCount").getAsInt() - a.get("onlineCount").getAsInt());
        return list;
    }

    /** The rooms of the actors that the data lists under key. */
    private List<JsonObject> listed(JsonObject home, String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement id : home.getAsJsonArray(key)) {
            list.addAll(rooms(home, "user:" + id.getAsString()));
        }
        return list;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** count rooms from start (both from the request), under key, with their total. */
    private static JsonObject page(List<JsonObject> rooms, JsonObject params, String key) {
        int start = Math.max(0, number(params, "start"));
        int count = params.has("count") ? number(params, "count") : 40;
        JsonArray page = new JsonArray();
        for (int i = start; i < rooms.size() && i < start + count; i++) {
            page.add(rooms.get(i));
        }
        JsonObject reply = ApiServer.code("0");
        reply.addProperty("roomTotal", rooms.size());
        reply.addProperty("total", rooms.size());
        reply.add(key, page);
        return reply;
    }

    /** The recommended rooms; the page after a cursor (roomListIndex) starts where that one ended. */
    private JsonObject recommend(JsonObject home, JsonObject params) {
        int cursor = number(params, "roomListIndex");
        if (cursor > 0) {
            params.addProperty("start", cursor);
        }
        JsonObject reply = page(rooms(home, "recommend"), params, "roomList");
        reply.addProperty("roomListIndex", Math.max(0, number(params, "start")) + reply.getAsJsonArray("roomList").size());
        return reply;
    }

    private static JsonObject banners(JsonObject home, String plateId) {
        JsonObject all = home.getAsJsonObject("banners");
        JsonObject reply = ApiServer.code("0");
        reply.add("value", all.has(plateId) ? all.get(plateId) : new JsonArray());
        return reply;
    }

    /** For each week star: its gift and the actor who received the most of it. */
    private JsonObject weekStars(JsonObject home) {
        JsonArray list = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("weekStars")) {
            JsonObject star = e.getAsJsonObject().deepCopy();
            List<JsonObject> actor = rooms(home, "user:" + star.remove("userId").getAsString());
            if (!actor.isEmpty()) {
                JsonObject a = actor.get(0);
                a.addProperty("roomId", a.get("userId").getAsLong());
                star.add("actor", a);
            }
            list.add(star);
        }
        JsonObject reply = ApiServer.code("0");
        reply.add("rankList", list);
        return reply;
    }

    /** The live rooms of the actors the signed-in user follows; their number is the total. */
    private JsonObject followed(JsonObject home, JsonObject params) {
        long userId = server.session(params);
        if (userId < 0) {
            return ApiServer.code(ApiServer.BAD_TOKEN);
        }
        JsonObject follows = home.getAsJsonObject("follows");
        List<JsonObject> live = new ArrayList<JsonObject>();
        if (follows.has(String.valueOf(userId))) {
            for (JsonElement id : follows.getAsJsonArray(String.valueOf(userId))) {
                for (JsonObject room : rooms(home, "user:" + id.getAsString())) {
                    if (room.get("liveType").getAsInt() != 0) {
                        live.add(room);
                    }
                }
            }
        }
        return page(live, params, "roomList");
    }

    /** A ranking (pageType) from start: its users (actors' rooms, else accounts) with their suns. */
    private JsonObject rank(JsonObject home, JsonObject params) {
        JsonObject ranks = home.getAsJsonObject("ranks");
        String type = String.valueOf(number(params, "pageType"));
        List<JsonObject> users = new ArrayList<JsonObject>();
        if (ranks.has(type)) {
            for (JsonElement e : ranks.getAsJsonArray(type)) {
                long id = e.getAsJsonArray().get(0).getAsLong();
                List<JsonObject> room = rooms(home, "user:" + id);
                JsonObject user = room.isEmpty() ? server.profile(id) : room.get(0);
                user.addProperty("userId", id);
                user.addProperty("sunCount", e.getAsJsonArray().get(1).getAsLong());
                users.add(user);
            }
        }
        params.addProperty("count", 40);
        return page(users, params, "roomList");
    }

    /** The rooms whose actor's name or room name holds the keyword, or whose id is it. */
    private JsonObject search(JsonObject home, JsonObject params) {
        String keyword = String.valueOf(ApiServer.text(params, "keyword"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject room : rooms(home, null)) {
            if (room.get("nickname").getAsString().contains(keyword) || room.get("roomName").getAsString().contains(keyword)
                    || room.get("userId").getAsString().equals(keyword)) {
                found.add(room);
            }
        }
        return page(found, params, "roomList");
    }

    private static int number(JsonObject params, String key) {
        String value = ApiServer.text(params, key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static JsonObject with(JsonObject reply, JsonObject fields) {
        if (fields != null) {
            for (java.util.Map.Entry<String, JsonElement> e : fields.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        }
        return reply;
    }
}
