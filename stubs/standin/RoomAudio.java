/*
 * The room stand-in's audio rooms (part of the room stand-in, see RoomServer): the rooms whose
 * data gives "liveMode" 3, and the mic rooms (2), whose seats are the same. Each has seats (SEATS places, in order): the actor takes the first when
 * they come in; a user of the mic queue whom the actor lets on (10010259, see RoomMic) takes the
 * next free one. Each seating is told to the room (10010295: userId, nickname, portrait,
 * openVoice, seat, and the room's voice channel: appId, channel), and whoever comes in is told
 * who sits where. A seated user's voice on or off (10010297: openVoice) is told to the room with
 * their userId; leaving the mic (10010258) or the room frees the seat (10010296: userId). The
 * voice channel's config is the API's (52060102, MicApi). All in memory.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class RoomAudio implements RoomServer.Area {
    static final int SEATS = 8;

    private final RoomServer server;
    private final ApiServer api;
    private final RoomMic mic;
    /** The seated users of each audio room, in order, and whether their voice is open. */
    private final Map<Long, List<RoomServer.Member>> seats = new ConcurrentHashMap<>();
    private final Map<RoomServer.Member, Integer> voices = new ConcurrentHashMap<>();

    RoomAudio(RoomServer server, ApiServer api, RoomMic mic) {
        this.server = server;
        this.api = api;
        this.mic = mic;
    }

    static boolean isAudioRoom(ApiServer api, long roomId) {
        JsonObject room = RoomApi.room(api, roomId);
        return room != null && room.has("liveMode") && (room.get("liveMode").getAsInt() == 3 || room.get("liveMode").getAsInt() == 2);
    }

    /** The voice channel of an audio room. */
    static String channel(long roomId) {
        return "audio-room-" + roomId;
    }

    private List<RoomServer.Member> seats(long roomId) {
        return seats.computeIfAbsent(roomId, id -> new CopyOnWriteArrayList<>());
    }

    private JsonObject seated(RoomServer.Member m) {
        JsonObject message = RoomServer.reply(10010295);
        message.addProperty("userId", m.userId);
        message.addProperty("nickname", m.nickname);
        message.add("portrait", api.profile(m.userId).get("portrait"));
        message.addProperty("openVoice", voices.getOrDefault(m, 1));
        message.addProperty("seat", seats(m.roomId).indexOf(m));
        message.add("appId", api.data("mic").getAsJsonObject("audio").get("appId"));
        message.addProperty("channel", channel(m.roomId));
        return message;
    }

    private void seat(RoomServer.Member m) {
        List<RoomServer.Member> inRoom = seats(m.roomId);
        if (inRoom.contains(m) || inRoom.size() >= SEATS) {
            return;
        }
        inRoom.add(m);
        voices.put(m, 1);
        server.broadcast(m.roomId, seated(m), null);
    }

    private void unseat(RoomServer.Member m) {
        if (seats(m.roomId).remove(m)) {
            voices.remove(m);
            JsonObject message = RoomServer.reply(10010296);
            message.addProperty("userId", m.userId);
            server.broadcast(m.roomId, message, null);
        }
    }

    @Override
    public synchronized void entered(RoomServer.Member member) {
        if (!isAudioRoom(api, member.roomId)) {
            return;
        }
        for (RoomServer.Member m : seats(member.roomId)) {
            server.send(member.socket, seated(m));
        }
        JsonObject room = RoomApi.room(api, member.roomId);
        if (!member.guest && room.get("actorId").getAsLong() == member.userId) {
            seat(member);
        }
    }

    @Override
    public synchronized boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        if (!isAudioRoom(api, member.roomId)) {
            return false;
        }
        switch (msgTag) {
            case 10010259: {
                // the actor lets a user of the queue on: they take a seat, and the mic goes on as RoomMic has it
                if (member.guest || RoomApi.room(api, member.roomId).get("actorId").getAsLong() != member.userId) {
                    return false;
                }
                List<RoomServer.Member> queue = mic.queue(member.roomId);
                int place = message.has("sortIndex") ? message.get("sortIndex").getAsInt() : -1;
                if (place >= 0 && place < queue.size()) {
                    seat(queue.get(place));
                }
                return false;
            }
            case 10010258:
                unseat(member);
                return false;
            case 10010297:
                if (seats(member.roomId).contains(member)) {
                    int open = message.has("openVoice") ? message.get("openVoice").getAsInt() : 1;
                    voices.put(member, open);
                    JsonObject voice = RoomServer.reply(10010297);
                    voice.addProperty("userId", member.userId);
                    voice.addProperty("openVoice", open);
                    server.broadcast(member.roomId, voice, null);
                }
                return true;
            case 10010298:
                // the user's voice client is in the channel: nothing to tell the others
                return true;
            default:
                return false;
        }
    }

    @Override
    public synchronized void left(RoomServer.Member member) {
        unseat(member);
    }
}
