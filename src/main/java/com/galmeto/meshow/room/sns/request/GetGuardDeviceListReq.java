/*
 * Fetches the login guard's device list under FuncTag 10001061, with no parameters beyond the tag,
 * and reads it with GuardDeviceListParser. DeleteGuardDeviceReq removes entries from the same list
 * by deviceId.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.GuardDeviceListParser;

/**
 * The devices the login guard lets the account log in from (FuncTag not known from the code).
 */
public class GetGuardDeviceListReq extends NonBlockingTask<GuardDeviceListParser> {

    public GetGuardDeviceListReq(Context context, Callback2<GuardDeviceListParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        // entrance is called with the tag alone, and getId returns the same value.
        return UrlBuilder.entrance(10001061);
    }

    @Override
    public int getId() {
        return 10001061;
    }

    @Override
    public GuardDeviceListParser createResult() {
        return new GuardDeviceListParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
