package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.app.AppContextHolder;

/**
 * The app's key-value store (one SharedPreferences file). A missing key reads as false, 0 or null.
 */
public class SpUtils {
    private static final String NAME = "starfog_sp";

    private static SharedPreferences sp() {
        return AppContextHolder.CONTEXT.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Stores a Boolean, Integer, Long, Float or String under the key; null removes it. */
    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        put(editor, key, value);
        editor.apply();
    }

    /** Puts the value by its type: Boolean, Integer, Long, Float, else its text; null removes it. */
    static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
    }

    public static void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static String getString(String key) {
        return sp().getString(key, null);
    }

    public static long getLong(String key) {
        return sp().getLong(key, 0L);
    }
}
