/*
 * Adds no behaviour to UnzanNewsRequest; the constructor forwards the context and news id
 * unchanged.
 */
package com.galmeto.meshow.room.sns.task;

import android.content.Context;

import com.galmeto.meshow.room.sns.request.UnzanNewsRequest;

/**
 * Same as UnzanNewsRequest.
 */
public class CancelZanNewsTask extends UnzanNewsRequest {

    public CancelZanNewsTask(Context context, long newsId) {
        super(context, newsId);
    }
}
