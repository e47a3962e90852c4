/*
 * Takes an actor id and passes it to RedPacketCoffersTask as the room id. It takes the net.task
 * Callback2, so the caller may implement onResponse instead of onResult.
 */
package com.galmeto.kkcommon.net.task.request;

import android.content.Context;

import com.galmeto.kkcommon.net.task.Callback2;
import com.galmeto.kkcommon.net.task.impl.RedPacketCoffersTask;
import com.galmeto.kkcommon.parser.RedPacketConfigParser;

/** The red packet limits and coffers of the actor's room (a room's id is its actor's). */
public class ActorCoffersRequest extends RedPacketCoffersTask {
    public ActorCoffersRequest(Context context, long actorId, Callback2<RedPacketConfigParser> callback) {
        super(context, actorId, callback);
    }
}
