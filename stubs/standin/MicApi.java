/*
 * The API stand-in's one-to-one video (part of the API stand-in, see ApiServer; data under "mic"
 * of api-data.json, "one2one"): the actors who take one-to-one calls (51070130: TagCode 0,
 * pathPrefix, rooms with each actor's userId, nickname, gender, levels and price), from the
 * accounts the data names with their price. The FuncTag is not known from the code.
 * An audio room's voice channel (52060102: targetUserId, the room): TagCode 0, appId ("audio" of
 * "mic") and channelId (see RoomAudio), each in the form that ChannelIdParser reads (characters 4
 * and 7, 3 and 9 swapped); a room that is not an audio room is answered 10003001.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MicApi implements ApiServer.Area {
    private final ApiServer api;

    MicApi(ApiServer api) {
        this.api = api;
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        if (funcTag == 52060102) {
            return audioChannel(params);
        }
        if (funcTag != 51070130) {
            return null;
        }
        JsonArray rooms = new JsonArray();
        for (JsonElement e : api.data("mic").getAsJsonObject("one2one").getAsJsonArray("actors")) {
            JsonObject actor = e.getAsJsonObject();
            JsonObject profile = api.profile(actor.get("userId").getAsLong());
            JsonObject room = new JsonObject();
            room.add("userId", actor.get("userId"));
            room.add("nickname", profile.get("nickname"));
            room.add("gender", profile.get("gender"));
            room.add("actorLevel", profile.get("actorLevel"));
            room.add("richLevel", profile.get("richLevel"));
            room.add("price", actor.get("price"));
            room.addProperty("portrait_path_original", "avatar.png");
            rooms.add(room);
        }
        JsonObject reply = ApiServer.code("0");
        reply.addProperty("pathPrefix", api.address() + "/images/");
        reply.add("rooms", rooms);
        return reply;
    }

    private JsonObject audioChannel(JsonObject params) {
        String roomId = ApiServer.text(params, "targetUserId");
        if (roomId == null || !RoomAudio.isAudioRoom(api, Long.parseLong(roomId))) {
            return ApiServer.code(RoomApi.NO_ROOM);
        }
        JsonObject reply = ApiServer.code("0");
        reply.addProperty("appId", swapped(api.data("mic").getAsJsonObject("audio").get("appId").getAsString()));
        reply.addProperty("channelId", swapped(RoomAudio.channel(Long.parseLong(roomId))));
        return reply;
    }

    /** The text with its characters 4 and 7, 3 and 9 swapped (the swap undoes itself). */
    private static String swapped(String text) {
        char[] c = text.toCharArray();
        char t = c[4];
        c[4] = c[7];
        c[7] = t;
        t = c[3];
        c[3] = c[9];
        c[9] = t;
        return new String(c);
    }
}
