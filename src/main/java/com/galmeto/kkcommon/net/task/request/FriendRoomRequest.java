/*
 * An HttpTask whose URL comes from UrlBuilder with the key, whose id is fixed and which reads
 * every reply with FriendRoomParser. ConfigReq extends it and swaps the parser for one key.
 */
package com.galmeto.kkcommon.net.task.request;

import com.galmeto.kkcommon.net.parser.impl.FriendRoomParser;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Settings of a room kind named by its key, parsed by {@link FriendRoomParser}. Runs in the
 * background: errors are not shown to the user.
 */
public class FriendRoomRequest extends HttpTask<BaseParser> {
    /**
     * Private and final; a subclass that needs the key keeps its own copy.
     */
    private final String key;

    public FriendRoomRequest(String key, Callback2<BaseParser> callback) {
        super(callback);
        this.key = key;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.getFriendRoomUrl(key);
    }

    @Override
    public int getId() {
        // The id does not depend on the key, so all keys report under 51050105.
        return 51050105;
    }

    @Override
    public BaseParser createResult() {
        // Declared as BaseParser so a subclass can return another parser type.
        return new FriendRoomParser();
    }
}
