package support;

import android.content.Context;

import com.liquid.box.BaseApplication;

/**
 * The application context, for code that has no context of its own.
 */
public class AppContext {

    public static Context get() {
        return BaseApplication.getContext();
    }
}
