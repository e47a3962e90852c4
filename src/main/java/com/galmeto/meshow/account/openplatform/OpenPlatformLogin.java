/*
 * Serializable contract for third-party sign-up, so an instance can travel inside an Intent extra.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;

import java.io.Serializable;

public interface OpenPlatformLogin extends Serializable {
	void register(Context context);

	void fetchUserInfo(Context context);

	void release();

	public int getPlatformType();
}
