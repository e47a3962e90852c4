// Stand-in for the Tencent QQ open SDK's QQToken (the SDK can't be had here): the app id and the
// QQ session a Tencent instance holds.
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String openId;
	private String accessToken;
	private long expireTimeMillis;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** expiresIn in seconds; a value that is not a number leaves the token already expired. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		expireTimeMillis = System.currentTimeMillis() + seconds * 1000L;
	}

	public boolean isSessionValid() {
		return openId != null && accessToken != null && System.currentTimeMillis() < expireTimeMillis;
	}
}
