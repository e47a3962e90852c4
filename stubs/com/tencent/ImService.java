// Stand-in for Tencent's IM service (the cloud the IM SDK talks to), which can't be reached here.
// It runs in this process, for every client on this machine: it knows which client each user is
// signed in on, hands a message to its receiver's client, or keeps it until the receiver signs in,
// and serves users' profiles (the accounts' nicknames of stubs/standin/api-data.json, or the file
// that -Dstandin.data names) and their friend groups (the file's "im" part). It prints what it
// does as [im] lines.
package com.tencent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ImService {
    private static ImService instance;

    private final Map<String, TIMUserProfile> profiles = new LinkedHashMap<>();
    /** Group name to friends' identifiers, by user. */
    private final Map<String, Map<String, List<String>>> friends = new HashMap<>();
    private final Map<String, TIMManager> online = new HashMap<>();
    private final Map<String, List<TIMMessage>> waiting = new HashMap<>();

    static synchronized ImService get() {
        if (instance == null) {
            // The data file is read once, at the first call, so a later change to the file or to
            // the property is not seen.
            instance = new ImService(System.getProperty("standin.data", "stubs/standin/api-data.json"));
        }
        return instance;
    }

    private ImService(String dataFile) {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            System.out.println("[im] no data file " + dataFile + ": no profiles or friends");
            return;
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            String id = account.get("userId").getAsString();
            profiles.put(id, new TIMUserProfile(id, account.get("nickname").getAsString()));
        }
        JsonObject groups = data.has("im") ? data.getAsJsonObject("im").getAsJsonObject("friendGroups") : new JsonObject();
        for (Map.Entry<String, JsonElement> user : groups.entrySet()) {
            Map<String, List<String>> byName = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> group : user.getValue().getAsJsonObject().entrySet()) {
                List<String> ids = new ArrayList<>();
                for (JsonElement id : group.getValue().getAsJsonArray()) {
                    ids.add(id.getAsString());
                }
                byName.put(group.getKey(), ids);
            }
            friends.put(user.getKey(), byName);
        }
    }

    /** The user is on this client now (a client they were on before is left); returns the messages kept for them. */
    synchronized List<TIMMessage> signIn(String user, TIMManager client) {
        // A client the user was on before is replaced without being told, and it still holds the
        // user as signed in. The IM cloud would force that client offline instead.
        online.put(user, client);
        List<TIMMessage> kept = waiting.remove(user);
        System.out.println("[im] " + user + " signed in" + (kept == null ? "" : ", " + kept.size() + " kept message(s) handed over"));
        return kept == null ? new ArrayList<TIMMessage>() : kept;
    }

    synchronized void signOut(String user, TIMManager client) {
        if (online.get(user) == client) {
            online.remove(user);
            System.out.println("[im] " + user + " signed out");
        }
    }

    synchronized void deliver(String to, final TIMMessage message) {
        final TIMManager client = online.get(to);
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            kinds.append(i == 0 ? "" : ",").append(message.getElement(i).getType());
        }
        System.out.println("[im] " + message.getSender() + " -> " + to + " [" + kinds + "] " + (client == null ? "kept" : "delivered"));
        if (client == null) {
            List<TIMMessage> kept = waiting.get(to);
            if (kept == null) {
                kept = new ArrayList<>();
                waiting.put(to, kept);
            }
            // Kept messages live only in this process's memory, with no limit and no expiry, and
            // are gone when the process ends.
            kept.add(message);
        } else {
            TIMManager.post(() -> client.receive(message));
        }
    }

    /** The profiles of those of the users that the service knows, in the order asked. */
    synchronized List<TIMUserProfile> profiles(List<String> users) {
        List<TIMUserProfile> found = new ArrayList<>();
        for (String user : users) {
            if (profiles.containsKey(user)) {
                found.add(profiles.get(user));
            }
        }
        return found;
    }

    synchronized List<TIMFriendGroup> friendGroups(String user) {
        List<TIMFriendGroup> groups = new ArrayList<>();
        Map<String, List<String>> byName = friends.get(user);
        if (byName != null) {
            for (Map.Entry<String, List<String>> group : byName.entrySet()) {
                groups.add(new TIMFriendGroup(group.getKey(), profiles(group.getValue())));
            }
        }
        return groups;
    }
}
