/*
 * Drives one extra room participant over a WebSocket for tests. enter() logs in through the HTTP
 * API, fills the enter message from the reply and connects, and onOpen sends that message as the
 * first frame. Every incoming frame is parsed and appended to received, which gift, grabRedPacket
 * and count later scan to build requests or answer checks. onMessage also starts or stops an RTC
 * engine on call and seat messages, and that engine's events land in video. The engine field is
 * shared between the socket thread and callers, so every method touching it is synchronized.
 */
package com.galmeto.start;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import com.galmeto.bangim.message.MessageFactory;
import com.galmeto.bangim.message.TextMessage;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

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
 * In a one-to-one call its phone's video engine (the Agora stand-in's) joins the call's channel,
 * and what that engine sees is kept too (video: "joined UID", "offline UID"). Its private
 * messages go from its own IM client, signed in as the user, which keeps what it receives (im).
 */
public class RoomClient extends WebSocketClient {
    /**
     * Every parsed frame in arrival order, written on the socket's thread and read by test
     * threads; the copy-on-write list lets those reads iterate without locking.
     */
    final List<JsonObject> received = new CopyOnWriteArrayList<>();
    public final List<String> video = new CopyOnWriteArrayList<>();
    public final List<String> im = new CopyOnWriteArrayList<>();
    /**
     * Null until the first privateMessage call; onClose logs out only a client that was created.
     */
    private TIMManager imClient;
    private long userId;
    /** The account the user signed in with. */
    public String account;
    /**
     * Gift id of the previous gift() call, 0 before any; a repeat of the same id is sent as the
     * next hit of a combo.
     */
    private int lastGift;
    /**
     * Non-null only while a call or voice channel is joined; read and replaced only inside
     * synchronized methods.
     */
    private RtcEngine engine;
    /**
     * Kept so a voice channel joined later starts at the volume chosen before it.
     */
    private int volume;
    /**
     * Filled by enter() before connecting and sent unchanged by onOpen; its userId, token and
     * roomId are reused by the red packet requests.
     */
    private final JsonObject enter = new JsonObject();

    private RoomClient(URI uri) {
        super(uri);
    }

    /**
     * Signs the account in, then enters the room (the room server's address from galmeto.roomserver);
     * roomId 0: the user's own room (an actor's room has the actor's id).
     */
    public static RoomClient enter(String account, String password, long roomId) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("FuncTag", 10001013);
        login.addProperty("username", account);
        login.addProperty("password", password);
        // The reply must carry userId and token; if userId is absent, get returns null and
        // getAsLong below throws NullPointerException.
        JsonObject user = api(login);
        // The system property must be set, since a null address makes the URI constructor throw.
        RoomClient client = new RoomClient(new URI(System.getProperty("galmeto.roomserver")));
        client.enter.addProperty("MsgTag", 10010201);
        // For example, roomId 0 with a signed-in userId 123 enters room 123.
        client.enter.addProperty("roomId", roomId == 0 ? user.get("userId").getAsLong() : roomId);
        client.enter.add("userId", user.get("userId"));
        client.enter.add("token", user.get("token"));
        client.userId = user.get("userId").getAsLong();
        client.account = account;
        // The enter message is complete before connecting because onOpen may send it as soon as
        // the handshake ends.
        if (!client.connectBlocking(5, TimeUnit.SECONDS)) {
            throw new IllegalStateException("room stand-in not reached");
        }
        return client;
    }

    /** A request to the API stand-in, and its reply. */
    private static JsonObject api(JsonObject params) throws Exception {
        // The whole request travels as one URL-encoded JSON query parameter on a plain GET.
        String url = System.getProperty("galmeto.server") + "/meShow/entrance?parameter="
                + URLEncoder.encode(params.toString(), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // An error status makes getInputStream throw an IOException, so API failures reach callers
        // as exceptions; a reply that is not a JSON object fails in getAsJsonObject.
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
        // The delay flag is sent as 1 or 0, not as a JSON boolean.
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
        // Scans the whole history in order, so a later announcement overwrites an earlier one's
        // field; if no such message arrived, that field is simply absent from the request.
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

    /** In a date room: sit:POSITION, pick:USERID, stage:STAGE (the actor) or leave, as the app sends them. */
    public void date(String step) {
        // For "sit:3" args is ["3"]; for "leave" indexOf returns -1, so the whole string is split
        // and args goes unused; an unknown step sends nothing.
        String[] args = step.substring(step.indexOf(':') + 1).split(",");
        if (step.startsWith("sit:")) {
            // args[0] is spliced into the JSON text as is, so it must be a number.
            send("{\"MsgTag\":61100001,\"position\":" + args[0] + "}");
        } else if (step.startsWith("pick:")) {
            send("{\"MsgTag\":61100045,\"targetId\":" + args[0] + "}");
        } else if (step.equals("leave")) {
            send("{\"MsgTag\":61100002,\"userId\":" + userId + "}");
        } else if (step.startsWith("stage:")) {
            send("{\"MsgTag\":61100043,\"stage\":" + args[0] + "}");
        }
    }

    /**
     * Gives a user (0: the room's actor) count of a gift, as the app's gift panel does: the same
     * gift again is the next hit of a combo (hitAgain).
     */
    public void gift(int giftId, int count, long toUserId) {
        JsonObject gift = new JsonObject();
        gift.addProperty("MsgTag", 10010208);
        gift.addProperty("giftId", giftId);
        // The recipient defaults to actorId from the last received message with the enter tag;
        // with none and toUserId 0, no dUserId is sent.
        for (JsonObject message : received) {
            if (message.get("MsgTag").getAsInt() == 10010201) {
                gift.add("dUserId", message.get("actorId"));
            }
        }
        if (toUserId != 0) {
            gift.addProperty("dUserId", toUserId);
        }
        gift.addProperty("giftCount", count);
        // For example, gift(5,1,0) twice marks the second with hitAgain 1, while gifts 5, 6, 5
        // leave the third unmarked.
        if (giftId == lastGift) {
            gift.addProperty("hitAgain", 1);
        }
        lastGift = giftId;
        send(gift.toString());
    }

    /** The room's actor puts a user out of the room (MsgBuilder.userBanMsg). */
    public void putOut(long userId) {
        send("{\"MsgTag\":10010235,\"userId\":" + userId + "}");
    }

    /** The room's actor asks for a PK with another room's (as MsgBuilder.pkTypeVersionMsg builds it). */
    public void askPk() {
        send("{\"MsgTag\":10010505,\"pkType\":1,\"version\":1}");
    }

    /** Calls the room's actor (one-to-one). */
    public void call() {
        send("{\"MsgTag\":10010601}");
    }

    /** The actor lets the user at that place of the mic queue on the mic, or refuses them. */
    public void answerMic(int place, boolean accept) {
        send("{\"MsgTag\":" + (accept ? 10010259 : 10010257) + ",\"sortIndex\":" + place + "}");
    }

    /** The actor takes the call (accept) or refuses it. */
    public void answer(boolean accept) {
        send("{\"MsgTag\":10010602,\"accept\":" + (accept ? 1 : 0) + "}");
    }

    public void hangUp() {
        send("{\"MsgTag\":10010603}");
        // Leaves the local channel at once instead of waiting for the 10010603 echo; a later echo
        // finds engine null and does nothing.
        leaveCall();
    }

    private synchronized void leaveCall() {
        if (engine != null) {
            engine.leaveChannel();
            // Clearing the field makes repeated calls from hangUp, onMessage and onClose harmless.
            engine = null;
        }
    }

    /** Sends the app's signed-in user a private message from the phone's IM client (signed in at its first message). */
    public void privateMessage(String text) {
        // One callback object serves both the login and the send, so a failure of either is
        // printed the same way.
        Answer answer = new Answer();
        if (imClient == null) {
            imClient = new TIMManager();
            imClient.init(null, 0, 0);
            imClient.login(String.valueOf(userId), answer);
            // The listener is added only when the client is created, so incoming messages are not
            // recorded twice.
            imClient.addMessageListener(messages -> {
                for (TIMMessage message : messages) {
                    // Each message is stored as its summary text, and the print reads back that
                    // last entry.
                    im.add(MessageFactory.create(message).getSummary().toString());
                    System.out.println("[im] " + account + "'s phone receives from " + message.getSender() + ": " + im.get(im.size() - 1));
                }
                return false;
            });
        }
        // The recipient is the user signed in to the app itself, read from AppConfig.
        String to = String.valueOf(com.galmeto.kkcommon.cfg.AppConfig.getInstance().getUserId());
        imClient.getConversation(TIMConversationType.C2C, to).sendMessage(new TextMessage(text).getTimMessage(), answer);
    }

    /** The IM's answers: a refusal is printed. */
    private static class Answer implements TIMCallBack, TIMValueCallBack<TIMMessage> {
        @Override
        public void onError(int code, String desc) {
            System.out.println("[im] refused: " + code + " " + desc);
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onSuccess(TIMMessage message) {
        }
    }

    /** The phone's video engine joins the call's channel. */
    private synchronized void joinCall(String appId, String channel) {
        // The callbacks run on the engine's side and append to the shared video list.
        engine = new RtcEngine(null, appId, new IRtcEngineEventHandler() {
            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                video.add("joined " + uid);
                System.out.println("[video] " + userId + " sees " + uid + "'s video");
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                video.add("offline " + uid);
                System.out.println("[video] " + uid + " left " + userId + "'s call");
            }
        });
        engine.enableVideo();
        // The channel uid is the user id narrowed to int.
        engine.joinChannel(null, channel, null, (int) userId);
    }

    /** On a seat of an audio room, the phone's voice engine joins the room's channel. */
    private synchronized void joinVoice(String appId, String channel) {
        // Joins only when no engine is held, so a repeated seat message, or one arriving during a
        // call, does nothing.
        if (engine == null) {
            engine = new RtcEngine(null, appId, new IRtcEngineEventHandler() {
            });
            engine.joinChannel(null, channel, null, (int) userId);
            // Applies the volume stored by speak, so a speak call made before taking the seat
            // still takes effect.
            engine.speak(volume);
        }
    }

    /** What the user says into the phone, at that volume (0: silence), once on a seat. */
    public synchronized void speak(int volume) {
        // Stored even without an engine, for joinVoice to apply later.
        this.volume = volume;
        if (engine != null) {
            engine.speak(volume);
        }
    }

    /** The messages of that tag received so far. */
    public long count(int msgTag) {
        // Counts what has arrived up to now; tests that wait for a message must call it again.
        return received.stream().filter(m -> m.get("MsgTag").getAsInt() == msgTag).count();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        // The enter message goes first on every open, so a reconnect enters the room again.
        send(enter.toString());
    }

    @Override
    public void onMessage(String message) {
        // Every frame must be a JSON object carrying MsgTag, or parsing or getAsInt throws inside
        // the socket callback.
        JsonObject m = JsonParser.parseString(message).getAsJsonObject();
        received.add(m);
        int tag = m.get("MsgTag").getAsInt();
        // An accepted answer, the same tag answer() sends, joins the video channel named by appId
        // and channel.
        if (tag == 10010602 && m.get("accept").getAsInt() == 1) {
            joinCall(m.get("appId").getAsString(), m.get("channel").getAsString());
        } else if (tag == 10010295 && m.get("userId").getAsLong() == userId) {
            joinVoice(m.get("appId").getAsString(), m.get("channel").getAsString());
        } else if (tag == 10010603) {
            leaveCall();
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Closing the socket also leaves any channel and logs the IM client out.
        leaveCall();
        if (imClient != null) {
            imClient.logout(null);
        }
    }

    @Override
    public void onError(Exception e) {
    }
}
