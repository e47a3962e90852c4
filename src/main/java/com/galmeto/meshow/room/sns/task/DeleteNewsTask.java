/*
 * Adds nothing to DeleteNewsRequest; the context and news id pass through unchanged.
 */
package com.galmeto.meshow.room.sns.task;

import android.content.Context;

import com.galmeto.meshow.room.sns.request.DeleteNewsRequest;

/**
 * Same as DeleteNewsRequest.
 */
public class DeleteNewsTask extends DeleteNewsRequest {

    public DeleteNewsTask(Context context, long newsId) {
        super(context, newsId);
    }
}
