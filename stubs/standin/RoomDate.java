/*
 * The room stand-in's date rooms (part of the room stand-in, see RoomServer; data under "date" of
 * api-data.json, "rooms" by room id): a date room has its guests' seats (positions 0 to seats-1,
 * some locked) and the sponsor's seat after them, a stage (0 chatting, 1 picking, 2 the picks
 * shown), the picks of the guests, and a sponsor with the price that outbids them (price + step).
 * Tags are the stand-in's (the app's date parsers read the shapes):
 *   61100044 (roomId) asks for the room: the asker gets 61100020 (positions: user, isLock, type 1
 *            for the sponsor's seat, sponsor on it), 61100021 (state) and 61100022 (choices).
 *   61100001 (position) takes a free, open seat of the grid: everyone gets 61100001 (position,
 *            user); a visitor, a taken or locked seat, the sponsor's seat or a second seat is
 *            refused with 61100090.
 *   61100002 (userId) leaves one's seat (the actor may take anyone off): everyone gets 61100002
 *            (userId, reason), and the picks of and for them go (61100022). Leaving the room does too.
 *   61100043 (stage) the actor moves the date: everyone gets 61100021 (state); back to 0 the picks
 *            go; at 2 each two guests who picked each other are a match: everyone gets 61100030
 *            (masterUser, guestUser, resultType 1, resultValue the room's matchAnimation).
 *   61100045 (targetId) a guest on a seat picks another guest on a seat: everyone gets 61100022
 *            (choices: from, to, total, how many picked to); out of the picking stage it is refused
 *            with 61100091, a pick of no guest (an empty seat, oneself) with 61100092, a pick from
 *            off a seat with 61100093.
 *   61100025 (position, amount) a bid for the sponsor's seat: one that outbids the price and that
 *            the user's money covers (ApiServer.spend) makes them the sponsor on that seat (off
 *            another one); everyone gets the seats anew (61100020); else 61100094.
 * A gift (RoomGift) to a guest on a seat goes between the seats too: everyone gets 61100030
 * (masterUser the sender, guestUser the guest, resultType 5, resultValue the gift's id).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RoomDate implements RoomServer.Area {
    static final int SEATS = 61100020;
    static final int SIT = 61100001;
    static final int LEAVE = 61100002;
    static final int STATE = 61100021;
    static final int PICKS = 61100022;
    static final int RESULT = 61100030;
    static final int ENTER = 61100044;
    static final int STAGE = 61100043;
    static final int PICK = 61100045;
    static final int BID = 61100025;
    static final int SEAT_REFUSED = 61100090;
    static final int PICK_CLOSED = 61100091;
    static final int PICK_REFUSED = 61100092;
    static final int NOT_SEATED = 61100093;
    static final int BID_REFUSED = 61100094;

    /** One date room: who sits where (null: empty; the sponsor's seat last), its locks, stage, picks and sponsor. */
    private static class Date {
        JsonObject[] users;
        boolean[] locked;
        int stage;
        /** Who picked whom, in the order picked. */
        final Map<Long, Long> picks = new LinkedHashMap<>();
        long price;
        long step;
        int matchAnimation;
    }

    private final RoomServer server;
    private final ApiServer api;
    private final Map<Long, Date> dates = new ConcurrentHashMap<>();

    RoomDate(RoomServer server, ApiServer api) {
        this.server = server;
        this.api = api;
    }

    /** The date room of that id as it stands now; null for a room that is not one. */
    private Date date(long roomId) {
        JsonElement data = api.data("date").getAsJsonObject("rooms").get(String.valueOf(roomId));
        if (data == null) {
            return null;
        }
        return dates.computeIfAbsent(roomId, id -> {
            JsonObject room = data.getAsJsonObject();
            Date date = new Date();
            int seats = room.get("seats").getAsInt();
            date.users = new JsonObject[seats + 1];
            date.locked = new boolean[seats + 1];
            for (JsonElement guest : room.getAsJsonArray("guests")) {
                JsonObject g = guest.getAsJsonObject();
                date.users[g.get("position").getAsInt()] = user(g.get("userId").getAsLong());
            }
            for (JsonElement lock : room.getAsJsonArray("locked")) {
                date.locked[lock.getAsInt()] = true;
            }
            date.price = room.get("sponsorPrice").getAsLong();
            date.step = room.get("sponsorStep").getAsLong();
            date.matchAnimation = room.get("matchAnimation").getAsInt();
            return date;
        });
    }

    /** A user as the seats show them (their profile), a guest of the date (identity 1), microphone off. */
    private JsonObject user(long userId) {
        JsonObject profile = api.profile(userId);
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.add("nickname", profile.get("nickname"));
        user.addProperty("gender", profile.has("gender") ? profile.get("gender").getAsInt() : 0);
        user.addProperty("identity", 1);
        user.addProperty("audioState", 0);
        return user;
    }

    private static int seatOf(Date date, long userId) {
        for (int i = 0; i < date.users.length; i++) {
            if (date.users[i] != null && date.users[i].get("userId").getAsLong() == userId) {
                return i;
            }
        }
        return -1;
    }

    private boolean isActor(RoomServer.Member member) {
        JsonObject room = RoomApi.room(api, member.roomId);
        return !member.guest && room != null && room.get("actorId").getAsLong() == member.userId;
    }

    @Override
    public boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        Date date = date(member.roomId);
        if (date == null || (msgTag != ENTER && msgTag != SIT && msgTag != LEAVE && msgTag != STAGE
                && msgTag != PICK && msgTag != BID)) {
            return false;
        }
        synchronized (date) {
            switch (msgTag) {
                case ENTER:
                    server.send(member.socket, seats(date));
                    server.send(member.socket, state(date));
                    server.send(member.socket, picks(date));
                    break;
                case SIT:
                    sit(member, date, message.get("position").getAsInt());
                    break;
                case LEAVE:
                    long userId = message.get("userId").getAsLong();
                    if (userId == member.userId || isActor(member)) {
                        leave(member.roomId, date, userId, message.has("reason") ? message.get("reason").getAsInt() : 1);
                    }
                    break;
                case STAGE:
                    if (isActor(member)) {
                        stage(member.roomId, date, message.get("stage").getAsInt());
                    }
                    break;
                case PICK:
                    pick(member, date, message.get("targetId").getAsLong());
                    break;
                default:
                    bid(member, date, message.get("amount").getAsLong());
                    break;
            }
        }
        return true;
    }

    private void sit(RoomServer.Member member, Date date, int position) {
        int sponsorSeat = date.users.length - 1;
        if (member.guest || position < 0 || position >= sponsorSeat || date.locked[position]
                || date.users[position] != null || seatOf(date, member.userId) >= 0) {
            server.send(member.socket, RoomServer.reply(SEAT_REFUSED));
            return;
        }
        date.users[position] = user(member.userId);
        JsonObject sat = RoomServer.reply(SIT);
        sat.addProperty("position", position);
        sat.add("user", date.users[position]);
        server.broadcast(member.roomId, sat, null);
    }

    private void leave(long roomId, Date date, long userId, int reason) {
        int seat = seatOf(date, userId);
        if (seat < 0) {
            return;
        }
        date.users[seat] = null;
        JsonObject left = RoomServer.reply(LEAVE);
        left.addProperty("userId", userId);
        left.addProperty("reason", reason);
        server.broadcast(roomId, left, null);
        if (date.picks.keySet().removeIf(from -> from == userId) | date.picks.values().removeIf(to -> to == userId)) {
            server.broadcast(roomId, picks(date), null);
        }
    }

    private void stage(long roomId, Date date, int stage) {
        date.stage = stage;
        if (stage == 0) {
            date.picks.clear();
        }
        server.broadcast(roomId, state(date), null);
        if (stage != 2) {
            return;
        }
        for (Map.Entry<Long, Long> pick : date.picks.entrySet()) {
            Long back = date.picks.get(pick.getValue());
            int master = seatOf(date, pick.getKey());
            int guest = seatOf(date, pick.getValue());
            // each match once: from the one who picked first
            if (back != null && back.equals(pick.getKey()) && master >= 0 && guest >= 0
                    && indexOf(date, pick.getKey()) < indexOf(date, pick.getValue())) {
                server.broadcast(roomId, result(date.users[master], date.users[guest], 1, date.matchAnimation), null);
            }
        }
    }

    private static int indexOf(Date date, long picker) {
        int i = 0;
        for (long from : date.picks.keySet()) {
            if (from == picker) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private void pick(RoomServer.Member member, Date date, long targetId) {
        int sponsorSeat = date.users.length - 1;
        int from = seatOf(date, member.userId);
        int to = seatOf(date, targetId);
        int refused = date.stage != 1 ? PICK_CLOSED : from < 0 ? NOT_SEATED
                : to < 0 || to == sponsorSeat || targetId == member.userId ? PICK_REFUSED : 0;
        if (refused != 0) {
            server.send(member.socket, RoomServer.reply(refused));
            return;
        }
        date.picks.put(member.userId, targetId);
        server.broadcast(member.roomId, picks(date), null);
    }

    private void bid(RoomServer.Member member, Date date, long amount) {
        if (member.guest || amount < date.price + date.step || !api.spend(member.userId, amount)) {
            server.send(member.socket, RoomServer.reply(BID_REFUSED));
            return;
        }
        leave(member.roomId, date, member.userId, 1);
        date.price = amount;
        date.users[date.users.length - 1] = user(member.userId);
        server.broadcast(member.roomId, seats(date), null);
    }

    /** A gift of the room (RoomGift): one to a guest on a seat goes between the seats. */
    @Override
    public void gave(RoomServer.Member member, long receiverId, int giftId) {
        Date date = date(member.roomId);
        if (date == null) {
            return;
        }
        synchronized (date) {
            int seat = seatOf(date, receiverId);
            if (seat >= 0) {
                server.broadcast(member.roomId, result(user(member.userId), date.users[seat], 5, giftId), null);
            }
        }
    }

    @Override
    public void left(RoomServer.Member member) {
        Date date = date(member.roomId);
        if (date != null && !member.guest) {
            synchronized (date) {
                leave(member.roomId, date, member.userId, 2);
            }
        }
    }

    private JsonObject seats(Date date) {
        JsonArray positions = new JsonArray();
        int sponsorSeat = date.users.length - 1;
        for (int i = 0; i < date.users.length; i++) {
            JsonObject position = new JsonObject();
            if (date.users[i] != null) {
                position.add("user", date.users[i]);
            }
            position.addProperty("isLock", date.locked[i] ? 1 : 0);
            position.addProperty("type", i == sponsorSeat ? 1 : 0);
            if (i == sponsorSeat) {
                JsonObject sponsor = new JsonObject();
                sponsor.addProperty("userId", date.users[i] == null ? 0 : date.users[i].get("userId").getAsLong());
                if (date.users[i] != null) {
                    sponsor.add("nickname", date.users[i].get("nickname"));
                }
                sponsor.addProperty("price", date.price);
                sponsor.addProperty("step", date.step);
                position.add("sponsor", sponsor);
            }
            positions.add(position);
        }
        JsonObject message = RoomServer.reply(SEATS);
        message.add("positions", positions);
        return message;
    }

    private static JsonObject state(Date date) {
        JsonObject message = RoomServer.reply(STATE);
        message.addProperty("state", date.stage);
        return message;
    }

    private static JsonObject picks(Date date) {
        JsonArray choices = new JsonArray();
        for (Map.Entry<Long, Long> pick : date.picks.entrySet()) {
            JsonObject choice = new JsonObject();
            choice.addProperty("from", pick.getKey());
            choice.addProperty("to", pick.getValue());
            choice.addProperty("total", date.picks.values().stream().filter(to -> to.equals(pick.getValue())).count());
            choices.add(choice);
        }
        JsonObject message = RoomServer.reply(PICKS);
        message.add("choices", choices);
        return message;
    }

    private static JsonObject result(JsonObject master, JsonObject guest, int type, int value) {
        JsonObject message = RoomServer.reply(RESULT);
        message.add("masterUser", master);
        message.add("guestUser", guest);
        message.addProperty("resultType", type);
        message.addProperty("resultValue", value);
        return message;
    }
}
