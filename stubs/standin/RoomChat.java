/*
 * The room stand-in's chat (part of the room stand-in, see RoomServer): a member's chat message
 * (10010209: chatType, dUserId, content) goes to everyone in the room, the sender included, as
 * 10010209 with the sender (sUserId, sNickname, sRichLevel) and the receiver's id. A visitor's
 * message is refused with 20020102 (not signed in); an empty one is dropped.
 */
package standin;

import com.google.gson.JsonObject;

class RoomChat implements RoomServer.Area {
    /** A visitor may not chat. */
    static final int NOT_SIGNED_IN = 20020102;

    private final RoomServer server;

    RoomChat(RoomServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        if (msgTag != 10010209) {
            return false;
        }
        if (member.guest) {
            server.send(member.socket, RoomServer.reply(NOT_SIGNED_IN));
            return true;
        }
        String content = ApiServer.text(message, "content");
        if (content == null || content.trim().isEmpty()) {
            return true;
        }
        JsonObject chat = RoomServer.reply(10010209);
        chat.addProperty("sUserId", member.userId);
        chat.addProperty("sNickname", member.nickname);
        chat.addProperty("sRichLevel", member.richLevel);
        chat.addProperty("content", content);
        chat.addProperty("contentType", 1);
        chat.add("chatType", message.has("chatType") ? message.get("chatType") : null);
        chat.add("dUserId", message.has("dUserId") ? message.get("dUserId") : null);
        server.broadcast(member.roomId, chat, null);
        return true;
    }
}
