// Stand-in for MMKV (com.tencent:mmkv): its native library does not load on a desktop JVM, so each MMKV id is
// kept in the SharedPreferences file of the same name. Only the members the project calls.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    private static Context appContext;

    private final SharedPreferences sp;

    private MMKV(SharedPreferences sp) {
        this.sp = sp;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getPath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    /**
     * Always true here, and apply() writes the file asynchronously, while real MMKV returns
     * whether its memory-mapped write succeeded.
     */
    public boolean encode(String key, String value) {
        sp.edit().putString(key, value).apply();
        return true;
    }

    public String decodeString(String key) {
        return sp.getString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }
}
