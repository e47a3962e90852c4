package com.galmeto.kkcommon.task;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;

/**
 * A blocking http task.
 * 
 * @param <T>
 *            parser class.
 */
public abstract class BlockingTask<T extends BaseParser> extends HttpTask<T> {
	public BlockingTask(Context context, Callback2<T> callback) {
		super(context, callback);
	}

	@Override
	public int getFlags() {
		// Flags 1|2: error UI on, toasts off, so errors show as dialogs.
		return 3;
	}
}
