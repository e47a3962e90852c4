package com.galmeto.kkcommon.struct;

/**
 * The device description sent to the server once per install; the server answers with success,
 * and the key is then kept in the settings.
 */
public class DeviceInfo {

	public String deviceKey;
}
