package com.galmeto.kkcommon.room.chat.text;

import com.galmeto.kkcommon.room.chat.ChatTextUtil;

/** A name cut to a length, as the chat shortens it (NameFormatter.ellipsize is ChatTextUtil's). */
public class NameFormatter extends ChatTextUtil {
}
