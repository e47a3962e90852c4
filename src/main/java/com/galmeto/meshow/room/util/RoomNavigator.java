package com.galmeto.meshow.room.util;

import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Room-side helpers shared by the room screens and their parsers.
 */
public class RoomNavigator {

    /** The props of a user's prop list, as the room messages carry it. */
    public static ArrayList<PropInfo> parsePropList(JSONArray array) {
        return CommonUtils.parsePropList(array);
    }

    /**
     * A resource path appended to its server prefix, with a single slash between them when both
     * sides have one. A null path gives the prefix itself.
     */
    public static String joinUrl(String prefix, String path) {
        if (path == null) {
            return prefix;
        }
        if (prefix == null) {
            return path;
        }
        if (prefix.endsWith("/") && path.startsWith("/")) {
            return prefix + path.substring(1);
        }
        return prefix + path;
    }
}
