/*
 * openId and extraId are public and written directly. platform is private and read through
 * getPlatform.
 */
package com.galmeto.kkcommon.struct;

/**
 * An open-platform (QQ, Weibo, WeChat...) account to register: its open id on that platform,
 * the platform's login type, and for WeChat (type 20) the extra union id.
 */
public class PlatformRegisterInfo {

	public String openId;
	public String extraId;
	private int platform;

	public int getPlatform() {
		return platform;
	}
}
