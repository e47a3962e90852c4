/*
 * Shows a prop under FuncTag 10005046, identified by propId and propType. It is built only from a
 * Context, so no callback is given directly. createResult delegates to the public createParser,
 * which returns a TagCodeParser unless it is overridden, so a caller can supply another BaseParser
 * subtype.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Puts a prop on show in the user's room. It has no callback of its own: the result goes to the
 * registered callbacks with flag 10005046 (FuncTag not known from the code).
 */
public class SendPropReq extends NonBlockingTask<BaseParser> {

    private final int propId;
    private final int propType;

    public SendPropReq(Context context, int propId, int propType) {
        super(context);
        this.propId = propId;
        this.propType = propType;
    }

    @Override
    public String getUrl() {
        // propType goes out beside propId. Unlike SendPropDirectReq, the kind is the caller's
        // choice here.
        return UrlBuilder.entrance(10005046, "propId", propId, "propType", propType);
    }

    @Override
    public int getId() {
        return 10005046;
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
