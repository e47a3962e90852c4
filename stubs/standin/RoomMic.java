/*
 * The room stand-in's mic queue (part of the room stand-in, see RoomServer), for the rooms whose
 * data gives a "micMode" (2: the actor takes mic requests). Whoever comes in is told the mode and
 * the queue's length (10010251: modeNumber, count). A signed-in user's request (10010252) puts
 * them at the end of the queue and the room is told (10010252: userId, nickname, richLevel,
 * sortIndex, state 0); a second request is refused with tag 18, a full queue (5) with 19, a room
 * without the mic with 16. 10010253 answers the queue (list). The actor lets the user at a place on
 * the mic (10010259, sortIndex): the room is told (10010259, then 10010260 as the stream goes
 * live), and the user gets their push address (10010294, mediaAddress) and the room's sound
 * (10010293, audioAddress). The actor refuses or takes off a user (10010257, sortIndex), a user
 * leaves the queue (10010258) or the room: the room is told which place went (10010257 or
 * 10010258). All in memory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class RoomMic implements RoomServer.Area {
    static final int ALREADY_QUEUED = 18;
    static final int QUEUE_FULL = 19;
    static final int MIC_CLOSED = 16;
    static final int QUEUE_SIZE = 5;

    private final RoomServer server;
    private final ApiServer api;
    /** The queue of each room, in order. */
    private final Map<Long, List<RoomServer.Member>> queues = new ConcurrentHashMap<>();

    RoomMic(RoomServer server, ApiServer api) {
        this.server = server;
        this.api = api;
    }

    private int micMode(long roomId) {
        JsonObject room = RoomApi.room(api, roomId);
        return room != null && room.has("micMode") ? room.get("micMode").getAsInt() : 1;
    }

    List<RoomServer.Member> queue(long roomId) {
        return queues.computeIfAbsent(roomId, id -> new CopyOnWriteArrayList<>());
    }

    private boolean isActor(RoomServer.Member member) {
        JsonObject room = RoomApi.room(api, member.roomId);
        return !member.guest && room != null && room.get("actorId").getAsLong() == member.userId;
    }

    @Override
    public void entered(RoomServer.Member member) {
        JsonObject mode = RoomServer.reply(10010251);
        mode.addProperty("modeNumber", micMode(member.roomId));
        mode.addProperty("count", queue(member.roomId).size());
        server.send(member.socket, mode);
    }

    @Override
    public synchronized boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        List<RoomServer.Member> queue = queue(member.roomId);
        switch (msgTag) {
            case 10010252:
                request(member, queue);
                return true;
            case 10010253:
                JsonObject list = RoomServer.reply(10010253);
                JsonArray users = new JsonArray();
                for (RoomServer.Member m : queue) {
                    users.add(user(m, queue));
                }
                list.add("list", users);
                server.send(member.socket, list);
                return true;
            case 10010258:
                remove(member.roomId, queue.indexOf(member), 10010258);
                return true;
            case 10010259:
            case 10010257:
                if (isActor(member)) {
                    int place = message.has("sortIndex") ? message.get("sortIndex").getAsInt() : -1;
                    if (msgTag == 10010257) {
                        remove(member.roomId, place, 10010257);
                    } else if (place >= 0 && place < queue.size()) {
                        letOn(member.roomId, place, queue.get(place));
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void request(RoomServer.Member member, List<RoomServer.Member> queue) {
        int refused = member.guest || micMode(member.roomId) != 2 ? MIC_CLOSED
                : queue.contains(member) ? ALREADY_QUEUED : queue.size() >= QUEUE_SIZE ? QUEUE_FULL : 0;
        if (refused != 0) {
            server.send(member.socket, RoomServer.reply(refused));
            return;
        }
        queue.add(member);
        JsonObject added = user(member, queue);
        added.addProperty("MsgTag", 10010252);
        server.broadcast(member.roomId, added, null);
    }

    private static JsonObject user(RoomServer.Member m, List<RoomServer.Member> queue) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", m.userId);
        user.addProperty("nickname", m.nickname);
        user.addProperty("richLevel", m.richLevel);
        user.addProperty("sortIndex", queue.indexOf(m));
        user.addProperty("state", 0);
        return user;
    }

    private JsonObject place(int tag, int place) {
        JsonObject message = RoomServer.reply(tag);
        message.addProperty("sortIndex", place);
        return message;
    }

    private void letOn(long roomId, int place, RoomServer.Member user) {
        server.broadcast(roomId, place(10010259, place), null);
        JsonObject push = place(10010294, place);
        push.addProperty("mediaAddress", "rtmp://127.0.0.1/live/mic-" + roomId + "-" + user.userId);
        server.send(user.socket, push);
        server.broadcast(roomId, place(10010260, place), null);
        JsonObject live = place(10010293, place);
        live.addProperty("audioAddress", "rtmp://127.0.0.1/live/mix-" + roomId);
        server.send(user.socket, live);
    }

    /** The user at the place leaves the queue; the room is told with the tag. */
    private void remove(long roomId, int place, int tag) {
        List<RoomServer.Member> queue = queue(roomId);
        if (place < 0 || place >= queue.size()) {
            return;
        }
        queue.remove(place);
        server.broadcast(roomId, place(tag, place), null);
    }

    @Override
    public synchronized void left(RoomServer.Member member) {
        remove(member.roomId, queue(member.roomId).indexOf(member), 10010258);
    }
}
