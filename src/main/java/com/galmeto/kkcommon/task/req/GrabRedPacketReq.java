/*
 * Describes one grab request to EntranceTask: the constructor passes the function tag with sendId
 * and verification as key/value pairs, and createResult hands over the parser that the reply is
 * read into.
 */
package com.galmeto.kkcommon.task.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.RichLevelGiftParser;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.kkcommon.task.RequestCallback;

/**
 * Grabs a share of a red packet with its verification code: the reply is the packet with the
 * share taken (money) and the grabber's balance (userMoney), or a code the callback handles.
 * FuncTag not known from the code.
 */
public class GrabRedPacketReq extends EntranceTask<RichLevelGiftParser> {
    public static final int FUNC_TAG = 51011108;

    public GrabRedPacketReq(Context context, long userId, String sendId, String verification,
                            RequestCallback<RichLevelGiftParser> callback) {
        super(context, callback, FUNC_TAG, "sendId", sendId, "verification", verification);
    }

    /** The codes the callback handles (success only by default); any other is shown as an error. */
    public long[] getHandledCodes() {
        // A new array on every call; getExemptCodes returns this same list, so a subclass that
        // overrides it changes both lists at once.
        return new long[]{0L};
    }

    @Override
    public long[] getExemptCodes() {
        return getHandledCodes();
    }

    @Override
    public RichLevelGiftParser createResult() {
        // A fresh parser for each request, so two replies never share fields.
        return new RichLevelGiftParser();
    }
}
