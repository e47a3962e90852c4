/*
 * Builds a task from a room's id and type: both shape the url, and the type also goes to the
 * parser that reads the reply.
 */
package com.galmeto.kkcommon.server.task.request;

import com.galmeto.kkcommon.parser.StreamUrlParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Asks for a room's pull stream address (the preview played before the room socket sends its
 * own). Errors show nothing: the caller looks at the result's code.
 */
public class PreviewUrlRequest extends HttpTask<StreamUrlParser> {

    private final long roomId;
    private final int roomType;

    public PreviewUrlRequest(long roomId, int roomType, Callback2<StreamUrlParser> callback) {
        // No Context is passed, unlike CheckInRewardReq; only the callback goes to HttpTask.
        super(callback);
        this.roomId = roomId;
        this.roomType = roomType;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.getPreviewStreamUrl(roomId, roomType);
    }

    @Override
    public int getId() {
        return UrlBuilder.PREVIEW_STREAM;
    }

    @Override
    public StreamUrlParser createResult() {
        // The parser gets the same roomType the url was built with, so both sides of the request
        // agree on the room type.
        return new StreamUrlParser(roomType);
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
