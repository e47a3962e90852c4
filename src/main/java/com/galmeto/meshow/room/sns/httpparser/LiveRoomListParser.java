/*
 * Builds LiveRoom entries: parseObjects gathers the "roomList" objects into a local list, then
 * each one becomes a LiveRoom with its poster path joined to pathPrefix. getRooms returns the live
 * list, which every parse appends to.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.struct.LiveRoom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Live rooms (roomList: userId, poster_path_256 joined to pathPrefix, roomMode).
 */
public class LiveRoomListParser extends ObjectListParser {
    private final List<LiveRoom> rooms = new ArrayList<LiveRoom>();

    public List<LiveRoom> getRooms() {
        return rooms;
    }

    @Override
    public long parse(String jsonStr) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        long tagCode = parseObjects(jsonStr, "roomList", items);
        // pathPrefix is read from json, so this needs json set by parseObjects.
        String prefix = json.optString("pathPrefix");
        for (JSONObject item : items) {
            LiveRoom room = new LiveRoom();
            room.userId = item.optLong("userId");
            // Prefix "p/" and "b.jpg" give "p/b.jpg"; a missing path leaves just the prefix.
            room.poster = prefix + item.optString("poster_path_256");
            room.roomMode = item.optInt("roomMode");
            rooms.add(room);
        }
        return tagCode;
    }
}
