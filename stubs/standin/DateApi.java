/*
 * The API stand-in's voice channels (part of the API stand-in, see ApiServer; data under "date" of
 * api-data.json): the voice engine's app id and the channel of a user's room of a source (52060102:
 * TagCode 0, appId, channelId, each with its characters 4 and 7, 3 and 9 swapped, as the app's
 * ChannelIdParser reads them). The channel is the room's own ("voice-ROOMID-SOURCE"). It answers
 * for the date rooms only, before MicApi, which answers the audio rooms' and refuses the others.
 */
package standin;

import com.google.gson.JsonObject;

class DateApi implements ApiServer.Area {
    private final ApiServer api;

    DateApi(ApiServer api) {
        this.api = api;
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        if (funcTag != 52060102) {
            return null;
        }
        String roomId = ApiServer.text(params, "targetUserId");
        if (roomId == null || !api.data("date").getAsJsonObject("rooms").has(roomId)) {
            return null; // another room's channel (an audio room's: MicApi)
        }
        String source = ApiServer.text(params, "roomSource");
        JsonObject reply = ApiServer.code("0");
        reply.addProperty("appId", swapped(api.data("date").get("appId").getAsString()));
        reply.addProperty("channelId", swapped("voice-" + roomId + "-" + (source == null ? "0" : source)));
        return reply;
    }

    /** The text with its characters 4 and 7, then 3 and 9, swapped (the text needs ten or more). */
    static String swapped(String text) {
        char[] chars = text.toCharArray();
        char c = chars[4];
        chars[4] = chars[7];
        chars[7] = c;
        c = chars[3];
        chars[3] = chars[9];
        chars[9] = c;
        return new String(chars);
    }
}
