/*
 * An HttpTask with a dedicated lesson-list URL from UrlBuilder, a fixed id and an ApngInfoParser;
 * it takes a context and a callback, both handed to HttpTask.
 */
package com.galmeto.kkcommon.net.task.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.ApngInfoParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The lesson (APNG) resources and their versions. Runs in the background: errors are not shown to
 * the user.
 */
public class ApngRequest extends HttpTask<ApngInfoParser> {

    public ApngRequest(Context context, Callback2<ApngInfoParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        // No arguments, so every request is the same.
        return UrlBuilder.getLessonListUrl();
    }

    @Override
    public int getId() {
        // Next in the 5105010x series after AnimationListRequest.
        return 51050102;
    }

    @Override
    public ApngInfoParser createResult() {
        return new ApngInfoParser();
    }
}
