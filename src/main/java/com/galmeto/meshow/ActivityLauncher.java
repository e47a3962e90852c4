/*
 * Both entries open UserCountActivity with the same two extras: "title", a string resolved from
 * resources, and "count", the user's follows or fans count. Only those two values differ between
 * them.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.main.me.UserCountActivity;
import com.galmeto.pdb.R;

/**
 * Opens the lists of the user's follows and fans.
 */
public class ActivityLauncher {

    public static void startFollowsActivity(Context context, UserInfo user) {
        // user must not be null; its count is read once here, so the opened list shows the count
        // as it stood at the call.
        start(context, R.string.kk_me_follows, user.getFollowsCount());
    }

    public static void startFansActivity(Context context, UserInfo user) {
        start(context, R.string.kk_me_fans, user.getFansCount());
    }

    private static void start(Context context, int titleRes, int count) {
        Intent intent = new Intent(context, UserCountActivity.class);
        intent.putExtra("title", context.getString(titleRes));
        intent.putExtra("count", count);
        context.startActivity(intent);
    }
}
