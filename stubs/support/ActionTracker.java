package support;

import android.util.Log;

/**
 * Stand-in for the user-action tracking SDK: logs the action under the tag ActionTracker.
 */
public class ActionTracker {

    private static final String TAG = "ActionTracker";

    public static void track(String action) {
        Log.d(TAG, action);
    }
}
