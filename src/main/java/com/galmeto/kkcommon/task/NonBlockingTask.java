/*
 * Base for tasks with flag value 1: bit 1 set turns on HttpTask's error display, and bit 2 clear
 * makes a plain failure a toast instead of a dialog.
 */
package com.galmeto.kkcommon.task;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;

/**
 * A non-blocking http task.
 * 
 * @param <T>
 *            parser class.
 */
public abstract class NonBlockingTask<T extends BaseParser> extends HttpTask<T> {
	public NonBlockingTask(Context context, Callback2<T> callback) {
		super(context, callback);
	}

	public NonBlockingTask(Callback2<T> callback) {
		super(callback);
	}

	public NonBlockingTask(Context context) {
		super(context);
	}

	@Override
	public int getFlags() {
		return 1;
	}
}
