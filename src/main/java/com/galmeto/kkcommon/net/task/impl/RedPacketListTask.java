/*
 * Requests the room's red packet list through EntranceTask with FUNC_TAG and roomId;
 * RedPacketListParser reads the reply for the callback.
 */
package com.galmeto.kkcommon.net.task.impl;

import com.galmeto.kkcommon.parser.RedPacketListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/** The red packets sent in the room, newest first, with who took what. FuncTag not known from the code. */
public class RedPacketListTask extends EntranceTask<RedPacketListParser> {
    public static final int FUNC_TAG = 51011106;

    public RedPacketListTask(long roomId, Callback2<RedPacketListParser> callback) {
        // The Context argument is null, so the task is built without one.
        super(null, callback, FUNC_TAG, "roomId", roomId);
    }

    @Override
    public RedPacketListParser createResult() {
        return new RedPacketListParser();
    }
}
