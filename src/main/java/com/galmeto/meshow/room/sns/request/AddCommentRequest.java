/*
 * Posts a comment under FuncTag 20006005, with the URL built by SnsUrlBuilder.addNewsCommentUrl.
 * Both 0 and CODE_EXISTS are accepted codes, and the parser from newParser fills its comment field
 * for either one, so a repeated post still hands the callback a usable comment.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.CommentActionParser;
import com.galmeto.meshow.room.sns.httpparser.CommentListParser;

import org.json.JSONObject;

/**
 * Adds a comment to a news item. The server answers with the comment ("comment", images relative
 * to "pathPrefix"): the new one, or with code CODE_EXISTS the same comment made before.
 */
public class AddCommentRequest extends NewsRequest<CommentActionParser> {

    /** The user has made this comment on this item already. */
    public static final long CODE_EXISTS = 6190001;

    private final long newsId;
    private final String content;

    public AddCommentRequest(Context context, long newsId, String content, Callback2<CommentActionParser> callback) {
        super(context, 20006005, callback);
        this.newsId = newsId;
        this.content = content;
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.addNewsCommentUrl(newsId, content);
    }

    @Override
    public long[] getAcceptedCodes() {
        // NewsRequest.getExemptCodes returns this same array, so the accepted codes and the exempt
        // codes cannot differ.
        return new long[]{0, CODE_EXISTS};
    }

    @Override
    protected CommentActionParser newParser() {
        return new CommentActionParser() {
            @Override
            public long parse(String jsonStr) {
                long code = super.parse(jsonStr);
                // For any other code this method leaves comment as the base parser set it and only
                // passes the code back.
                if (code == 0 || code == CODE_EXISTS) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        JSONObject jo = json.optJSONObject("comment");
                        // If the reply has no "comment" object this step is skipped, so comment
                        // stays unfilled even for code 0.
                        if (jo != null) {
                            comment = CommentListParser.parseComment(jo, json.optString("pathPrefix"));
                            comment.fillAliases();
                        }
                    } catch (Exception e) {
                        // A malformed body is only logged. The code from super.parse is still
                        // returned, so the callback can see code 0 without a filled comment.
                        e.printStackTrace();
                    }
                }
                return code;
            }
        };
    }
}
