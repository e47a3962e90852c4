/*
 * Asks under FuncTag 10005101 for how many of the given props the user holds. The propIds string
 * goes into the URL unchanged, and the reply is read with a new UserPropsParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.UserPropsParser;

/** How many of the props (propIds, comma separated) the user holds. FuncTag not known from the code. */
public class UserPropsReq extends EntranceTask<UserPropsParser> {
	public UserPropsReq(Context context, String propIds, Callback2<UserPropsParser> callback) {
		super(context, callback, 10005101, "propIds", propIds);
	}

	@Override
	public UserPropsParser createResult() {
		return new UserPropsParser();
	}
}
