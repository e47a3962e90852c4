/*
 * Reads a room's stream addresses from one message into a room id, a main address and a map of
 * quality addresses, and can store the main address in RoomCache. Call parse before the getters or
 * process. parse clears and refills the map, so calling it again rebuilds everything from the same
 * message. roomUrlJson keeps its own reference to the message, so it survives clear on the base
 * parser.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.RoomCache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A room's stream address as the room socket sends it, and as the free-flow address request
 * returns it (MediaAddressParser rewrites the same keys): the room id ("roomId"), the address to
 * play ("mediaAddress"), the other addresses ("addressList") and addresses by quality, one key
 * each ("level7", "level10" ...).
 */
public class RoomUrlInfo extends BaseParser {

    private final JSONObject roomUrlJson;
    private long roomId;
    private String url;
    /**
     * Filled by parse and handed out directly by getLevelUrls, so a caller's changes show up here
     * until the next parse clears the map.
     */
    private final Map<String, String> levelUrls = new HashMap<String, String>();

    public RoomUrlInfo(JSONObject json) {
        super(json);
        this.roomUrlJson = json;
    }

    /**
     * Reads the fields. The address is "mediaAddress"; when that is empty the first entry of
     * "addressList" is taken.
     */
    public void parse() {
        roomId = getLong("roomId");
        url = getString("mediaAddress");
        // Falls back when mediaAddress is absent, JSON null or empty. For example,
        // {"mediaAddress":"","addressList":["u1","u2"]} plays u1, and an empty first entry leaves
        // url as it was read.
        if (TextUtils.isEmpty(url) && jsonObject != null) {
            JSONArray list = jsonObject.optJSONArray("addressList");
            if (list != null && list.length() > 0 && !TextUtils.isEmpty(list.optString(0))) {
                url = list.optString(0);
            }
        }
        levelUrls.clear();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every key starting with "level" is taken, so "level7" and "level10" both go into
                // the map; empty or JSON-null values are left out.
                if (key.startsWith("level")) {
                    String value = getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        levelUrls.put(key, value);
                    }
                }
            }
        }
    }

    /**
     * Keeps the address for the room in RoomCache, so entering the room again plays it at once.
     */
    public void process() {
        // Nothing is cached for a missing (-1) or zero room id. url is stored as it is, even when
        // it is null.
        if (roomId > 0) {
            RoomCache.getInstance().put(roomId, url);
        }
    }

    /** The address to play; null until parsed or when the message has none. */
    public String getUrl() {
        return url;
    }

    /** Addresses by quality key ("level7" ...); empty when there are none. */
    public Map<String, String> getLevelUrls() {
        return levelUrls;
    }

    /** The message this was read from, as given. */
    public JSONObject getRoomUrlJson() {
        return roomUrlJson;
    }

    /** The room id, -1 when the message has none. */
    public long getRoomId() {
        return roomId;
    }
}
