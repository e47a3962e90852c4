/*
 * Sends a plain HTTP request and parses the answer into a RoomSocketParser. The address is built
 * from the room id, and getId returns the ROOM_SOCKET task id. The Context and callback go to
 * HttpTask unchanged. runsOnMainThread returns true, which marks the task for the main thread.
 */
package com.galmeto.kkcommon.server.task.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Asks for the address of a room's message socket (and the room's id, source and screen type as
 * the server has them now). Errors show nothing: the caller looks at the result.
 */
public class SocketUrlRequest extends HttpTask<RoomSocketParser> {

    /**
     * The only input to the address; it is fixed at construction, so each request serves one room.
     */
    private final long roomId;

    public SocketUrlRequest(Context context, long roomId, Callback2<RoomSocketParser> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.getRoomSocketUrl(roomId);
    }

    @Override
    public int getId() {
        return UrlBuilder.ROOM_SOCKET;
    }

    @Override
    public RoomSocketParser createResult() {
        // A new, empty parser on each call, so one run's fields cannot carry into another's.
        return new RoomSocketParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
