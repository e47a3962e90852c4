/*
 * Requests the coffers of one room: the URL is the entrance URL for FUNC_TAG with roomId as its
 * only parameter, and ActorShareCoffersParser reads the reply for the callback.
 */
package com.galmeto.kkcommon.net.task.impl;

import android.content.Context;

import com.galmeto.kkcommon.parser.ActorShareCoffersParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Asks for the room actor's share coffers: the amount the sharers split and how many may share.
 */
public class FetchCoffersTask extends NonBlockingTask<ActorShareCoffersParser> {
	// FuncTag not known from the code
	private static final int FUNC_TAG = 10003042;

	private final long roomId;

	public FetchCoffersTask(Context context, long roomId, Callback2<ActorShareCoffersParser> callback) {
		super(context, callback);
		this.roomId = roomId;
	}

	@Override
	public String getUrl() {
		// roomId is sent under the key roomId.
		return UrlBuilder.entrance(FUNC_TAG, "roomId", roomId);
	}

	@Override
	public int getId() {
		// getId and the URL share FUNC_TAG, so changing the constant moves both together.
		return FUNC_TAG;
	}

	@Override
	public ActorShareCoffersParser createResult() {
		return new ActorShareCoffersParser();
	}
}
