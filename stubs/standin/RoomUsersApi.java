/*
 * Stand-in for the app's HTTP API, the room's users' part (the member popup, the ranks); see
 * ApiServer. The signed-in user's requests must carry a live session (ApiServer.session).
 *  10003001 follows the users of followedIds (comma separated), 10003002 stops following them. The
 *           follows are the ones the other areas read: the followed actors of the live tab ("home"
 *           "follows", by user id) and the fan and follow counts of the me tab ("me" "counts"), so
 *           a follow shows there at once; following twice counts once. A user can't follow
 *           themselves (FOLLOW_SELF).
 *  10005091 a report (type, toUserId, nickname, reason 1 to 4): kept, in order (reports()); a
 *           reason out of range is refused (BAD_REASON).
 * A user's profile (10001039) carries their fan and follow counts too (counts()).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomUsersApi implements ApiServer.Area {
    static final String FOLLOW_SELF = "10003003";
    static final String BAD_REASON = "10005092";

    private final ApiServer server;
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    RoomUsersApi(ApiServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        if (funcTag != 10003001 && funcTag != 10003002 && funcTag != 10005091) {
            return null;
        }
        long userId = server.session(params);
        if (userId < 0) {
            return ApiServer.code(ApiServer.BAD_TOKEN);
        }
        if (funcTag == 10005091) {
            return report(userId, params);
        }
        String ids = ApiServer.text(params, "followedIds");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            long followed = Long.parseLong(id.trim());
            if (followed == userId) {
                return ApiServer.code(FOLLOW_SELF);
            }
            follow(userId, followed, funcTag == 10003001);
        }
        return ApiServer.code("0");
    }

    /** Adds (or removes) the follow and moves both users' counts with it. */
    private synchronized void follow(long userId, long followed, boolean on) {
        JsonObject byUser = child(server.data("home"), "follows");
        if (!byUser.has(String.valueOf(userId))) {
            byUser.add(String.valueOf(userId), new JsonArray());
        }
        JsonArray follows = byUser.getAsJsonArray(String.valueOf(userId));
        JsonPrimitive id = new JsonPrimitive(followed);
        if (follows.contains(id) == on) {
            return;
        }
        if (on) {
            follows.add(id);
        } else {
            follows.remove(id);
        }
        count(userId, "followsCount", on ? 1 : -1);
        count(followed, "fansCount", on ? 1 : -1);
    }

    private void count(long userId, String name, int by) {
        JsonObject counts = child(child(server.data("me"), "counts"), String.valueOf(userId));
        counts.addProperty(name, (counts.has(name) ? counts.get(name).getAsInt() : 0) + by);
    }

    /** The user's fan and follow counts as follows left them, put into their profile. */
    static void counts(ApiServer server, long userId, JsonObject profile) {
        JsonObject counts = server.data("me").has("counts") ? server.data("me").getAsJsonObject("counts") : new JsonObject();
        JsonObject mine = counts.has(String.valueOf(userId)) ? counts.getAsJsonObject(String.valueOf(userId)) : new JsonObject();
        profile.addProperty("fansCount", mine.has("fansCount") ? mine.get("fansCount").getAsInt() : 0);
        profile.addProperty("followsCount", mine.has("followsCount") ? mine.get("followsCount").getAsInt() : 0);
    }

    private JsonObject report(long userId, JsonObject params) {
        String reason = ApiServer.text(params, "reason");
        if (reason == null || !reason.matches("[1-4]")) {
            return ApiServer.code(BAD_REASON);
        }
        JsonObject report = params.deepCopy();
        report.addProperty("fromUserId", userId);
        reports.add(report);
        System.out.println("[api] report from " + userId + " of " + ApiServer.text(params, "toUserId") + ": reason " + reason);
        return ApiServer.code("0");
    }

    /** The reports made so far, in order. */
    public List<JsonObject> reports() {
        return reports;
    }

    private static JsonObject child(JsonObject parent, String name) {
        JsonElement child = parent.get(name);
        if (child == null || !child.isJsonObject()) {
            parent.add(name, child = new JsonObject());
        }
        return child.getAsJsonObject();
    }
}
