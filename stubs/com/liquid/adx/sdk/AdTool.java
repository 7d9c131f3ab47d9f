package com.liquid.adx.sdk;

import android.content.Context;

import com.liquid.adx.sdk.tracker.report.util.SharedPreferencesHelper;

/**
 * Stand-in for the com.liquid.adx ad SDK's entry point: keeps the application context and, the
 * first time the SDK is set up on this install, stores the first-use time as local_used_time.
 */
public class AdTool {

    private static final String KEY_LOCAL_USED_TIME = "local_used_time";
    private static final AdTool INSTANCE = new AdTool();

    private Context context;

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(this.context);
        if (prefs.getLong(KEY_LOCAL_USED_TIME, 0) == 0) {
            prefs.putLong(KEY_LOCAL_USED_TIME, System.currentTimeMillis());
        }
    }

    /**
     * The context given to init, or null before it.
     */
    public Context getContext() {
        return context;
    }
}
