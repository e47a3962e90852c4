/*
 * Builds one launch intent for the given activity, with the app's label and icon. It hands that
 * intent to the launcher through the pinned-shortcut API on API 26 and later, or through an
 * install broadcast before that.
 */
package com.galmeto.meshow.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.galmeto.kkcommon.util.Logger;

/**
 * Puts a shortcut to the app on the home screen, opening the given launcher activity.
 */
public class LauncherUtil {
    private static final String TAG = LauncherUtil.class.getSimpleName();
    private static final String SHORTCUT_ID = "launcher";

    /**
     * Asks the launcher to pin the shortcut (Android 8 and later), or sends it the install
     * broadcast older launchers listen to. The shortcut has the app's name and icon.
     */
    public static void setup(Context context, Class<?> launcherClass) {
        Intent launch = new Intent(context, launcherClass);
        // MAIN and LAUNCHER make the shortcut open the app the way its home-screen icon does.
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // This is 0 when the app declares no icon; both branches then add the shortcut without
        // one.
        int icon = context.getApplicationInfo().icon;

        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            // Launchers without support only get a log line; there is no fallback to the
            // broadcast.
            if (manager == null || !manager.isRequestPinShortcutSupported()) {
                Logger.info(TAG, "pinned shortcuts not supported");
                return;
            }
            // The fixed id means every request names the same shortcut.
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, SHORTCUT_ID)
                    .setShortLabel(name)
                    .setIntent(launch);
            if (icon != 0) {
                builder.setIcon(Icon.createWithResource(context, icon));
            }
            // With no callback intent, the outcome of the user's choice is not reported back.
            manager.requestPinShortcut(builder.build(), null);
        } else {
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            if (icon != 0) {
                install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(context, icon));
            }
            // Read by launchers that handle this broadcast as a request not to add a second copy.
            install.putExtra("duplicate", false);
            context.sendBroadcast(install);
        }
    }
}
