package com.zaldetec.babyvaccines.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. getString gives null for a missing key, and putString with a
 * null value removes the key.
 */
public class SharedUtil {
    private static SharedPreferences sp;

    /**
     * Must run before any other method here. Until then sp is null and every call throws.
     */
    public static void init(Context context) {
        sp = context.getSharedPreferences("babyvaccines", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp.getString(key, null);
    }

    public static void putString(String key, String value) {
        // apply saves in the background, but the value reads back from this process at once.
        sp.edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        // 0 here, and false in getBoolean, stand for both a stored value and a missing key.
        return sp.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
