/*
 * Callback for a platform login that a share waits on before it can go on.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.content.Context;

/**
 * A share that needed the user to log in to the platform first (QQ): told when that login is done,
 * so the share can go on.
 */
public interface ShareListener {
    void onLoginComplete(Context context);
}
