/*
 * The API stand-in's room requests (part of the API stand-in, see ApiServer): a room's message
 * socket address (10003041: ErrTag 0, roomId, ws; the room stand-in's address from the setting
 * galmeto.roomserver), and a room's stream address (10003040: TagCode 0, liveStream, the API
 * stand-in's address with the room's "stream" path). The rooms are those of "room" in the data
 * file, the game rooms ("game", GameApi) and those of the live tab ("home"). A room that is not there, or a
 * socket address with no room stand-in set, is answered with an error code.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Answers the socket and stream requests by finding a room in this order: "room" in the data file
 * (copied, with actorNickname and BroadcastApi's live state), GameApi's rooms, entries of "home"
 * (made into a live room whose stream is live/<id>.flv), then BroadcastApi.ownRoom. A request
 * without a roomId finds no room, and a socket request with no galmeto.roomserver setting gets
 * ErrTag "1".
 */
class RoomApi implements ApiServer.Area {
    /** No such room. */
    static final String NO_ROOM = "10003001";

    private final ApiServer api;

    RoomApi(ApiServer api) {
        this.api = api;
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        switch (funcTag) {
            case 10003041:
                return socketAddress(params);
            case 10003040:
                return stream(params);
            default:
                return null;
        }
    }

    private JsonObject room(JsonObject params) {
        String roomId = ApiServer.text(params, "roomId");
        return roomId == null ? null : room(api, Long.parseLong(roomId));
    }

    /**
     * A live room: one of "room" in the data file (its actor an account), or a room of the live tab
     * ("home", its actor's id is the room's), with the actor's nickname as actorNickname, or else a
     * signed-in user's own room (BroadcastApi.ownRoom); null when there is none.
     */
    static JsonObject room(ApiServer api, long roomId) {
        for (JsonElement e : api.data("room").getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (room.get("roomId").getAsLong() == roomId) {
                JsonObject found = room.deepCopy();
                found.add("actorNickname", api.profile(room.get("actorId").getAsLong()).get("nickname"));
                return api.area(BroadcastApi.class).withLiveState(found);
            }
        }
        JsonObject game = GameApi.room(api, roomId);
        if (game != null) {
            return game;
        }
        JsonElement home = api.data("home").get("rooms");
        for (JsonElement e : home == null ? new com.google.gson.JsonArray() : home.getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("userId").getAsLong() == roomId) {
                JsonObject room = new JsonObject();
                room.addProperty("roomId", roomId);
                room.addProperty("actorId", roomId);
                room.add("actorNickname", entry.get("nickname"));
                room.addProperty("roomSource", 1);
                room.addProperty("roomMode", 0);
                room.addProperty("liveState", 1);
                room.addProperty("stream", "live/" + roomId + ".flv");
                return room;
            }
        }
        return api.area(BroadcastApi.class).ownRoom(roomId);
    }

    private JsonObject socketAddress(JsonObject params) {
        JsonObject room = room(params);
        String address = System.getProperty("galmeto.roomserver");
        JsonObject reply = new JsonObject();
        if (room == null || address == null) {
            reply.addProperty("ErrTag", room == null ? NO_ROOM : "1");
            return reply;
        }
        reply.addProperty("ErrTag", 0);
        reply.add("roomId", room.get("roomId"));
        reply.addProperty("screenType", 1);
        reply.addProperty("ws", address);
        return reply;
    }

    private JsonObject stream(JsonObject params) {
        JsonObject room = room(params);
        if (room == null) {
            return ApiServer.code(NO_ROOM);
        }
        JsonObject reply = ApiServer.code("0");
        reply.addProperty("liveStream", api.address() + "/" + room.get("stream").getAsString());
        return reply;
    }
}
