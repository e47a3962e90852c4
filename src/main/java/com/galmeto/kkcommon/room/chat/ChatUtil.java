/*
 * Exposes the shared formatter under another name; it is the same object as
 * ChatTextUtil.truncator.
 */
package com.galmeto.kkcommon.room.chat;

/**
 * Chat helpers: nameFormatter shortens names (ChatTextUtil's).
 */
public class ChatUtil {
    public static final ChatTextUtil.NameFormatter nameFormatter = ChatTextUtil.truncator;
}
