/*
 * Stand-in for the app's analytics upload server (ServerUrl.KK_ANALYTICS_URL: /track, or
 * /data-monitor/upload in a debug build), part of the stand-in API server. It takes the batches that
 * the app's analytics posts, a JSON array of events (objects with the time they were stored) and crash
 * logs (plain strings), and keeps them in its memory in the order they came; a body that is not
 * such a batch is refused whole (HTTP 400).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsApi implements ApiServer.Area {
    private final List<JsonElement> received = new ArrayList<>();

    @Override
    public JsonObject answer(int funcTag, JsonObject params) {
        return null;
    }

    @Override
    public JsonObject post(String path, String body) {
        if (!path.equals("/track") && !path.equals("/data-monitor/upload")) {
            return null;
        }
        JsonArray batch;
        try {
            batch = JsonParser.parseString(body).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("not a batch: " + body, e);
        }
        for (JsonElement event : batch) {
            boolean stored = event.isJsonObject() && event.getAsJsonObject().has("timeStamp");
            if (!stored && !(event.isJsonPrimitive() && event.getAsJsonPrimitive().isString())) {
                throw new IllegalArgumentException("not an event: " + event);
            }
        }
        synchronized (received) {
            batch.forEach(received::add);
        }
        JsonObject reply = ApiServer.code("0");
        reply.addProperty("count", batch.size());
        return reply;
    }

    /** The events taken so far, oldest first. */
    public List<JsonElement> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
