/*
 * The room stand-in's member list (part of the room stand-in, see RoomServer): a page of it
 * (10010206: startIndex, endIndex) is answered with 10010206: the signed-in members of the room
 * from startIndex up to endIndex (in the order they came in; visitors are not listed) as
 * "userList" (userId, nickname, gender, richLevel, actorLevel, actorTag, from the accounts'
 * profiles), with userCount (everyone who watches, guests included) and guestCount.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class RoomMembers implements RoomServer.Area {
    private final RoomServer server;

    RoomMembers(RoomServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        if (msgTag != 10010206) {
            return false;
        }
        List<RoomServer.Member> users = new ArrayList<>();
        for (RoomServer.Member m : server.members(member.roomId)) {
            if (!m.guest) {
                users.add(m);
            }
        }
        int start = Math.max(0, message.has("startIndex") ? message.get("startIndex").getAsInt() : 0);
        int end = Math.min(users.size(), message.has("endIndex") ? message.get("endIndex").getAsInt() : users.size());
        JsonArray list = new JsonArray();
        for (int i = start; i < end; i++) {
            RoomServer.Member m = users.get(i);
            JsonObject profile = server.api().profile(m.userId);
            JsonObject user = new JsonObject();
            user.addProperty("userId", m.userId);
            user.addProperty("nickname", m.nickname);
            user.addProperty("gender", profile.has("gender") ? profile.get("gender").getAsInt() : 0);
            user.addProperty("richLevel", m.richLevel);
            user.addProperty("actorLevel", profile.has("actorLevel") ? profile.get("actorLevel").getAsInt() : 0);
            user.addProperty("actorTag", actorTag(m));
            list.add(user);
        }
        JsonObject page = RoomServer.reply(10010206);
        server.counts(page, member.roomId);
        page.add("userList", list);
        server.send(member.socket, page);
        return true;
    }

    /** 1 for the room's own actor. */
    private int actorTag(RoomServer.Member m) {
        JsonObject room = RoomApi.room(server.api(), m.roomId);
        return room != null && room.get("actorId").getAsLong() == m.userId ? 1 : 0;
    }
}
