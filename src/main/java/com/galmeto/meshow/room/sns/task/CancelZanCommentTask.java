/*
 * Adds nothing to CommentUnzanRequest; the context and comment id pass straight to its
 * constructor.
 */
package com.galmeto.meshow.room.sns.task;

import android.content.Context;

import com.galmeto.meshow.room.sns.request.CommentUnzanRequest;

/**
 * Same as CommentUnzanRequest.
 */
public class CancelZanCommentTask extends CommentUnzanRequest {

    public CancelZanCommentTask(Context context, long commentId) {
        super(context, commentId);
    }
}
