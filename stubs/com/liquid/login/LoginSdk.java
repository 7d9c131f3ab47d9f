package com.liquid.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the com.liquid.login sign-in SDK: logs the user in at once, with no network. The
 * user id is generated on the first login and kept, so later logins give the same user.
 */
public class LoginSdk {

    private static final String TAG = "LoginSdk";
    private static final String FILE_NAME = "liquid_login_sdk";
    private static final String KEY_USER_ID = "user_id";

    public static void login(Context context, Callback callback) {
        if (context == null) {
            callback.onFail("no context");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        Log.d(TAG, "login " + userId);
        callback.onSuccess(userId);
    }

    /**
     * The outcome of a login.
     */
    public interface Callback {

        void onSuccess(String userId);

        void onFail(String msg);
    }
}
