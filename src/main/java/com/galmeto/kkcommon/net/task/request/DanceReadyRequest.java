/*
 * An HttpTask with a dedicated dance-ready URL from UrlBuilder, a fixed id and a DanceReadyParser;
 * only the callback is given, with no context.
 */
package com.galmeto.kkcommon.net.task.request;

import com.galmeto.kkcommon.parser.DanceReadyParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The dance package the dance activity needs, with its items. Runs in the background: errors are
 * not shown to the user.
 */
public class DanceReadyRequest extends HttpTask<DanceReadyParser> {

    public DanceReadyRequest(Callback2<DanceReadyParser> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        // No arguments, so every request is the same.
        return UrlBuilder.getDanceReadyUrl();
    }

    @Override
    public int getId() {
        // Follows DanceItemRequest in the 5105010x series.
        return 51050104;
    }

    @Override
    public DanceReadyParser createResult() {
        return new DanceReadyParser();
    }
}
