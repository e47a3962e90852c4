/*
 * Adds a per-instance backClicked flag, starting false, while the static page ids stay shared with
 * every other ActivityCallback.
 */
package com.galmeto.kkcommon.activity.impl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The ActivityCallback of a screen (BaseActivity.callback) under the name StartPhoneLogin gives
 * it: pageId is ActivityCallback's, and backClicked is set when the user leaves through the
 * title bar's back button rather than the system back key.
 */
public class ActivityListAdapter extends ActivityCallback {

    public final AtomicBoolean backClicked = new AtomicBoolean(false);
}
