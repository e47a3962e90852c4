/*
 * The room stand-in's putting out of a user (part of the room stand-in, see RoomServer), as the
 * game room hears it: the room's actor asks for a user to leave (10010235: userId, as
 * MsgBuilder.userBanMsg builds it). That user is told so (10010235: tag 2, put out of the room,
 * and userId, the actor's), and everyone else in the room gets the room's broadcast of it
 * (10010236: sUserId, sNickname, sIsRoomAdmin, dUserId, dNickname, content, interval 0). Anyone
 * but the room's actor, or a user who is not in the room, is refused with 20020102.
 */
package standin;

import com.google.gson.JsonObject;

class RoomGame implements RoomServer.Area {
    private final RoomServer server;

    RoomGame(RoomServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        if (msgTag != 10010235) {
            return false;
        }
        JsonObject room = RoomApi.room(server.api(), member.roomId);
        long userId = message.has("userId") ? message.get("userId").getAsLong() : 0;
        RoomServer.Member target = null;
        for (RoomServer.Member m : server.members(member.roomId)) {
            if (m.userId == userId && !m.guest) {
                target = m;
            }
        }
        if (room == null || room.get("actorId").getAsLong() != member.userId || target == null) {
            server.send(member.socket, RoomServer.reply(RoomChat.NOT_SIGNED_IN));
            return true;
        }
        JsonObject out = RoomServer.reply(10010235);
        out.addProperty("tag", 2);
        out.addProperty("userId", member.userId);
        server.send(target.socket, out);

        JsonObject broadcast = RoomServer.reply(10010236);
        broadcast.addProperty("sUserId", member.userId);
        broadcast.addProperty("sNickname", member.nickname);
        broadcast.addProperty("sIsRoomAdmin", 1);
        broadcast.addProperty("dUserId", target.userId);
        broadcast.addProperty("dNickname", target.nickname);
        broadcast.addProperty("content", member.nickname + "把" + target.nickname + "请出了房间");
        broadcast.addProperty("interval", 0);
        server.broadcast(member.roomId, broadcast, target.socket);
        return true;
    }
}
