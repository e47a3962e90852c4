/*
 * Resolves strings, drawables, colours and ids through the application context, either from an R
 * id or by looking up a name at run time, and gives fixed drawables for placeholders and the app
 * icon. Lookups by name return 0, "" or null when nothing matches instead of throwing.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;

import com.galmeto.kkcommon.KKCommonApplication;

/**
 * Looks up the app's resources by id or by name.
 */
public class ResourceUtil {

	private static Context context() {
		// Always the application context, so resources resolve without any activity's theme.
		return KKCommonApplication.getInstance();
	}

	public static String getString(int resId) {
		return context().getString(resId);
	}

	/** The string with its format arguments filled in. */
	public static String getString(int resId, Object... args) {
		// The args are passed on as the varargs array, so getString(id, 3) fills a "%d" in that
		// string with 3.
		return context().getString(resId, args);
	}

	public static android.graphics.drawable.Drawable getDrawable(int resId) {
		return context().getDrawable(resId);
	}

	/** The image shown while a poster of a play-together category's type loads (one for every type). */
	public static int getPlaceholder(int type) {
		// type is not read: every type gets the same drawable.
		return com.galmeto.kkcommon.R.drawable.kk_live_room_bg_4;
	}

	/** Same as getPlaceholder: the image of a poster not loaded yet. */
	public static int getDefaultImage(int type) {
		return getPlaceholder(type);
	}

	public static int getColor(int resId) {
		// The two-argument getColor takes a theme; passing null resolves the colour without one.
		return context().getResources().getColor(resId, null);
	}

	/** The application's label. */
	/** A dialog's title when it has none of its own: the app's name. */
	public static String getDefaultTitle() {
		return getAppName();
	}

	public static String getAppName() {
		// The label is loaded through the package manager on every call; nothing is cached.
		return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
	}

	/** Returns 0 when no view id has that name. */
	public static int getViewId(String name) {
		// getIdentifier searches by name at run time and yields 0 when no resource of that type
		// exists in this package.
		return context().getResources().getIdentifier(name, "id", context().getPackageName());
	}

	/** Returns 0 when no drawable has that name. */
	public static int getDrawableId(String name) {
		return context().getResources().getIdentifier(name, "drawable", context().getPackageName());
	}

	/** The string resource with that name; "" when there is none. */
	/** Same as getStringByName. */
	public static String getString(String name) {
		return getStringByName(name);
	}

	public static String getStringByName(String name) {
		int id = context().getResources().getIdentifier(name, "string", context().getPackageName());
		// A zero id means there is no such string, so "" is returned before getString could throw.
		return id == 0 ? "" : context().getString(id);
	}


	/** The drawable of that name; null when there is none. */
	public static android.graphics.drawable.Drawable getDrawable(String name) {
		int id = getDrawableId(name);
		return id == 0 ? null : context().getDrawable(id);
	}

	/** The icon of an IM setting option of the first kind (rich levels 1, 7, 12). */
	public static int getPrimaryOptionIcon(int value) {
		// The name is built from the value: 7 looks up "kk_im_option_primary_7", and a value with
		// no such drawable gives 0.
		return getDrawableId("kk_im_option_primary_" + value);
	}

	/** The icon of an IM setting option of the second kind (levels 1, 3, 5). */
	public static int getSecondaryOptionIcon(int value) {
		return getDrawableId("kk_im_option_secondary_" + value);
	}

	/** The app's icon. */
	public static int getDefaultIcon() {
		return com.galmeto.kkcommon.R.drawable.app_icon;
	}
}
