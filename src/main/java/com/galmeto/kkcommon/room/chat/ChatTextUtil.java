/*
 * One shortening rule reached three ways: the static ellipsize, the NameFormatter instance shared
 * as truncator, and NickFormatter's static truncate. All three end in the static ellipsize.
 */
package com.galmeto.kkcommon.room.chat;

/**
 * Shortens names for the places that show them in little room: a name longer than max characters
 * keeps its first max and ends in "…".
 */
public class ChatTextUtil {

    /** The same shortening as an object (truncate and ellipsize are one). */
    public static final NameFormatter truncator = new NameFormatter();

    public static String ellipsize(String name, int max) {
        // A null name is returned as it is; length counts UTF-16 chars, so a name of exactly max
        // chars is kept whole.
        if (name == null || name.length() <= max) {
            return name;
        }
        // For example "abcdef" with max 4 gives "abcd…"; the ellipsis adds one char, so the result
        // is max + 1 chars long.
        return name.substring(0, max) + "…";
    }

    public static class NameFormatter {
        public String truncate(String name, int max) {
            return ellipsize(name, max);
        }

        public String ellipsize(String name, int max) {
            return ChatTextUtil.ellipsize(name, max);
        }
    }

    /** The same shortening as a class of its own, as the landscape gift popup calls it. */
    public static class NickFormatter {
        public static String truncate(String name, int max) {
            // Calls the outer class's static ellipsize, since NickFormatter has no method of that
            // name.
            return ellipsize(name, max);
        }
    }
}
