/*
 * The API and room stand-ins' broadcasting (part of both, see ApiServer and RoomServer; data under
 * "broadcast" of api-data.json): an actor's push address for their own room (10003043: TagCode 0,
 * pushStream, pushCode, redirect, cdnType; the room is the actor's own, its id the user's) and the
 * IPs a push may be scheduled to (10003044: TagCode 0, ips). Another user's room is refused.
 * Every signed-in user has a room of their own (roomId their userId) where "room" of api-data.json
 * has none: not live until its actor starts the show. In the room stand-in, the actor's start of
 * the show (10010210, MsgBuilder.startLive) makes the room live and everyone in it is told
 * (30000001: content, a system message); the live type (10010211) and the push type (61100060,
 * as the push room's i() sends it) are taken as they come; when the actor leaves a live room (the
 * push room closes its socket) the show ends: the room is no longer live, and those in it are
 * told the same way. The actor's game (10010421, gameId; 0 none, as
 * MsgBuilder.gameIdMsg builds it) is the room's: everyone in it gets the same message. A later
 * request reads the room's live state (RoomApi.room: the room server's 10010201, liveState).
 * Anyone else's start or game is refused, printed.
 * The FuncTags and the two system messages' texts are not known from the code.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BroadcastApi implements ApiServer.Area, RoomServer.Area {
    /** Not the signed-in user's own room (not known from the code). */
    static final String NOT_YOUR_ROOM = "10003045";
    static final int START_LIVE = 10010210;
    static final int LIVE_TYPE = 10010211;
    static final int SYSTEM_MESSAGE = 30000001;
    static final int GAME = 10010421;
    static final int PUSH_TYPE = 61100060;

    private final ApiServer api;
    private RoomServer room;
    /** The live state (1 live, 0 not) of each room whose actor started or ended a show here. */
    private final Map<Long, Integer> liveStates = new ConcurrentHashMap<>();

    BroadcastApi(ApiServer api) {
        this.api = api;
    }

    BroadcastApi room(RoomServer room) {
        this.room = room;
        return this;
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        switch (funcTag) {
            case 10003043:
                return pushUrl(params);
            case 10003044:
                JsonObject reply = ApiServer.code("0");
                reply.add("ips", api.data("broadcast").get("ips"));
                return reply;
            default:
                return null;
        }
    }

    private JsonObject pushUrl(JsonObject params) {
        long userId = api.session(params);
        if (userId < 0 || !String.valueOf(userId).equals(ApiServer.text(params, "roomId"))) {
            return ApiServer.code(NOT_YOUR_ROOM);
        }
        JsonObject reply = ApiServer.code("0");
        reply.add("pushStream", api.data("broadcast").get("pushStream"));
        reply.addProperty("pushCode", "room-" + userId);
        reply.addProperty("redirect", 0);
        reply.add("cdnType", params.get("cdnType"));
        return reply;
    }

    /** The room with its live state as the shows here left it (RoomApi.room's rooms go through here). */
    JsonObject withLiveState(JsonObject room) {
        Integer state = liveStates.get(room.get("roomId").getAsLong());
        if (state != null) {
            room.addProperty("liveState", state);
        }
        return room;
    }

    /** A signed-in user's own room, where the data has none for them; null for anyone else. */
    JsonObject ownRoom(long roomId) {
        JsonObject profile = api.profile(roomId);
        if (!profile.has("nickname")) {
            return null;
        }
        JsonObject own = new JsonObject();
        own.addProperty("roomId", roomId);
        own.addProperty("actorId", roomId);
        own.add("actorNickname", profile.get("nickname"));
        own.addProperty("roomSource", 1);
        own.addProperty("roomMode", 0);
        own.addProperty("liveState", 0);
        own.addProperty("stream", "live/" + roomId + ".flv");
        return withLiveState(own);
    }

    // ---- the show (room) ----

    @Override
    public boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        if (msgTag == LIVE_TYPE || msgTag == PUSH_TYPE) {
            return true;
        }
        if (msgTag != START_LIVE && msgTag != GAME) {
            return false;
        }
        if (!isActor(member)) {
            System.out.println("[room] " + msgTag + " refused: " + member.userId + " is not the actor of room " + member.roomId);
            return true;
        }
        if (msgTag == GAME) {
            JsonObject game = RoomServer.reply(GAME);
            game.addProperty("gameId", message.has("gameId") ? message.get("gameId").getAsLong() : 0);
            room.broadcast(member.roomId, game, null);
            return true;
        }
        liveStates.put(member.roomId, 1);
        tell(member.roomId, member.nickname + "开播了");
        return true;
    }

    @Override
    public void left(RoomServer.Member member) {
        if (isActor(member) && Integer.valueOf(1).equals(liveStates.get(member.roomId))) {
            liveStates.put(member.roomId, 0);
            tell(member.roomId, member.nickname + "结束了直播");
        }
    }

    private boolean isActor(RoomServer.Member member) {
        JsonObject actorRoom = RoomApi.room(api, member.roomId);
        return actorRoom != null && actorRoom.get("actorId").getAsLong() == member.userId;
    }

    /** A system message to everyone in the room. */
    private void tell(long roomId, String content) {
        JsonObject notice = RoomServer.reply(SYSTEM_MESSAGE);
        notice.addProperty("content", content);
        room.broadcast(roomId, notice, null);
    }
}
