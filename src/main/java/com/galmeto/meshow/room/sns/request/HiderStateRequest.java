/*
 * Fetches the hider state under FuncTag 10005058, with the URL built by
 * SnsUrlBuilder.getHiderStateUrl. Its parser reads stealth through HiderStateParser. Only for code
 * 0 with remember set does it then write the result into the AppConfig singleton, before the
 * callback sees the result.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.HiderStateParser;

/**
 * Asks whether the user is hidden in rooms. A good answer is kept (AppConfig's stealth state) and
 * marks the state checked for this run, when remember is set.
 */
public class HiderStateRequest extends NonBlockingTask<HiderStateParser> {
	private final long userId;
	private final boolean remember;

	/**
	 * userId is a boxed Long unboxed into the long field, so passing null throws
	 * NullPointerException here.
	 */
	public HiderStateRequest(Context context, Long userId, boolean remember, Callback2<HiderStateParser> callback) {
		super(context, callback);
		this.userId = userId;
		this.remember = remember;
	}

	@Override
	public String getUrl() {
		return SnsUrlBuilder.getHiderStateUrl(userId);
	}

	@Override
	public int getId() {
		return 10005058;
	}

	@Override
	public HiderStateParser createResult() {
		return new HiderStateParser() {
			@Override
			public long parse(String jsonStr) {
				long code = super.parse(jsonStr);
				// Any other code, or remember set to false, leaves the stored stealth value and
				// the checked flag as they were.
				if (code == 0 && remember) {
					AppConfig.getInstance().setStealth(stealth);
					AppConfig.getInstance().setHiderChecked(true);
				}
				return code;
			}
		};
	}

	@Override
	public boolean runsOnMainThread() {
		return true;
	}
}
