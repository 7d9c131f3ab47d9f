/*
 * Reads and writes single values in named private SharedPreferences files, opened from the
 * application context so that callers need no Context of their own. Every put uses apply, which
 * updates the in-memory values at once and writes them to disk in the background.
 */
package support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts, each in its named preferences file.
 */
public class Prefs {

    /**
     * The file is looked up by name on every call, so any file name works without setup.
     */
    private static SharedPreferences file(String name) {
        return AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String fileName, String key, boolean defValue) {
        return file(fileName).getBoolean(key, defValue);
    }

    public static void putBoolean(String fileName, String key, boolean value) {
        file(fileName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String fileName, String key, int defValue) {
        return file(fileName).getInt(key, defValue);
    }

    public static void putInt(String fileName, String key, int value) {
        file(fileName).edit().putInt(key, value).apply();
    }

    public static String getString(String fileName, String key, String defValue) {
        return file(fileName).getString(key, defValue);
    }

    public static void putString(String fileName, String key, String value) {
        file(fileName).edit().putString(key, value).apply();
    }
}
