/*
 * Requests the schedule IPs for a room through the entrance URL built from FUNC_TAG and roomId,
 * and IpScheduleParser reads the reply for the callback. FUNC_TAG is public, so other code can
 * read this request's id.
 */
package com.galmeto.kkcommon.net.task.impl;

import com.galmeto.kkcommon.net.parser.impl.IpScheduleParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/** Asks for the IPs that a room's push stream may be scheduled to. */
public class IpScheduleRequest extends NonBlockingTask<IpScheduleParser> {
    // FuncTag not known from the code
    public static final int FUNC_TAG = 10003044;

    private final long roomId;

    public IpScheduleRequest(long roomId, Callback2<IpScheduleParser> callback) {
        // No Context is given; only the callback goes to NonBlockingTask.
        super(callback);
        this.roomId = roomId;
    }

    @Override
    public String getUrl() {
        // Uses the same FUNC_TAG that getId returns.
        return UrlBuilder.entrance(FUNC_TAG, "roomId", roomId);
    }

    @Override
    public int getId() {
        return FUNC_TAG;
    }

    @Override
    public IpScheduleParser createResult() {
        return new IpScheduleParser();
    }
}
