/*
 * Passes the name and length straight to ChatTextUtil.ellipsize, so all the rules for cutting a
 * name live there.
 */
package com.galmeto.kkcommon.room.chat.util;

import com.galmeto.kkcommon.room.chat.ChatTextUtil;

/** A name cut to a length, as the chat shortens it. */
public class NameUtil {
    public static String format(String name, int max) {
        return ChatTextUtil.ellipsize(name, max);
    }
}
