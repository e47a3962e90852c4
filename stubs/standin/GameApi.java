/*
 * The API stand-in's game (VR) rooms (part of the API stand-in, see ApiServer): the rooms of the
 * game channel (51070105 with channelId 651, the channel that the game room's RoomPicker asks
 * for), paged by start and count, from "game" in the data file: each as the app reads a room of a
 * list (roomId; its actor, userId and nickname; roomSource, the room's type, 12 or 13 for a game
 * room; liveType, 0 when the room is not live). Other channels are the live tab's (HomeApi).
 * RoomApi.room finds these rooms too, so that they can be entered. 10007011 is the games an
 * actor may run in their room (the push room's game popup), "game" "list" in the data file: TagCode
 * 0, pathPrefix of the icons, gameList (id, name, icon).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GameApi implements ApiServer.Area {
    static final int GAME_CHANNEL = 651;

    private final ApiServer api;

    GameApi(ApiServer api) {
        this.api = api;
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        if (funcTag == 10007011) {
            JsonObject reply = ApiServer.code("0");
            reply.addProperty("pathPrefix", api.address() + "/images/");
            reply.add("gameList", api.data("game").getAsJsonArray("list"));
            return reply;
        }
        if (funcTag != 51070105 || !String.valueOf(GAME_CHANNEL).equals(ApiServer.text(params, "channelId"))) {
            return null;
        }
        JsonArray rooms = api.data("game").getAsJsonArray("rooms");
        int start = params.has("start") ? params.get("start").getAsInt() : 0;
        int count = params.has("count") ? params.get("count").getAsInt() : 20;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < rooms.size() && i < start + count; i++) {
            page.add(rooms.get(i));
        }
        JsonObject reply = ApiServer.code("0");
        reply.addProperty("roomTotal", rooms.size());
        reply.add("roomList", page);
        return reply;
    }

    /** A game room as RoomApi.room gives a room, or null. */
    static JsonObject room(ApiServer api, long roomId) {
        JsonObject game = api.data("game");
        for (JsonElement e : game == null ? new JsonArray() : game.getAsJsonArray("rooms")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("roomId").getAsLong() == roomId) {
                JsonObject room = new JsonObject();
                room.addProperty("roomId", roomId);
                room.add("actorId", entry.get("userId"));
                room.add("actorNickname", entry.get("nickname"));
                room.add("roomSource", entry.get("roomSource"));
                room.addProperty("roomMode", 0);
                room.add("liveState", entry.get("liveType"));
                room.addProperty("stream", "live/" + roomId + ".flv");
                return room;
            }
        }
        return null;
    }
}
