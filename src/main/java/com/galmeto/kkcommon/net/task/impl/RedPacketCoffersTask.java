/*
 * Asks for one room's red packet settings by passing FUNC_TAG and roomId to EntranceTask, which
 * builds the request; RedPacketConfigParser reads the reply for the callback.
 */
package com.galmeto.kkcommon.net.task.impl;

import android.content.Context;

import com.galmeto.kkcommon.parser.RedPacketConfigParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/**
 * The room's red packet limits and its actor's coffers (what a red packet may hold, in how many
 * parts, the coffers' balance, the delay). FuncTag not known from the code.
 */
public class RedPacketCoffersTask extends EntranceTask<RedPacketConfigParser> {
    public static final int FUNC_TAG = 51011105;

    public RedPacketCoffersTask(Context context, long roomId, Callback2<RedPacketConfigParser> callback) {
        // roomId is the only parameter; ActorCoffersRequest passes an actor's id here.
        super(context, callback, FUNC_TAG, "roomId", roomId);
    }

    @Override
    public RedPacketConfigParser createResult() {
        return new RedPacketConfigParser();
    }
}
