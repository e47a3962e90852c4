/*
 * Sends a horn under FuncTag 10005103, with roomId, content and mode as URL parameters. A new
 * MoneyStateParser reads the reply for the callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.MoneyStateParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/**
 * Sends a horn (a message every room shows) from the room roomId; mode 1 spends a free horn, 0
 * pays for it. The reply has the money left. FuncTag not known from the code.
 */
public class SendHornReq extends EntranceTask<MoneyStateParser> {
	public SendHornReq(Context context, long roomId, String content, int mode, Callback2<MoneyStateParser> callback) {
		// The parameters are name and value pairs. mode is sent as given, with no check that it is
		// 0 or 1.
		super(context, callback, 10005103, "roomId", roomId, "content", content, "mode", mode);
	}

	@Override
	public MoneyStateParser createResult() {
		return new MoneyStateParser();
	}
}
