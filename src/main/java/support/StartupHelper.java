package support;

import android.content.Context;

import com.liquid.adx.sdk.AdTool;

/**
 * The start-up work of the feed: sets the ad SDK up with the application context.
 */
public class StartupHelper {

    public static void run(Context context) {
        AdTool.getAdTool().init(context.getApplicationContext());
    }
}
