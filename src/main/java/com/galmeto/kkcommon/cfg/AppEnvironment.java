/*
 * Process-wide holder that init2 creates with double-checked locking; getInstance throws
 * MustCallBeforeException until init2 has run. The server addresses come straight from ServerUrl,
 * and debugMode is a static flag that needs no instance.
 */
package com.galmeto.kkcommon.cfg;

import com.galmeto.kkcommon.exception.MustCallBeforeException;
import com.galmeto.kkcommon.server.ServerUrl;

/**
 * 共用环境常量
 */
public class AppEnvironment {
	public static boolean debugMode = false;
	static AppEnvironment instance;
	private int serverType = -1;

	public void setServerType(int serverType) {
		// Writes through the static instance, so it changes that instance no matter which object
		// it is called on.
		instance.serverType = serverType;
	}

	public static AppEnvironment getInstance() {
		if (instance == null ) {
			throw new MustCallBeforeException("init()", AppEnvironment.class);
		}
		return instance;
	}
	public static void init2() {
		if (instance == null) {
			synchronized (AppEnvironment.class) {
				if (instance == null) {
					instance = new AppEnvironment();
				}
			}
		}
	}
	public void release() {
	}

	/** 获取http服务器地址 */
	public String getServerUrl() {
		return ServerUrl.getHttpServer();
	}

	/** 获取房间http服务器地址 */
	public String getWebUrl() {
		return ServerUrl.getRoomHttpServer();
	}
}
