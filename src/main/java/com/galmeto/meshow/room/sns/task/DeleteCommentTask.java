/*
 * Keeps NewsCommentRequest's behaviour whole, forwarding the context and comment id to its
 * two-argument constructor.
 */
package com.galmeto.meshow.room.sns.task;

import android.content.Context;

import com.galmeto.meshow.room.sns.request.NewsCommentRequest;

/**
 * Same as NewsCommentRequest: deletes a comment.
 */
public class DeleteCommentTask extends NewsCommentRequest {

    public DeleteCommentTask(Context context, long commentId) {
        super(context, commentId);
    }
}
