/*
 * Formats a count of seconds as hours, minutes and seconds, each padded to two digits.
 */
package support;

import java.util.Locale;

/**
 * Formats countdowns.
 */
public class TimeUtil {

    /**
     * 3725 gives 01:02:05.
     */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
