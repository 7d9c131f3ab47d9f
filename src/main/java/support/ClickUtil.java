package support;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops a tap that follows the previous tap on the same key too soon.
 */
public class ClickUtil {

    private static final long FAST_CLICK_MILLIS = 500;
    private static final Map<Integer, Long> lastClicks = new HashMap<>();

    public static boolean isFastClick() {
        return isFastClickWithin(0, FAST_CLICK_MILLIS);
    }

    public static boolean isFastClickOn(int id) {
        return isFastClickWithin(id, FAST_CLICK_MILLIS);
    }

    /**
     * Records this tap and tells whether the last one on id came less than millis ago.
     */
    public static boolean isFastClickWithin(int id, long millis) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.put(id, now);
        return last != null && now - last < millis;
    }
}
