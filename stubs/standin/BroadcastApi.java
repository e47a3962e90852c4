/*
 * The API stand-in's broadcasting (part of the API stand-in, see ApiServer; data under
 * "broadcast" of api-data.json): an actor's push address for their own room (10003043: TagCode 0,
 * pushStream, pushCode, redirect, cdnType; the room is the actor's own, its id the user's) and the
 * IPs a push may be scheduled to (10003044: TagCode 0, ips). Another user's room is refused. The
 * FuncTags are not known from the code.
 */
package standin;

import com.google.gson.JsonObject;

class BroadcastApi implements ApiServer.Area {
    /** Not the signed-in user's own room (not known from the code). */
    static final String NOT_YOUR_ROOM = "10003045";

    private final ApiServer api;

    BroadcastApi(ApiServer api) {
        this.api = api;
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
}
