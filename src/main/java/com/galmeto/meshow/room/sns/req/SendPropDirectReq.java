/*
 * Sends a prop by propId alone under FuncTag 10005064. It takes only a Context, so there is no
 * direct callback. createResult delegates to the public createParser, so a subclass that overrides
 * createParser swaps in its own parser for this request.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Sends a prop straight to its place in the user's room, with no choice of kind. It has no
 * callback of its own: the result goes to the registered callbacks with flag 10005064 (FuncTag not
 * known from the code).
 */
public class SendPropDirectReq extends NonBlockingTask<BaseParser> {

    private final int propId;

    public SendPropDirectReq(Context context, int propId) {
        super(context);
        this.propId = propId;
    }

    @Override
    public String getUrl() {
        // getId returns the same FuncTag, so change both together.
        return UrlBuilder.entrance(10005064, "propId", propId);
    }

    @Override
    public int getId() {
        return 10005064;
    }

    @Override
    public BaseParser createResult() {
        return createParser();
    }

    public TagCodeParser createParser() {
        return new TagCodeParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
