/*
 * Describes the request for a room's delayed red packets: the URL comes from the room id, a fresh
 * DelayRedPacketParser reads the reply, and the callback is asked to run on the main thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

public class DelayRedPacketTask extends NonBlockingTask {
    private long roomId;
    /**
     * Creation time in millis, which is part of equality: two tasks for the same room built at
     * 1000 and 1001 ms are not equal.
     */
    private long createdTime;

    @Override
    public BaseParser createResult() {
        return this.createParser();
    }

    public DelayRedPacketTask(Context context, long roomId, Callback2<DelayRedPacketParser> callback){
        super(context, callback);
        this.roomId = roomId;
        this.createdTime = System.currentTimeMillis();
    }

    @Override
    public String getUrl() {
        return UrlBuilder.getDelayRedPacketUrl(roomId);
    }

    public DelayRedPacketParser createParser() {
        return new DelayRedPacketParser();
    }

    @Override
    public int getId() {
        return 51011102;
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DelayRedPacketTask that = (DelayRedPacketTask) o;

        if (roomId != that.roomId) return false;
        return createdTime == that.createdTime;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each long is folded to an int by xoring its high and low halves, as Long.hashCode does.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + (int) (createdTime ^ (createdTime >>> 32));
        return result;
    }
}
