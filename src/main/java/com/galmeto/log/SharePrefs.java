/*
 * Stores and reads single values in the private preferences file "kk_analytics_share_data". It
 * dispatches on the runtime type of the value being stored or the default being read. put() writes
 * one key per call and persists it through EditorCompat, which uses apply() when the method can be
 * found and otherwise falls back to commit().
 */
package com.galmeto.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharePrefs {

    /**
     * 存入SharePreference
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences("kk_analytics_share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types, such as Double, are stored as their toString() text. A null object
            // reaches this branch and throws NullPointerException.
            editor.putString(key, object.toString());
        }

        EditorCompat.apply(editor);
    }

    /**
     * 读取SharePreference
     */
    public static Object get(Context context, String key, Object defaultObject) {

        SharedPreferences sp = context.getSharedPreferences("kk_analytics_share_data", Context.MODE_PRIVATE);

        // The type of the default chooses the getter. A value stored through toString() can only
        // be read back with a String default. A null or other-typed default returns null, and a
        // stored type that differs from the requested one makes SharedPreferences throw
        // ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * 为了兼容远古机型
     */
    private static class EditorCompat {
        /**
         * Looked up once when the nested class initializes; null when Editor has no public
         * apply().
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }

        /**
         * Invokes apply() reflectively. If the method is null or any of the caught reflective
         * failures occurs, execution falls through to the synchronous commit().
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (null != applyMethod) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
            } catch (IllegalAccessException unused2) {
            } catch (InvocationTargetException unused3) {
            }
            editor.commit();
        }
    }
}
