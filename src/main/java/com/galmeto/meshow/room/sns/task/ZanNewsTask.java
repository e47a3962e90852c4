/*
 * Forwards its context and news id to ZanNewsRequest and adds nothing, so it behaves exactly as
 * that request does.
 */
package com.galmeto.meshow.room.sns.task;

import android.content.Context;

import com.galmeto.meshow.room.sns.request.ZanNewsRequest;

/**
 * Same as ZanNewsRequest.
 */
public class ZanNewsTask extends ZanNewsRequest {

    public ZanNewsTask(Context context, long newsId) {
        super(context, newsId);
    }
}
