/*
 * Holds the device key. The no-argument constructor leaves it null to be filled elsewhere, while
 * the Context constructor derives it at once.
 */
package com.galmeto.kkcommon.struct;

/**
 * The device description sent to the server once per install; the server answers with success,
 * and the key is then kept in the settings.
 */
public class DeviceInfo {

	public String deviceKey;

	public DeviceInfo() {
	}

	/** This device: its key is the Android id, or the app's install uuid where there is none. */
	public DeviceInfo(android.content.Context context) {
		String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// TextUtils.isEmpty covers both a null and an empty Android id. Either one falls back to
		// the install uuid from AppConfig.
		deviceKey = android.text.TextUtils.isEmpty(androidId)
				? com.galmeto.kkcommon.cfg.AppConfig.getInstance().getUuid() : androidId;
	}
}
