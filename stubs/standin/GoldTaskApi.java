/*
 * Stand-in for the app's HTTP API, the gold tasks' part (see ApiServer). It serves the data file's
 * "goldtask" part and keeps each user's day in its own memory:
 *  51010301 the user's daily tasks (userTaskList: taskId, taskdesc, getGoldCoin, finishTimes, times,
 *           status 0 under way, 1 done and its reward to claim, 2 claimed) with the daily check-in
 *           (checkIn_10000027_info: checkinReward a day, signInDays, checkedDays, indexDay; its task
 *           is in the list too). The day's first list signs the user in: today is the day after the
 *           days signed in a row ("checkedDays" of the data file on the first day, 0 when a day
 *           was missed; after the last day of "rewards" it starts at day 1 again), and the
 *           check-in's task is done.
 *  51010303 claims a task's reward (taskId): a done task's reward (the check-in's: today's) is
 *           added to the user's money once and the task is claimed; the answer is the list as
 *           51010301 gives it, with goldCoin. A task that is not done, or claimed already, or not
 *           one of the user's, is refused with 5101030301.
 *  51010304 the user's gold coins.
 * The gold coins are the user's money (ApiServer.addMoney adds to it; red packets and gifts spend
 * it). The tasks done ("progress": times by task and user) are each day's start from the data
 * file; a task with an "action" is done once more each time the user does that (did: "roomGold",
 * a stage of a room's gold task received, see GoldTaskRoom). Requests must carry a live session.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class GoldTaskApi implements ApiServer.Area {
    /** The task is not done, or its reward was claimed already. */
    static final String REFUSED = "5101030301";

    private final ApiServer server;
    private final JsonObject data;
    private final Map<Long, Day> days = new ConcurrentHashMap<>();

    /** One user's day: the times each task was done, the tasks claimed, the check-in. */
    private static class Day {
        final LocalDate date = LocalDate.now();
        final Map<Long, Integer> finished = new HashMap<>();
        final Set<Long> claimed = new HashSet<>();
        /** Days signed in a row: before today's sign-in, then with it. */
        int checkedDays;
        boolean signedIn;
    }

    GoldTaskApi(ApiServer server) {
        this.server = server;
        this.data = server.data("goldtask");
    }

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        if (funcTag != 51010301 && funcTag != 51010303 && funcTag != 51010304) {
            return null;
        }
        long userId = server.session(params);
        if (userId < 0) {
            return ApiServer.code(ApiServer.BAD_TOKEN);
        }
        if (funcTag == 51010304) {
            JsonObject reply = ApiServer.code("0");
            reply.addProperty("goldCoin", server.profile(userId).get("money").getAsLong());
            return reply;
        }
        Day day = day(userId);
        synchronized (day) {
            if (funcTag == 51010301) {
                if (!day.signedIn) {
                    day.signedIn = true;
                    day.checkedDays++;
                }
                return list(day);
            }
            String taskId = ApiServer.text(params, "taskId");
            long reward = taskId == null || day.claimed.contains(Long.parseLong(taskId)) ? -1 : reward(day, Long.parseLong(taskId));
            if (reward < 0) {
                return ApiServer.code(REFUSED);
            }
            day.claimed.add(Long.parseLong(taskId));
            server.addMoney(userId, reward);
            JsonObject reply = list(day);
            reply.add("goldCoin", server.profile(userId).get("money"));
            return reply;
        }
    }

    /** The user did what tasks of that action ask: each is done once more today. */
    void did(long userId, String action) {
        Day day = day(userId);
        synchronized (day) {
            for (JsonElement e : data.getAsJsonArray("tasks")) {
                JsonObject task = e.getAsJsonObject();
                if (task.has("action") && task.get("action").getAsString().equals(action)) {
                    day.finished.merge(task.get("taskId").getAsLong(), 1, Integer::sum);
                }
            }
        }
    }

    /** The user's day, a new one (from the data file, and yesterday's check-ins) once the date changed. */
    private synchronized Day day(long userId) {
        Day day = days.get(userId);
        if (day != null && day.date.equals(LocalDate.now())) {
            return day;
        }
        Day next = new Day();
        JsonObject progress = byUser("progress", userId);
        for (Map.Entry<String, JsonElement> done : progress.entrySet()) {
            next.finished.put(Long.parseLong(done.getKey()), done.getValue().getAsInt());
        }
        if (day == null) {
            JsonObject checked = data.getAsJsonObject("checkedDays");
            next.checkedDays = checked.has(String.valueOf(userId)) ? checked.get(String.valueOf(userId)).getAsInt() : 0;
        } else if (day.signedIn && day.date.plusDays(1).equals(next.date)) {
            next.checkedDays = day.checkedDays;
        }
        days.put(userId, next);
        return next;
    }

    /** The reward of a done task, or -1 for one that is not done (or not the user's). */
    private long reward(Day day, long taskId) {
        if (taskId == checkIn().get("taskId").getAsLong()) {
            return day.signedIn ? todayReward(day) : -1;
        }
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (task.get("taskId").getAsLong() == taskId) {
                return day.finished.getOrDefault(taskId, 0) >= task.get("times").getAsInt() ? task.get("getGoldCoin").getAsLong() : -1;
            }
        }
        return -1;
    }

    /** Today's day of the check-in (1-based). */
    private int indexDay(Day day) {
        int length = checkIn().getAsJsonArray("rewards").size();
        return (Math.max(day.checkedDays, 1) - 1) % length + 1;
    }

    private long todayReward(Day day) {
        return checkIn().getAsJsonArray("rewards").get(indexDay(day) - 1).getAsLong();
    }

    /** The tasks and the check-in as the user's day has them. */
    private JsonObject list(Day day) {
        JsonObject checkIn = checkIn();
        long checkInId = checkIn.get("taskId").getAsLong();
        JsonArray tasks = new JsonArray();
        tasks.add(task(day, checkInId, checkIn.get("taskdesc").getAsString(), todayReward(day), day.signedIn ? 1 : 0, 1));
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            long taskId = task.get("taskId").getAsLong();
            tasks.add(task(day, taskId, task.get("taskdesc").getAsString(), task.get("getGoldCoin").getAsLong(),
                    day.finished.getOrDefault(taskId, 0), task.get("times").getAsInt()));
        }
        JsonArray rewards = new JsonArray();
        JsonArray signed = new JsonArray();
        JsonArray perDay = checkIn.getAsJsonArray("rewards");
        for (int i = 0; i < perDay.size(); i++) {
            JsonObject reward = new JsonObject();
            reward.add(String.valueOf(i + 1), perDay.get(i));
            rewards.add(reward);
            if (i < indexDay(day)) {
                signed.add(i + 1);
            }
        }
        JsonObject info = new JsonObject();
        info.add("checkinReward", rewards);
        info.add("signInDays", signed);
        info.addProperty("checkedDays", day.checkedDays);
        info.addProperty("indexDay", indexDay(day));
        JsonObject reply = ApiServer.code("0");
        reply.add("userTaskList", tasks);
        reply.add("checkIn_" + checkInId + "_info", info);
        return reply;
    }

    private static JsonObject task(Day day, long taskId, String desc, long reward, int finished, int times) {
        JsonObject task = new JsonObject();
        task.addProperty("taskId", taskId);
        task.addProperty("taskdesc", desc);
        task.addProperty("getGoldCoin", reward);
        task.addProperty("finishTimes", Math.min(finished, times));
        task.addProperty("times", times);
        task.addProperty("status", day.claimed.contains(taskId) ? 2 : finished >= times ? 1 : 0);
        return task;
    }

    private JsonObject checkIn() {
        return data.getAsJsonObject("checkIn");
    }

    private JsonObject byUser(String part, long userId) {
        JsonObject byUser = data.has(part) ? data.getAsJsonObject(part) : new JsonObject();
        return byUser.has(String.valueOf(userId)) ? byUser.getAsJsonObject(String.valueOf(userId)) : new JsonObject();
    }
}
