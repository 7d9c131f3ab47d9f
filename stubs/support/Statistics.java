package support;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the analytics SDK's event report: logs the event and its properties, sorted by
 * key, under the tag Statistics.
 */
public class Statistics {

    private static final String TAG = "Statistics";

    /**
     * props may be null for an event without properties.
     */
    public static void report(String event, Map<String, String> props) {
        if (props == null || props.isEmpty()) {
            Log.d(TAG, event);
        } else {
            Log.d(TAG, event + " " + new TreeMap<>(props));
        }
    }
}
