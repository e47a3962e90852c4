/*
 * Builds its URL from its own getId, so a subclass that overrides getId changes the tag in the URL
 * too. The user id goes out as targetUserId with roomSource beside it, and ChannelIdParser reads
 * the reply for the callback.
 */
package com.galmeto.kkcommon.net.task.req;

import com.galmeto.kkcommon.parser.ChannelIdParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Asks for the app id and channel id that a user of a room source is served under.
 */
public class AppIdChannelReq extends NonBlockingTask<ChannelIdParser> {

    private final long userId;
    private final int roomSource;

    public AppIdChannelReq(long userId, int roomSource, Callback2<ChannelIdParser> callback) {
        super(callback);
        this.userId = userId;
        this.roomSource = roomSource;
    }

    @Override
    public String getUrl() {
        // Whatever long a subclass passes as userId is sent as targetUserId; ChannelIdReq and
        // AudioConfigRequest pass a room id.
        return UrlBuilder.entrance(getId(), "targetUserId", userId, "roomSource", roomSource);
    }

    @Override
    public int getId() {
        return 52060102;
    }

    @Override
    public ChannelIdParser createResult() {
        return new ChannelIdParser();
    }

    @Override
    public boolean runsOnMainThread() {
        // Marked to run on the main thread, like UserConfigReq and GetUserMoneyReq.
        return true;
    }
}
