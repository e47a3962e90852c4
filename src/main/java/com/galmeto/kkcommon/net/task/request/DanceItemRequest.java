/*
 * An HttpTask with a dedicated dance-item URL from UrlBuilder, a fixed id and a DanceItemParser;
 * the context and callback go to HttpTask.
 */
package com.galmeto.kkcommon.net.task.request;

import android.content.Context;

import com.galmeto.kkcommon.net.parser.impl.DanceItemParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The dance item packages. Runs in the background: errors are not shown to the user.
 */
public class DanceItemRequest extends HttpTask<DanceItemParser> {

    public DanceItemRequest(Context context, Callback2<DanceItemParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        // No arguments, so every request is the same.
        return UrlBuilder.getDanceItemListUrl();
    }

    @Override
    public int getId() {
        // Sits between ApngRequest and DanceReadyRequest in the 5105010x series.
        return 51050103;
    }

    @Override
    public DanceItemParser createResult() {
        return new DanceItemParser();
    }
}
