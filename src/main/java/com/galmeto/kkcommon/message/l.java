/*
 * Builds the JSON text of room-manager commands. Most are a flat object of MsgTag, userId and
 * value made by msg, two are handed to MsgBuilder, and m sends a tag alone. Each method returns a
 * fresh string and keeps no state.
 */
package com.galmeto.kkcommon.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room manager's messages on the room's socket: the member list's pages, muting and putting
 * out a user, setting and unsetting an admin, and the vip emotions (tags as the room server takes
 * them: the put out as MsgBuilder's, the rest this client's own).
 */
public class l {

    /**
     * put with an int or a long value throws only for a null name, and the names here are constant
     * strings, so the catch is not expected to run.
     */
    private static String msg(int tag, long userId, int value) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", tag);
            jo.put("userId", userId);
            jo.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /** The members from start, count of them. */
    public static String a(int start, int count) {
        // MsgBuilder takes an end rather than a count: a(20, 10) asks for the range 20 to 30.
        return MsgBuilder.pageRangeMsg(start, start + count);
    }

    /** Puts the user out of the room for good. */
    public static String a(long userId) {
        return MsgBuilder.userBanMsg(userId);
    }

    /** Puts the user out of the room for a minute. */
    public static String b(long userId) {
        return msg(10010237, userId, 60);
    }

    /** Mutes the user in the room's chat. */
    public static String c(long userId) {
        return msg(10010239, userId, 1);
    }

    /** The user is no admin of the room any more. */
    public static String e(long userId) {
        return msg(10010240, userId, 0);
    }

    /** Makes the user an admin of the room. */
    public static String f(long userId) {
        return msg(10010240, userId, 1);
    }

    /** Asks for the vip emotions of the chat header. */
    public static String m() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010241);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
