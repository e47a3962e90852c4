/*
 * The API and room stand-ins' PK (part of both, see ApiServer and RoomServer), with its settings
 * and the PK ladder from "pk" in api-data.json, kept in memory:
 *   51080101 a page of the ladder (pageIndex from 1, countPerPage): TagCode 0, pathPrefix and
 *            ladderChart, the actors by points (integral), each userId, nickname, gender,
 *            portrait, ranking (their place), integral, gameDan; 51080102 one user's place
 *            (userId): the same fields and matchCount at the top level, ranking 0 and no PKs for
 *            a user not on the ladder, and winningRate (the % of their PKs won). 51080103 a new
 *            user's tasks: none are kept here. 51080104 the signed-in actor's PKs here, newest
 *            first (ladderMatchRecordList: opponentUserId, opponentNickname, opponentGender,
 *            opponentPortrait, ladderMatchResult 1 won, -1 lost, 0 a draw, receiveScore).
 *   10010501 from anyone in a room asks for its PK's state: 10010501 as below, nothing when no PK runs.
 *   10010505 (pkType, version) from a room's actor asks for a PK: the actor waits until the actor
 *            of another room asks too, then the PK of the two rooms starts (anyone else asking is
 *            refused, printed). Everyone in both rooms gets each step, and whoever comes into one
 *            of them during it gets its state: 10010501 the state (pkId, inPk, leftTime of
 *            totalTime seconds, punishTime and punishLeftTime, urlPrefix of the avatars, and
 *            firstPlayer / secondPlayer: userId, nickname, portrait, score, rankDan, giftId, the
 *            gift that counts for them); a gift sent to one of the two actors (RoomGift tells
 *            onGift) adds its value to their score: 10010502 (pkId, userId, score) and the giver's
 *            total for that side, 10010507 (pkId, userId, record: userId, nickname, amount).
 *            When the time is up, 10010503 (pkId) starts the punishment; the side with more
 *            points wins (equal points: a draw), the loser is told their punishment (10010508:
 *            userId the loser's, toName the winner's name, whose choice the push room's chat
 *            names it, msg the next of "punishments"), the ladder counts the PK for both
 *            (the winner gains "win" points, the loser "lose", not below 0) and the room is told
 *            the two actors' dans and points won (10010510) and their places now (10010509:
 *            pathPrefix, rankList). After the punishment's seconds, 10010504 (pkId) ends it.
 * The tags and FuncTags are not known from the code.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class PkApi implements ApiServer.Area, RoomServer.Area {
    static final int LADDER = 51080101;
    static final int USER_RANK = 51080102;
    static final int MY_RECORD = 51080104;
    static final int NEW_USER_TASKS = 51080103;
    static final int MATCH = 10010505;
    static final int INFO = 10010501;
    static final int SCORE = 10010502;
    static final int PUNISH_START = 10010503;
    static final int END = 10010504;
    static final int GIFT = 10010507;
    static final int PUNISHMENT = 10010508;
    static final int RANK_LIST = 10010509;
    static final int RANK_DAN = 10010510;

    private final ApiServer api;
    private final JsonObject settings;
    private RoomServer room;
    /** Each side's record of each PK (userId, the opponent, the result and the points). */
    private final List<JsonObject> records = new ArrayList<>();
    /** The ladder's entries (userId, integral, gameDan, matchCount), changed by each PK. */
    private final List<JsonObject> ladder = new ArrayList<>();
    /** The actor who asked for a PK and waits for another. */
    private RoomServer.Member waiting;
    /** The PKs going on, by each of their two rooms. */
    private final Map<Long, Pk> pks = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "pk-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private int lastPkId;
    private int punishments;

    /** One side of a PK: the room, its actor and their points; what each giver gave them. */
    private static class Side {
        final long roomId;
        final long userId;
        long score;
        final Map<Long, Long> givers = new ConcurrentHashMap<>();

        Side(RoomServer.Member actor) {
            roomId = actor.roomId;
            userId = actor.userId;
        }
    }

    private static class Pk {
        final long id;
        final Side first;
        final Side second;
        final long start = System.currentTimeMillis();
        volatile boolean fighting = true;

        Pk(long id, Side first, Side second) {
            this.id = id;
            this.first = first;
            this.second = second;
        }

        Side side(long userId) {
            return first.userId == userId ? first : second.userId == userId ? second : null;
        }
    }

    PkApi(ApiServer api) {
        this.api = api;
        settings = api.data("pk");
        JsonElement entries = settings.get("ladder");
        for (JsonElement e : entries == null ? new JsonArray() : entries.getAsJsonArray()) {
            ladder.add(e.getAsJsonObject().deepCopy());
        }
    }

    PkApi room(RoomServer room) {
        this.room = room;
        return this;
    }

    // ---- the ladder (API) ----

    @Override
    public synchronized JsonObject answer(int funcTag, JsonObject params) {
        if (funcTag == LADDER) {
            int page = Math.max(1, number(params, "pageIndex", 1));
            int count = Math.max(1, number(params, "countPerPage", 10));
            List<JsonObject> ranked = ranked();
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * count; i < ranked.size() && i < page * count; i++) {
                rows.add(entry(ranked.get(i), i + 1));
            }
            JsonObject reply = ApiServer.code("0");
            reply.addProperty("pathPrefix", api.address() + "/images/");
            reply.add("ladderChart", rows);
            return reply;
        }
        if (funcTag == USER_RANK) {
            long userId = number(params, "userId", 0);
            JsonObject reply = ApiServer.code("0");
            reply.addProperty("pathPrefix", api.address() + "/images/");
            for (Map.Entry<String, JsonElement> field : rankOf(userId).entrySet()) {
                reply.add(field.getKey(), field.getValue());
            }
            return reply;
        }
        if (funcTag == MY_RECORD) {
            JsonObject reply = ApiServer.code("0");
            reply.addProperty("pathPrefix", api.address() + "/images/");
            JsonArray mine = new JsonArray();
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).get("userId").getAsLong() == api.session(params)) {
                    JsonObject row = records.get(i).deepCopy();
                    row.remove("userId");
                    mine.add(row);
                }
            }
            reply.add("ladderMatchRecordList", mine);
            return reply;
        }
        if (funcTag == NEW_USER_TASKS) {
            JsonObject reply = ApiServer.code("0");
            reply.add("newUserTasks", new JsonArray());
            return reply;
        }
        return null;
    }

    private static int number(JsonObject params, String key, int def) {
        String text = ApiServer.text(params, key);
        return text == null ? def : Integer.parseInt(text);
    }

    /** The ladder by points, most first (then by id). */
    private List<JsonObject> ranked() {
        List<JsonObject> ranked = new ArrayList<>(ladder);
        ranked.sort(Comparator.comparingInt((JsonObject e) -> -e.get("integral").getAsInt())
                .thenComparingLong(e -> e.get("userId").getAsLong()));
        return ranked;
    }

    /** A user's ladder entry at their place now; ranking 0 and no PKs for one not on the ladder. */
    private JsonObject rankOf(long userId) {
        List<JsonObject> ranked = ranked();
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).get("userId").getAsLong() == userId) {
                return entry(ranked.get(i), i + 1);
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("userId", userId);
        none.addProperty("integral", 0);
        none.addProperty("gameDan", 0);
        none.addProperty("matchCount", 0);
        return entry(none, 0);
    }

    /** An entry as the app reads it: with the user's name, gender and avatar, and their place. */
    private JsonObject entry(JsonObject e, int ranking) {
        JsonObject row = e.deepCopy();
        JsonObject user = user(e.get("userId").getAsLong());
        row.add("nickname", user.get("nickname"));
        row.add("gender", user.get("gender"));
        row.addProperty("portrait", "avatar.png");
        row.addProperty("ranking", ranking);
        int count = e.get("matchCount").getAsInt();
        row.addProperty("winningRate", count == 0 || !e.has("winCount") ? 0 : e.get("winCount").getAsInt() * 100 / count);
        row.remove("winCount");
        return row;
    }

    /** The user's nickname and gender: an account's, else the live tab's actor's. */
    private JsonObject user(long userId) {
        JsonObject profile = api.profile(userId);
        JsonObject user = new JsonObject();
        if (profile.has("nickname")) {
            user.add("nickname", profile.get("nickname"));
            user.add("gender", profile.get("gender"));
            return user;
        }
        JsonElement rooms = api.data("home").get("rooms");
        for (JsonElement e : rooms == null ? new JsonArray() : rooms.getAsJsonArray()) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                user.add("nickname", e.getAsJsonObject().get("nickname"));
                user.add("gender", e.getAsJsonObject().get("gender"));
            }
        }
        return user;
    }

    private JsonObject ladderEntry(long userId) {
        for (JsonObject e : ladder) {
            if (e.get("userId").getAsLong() == userId) {
                return e;
            }
        }
        JsonObject e = new JsonObject();
        e.addProperty("userId", userId);
        e.addProperty("integral", 0);
        e.addProperty("gameDan", 1);
        e.addProperty("matchCount", 0);
        ladder.add(e);
        return e;
    }

    // ---- the PK (room) ----

    @Override
    public synchronized boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        if (msgTag == INFO) {
            Pk asked = pks.get(member.roomId);
            if (asked != null) {
                room.send(member.socket, state(asked));
            }
            return true;
        }
        if (msgTag != MATCH) {
            return false;
        }
        JsonObject actorRoom = RoomApi.room(api, member.roomId);
        if (actorRoom == null || actorRoom.get("actorId").getAsLong() != member.userId || pks.containsKey(member.roomId)) {
            System.out.println("[room] pk refused: " + member.userId + " is not the actor of room " + member.roomId
                    + " or it is in a PK");
            return true;
        }
        if (waiting == null || waiting.roomId == member.roomId || !waiting.socket.isOpen()) {
            waiting = member;
            return true;
        }
        Pk pk = new Pk(++lastPkId, new Side(waiting), new Side(member));
        waiting = null;
        pks.put(pk.first.roomId, pk);
        pks.put(pk.second.roomId, pk);
        send(pk, state(pk));
        long seconds = settings.get("seconds").getAsLong();
        timer.schedule(() -> endFight(pk), seconds, TimeUnit.SECONDS);
        timer.schedule(() -> end(pk), seconds + settings.get("punishSeconds").getAsLong(), TimeUnit.SECONDS);
        return true;
    }

    @Override
    public void entered(RoomServer.Member member) {
        Pk pk = pks.get(member.roomId);
        if (pk != null) {
            room.send(member.socket, state(pk));
        }
    }

    @Override
    public synchronized void left(RoomServer.Member member) {
        if (waiting == member) {
            waiting = null;
        }
    }

    /** A gift of that value went from the sender in a room to the receiver: a PK side's points, if they are one. */
    synchronized void onGift(RoomServer.Member sender, long receiverId, long value) {
        Pk pk = pks.get(sender.roomId);
        Side side = pk == null || !pk.fighting ? null : pk.side(receiverId);
        if (side == null) {
            return;
        }
        side.score += value;
        long total = side.givers.merge(sender.userId, value, Long::sum);
        JsonObject score = message(SCORE, pk);
        score.addProperty("userId", side.userId);
        score.addProperty("score", side.score);
        send(pk, score);
        JsonObject record = new JsonObject();
        record.addProperty("userId", sender.userId);
        record.addProperty("nickname", sender.nickname);
        record.addProperty("amount", total);
        JsonObject gift = message(GIFT, pk);
        gift.addProperty("userId", side.userId);
        gift.add("record", record);
        send(pk, gift);
    }

    /** The time is up: the punishment starts, the loser hears theirs and the ladder counts the PK. */
    private synchronized void endFight(Pk pk) {
        pk.fighting = false;
        send(pk, message(PUNISH_START, pk));
        Side winner = pk.first.score > pk.second.score ? pk.first : pk.first.score < pk.second.score ? pk.second : null;
        Side loser = winner == null ? null : winner == pk.first ? pk.second : pk.first;
        if (loser != null) {
            JsonArray all = settings.getAsJsonArray("punishments");
            JsonObject punishment = RoomServer.reply(PUNISHMENT);
            punishment.addProperty("userId", loser.userId);
            punishment.add("toName", user(winner.userId).get("nickname"));
            punishment.add("msg", all.get(punishments++ % all.size()));
            send(pk, punishment);
        }
        JsonObject dans = RoomServer.reply(RANK_DAN);
        JsonArray ranks = new JsonArray();
        int i = 0;
        for (Side side : new Side[] {pk.first, pk.second}) {
            int points = side == winner ? settings.get("win").getAsInt() : side == loser ? settings.get("lose").getAsInt() : 0;
            JsonObject e = ladderEntry(side.userId);
            e.addProperty("integral", Math.max(0, e.get("integral").getAsInt() + points));
            e.addProperty("matchCount", e.get("matchCount").getAsInt() + 1);
            e.addProperty("winCount", (e.has("winCount") ? e.get("winCount").getAsInt() : 0) + (side == winner ? 1 : 0));
            Side other = side == pk.first ? pk.second : pk.first;
            JsonObject record = new JsonObject();
            record.addProperty("userId", side.userId);
            record.addProperty("opponentUserId", other.userId);
            record.add("opponentNickname", user(other.userId).get("nickname"));
            record.add("opponentGender", user(other.userId).get("gender"));
            record.addProperty("opponentPortrait", "avatar.png");
            record.addProperty("ladderMatchResult", side == winner ? 1 : side == loser ? -1 : 0);
            record.addProperty("receiveScore", points);
            records.add(record);
            String which = i++ == 0 ? "first" : "second";
            dans.addProperty(which + "UserId", side.userId);
            dans.add(which + "RankDan", e.get("gameDan"));
            dans.addProperty(which + "Score", points);
        }
        for (Side side : new Side[] {pk.first, pk.second}) {
            ranks.add(rankOf(side.userId));
        }
        send(pk, dans);
        JsonObject list = RoomServer.reply(RANK_LIST);
        list.addProperty("pathPrefix", api.address() + "/images/");
        list.add("rankList", ranks);
        send(pk, list);
    }

    private synchronized void end(Pk pk) {
        pks.remove(pk.first.roomId);
        pks.remove(pk.second.roomId);
        send(pk, message(END, pk));
    }

    /** The PK's state now: in the fight, or (leftTime 0) in the punishment. */
    private synchronized JsonObject state(Pk pk) {
        long seconds = settings.get("seconds").getAsLong();
        long punish = settings.get("punishSeconds").getAsLong();
        long gone = (System.currentTimeMillis() - pk.start) / 1000;
        JsonObject state = message(INFO, pk);
        state.addProperty("inPk", 1);
        state.addProperty("leftTime", pk.fighting ? Math.max(1, seconds - gone) : 0);
        state.addProperty("totalTime", seconds);
        state.addProperty("punishTime", punish);
        state.addProperty("punishLeftTime", pk.fighting ? 0 : Math.max(1, seconds + punish - gone));
        state.addProperty("urlPrefix", api.address() + "/images/");
        state.add("firstPlayer", player(pk.first));
        state.add("secondPlayer", player(pk.second));
        return state;
    }

    private JsonObject player(Side side) {
        JsonObject player = new JsonObject();
        player.addProperty("userId", side.userId);
        player.add("nickname", user(side.userId).get("nickname"));
        player.addProperty("portrait", "avatar.png");
        player.addProperty("score", side.score);
        player.add("rankDan", ladderEntry(side.userId).get("gameDan"));
        player.add("giftId", settings.get("giftId"));
        return player;
    }

    private static JsonObject message(int tag, Pk pk) {
        JsonObject message = RoomServer.reply(tag);
        message.addProperty("pkId", pk.id);
        return message;
    }

    /** Sends the message to everyone in the PK's two rooms. */
    private void send(Pk pk, JsonObject message) {
        room.broadcast(pk.first.roomId, message, null);
        room.broadcast(pk.second.roomId, message, null);
    }
}
