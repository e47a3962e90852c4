/*
 * The room stand-in's one-to-one video calls (part of the room stand-in, see RoomServer), in the
 * room of the actor called: a guest's call (10010601) goes to the actor (10010601 with the
 * caller's userId, nickname, portrait), at once or when the actor comes in; a room takes one call
 * at a time (another caller is answered 10010602 with accept 0 and busy 1). The actor's answer
 * (10010602, accept 1 or 0) goes to both, with the caller's userId and, when accepted, the video
 * engine's appId ("mic.one2one.appId" of api-data.json) and the channel of the room
 * ("one2one-" and the room's id). Either side's hang-up (10010603), or leaving the room, ends the
 * call and tells the other (10010603 with the userId of who ended it). All in memory.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RoomCall implements RoomServer.Area {
    static final int CALL = 10010601;
    static final int ANSWER = 10010602;
    static final int HANG_UP = 10010603;

    private final RoomServer server;
    private final ApiServer api;
    /** The call of each room: its caller, and whether the actor took it. */
    private final Map<Long, Call> calls = new ConcurrentHashMap<>();

    private static class Call {
        final RoomServer.Member caller;
        boolean accepted;

        Call(RoomServer.Member caller) {
            this.caller = caller;
        }
    }

    RoomCall(RoomServer server, ApiServer api) {
        this.server = server;
        this.api = api;
    }

    private long actorId(long roomId) {
        JsonObject room = RoomApi.room(api, roomId);
        return room == null ? 0 : room.get("actorId").getAsLong();
    }

    private RoomServer.Member actor(long roomId) {
        long actorId = actorId(roomId);
        for (RoomServer.Member m : server.members(roomId)) {
            if (m.userId == actorId && !m.guest) {
                return m;
            }
        }
        return null;
    }

    @Override
    public synchronized boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        switch (msgTag) {
            case CALL:
                call(member);
                return true;
            case ANSWER:
                answer(member, message.has("accept") && message.get("accept").getAsInt() == 1);
                return true;
            case HANG_UP:
                end(member);
                return true;
            default:
                return false;
        }
    }

    private void call(RoomServer.Member caller) {
        if (caller.guest || caller.userId == actorId(caller.roomId)) {
            return;
        }
        if (calls.containsKey(caller.roomId)) {
            JsonObject busy = RoomServer.reply(ANSWER);
            busy.addProperty("accept", 0);
            busy.addProperty("busy", 1);
            server.send(caller.socket, busy);
            return;
        }
        calls.put(caller.roomId, new Call(caller));
        RoomServer.Member actor = actor(caller.roomId);
        if (actor != null) {
            ring(actor, caller);
        }
    }

    private void ring(RoomServer.Member actor, RoomServer.Member caller) {
        JsonObject call = RoomServer.reply(CALL);
        call.addProperty("userId", caller.userId);
        call.addProperty("nickname", caller.nickname);
        call.addProperty("portrait", api.address() + "/images/avatar.png");
        server.send(actor.socket, call);
    }

    @Override
    public synchronized void entered(RoomServer.Member member) {
        Call call = calls.get(member.roomId);
        if (call != null && !call.accepted && member.userId == actorId(member.roomId)) {
            ring(member, call.caller);
        }
    }

    private void answer(RoomServer.Member actor, boolean accept) {
        Call call = calls.get(actor.roomId);
        if (call == null || call.accepted || actor.userId != actorId(actor.roomId)) {
            return;
        }
        JsonObject answer = RoomServer.reply(ANSWER);
        answer.addProperty("accept", accept ? 1 : 0);
        answer.addProperty("userId", call.caller.userId);
        if (accept) {
            call.accepted = true;
            answer.add("appId", api.data("mic").getAsJsonObject("one2one").get("appId"));
            answer.addProperty("channel", "one2one-" + actor.roomId);
        } else {
            calls.remove(actor.roomId);
        }
        server.send(call.caller.socket, answer);
        server.send(actor.socket, answer);
    }

    /** A side hung up or left: the call ends, and the other side is told. */
    private void end(RoomServer.Member member) {
        Call call = calls.get(member.roomId);
        boolean isActor = !member.guest && member.userId == actorId(member.roomId);
        if (call == null || (member != call.caller && !isActor)) {
            return;
        }
        calls.remove(member.roomId);
        RoomServer.Member other = member == call.caller ? actor(member.roomId) : call.caller;
        if (other != null) {
            JsonObject hangUp = RoomServer.reply(HANG_UP);
            hangUp.addProperty("userId", member.userId);
            server.send(other.socket, hangUp);
        }
    }

    @Override
    public synchronized void left(RoomServer.Member member) {
        end(member);
    }
}
