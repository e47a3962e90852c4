/*
 * Static, mutable IM settings shared by the whole process; the log level is fixed when the class
 * loads, DEBUG in chat-room mode and OFF otherwise.
 */
package com.galmeto.bangim;

import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.tencent.TIMLogLevel;

public class BangImConfig {
    public static boolean active = true;
    public static int logLevel = GlobalSettings.chatRoomMode ? TIMLogLevel.DEBUG.ordinal() : TIMLogLevel.OFF.ordinal();
    public static int accountType = 0;
    public static int sdkAppId = 0;
    public static boolean enabled = false;
}
