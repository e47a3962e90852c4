// Stand-in for the cocos2dx gift animation engine's GiftPlayCenter: the engine (a native library
// with its own GL view) can't be had here. initHelper keeps the application context the engine
// would be set up with; no animation is played.
package org.cocos2dx.lib;

import android.content.Context;

public class GiftPlayCenter {

    private static Context context;

    /** Sets up the engine's helper with the application context. */
    public static void initHelper(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
