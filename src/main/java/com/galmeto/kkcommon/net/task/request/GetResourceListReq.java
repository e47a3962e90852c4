/*
 * Sends the key under tag 40000030 and reads the reply with the ResourceListParser from
 * kkcommon.server; it runs on the main thread.
 */
package com.galmeto.kkcommon.net.task.request;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * A keyed resource list (FuncTag not known from the code).
 */
public class GetResourceListReq extends NonBlockingTask<BaseParser> {

    private final String key;

    public GetResourceListReq(String key, Callback2<BaseParser> callback) {
        super(callback);
        this.key = key;
    }

    @Override
    public String getUrl() {
        // The tag is written here and in getId; they must change together.
        return UrlBuilder.entrance(40000030, "key", key);
    }

    @Override
    public int getId() {
        return 40000030;
    }

    @Override
    public BaseParser createResult() {
        // The fully qualified name selects the parser in kkcommon.server.
        return new com.galmeto.kkcommon.server.ResourceListParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
