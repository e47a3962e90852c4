/*
 * Removes a device by deviceId under FuncTag 10001062; GetGuardDeviceListReq uses 10001061 for the
 * list itself. A TagCodeParser reads only the reply code for the callback.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Takes a device off the login guard's list (FuncTag not known from the code).
 */
public class DeleteGuardDeviceReq extends NonBlockingTask<TagCodeParser> {

    private final String deviceId;

    public DeleteGuardDeviceReq(Context context, Callback2<TagCodeParser> callback, String deviceId) {
        super(context, callback);
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        // deviceId is passed as given. The URL and getId share the tag, so change both together.
        return UrlBuilder.entrance(10001062, "deviceId", deviceId);
    }

    @Override
    public int getId() {
        return 10001062;
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
