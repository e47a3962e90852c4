/*
 * Passes every argument of a red packet send to EntranceTask as named parameters under FUNC_TAG;
 * RedPacketParser reads the reply for the callback. Nothing here checks the values before they are
 * sent.
 */
package com.galmeto.kkcommon.net.task.impl;

import android.content.Context;

import com.galmeto.kkcommon.parser.RedPacketParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/**
 * Sends a red packet in the room: the amount split in count parts, the part the coffers pay, the
 * horn (1: announced to every room), the delay (1: it opens after the room's delay) and its
 * verification code; the reply carries the sender's new balance. FuncTag not known from the code.
 */
public class SendRedPacketTask extends EntranceTask<RedPacketParser> {
    public static final int FUNC_TAG = 51011107;

    public SendRedPacketTask(Context context, long roomId, int roomSource, long amount, int count, long coffers,
                             int horn, int delay, String verification, Callback2<RedPacketParser> callback) {
        // Names pair with values in order; amount and coffers are longs and count an int, so for
        // example 1000 split in 10 parts goes out as amount 1000 and count 10.
        super(context, callback, FUNC_TAG, "roomId", roomId, "roomSource", roomSource, "amount", amount,
                "count", count, "coffers", coffers, "horn", horn, "delay", delay, "verification", verification);
    }

    @Override
    public RedPacketParser createResult() {
        return new RedPacketParser();
    }
}
