/*
 * Adds nothing to WeiboAuthHandler: the constructor passes the context and the WeiboLoginer
 * straight to it, so both names behave the same.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;

import com.galmeto.meshow.account.WeiboLoginer;

/**
 * The login screen's name for the Weibo auth callback: the same callback as
 * {@link WeiboAuthHandler}, which saves the token and tells the loginer to go on.
 */
public class WeiboAuthListener extends WeiboAuthHandler {

	public WeiboAuthListener(Context context, WeiboLoginer listener) {
		super(context, listener);
	}
}
