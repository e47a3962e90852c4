/*
 * Undoes a zan on one news item through NewsRequest; a TagCodeParser reads the reply, returned
 * under the wider BaseParser type the class is declared with.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * Takes back the zan of a news item. The result goes to the registered callbacks with flag 20006027.
 */
public class UnzanNewsRequest extends NewsRequest<BaseParser> {

    private final long newsId;

    public UnzanNewsRequest(Context context, long newsId) {
        super(context, 20006027);
        this.newsId = newsId;
    }

    @Override
    public String getUrl() {
        // ZanNewsRequest calls the same zanNewsUrl with 20006026, so this tag alone tells unzan
        // from zan.
        return SnsUrlBuilder.zanNewsUrl(20006027, newsId);
    }

    @Override
    protected BaseParser newParser() {
        return new TagCodeParser();
    }
}
