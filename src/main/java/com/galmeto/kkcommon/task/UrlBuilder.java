package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.GlobalSettings;

/**
 * Builds the URLs of the app's HTTP requests.
 */
public class UrlBuilder {

	/** The address with the client's platform, app and channel appended as query parameters. */
	public static String build(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		sb.append("platform=").append(GlobalSettings.platformType);
		sb.append("&a=").append(GlobalSettings.appId);
		sb.append("&c=").append(AppConfig.getInstance().getChannelId());
		return sb.toString();
	}
}
