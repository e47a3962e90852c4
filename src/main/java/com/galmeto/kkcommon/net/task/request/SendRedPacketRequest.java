/*
 * Takes an actor id and passes it on as the room id, with the other arguments unchanged and in the
 * same order. It takes the net.task Callback2, so the caller may implement onResponse instead of
 * onResult.
 */
package com.galmeto.kkcommon.net.task.request;

import android.content.Context;

import com.galmeto.kkcommon.net.task.Callback2;
import com.galmeto.kkcommon.net.task.impl.SendRedPacketTask;
import com.galmeto.kkcommon.parser.RedPacketParser;

/** Sends a red packet in the actor's room (a room's id is its actor's), roomSource its source. */
public class SendRedPacketRequest extends SendRedPacketTask {
    public SendRedPacketRequest(Context context, long actorId, int roomSource, long amount, int count, long coffers,
                                int horn, int delay, String verification, Callback2<RedPacketParser> callback) {
        super(context, actorId, roomSource, amount, count, coffers, horn, delay, verification, callback);
    }
}
