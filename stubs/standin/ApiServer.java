/*
 * Stand-in for the app's HTTP API server (ServerUrl.HTTP_SERVER: meShow/entrance?parameter=<json
 * with a FuncTag>), whose hosts can't be reached here. It listens on this machine only, serves the
 * accounts of a small data file (api-data.json beside this file) and keeps what requests change in
 * its own memory. It answers the FuncTags that the app sends at start and at sign-in: 10001013
 * sign-in, 10001025 a logout (the session ends), 40000016 a visitor's guest id, 10007006 a guest's sign-in (for a device that has a
 * guest id), 10007003 device information (acknowledged), 10001039 a user's profile (with their fan and follow counts, RoomUsersApi), 10002046 the user's money,
 * 10005002 a profile update (which later profiles and sign-ins read); AccountApi serves phone
 * sign-in and password retrieval, MeApi the personal center, GiftApi the gift list; the money a
 * gift costs (the room stand-in's RoomGift) is taken through spend, and later money requests read
 * what is left; GoldTaskApi the gold tasks (whose rewards add to the user's money, addMoney).
 * Requests for the signed-in
 * user must carry the token of a live session. Any other FuncTag gets HTTP 404, which the app
 * reads as a failed request. The app's config file (/share/mobile/config/...) is the data file's
 * "config".
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.ApiServer [-Dstandin.port=8090]
 * then point the app at it with -Dgalmeto.server=http://127.0.0.1:PORT.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ApiServer {
    /** Wrong password: the code the login screen handles with its "wrong account or password" text. */
    static final String WRONG_PASSWORD = "1070103";
    /** No such account. */
    static final String NO_ACCOUNT = "1070101";
    /** The request's token is not a live session. */
    static final String BAD_TOKEN = "30001005";

    private final JsonObject data;
    /** The images folder beside the data file (avatars and the like). */
    private final java.nio.file.Path images;
    /** Session token to user id, filled by each sign-in. */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** Changes made by requests, over the data file's values, by user id. */
    final Map<Long, JsonObject> changes = new ConcurrentHashMap<>();
    private final AtomicLong nextGuestId = new AtomicLong(90000001);
    /** Guest user id by device uuid. */
    private final Map<String, Long> guests = new ConcurrentHashMap<>();
    private ServerSocket socket;

    /** One area's FuncTags (home lists, the me tab, rooms ...), served beside the sign-in ones. */
    interface Area {
        /** The reply to one request, or null for a FuncTag the area does not serve. */
        JsonObject answer(int funcTag, JsonObject params);

        /**
         * The reply to a POST of the body to the path, or null for a path the area does not serve;
         * IllegalArgumentException refuses the body (HTTP 400).
         */
        default JsonObject post(String path, String body) {
            return null;
        }

        /**
         * The same, with the body's bytes and content type (a multipart upload's file, say); by
         * default the body is read as text and handed to post(path, body).
         */
        default JsonObject post(String path, String contentType, byte[] body) {
            return post(path, new String(body, StandardCharsets.UTF_8));
        }

        /** The bytes that a GET of the path gets (an uploaded file, say), or null. */
        default byte[] file(String path) {
            return null;
        }
    }

    /** The areas that serve the FuncTags that the sign-in part does not, asked in order. */
    private final List<Area> areas = new ArrayList<>();

    public ApiServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        images = Paths.get(dataFile).toAbsolutePath().getParent().resolve("images");
        // One line an area: areas.add(new SomeAreaApi(this));
        areas.add(new RoomApi(this));
        // before HomeApi: the game channel's rooms (51070105, channel 651)
        areas.add(new GameApi(this));
        // before HomeApi: the posts tab's grid is a room list (51070102) of its own list type
        areas.add(new DynamicApi(this));
        areas.add(new HomeApi(this));
        areas.add(new AnalyticsApi());
        areas.add(new AccountApi(this));
        areas.add(new DateApi(this));
        areas.add(new MicApi(this));
        areas.add(new RedPacketApi(this));
        areas.add(new MeApi(this));
        areas.add(new GoldTaskApi(this));
        areas.add(new RoomUsersApi(this));
        areas.add(new GiftApi(this));
        areas.add(new BroadcastApi(this));
        areas.add(new PkApi(this));
    }

    /** The area of that class that this server asks (a test reads what it keeps). */
    public <T> T area(Class<T> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        return null;
    }

    /** Listens on 127.0.0.1 (port 0 picks a free one) and serves on a background thread; returns the port. */
    public int start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "api-stand-in");
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }

    /** The address it serves at (http://127.0.0.1:PORT). */
    String address() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("[api] " + e);
                }
            }
        }
    }

    /**
     * Reads one request. The app sends its JSON raw in the query, quotes and braces included, so the
     * request line is taken apart by hand rather than as a URI. A POST's body is handed to the areas
     * with its path; a GET of /images/NAME serves that file of the images folder beside the data file.
     */
    private void handle(Socket client) throws IOException {
        // Read a byte a char (ISO-8859-1), so that a body's length in bytes is its length here; the
        // request line and text bodies are UTF-8.
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        requestLine = new String(requestLine.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        String line;
        int length = 0;
        String contentType = "";
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            } else if (line.toLowerCase().startsWith("content-type:")) {
                contentType = line.substring(13).trim();
            }
        }
        String[] parts = requestLine.split(" ");
        String target = parts.length > 2 ? requestLine.substring(parts[0].length() + 1, requestLine.lastIndexOf(' ')) : "";
        int status = 404;
        String body = "";
        byte[] file = null;
        String posted = null;
        int at = target.indexOf("parameter=");
        if (target.startsWith("/share/mobile/config/")) {
            // the app's remote config file (ConfigDownloader): the data file's "config"
            status = 200;
            body = data("config").toString();
        } else if (target.startsWith("/meShow/entrance") && at >= 0) {
            if (parts[0].equals("POST")) {
                // an upload's bytes (the FuncTag's parameters are in the query): read, not kept
                readBytes(in, length);
            }
            String parameter = target.substring(at + "parameter=".length());
            if (parameter.startsWith("%")) {
                parameter = URLDecoder.decode(parameter, "UTF-8");
            }
            JsonObject reply = null;
            try {
                reply = answer(JsonParser.parseString(parameter).getAsJsonObject());
            } catch (RuntimeException e) {
                System.err.println("[api] bad parameter " + parameter + ": " + e);
            }
            if (reply != null) {
                status = 200;
                body = reply.toString();
            }
        } else if (parts[0].equals("POST")) {
            byte[] raw = readBytes(in, length);
            // a multipart upload's bytes are printed by their count
            posted = contentType.startsWith("multipart/") ? "(" + raw.length + " bytes)" : new String(raw, StandardCharsets.UTF_8);
            for (Area area : areas) {
                try {
                    JsonObject reply = area.post(target, contentType, raw);
                    if (reply != null) {
                        status = 200;
                        body = reply.toString();
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    status = 400;
                    body = code("400").toString();
                    break;
                }
            }
        } else if (target.startsWith("/images/")) {
            java.nio.file.Path path = images.resolve(Paths.get(target.substring(8)).getFileName());
            if (Files.isRegularFile(path)) {
                status = 200;
                file = Files.readAllBytes(path);
            }
        } else {
            for (Area area : areas) {
                file = area.file(target);
                if (file != null) {
                    status = 200;
                    break;
                }
            }
        }
        System.out.println("[api] " + target + (posted != null ? " " + posted : "") + " -> " + status + " " + (file != null ? file.length + " bytes" : body));
        byte[] bytes = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
        String type = file != null ? "image/png" : "application/json; charset=utf-8";
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 400 ? " Bad Request" : " Not Found") + "\r\nContent-Type: " + type + "\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** A request body of the given length in bytes (a char each, see handle). */
    private static byte[] readBytes(BufferedReader in, int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            bytes[read++] = (byte) c;
        }
        return java.util.Arrays.copyOf(bytes, read);
    }

    /** The reply to one request, or null for a FuncTag this stand-in does not serve. */
    JsonObject answer(JsonObject params) {
        int funcTag = params.has("FuncTag") ? params.get("FuncTag").getAsInt() : 0;
        switch (funcTag) {
            case 10001013:
                return login(params);
            case 10001025:
                // a logout: the session ends, later requests with its token are refused
                return session(params) >= 0 && sessions.remove(text(params, "token")) != null ? code("0") : code(BAD_TOKEN);
            case 40000016:
                return guest(params);
            case 10007006:
                return guests.containsKey(String.valueOf(text(params, "uuid"))) ? code("0") : code(NO_ACCOUNT);
            case 10007003:
                return code("0");
            case 10001039:
                return userInfo(params);
            case 10002046:
                return session(params) < 0 ? code(BAD_TOKEN) : money(session(params));
            case 10005002:
                return updateProfile(params);
            default:
                for (Area area : areas) {
                    JsonObject reply = area.answer(funcTag, params);
                    if (reply != null) {
                        return reply;
                    }
                }
                return null;
        }
    }

    /** A visitor's first start: the guest user id of the device (uuid), new the first time. */
    private JsonObject guest(JsonObject params) {
        JsonObject reply = code("0");
        reply.addProperty("userId", guests.computeIfAbsent(String.valueOf(text(params, "uuid")), uuid -> nextGuestId.getAndIncrement()));
        reply.addProperty("status", 0);
        return reply;
    }

    /** The data file's part of that name (an area's rooms, lists ...), or an empty one. */
    JsonObject data(String name) {
        return data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
    }

    /** The signed-in user of the request (its token must be a live session for its userId), or -1. */
    long session(JsonObject params) {
        Long userId = sessions.get(String.valueOf(text(params, "token")));
        return userId != null && userId.toString().equals(text(params, "userId")) ? userId : -1;
    }

    /** Another user's (or one's own) profile, as it stands now. */
    private JsonObject userInfo(JsonObject params) {
        String target = text(params, "targetUserId");
        JsonObject user = target == null ? null : profile(Long.parseLong(target));
        if (user == null || user.size() == 0) {
            return code(NO_ACCOUNT);
        }
        RoomUsersApi.counts(this, Long.parseLong(target), user);
        user.addProperty("TagCode", "0");
        return user;
    }

    private JsonObject money(long userId) {
        JsonObject reply = code("0");
        reply.addProperty("money", String.valueOf(balance(userId)));
        return reply;
    }

    /** The user's money now: the data file's, less what they have spent since (spend). */
    long balance(long userId) {
        JsonElement money = profile(userId).get("money");
        return money == null ? 0 : money.getAsLong();
    }

    /** Takes amount from the user's money when it covers it (true); else takes nothing (false). */
    boolean spend(long userId, long amount) {
        return amount >= 0 && addMoney(userId, -amount);
    }

    /** The signed-in user's new nickname and sex; later profiles and sign-ins read them. */
    private JsonObject updateProfile(JsonObject params) {
        long userId = session(params);
        if (userId < 0) {
            return code(BAD_TOKEN);
        }
        JsonObject changed = changes.computeIfAbsent(userId, id -> new JsonObject());
        if (params.has("nickname")) {
            changed.add("nickname", params.get("nickname"));
        }
        if (params.has("gender")) {
            changed.add("gender", params.get("gender"));
        }
        return code("0");
    }

    /**
     * Adds delta to the user's money (a payment is negative), in memory: later profiles, sign-ins
     * and money requests read it. False, and nothing changes, when the money would go below 0.
     */
    synchronized boolean addMoney(long userId, long delta) {
        long money = balance(userId);
        if (money + delta < 0) {
            return false;
        }
        changes.computeIfAbsent(userId, id -> new JsonObject()).addProperty("money", money + delta);
        return true;
    }

    /** Sign-in with an account and its password: a new session token and the user's profile. */
    private JsonObject login(JsonObject params) {
        JsonObject account = findAccount(text(params, "username"));
        if (account == null) {
            return code(NO_ACCOUNT);
        }
        long userId = account.get("userId").getAsLong();
        JsonObject changed = changes.get(userId);
        JsonElement password = changed != null && changed.has("password") ? changed.get("password") : account.get("password");
        if (!password.getAsString().equals(text(params, "password"))) {
            return code(WRONG_PASSWORD);
        }
        return newSession(userId);
    }

    /** A new session for the user: its token and the user's profile. */
    JsonObject newSession(long userId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        JsonObject reply = profile(userId);
        reply.addProperty("TagCode", "0");
        reply.addProperty("token", token);
        return reply;
    }

    /** The user's new password, which later sign-ins take instead of the data file's. */
    void setPassword(long userId, String password) {
        changes.computeIfAbsent(userId, id -> new JsonObject()).addProperty("password", password);
    }

    /** The user's profile fields: the data file's, with what requests have changed since. */
    JsonObject profile(long userId) {
        JsonObject user = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("userId").getAsLong() == userId) {
                for (Map.Entry<String, JsonElement> field : account.entrySet()) {
                    if (!field.getKey().equals("password") && !field.getKey().equals("username")) {
                        user.add(field.getKey(), field.getValue());
                    }
                }
            }
        }
        JsonObject changed = changes.get(userId);
        if (changed != null) {
            for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
                if (!field.getKey().equals("password")) {
                    user.add(field.getKey(), field.getValue());
                }
            }
        }
        return user;
    }

    private JsonObject findAccount(String username) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("username").getAsString().equals(username)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose phone number that is, or null. */
    JsonObject accountByPhone(String phone) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.has("phoneNum") && account.get("phoneNum").getAsString().equals(phone)) {
                return account;
            }
        }
        return null;
    }

    static String text(JsonObject params, String key) {
        return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsString() : null;
    }

    static JsonObject code(String tagCode) {
        JsonObject reply = new JsonObject();
        reply.addProperty("TagCode", tagCode);
        return reply;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8090"));
        String dataFile = args.length > 1 ? args[1] : System.getProperty("standin.data", "stubs/standin/api-data.json");
        ApiServer api = new ApiServer(dataFile);
        int bound = api.start(port);
        System.out.println("[api] stand-in API server on http://127.0.0.1:" + bound + " (data " + dataFile + ")");
        // The room stand-in beside it, on the next port; its address is what the API gives for room sockets.
        int roomPort = new RoomServer(api).start(bound + 1);
        System.setProperty("galmeto.roomserver", "ws://127.0.0.1:" + roomPort);
        System.out.println("[room] stand-in room server on ws://127.0.0.1:" + roomPort);
        Thread.currentThread().join();
    }
}
