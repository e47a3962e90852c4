/*
 * An HttpTask whose URL is the entrance URL for FUNC_TAG with no parameters; EmotionListResult
 * reads the reply for the callback.
 */
package com.galmeto.kkcommon.net.task.request;

import com.galmeto.kkcommon.net.parser.result.EmotionListResult;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The animations the user may show in the room as emotions. Errors are not shown.
 */
public class EmotionListTask extends HttpTask<EmotionListResult> {
	// FuncTag not known from the code
	private static final int FUNC_TAG = 51050106;

	public EmotionListTask(Callback2<EmotionListResult> callback) {
		super(callback);
	}

	@Override
	public String getUrl() {
		// Unlike the other HttpTasks here, it builds an entrance URL and not a dedicated one.
		return UrlBuilder.entrance(FUNC_TAG);
	}

	@Override
	public int getId() {
		// Shares FUNC_TAG with the URL, so the two always match.
		return FUNC_TAG;
	}

	@Override
	public EmotionListResult createResult() {
		return new EmotionListResult();
	}
}
