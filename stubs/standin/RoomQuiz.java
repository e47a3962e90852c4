/*
 * The room stand-in's quiz (part of the room stand-in, see RoomServer): a game of questions in the
 * quiz room ("mic.quiz" of api-data.json: the room, the ms before the first question, the bonus
 * the winners share in hundredths, the questions with their options, right option and seconds).
 * A signed-in user who comes into the room is told whether they may answer (10030101: canAnswer
 * while no game runs or they are still in it); a game starts startDelay ms after someone comes in
 * and none runs. Each question goes to the room (10030202 with how many are still in, then
 * 10030203: time, round, total, topicId, topicContent, options). An answer (10030103: topicId,
 * optionId, sv, the MD5 of "MsgTag:10030103optionId:<id>topicId:" and the topic id) counts once
 * while the question's time lasts; a late, repeated or wrongly signed one gets 10030301 with
 * errCode 1, 2 or 3. When the time is up each member gets the check (10030204: the options with how
 * many chose each, their selectOptionId if they answered, correctId, isRevive 0); who answered
 * wrong or not at all is out. After the last question the room gets the result (10030205: result
 * with winnerCount, each one's bonus, the winners) and the settlement (10030207). All in memory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class RoomQuiz implements RoomServer.Area {
    static final int LATE = 1;
    static final int ANSWERED = 2;
    static final int BAD_SIGNATURE = 3;

    private final RoomServer server;
    private final JsonObject quiz;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "quiz");
        thread.setDaemon(true);
        return thread;
    });
    /** The game that runs (null: none); guarded by this. */
    private Game game;

    /** One game: who is still in, the question asked and the answers to it. */
    private static class Game {
        final Set<Long> in = new HashSet<>();
        int round;
        JsonObject question;
        final Map<Long, Integer> answers = new HashMap<>();
        boolean started;
    }

    RoomQuiz(RoomServer server, ApiServer api) {
        this.server = server;
        this.quiz = api.data("mic").has("quiz") ? api.data("mic").getAsJsonObject("quiz") : new JsonObject();
    }

    private boolean isQuizRoom(long roomId) {
        return quiz.has("roomId") && quiz.get("roomId").getAsLong() == roomId;
    }

    @Override
    public synchronized void entered(RoomServer.Member member) {
        if (!isQuizRoom(member.roomId) || member.guest) {
            return;
        }
        if (game == null) {
            game = new Game();
            timer.schedule(this::nextQuestion, quiz.get("startDelay").getAsLong(), TimeUnit.MILLISECONDS);
        }
        if (!game.started) {
            game.in.add(member.userId);
        }
        JsonObject status = RoomServer.reply(10030101);
        status.addProperty("canAnswer", game.in.contains(member.userId));
        status.addProperty("revivalCouponsCount", 0);
        status.addProperty("revivalOpportunityCount", 0);
        server.send(member.socket, status);
    }

    @Override
    public synchronized boolean handle(RoomServer.Member member, int msgTag, JsonObject message) {
        if (msgTag != 10030103 || !isQuizRoom(member.roomId)) {
            return false;
        }
        int topicId = message.get("topicId").getAsInt();
        int optionId = message.get("optionId").getAsInt();
        String signed = md5("MsgTag:10030103optionId:" + optionId + "topicId:" + topicId);
        if (!signed.equals(ApiServer.text(message, "sv"))) {
            error(member, BAD_SIGNATURE);
        } else if (game == null || game.question == null || game.question.get("topicId").getAsInt() != topicId) {
            error(member, LATE);
        } else if (game.answers.containsKey(member.userId)) {
            error(member, ANSWERED);
        } else {
            game.answers.put(member.userId, optionId);
        }
        return true;
    }

    private void error(RoomServer.Member member, int code) {
        JsonObject error = RoomServer.reply(10030301);
        error.addProperty("errCode", code);
        server.send(member.socket, error);
    }

    private long roomId() {
        return quiz.get("roomId").getAsLong();
    }

    private JsonArray questions() {
        return quiz.getAsJsonArray("questions");
    }

    /** Asks the game's next question, or ends the game after the last one. */
    private synchronized void nextQuestion() {
        game.started = true;
        if (game.round >= questions().size()) {
            finish();
            return;
        }
        game.question = questions().get(game.round).getAsJsonObject();
        game.round++;
        game.answers.clear();
        JsonObject count = RoomServer.reply(10030202);
        count.addProperty("count", game.in.size());
        server.broadcast(roomId(), count, null);
        JsonObject topic = topic(10030203);
        for (JsonElement e : topic.getAsJsonArray("options")) {
            e.getAsJsonObject().remove("selectCount");
        }
        server.broadcast(roomId(), topic, null);
        timer.schedule(this::check, game.question.get("time").getAsLong(), TimeUnit.SECONDS);
    }

    /** The question as a message: round, total, time, id, text, options with how many chose each. */
    private JsonObject topic(int tag) {
        JsonObject topic = RoomServer.reply(tag);
        topic.addProperty("round", game.round);
        topic.addProperty("total", questions().size());
        topic.add("time", game.question.get("time"));
        topic.add("topicId", game.question.get("topicId"));
        topic.add("topicContent", game.question.get("topicContent"));
        JsonArray options = new JsonArray();
        for (JsonElement e : game.question.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject().deepCopy();
            int id = option.get("optionId").getAsInt();
            option.addProperty("selectCount", game.answers.values().stream().filter(a -> a == id).count());
            options.add(option);
        }
        topic.add("options", options);
        return topic;
    }

    /** The time is up: each member gets the check, and who was not right is out. */
    private synchronized void check() {
        int correct = game.question.get("correctId").getAsInt();
        for (RoomServer.Member m : server.members(roomId())) {
            JsonObject check = topic(10030204);
            check.addProperty("correctId", correct);
            check.addProperty("isRevive", 0);
            if (game.answers.containsKey(m.userId)) {
                check.addProperty("selectOptionId", game.answers.get(m.userId));
            }
            server.send(m.socket, check);
        }
        game.in.removeIf(userId -> !Integer.valueOf(correct).equals(game.answers.get(userId)));
        game.question = null;
        timer.schedule(this::nextQuestion, 3, TimeUnit.SECONDS);
    }

    /** The game's end: the winners share the bonus; a new game may start. */
    private void finish() {
        long each = game.in.isEmpty() ? 0 : quiz.get("bonus").getAsLong() / game.in.size();
        JsonArray winners = new JsonArray();
        for (RoomServer.Member m : server.members(roomId())) {
            if (game.in.contains(m.userId)) {
                JsonObject winner = new JsonObject();
                winner.addProperty("nickname", m.nickname);
                winner.addProperty("portrait", "");
                winner.addProperty("gender", 0);
                winners.add(winner);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("winnerCount", game.in.size());
        result.addProperty("bonus", each);
        result.add("winners", winners);
        JsonObject message = RoomServer.reply(10030205);
        message.add("result", result);
        server.broadcast(roomId(), message, null);
        JsonObject settlement = RoomServer.reply(10030207);
        settlement.addProperty("totalCount", server.members(roomId()).size());
        settlement.addProperty("winnerCount", game.in.size());
        settlement.addProperty("bonus", each);
        server.broadcast(roomId(), settlement, null);
        game = null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
