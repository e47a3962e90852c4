/*
 * Zans one news item through NewsRequest, with a TagCodeParser reading the reply code.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * Zans a news item. The result goes to the registered callbacks with flag 20006026.
 */
public class ZanNewsRequest extends NewsRequest<BaseParser> {

    private final long newsId;

    public ZanNewsRequest(Context context, long newsId) {
        super(context, 20006026);
        this.newsId = newsId;
    }

    @Override
    public String getUrl() {
        // Shares zanNewsUrl with UnzanNewsRequest; only the tag, the same 20006026 as in the
        // constructor, separates the two actions.
        return SnsUrlBuilder.zanNewsUrl(20006026, newsId);
    }

    @Override
    protected BaseParser newParser() {
        return new TagCodeParser();
    }
}
