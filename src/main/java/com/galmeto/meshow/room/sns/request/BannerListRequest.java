/*
 * Fetches banners under FUNC_TAG, with roomId and familyId as URL parameters. Both are always
 * sent, even when one of them is zero, and a new BannerListResult parses each reply.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.BannerListResult;

/**
 * The banners of a room (and of its family, if any).
 */
public class BannerListRequest extends NonBlockingTask<BannerListResult> {
	// FuncTag not known from the code
	private static final int FUNC_TAG = 10003043;

	private final long roomId;
	private final long familyId;

	public BannerListRequest(Context context, long roomId, long familyId, Callback2<BannerListResult> callback) {
		super(context, callback);
		this.roomId = roomId;
		this.familyId = familyId;
	}

	@Override
	public String getUrl() {
		// Using one constant for both the URL and getId keeps the two from drifting apart.
		return UrlBuilder.entrance(FUNC_TAG, "roomId", roomId, "familyId", familyId);
	}

	@Override
	public int getId() {
		return FUNC_TAG;
	}

	@Override
	public BannerListResult createResult() {
		return new BannerListResult();
	}
}
