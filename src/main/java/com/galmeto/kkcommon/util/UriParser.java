/*
 * Reads a link and calls at most one callback method: web links go out whole through onUrl, and
 * other hierarchical links are searched for a room id in their query. A room link with a platform
 * parameter goes to onRoom with key and platform as ints; without one it goes to onRoomId.
 */
package com.galmeto.kkcommon.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads where a link points: a web page (http or https), or a room of the app. A room link names
 * the room as roomId (or id), and may name the search key (key) and platform (platform) the
 * room was found through.
 */
public class UriParser {

    /** Told what the link points to; one of the methods is called, or none for a link it can't read. */
    public interface Callback {
        void onRoom(long roomId, int hiidoSearchKey, int platformId);

        void onRoomId(long roomId);

        void onUrl(String url);
    }

    public static void parse(String url, Callback callback) {
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            callback.onUrl(url);
            return;
        }
        // Opaque links, with no "/" after the scheme, have no query to read, so they are dropped.
        if (uri.isOpaque()) {
            return;
        }
        String room = uri.getQueryParameter("roomId");
        if (room == null) {
            room = uri.getQueryParameter("id");
        }
        long roomId = toLong(room);
        // A missing, non-numeric or non-positive id ends here without any call.
        if (roomId <= 0) {
            return;
        }
        String platform = uri.getQueryParameter("platform");
        if (platform != null) {
            // A missing or unreadable key becomes 0: roomId 12 with platform 3 and no key calls
            // onRoom(12, 0, 3).
            callback.onRoom(roomId, (int) toLong(uri.getQueryParameter("key")), (int) toLong(platform));
        } else {
            callback.onRoomId(roomId);
        }
    }

    private static long toLong(String value) {
        try {
            // Surrounding spaces are trimmed before parsing; anything that is still not a number
            // gives 0.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
