/*
 * A single shared e holds one a_2, and d().a() always returns that same a_2. Each a_2.a(context)
 * call builds a new com.galmeto.kkcommon.m.a_2.
 */
package com.galmeto.kkcommon.i;

import android.content.Context;

/** Where the room's share menu comes from: e.d().a().a(context) makes one. */
public class e {
    private static final e INSTANCE = new e();
    private final a_2 menus = new a_2();

    public static e d() {
        return INSTANCE;
    }

    public a_2 a() {
        return menus;
    }

    /** Makes the share menus. */
    public static class a_2 {
        public com.galmeto.kkcommon.m.a_2 a(Context context) {
            return new com.galmeto.kkcommon.m.a_2(context);
        }
    }
}
