/*
 * The room stand-in's rankings (part of the room stand-in, see RoomServer): the room's star list
 * (10010422) and rich list (10010327), each answered with its tag and "rankList": the users of
 * the data file's "roomRanks" (by room id: "star" and "rich", each user's id and amount), in
 * order of amount, with their nickname, portrait and gender from their profile and their level
 * (the actor level on the star list, the rich level on the rich list). A room without a
 * ranking gets an empty list.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RoomRanks implements RoomServer.Area {
    private final RoomServer server;

    RoomRanks(RoomServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        if (msgTag != 10010422 && msgTag != 10010327) {
            return false;
        }
        boolean star = msgTag == 10010422;
        JsonObject ranks = server.api().data("roomRanks");
        JsonObject room = ranks.has(String.valueOf(member.roomId)) ? ranks.getAsJsonObject(String.valueOf(member.roomId)) : new JsonObject();
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement e : room.has(star ? "star" : "rich") ? room.getAsJsonArray(star ? "star" : "rich") : new JsonArray()) {
            users.add(e.getAsJsonObject());
        }
        users.sort(Comparator.comparingLong((JsonObject u) -> u.get("amount").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject u : users) {
            JsonObject profile = server.api().profile(u.get("userId").getAsLong());
            JsonObject user = new JsonObject();
            user.add("userId", u.get("userId"));
            user.add("nickname", profile.get("nickname"));
            user.add("portrait", profile.get("portrait"));
            user.add("gender", profile.get("gender"));
            String level = star ? "actorLevel" : "richLevel";
            user.addProperty("level", profile.has(level) ? profile.get(level).getAsInt() : 0);
            user.add("amount", u.get("amount"));
            list.add(user);
        }
        JsonObject reply = RoomServer.reply(msgTag);
        reply.add("rankList", list);
        server.send(member.socket, reply);
        return true;
    }
}
