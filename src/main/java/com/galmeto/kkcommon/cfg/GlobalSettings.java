package com.galmeto.kkcommon.cfg;

import com.galmeto.kkcommon.server.ErrorCodes2;

/**
 * 全局设置<br>
 * 包括运行环境和测试相关设置<br>
 */
public class GlobalSettings {
	/** 使用测试服务器 */
	public static boolean testServer = false;
	/** A debug build: pages of the room get the session token whatever their host. */
	public static boolean debug = false;
	/** 离线模式 */
	public static boolean offlineMode = false;
	/** 聊天室模式 */
	public static boolean chatRoomMode = false;
	/** 禁用统计 */
	public static boolean statsDisabled = false;
	/** 标准模式 */
	public static boolean standardMode = true;

	/** app id */
	public static int appId = 10090;
	/** 进程类型 */
	public static int platformType = 1;
	/** 连接重试次数 **/
	public static int maxRetry = 9;

	/** http dns 服务 **/
	public static boolean cacheEnabled = false;

	/** 自动登录 */
	public static boolean autoLogin = true;

	public static String chatRoomKey;

	/** 统计配置 */
	public static String analyticsConfig;
	
	/** 程序版本 */
	public static int[] versionCodes = new int[] { 11, 16, 22 };

	/**
	 * This must run before error codes are used, because it resets them for the chosen mode. Chat
	 * room mode and standard mode are always set as opposites.
	 */
	public static void init(int type, Boolean chatRoom) {
		platformType = type;
		chatRoomKey = "meshow.chatroom";
		chatRoomMode = chatRoom;
		standardMode = !chatRoom;
		
		ErrorCodes2.resetCodes();
	}
}
