/*
 * Requests the gold coins under tag 51010304 with no parameters; GoldCoinParser reads the reply,
 * which goes to the callback on the main thread.
 */
package com.galmeto.kkcommon.net.task.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.GoldCoinParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The signed-in user's gold coins (FuncTag not known from the code).
 */
public class LoadGoldCoinTask extends NonBlockingTask<GoldCoinParser> {

    public LoadGoldCoinTask(Context context, Callback2<GoldCoinParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        // The tag is written here and in getId; they must change together.
        return UrlBuilder.entrance(51010304);
    }

    @Override
    public int getId() {
        // Next after ClaimRewardTask's 51010303.
        return 51010304;
    }

    @Override
    public GoldCoinParser createResult() {
        return new GoldCoinParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
