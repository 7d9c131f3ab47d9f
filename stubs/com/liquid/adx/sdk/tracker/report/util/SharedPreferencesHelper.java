package com.liquid.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the com.liquid.adx ad SDK's preference store: longs kept in one
 * SharedPreferences file of its own.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "liquid_adx_sdk";

    private final SharedPreferences prefs;

    private SharedPreferencesHelper(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A helper over the given context's file. The platform caches the file, so this is cheap.
     */
    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
