/*
 * Deletes a news item by newsId under FuncTag 20006003, with the URL built by
 * SnsUrlBuilder.deleteNewsUrl. It has only the no-callback constructor, and its default parser is
 * a TagCodeParser, which reads just the reply code.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * Deletes one of the user's news items. The result goes to the registered callbacks with flag
 * 20006003.
 */
public class DeleteNewsRequest extends NewsRequest<BaseParser> {

    private final long newsId;

    public DeleteNewsRequest(Context context, long newsId) {
        super(context, 20006003);
        this.newsId = newsId;
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.deleteNewsUrl(newsId);
    }

    @Override
    protected BaseParser newParser() {
        return new TagCodeParser();
    }
}
