/*
 * Wraps one private SharedPreferences file with typed getters and setters. Writes use apply, so
 * they reach memory at once and reach disk asynchronously. Getters without a default fall back to
 * false, null, 0 or 0L.
 */
package com.obraren.sceneadsdk.base.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 SharedPreferences 为底的键值存储
 */
public class PrefStore {

    private final SharedPreferences sp;

    public PrefStore(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app. Instances with the same name
        // share the same underlying preferences.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply never reports failure, and a process killed before the disk write can lose the
        // value.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean getFlag(String key) {
        // Same as getBoolean with a false default.
        return sp.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key gives null, which lets callers tell "never set" apart from an empty
        // string.
        return sp.getString(key, null);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key gives 0L, which cannot be told apart from a stored zero.
        return sp.getLong(key, 0L);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key gives 0, which cannot be told apart from a stored zero.
        return sp.getInt(key, 0);
    }
}
