/*
 * Describes the account info request to the base NonBlockingTask: its URL comes from
 * UrlBuilder.getAccountInfoUrl, each createResult call gives a new GameMoneyParser, it has a fixed
 * request id, and runsOnMainThread returns true.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.http.parser.GameMoneyParser;

public class GetAccountInfoReq extends NonBlockingTask {

    public GetAccountInfoReq(Context context, Callback2 cb2) {
        super(context, cb2);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.getAccountInfoUrl();
    }

    @Override
    public GameMoneyParser createResult() {
        return new GameMoneyParser();
    }

    @Override
    public int getId() {
        return 51030104;
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

}
