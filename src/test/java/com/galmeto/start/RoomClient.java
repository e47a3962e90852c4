package com.galmeto.start;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A second user in a room, as another phone would be: signs in at the API stand-in, opens the
 * room's socket at the room stand-in and enters the room; keeps what the room server sends it.
 */
public class RoomClient extends WebSocketClient {
    final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final JsonObject enter = new JsonObject();

    private RoomClient(URI uri) {
        super(uri);
    }

    /** Signs the account in, then enters the room (the room server's address from galmeto.roomserver). */
    public static RoomClient enter(String account, String password, long roomId) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("FuncTag", 10001013);
        login.addProperty("username", account);
        login.addProperty("password", password);
        JsonObject user = api(login);
        RoomClient client = new RoomClient(new URI(System.getProperty("galmeto.roomserver")));
        client.enter.addProperty("MsgTag", 10010201);
        client.enter.addProperty("roomId", roomId);
        client.enter.add("userId", user.get("userId"));
        client.enter.add("token", user.get("token"));
        if (!client.connectBlocking(5, TimeUnit.SECONDS)) {
            throw new IllegalStateException("room stand-in not reached");
        }
        return client;
    }

    /** A request to the API stand-in, and its reply. */
    private static JsonObject api(JsonObject params) throws Exception {
        String url = System.getProperty("galmeto.server") + "/meShow/entrance?parameter="
                + URLEncoder.encode(params.toString(), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Sends a red packet in the room as the app's red packet screen does (its code 2468); the API's reply. */
    public JsonObject sendRedPacket(long amount, int count, boolean delayed) throws Exception {
        JsonObject send = new JsonObject();
        send.addProperty("FuncTag", 51011107);
        send.add("userId", enter.get("userId"));
        send.add("token", enter.get("token"));
        send.add("roomId", enter.get("roomId"));
        send.addProperty("amount", amount);
        send.addProperty("count", count);
        send.addProperty("delay", delayed ? 1 : 0);
        send.addProperty("verification", "2468");
        return api(send);
    }

    /** Grabs the red packet last announced in the room, with the code the room was told, as the app does; the API's reply. */
    public JsonObject grabRedPacket() throws Exception {
        JsonObject grab = new JsonObject();
        grab.addProperty("FuncTag", 51011108);
        grab.add("userId", enter.get("userId"));
        grab.add("token", enter.get("token"));
        for (JsonObject message : received) {
            int tag = message.get("MsgTag").getAsInt();
            if (tag == 10010800) {
                grab.add("sendId", message.get("sendId"));
            } else if (tag == 10040006) {
                grab.add("verification", message.get("secretKey"));
            }
        }
        return api(grab);
    }

    /** Says something in the room, as the app's chat message does. */
    public void say(String content) {
        JsonObject chat = new JsonObject();
        chat.addProperty("MsgTag", 10010209);
        chat.addProperty("chatType", 1);
        chat.addProperty("dUserId", 0);
        chat.addProperty("contentType", 1);
        chat.addProperty("content", content);
        send(chat.toString());
    }

    /** The messages of that tag received so far. */
    public long count(int msgTag) {
        return received.stream().filter(m -> m.get("MsgTag").getAsInt() == msgTag).count();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        send(enter.toString());
    }

    @Override
    public void onMessage(String message) {
        received.add(JsonParser.parseString(message).getAsJsonObject());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception e) {
    }
}
