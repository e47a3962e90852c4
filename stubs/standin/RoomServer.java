/*
 * Stand-in for the app's room message server (the WebSocket that each live room talks over; its
 * address comes from the API, FuncTag 10003041), which can't be reached here. It listens on this
 * machine only (served Java-WebSocket server) and speaks the JSON messages that the app's
 * MsgBuilder builds and InMessageThread parses, each an object with its "MsgTag":
 *   10010201 enter a room (roomId, userId + token of a live API session, or guestId for a
 *            visitor): answered with 10010201 (the room: actorId, actorNickname, actorPortrait,
 *            roomSource, roomMode, liveState, userCount, guestCount; the user: userId, nickname,
 *            richLevel), or 20020103 for a token that is no live session, 20020104 for a room
 *            that does not exist. Everyone else in the room gets 10010204 (userId, nickname,
 *            richLevel, index in the member list of the signed-in users, -1 for a visitor,
 *            userCount: everyone who watches, guests included, guestCount); leaving (the socket
 *            closes) sends them 10010205 with the same fields.
 *   any other tag from a client that has not entered a room is answered with 20020101.
 *   10010208 a gift: see RoomGift. 611000xx a date room's seats, stage, picks and results: see RoomDate.
 *   10010209 chat: see RoomChat. 10010206 a page of the member list: see RoomMembers. 10010422,
 *   10010327 the room's star and rich lists: see RoomRanks. A PK of two rooms: see PkApi.
 *   10010450, 10010451, 10010452 the room's gold task: see GoldTaskRoom. The actor's show in their
 *   own room (10010210 start, its end when they leave): see BroadcastApi.
 * Areas add their own messages through RoomServer.Area (one line in the constructor, as for the
 * API stand-in), and may use the room's members and broadcast. The rooms are the API stand-in's
 * (RoomApi.room: "room" and the live tab's "home" rooms in api-data.json); sessions and profiles
 * are the API stand-in's too.
 *
 * Start: AppRunner starts it beside the API stand-in and sets -Dgalmeto.roomserver=ws://127.0.0.1:PORT,
 * which the API stand-in gives as the socket address. Alone: with the API stand-in, see ApiServer.main.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RoomServer {
    /** The user is not in a room yet. */
    static final int NOT_IN_ROOM = 20020101;
    /** The token is not a live session. */
    static final int LOGIN_FAILED = 20020103;
    /** No such room. */
    static final int NO_ROOM = 20020104;

    /** One area's room messages (gifts, red packets, PK ...), handled beside entering and leaving. */
    interface Area {
        /** Handles one message of a member of a room; false for a tag the area does not handle. */
        boolean handle(Member member, int msgTag, JsonObject message);

        /** A member came into a room (after the room was sent to them). */
        default void entered(Member member) {
        }

        /** A member left a room (the others were told). */
        default void left(Member member) {
        }

        /** A member's gift to the receiver was sent in the room (RoomGift). */
        default void gave(Member member, long receiverId, int giftId) {
        }
    }

    /** A user in a room: their socket, the room, and what the room shows of them. */
    static class Member {
        final WebSocket socket;
        final long roomId;
        final long userId;
        final boolean guest;
        final String nickname;
        final int richLevel;

        Member(WebSocket socket, long roomId, long userId, boolean guest, String nickname, int richLevel) {
            this.socket = socket;
            this.roomId = roomId;
            this.userId = userId;
            this.guest = guest;
            this.nickname = nickname;
            this.richLevel = richLevel;
        }
    }

    private final ApiServer api;
    private final List<Area> areas = new ArrayList<>();
    /** The members of each room, in the order they came in. */
    private final Map<Long, List<Member>> rooms = new ConcurrentHashMap<>();
    private final Map<WebSocket, Member> members = new ConcurrentHashMap<>();
    private Server server;

    public RoomServer(ApiServer api) {
        this.api = api;
        // One line an area: areas.add(new SomeAreaRoom(this));
        areas.add(new RoomChat(this));
        areas.add(new GoldTaskRoom(this, api));
        areas.add(new RoomMembers(this));
        areas.add(new RoomRanks(this));
        areas.add(new RoomQuiz(this, api));
        areas.add(new RoomCall(this, api));
        RoomMic mic = new RoomMic(this, api);
        areas.add(new RoomAudio(this, api, mic));
        areas.add(mic);
        areas.add(api.area(RedPacketApi.class).room(this));
        areas.add(new RoomGift(this, api));
        areas.add(new RoomDate(this, api));
        areas.add(api.area(PkApi.class).room(this));
        areas.add(api.area(BroadcastApi.class).room(this));
        areas.add(new RoomGame(this));
    }

    /** A member's gift was sent: the areas hear of it. */
    void gave(Member member, long receiverId, int giftId) {
        for (Area area : areas) {
            area.gave(member, receiverId, giftId);
        }
    }

    /** Listens on 127.0.0.1 (port 0 picks a free one); returns the port once it listens. */
    public int start(int port) throws InterruptedException {
        server = new Server(port);
        server.setReuseAddr(true);
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("room stand-in did not start");
        }
        return server.getPort();
    }

    public void stop() throws InterruptedException {
        server.stop(1000);
    }

    private class Server extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Server(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject message;
            try {
                message = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                System.out.println("[room] not a message: " + text);
                return;
            }
            int tag = message.has("MsgTag") ? message.get("MsgTag").getAsInt() : -1;
            System.out.println("[room] <- " + text);
            Member member = members.get(socket);
            if (tag == 10010201) {
                enter(socket, message);
            } else if (member == null) {
                send(socket, reply(NOT_IN_ROOM));
            } else {
                for (Area area : areas) {
                    if (area.handle(member, tag, message)) {
                        return;
                    }
                }
                System.out.println("[room] no handler for " + tag);
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            leave(socket);
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            System.out.println("[room] " + e);
        }
    }

    private void enter(WebSocket socket, JsonObject message) {
        leave(socket);
        long roomId = message.has("roomId") ? message.get("roomId").getAsLong() : 0;
        JsonObject room = RoomApi.room(api, roomId);
        if (room == null) {
            send(socket, reply(NO_ROOM));
            return;
        }
        Member member;
        if (message.has("token")) {
            long userId = api.session(message);
            if (userId < 0) {
                send(socket, reply(LOGIN_FAILED));
                return;
            }
            JsonObject profile = api.profile(userId);
            member = new Member(socket, roomId, userId, false, profile.get("nickname").getAsString(),
                    profile.has("richLevel") ? profile.get("richLevel").getAsInt() : 0);
        } else {
            long guestId = message.has("guestId") ? message.get("guestId").getAsLong() : 0;
            member = new Member(socket, roomId, guestId, true, "游客" + guestId, 0);
        }
        List<Member> inRoom = rooms.computeIfAbsent(roomId, id -> new CopyOnWriteArrayList<>());
        inRoom.add(member);
        members.put(socket, member);

        JsonObject entered = reply(10010201);
        entered.addProperty("roomId", roomId);
        entered.add("actorId", room.get("actorId"));
        entered.add("actorNickname", room.get("actorNickname"));
        entered.add("roomSource", room.get("roomSource"));
        entered.add("roomMode", room.get("roomMode"));
        entered.add("liveState", room.get("liveState"));
        if (room.has("roomTheme")) {
            entered.add("roomTheme", room.get("roomTheme"));
        }
        counts(entered, roomId);
        if (member.userId > 0) {
            putUser(entered, member);
        }
        send(socket, entered);
        broadcast(roomId, memberMessage(10010204, member, userIndex(member)), socket);
        for (Area area : areas) {
            area.entered(member);
        }
    }

    private void leave(WebSocket socket) {
        Member member = members.remove(socket);
        if (member == null) {
            return;
        }
        List<Member> inRoom = rooms.get(member.roomId);
        int index = userIndex(member);
        inRoom.remove(member);
        broadcast(member.roomId, memberMessage(10010205, member, index), null);
        for (Area area : areas) {
            area.left(member);
        }
    }

    /** A signed-in member's place among the room's signed-in members (the member list); -1 for a visitor. */
    int userIndex(Member member) {
        int index = 0;
        for (Member m : members(member.roomId)) {
            if (m == member) {
                return member.guest ? -1 : index;
            }
            if (!m.guest) {
                index++;
            }
        }
        return -1;
    }

    private JsonObject memberMessage(int tag, Member member, int index) {
        JsonObject message = reply(tag);
        putUser(message, member);
        message.addProperty("index", index);
        counts(message, member.roomId);
        return message;
    }

    private static void putUser(JsonObject message, Member member) {
        message.addProperty("userId", member.userId);
        message.addProperty("nickname", member.nickname);
        message.addProperty("richLevel", member.richLevel);
    }

    /** How many watch the room now (userCount, guests included) and how many of them are guests. */
    void counts(JsonObject message, long roomId) {
        int users = 0;
        int guests = 0;
        for (Member m : members(roomId)) {
            if (m.guest) {
                guests++;
            } else {
                users++;
            }
        }
        message.addProperty("userCount", users + guests);
        message.addProperty("guestCount", guests);
    }

    /** The members of a room, in the order they came in. */
    List<Member> members(long roomId) {
        List<Member> inRoom = rooms.get(roomId);
        return inRoom == null ? new ArrayList<>() : inRoom;
    }

    /** Sends the message to everyone in the room but the one left out (null: no one). */
    void broadcast(long roomId, JsonObject message, WebSocket except) {
        for (Member m : members(roomId)) {
            if (m.socket != except) {
                send(m.socket, message);
            }
        }
    }

    ApiServer api() {
        return api;
    }

    void send(WebSocket socket, JsonObject message) {
        if (socket.isOpen()) {
            System.out.println("[room] -> " + message);
            socket.send(message.toString());
        }
    }

    static JsonObject reply(int tag) {
        JsonObject message = new JsonObject();
        message.addProperty("MsgTag", tag);
        return message;
    }
}
