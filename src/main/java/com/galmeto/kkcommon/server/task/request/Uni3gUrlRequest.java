/*
 * Builds the request address from the room id and the two stream addresses. Each run gets a
 * MediaAddressParser in mode 17666 that starts from the room's address JSON given at construction.
 * The caller reads the answer from that JSON. Unlike SocketUrlRequest, it is built without a
 * Context, so only the callback goes to HttpTask.
 */
package com.galmeto.kkcommon.server.task.request;

import com.galmeto.kkcommon.parser.MediaAddressParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.UrlBuilder;

import org.json.JSONObject;

/**
 * Asks the carrier's free-flow (免流量) service for the address that plays a stream without
 * counting against the user's data. The answer is written into the room's address JSON
 * (MediaAddressParser mode 17666), which the caller reads back through getAddressJson().
 */
public class Uni3gUrlRequest extends HttpTask<MediaAddressParser> {

    /**
     * The live and program stream addresses are passed unchanged to UrlBuilder.getUni3gVideoUrl
     * together with the room id.
     */
    private final String videoLiveUrl;
    private final String videoProgramUrl;
    private final long roomId;
    private final JSONObject roomUrl;

    /**
     * @param roomUrl the room's address JSON to rewrite; null starts from an empty one
     */
    public Uni3gUrlRequest(String videoLiveUrl, String videoProgramUrl, long roomId, JSONObject roomUrl,
                           Callback2<MediaAddressParser> callback) {
        super(callback);
        this.videoLiveUrl = videoLiveUrl;
        this.videoProgramUrl = videoProgramUrl;
        this.roomId = roomId;
        // A null roomUrl becomes an empty JSONObject here, so createResult never hands the parser
        // a null address JSON.
        this.roomUrl = roomUrl != null ? roomUrl : new JSONObject();
    }

    @Override
    public String getUrl() {
        return UrlBuilder.getUni3gVideoUrl(roomId, videoLiveUrl, videoProgramUrl);
    }

    @Override
    public int getId() {
        return UrlBuilder.UNI3G_VIDEO;
    }

    @Override
    public MediaAddressParser createResult() {
        // The parser is seeded with roomUrl before any answer is parsed. Every run of this task
        // seeds its parser with the same field.
        MediaAddressParser parser = new MediaAddressParser(17666);
        parser.setAddressJson(roomUrl);
        return parser;
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
