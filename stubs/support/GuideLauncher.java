package support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the guide overlay library's builder: collects the pages of one guide and shows
 * them over an activity. A labelled guide shows once per install, remembered in
 * SharedPreferences, unless alwaysShow(true).
 */
public class GuideLauncher {

    private static final String FILE_NAME = "guide_launcher";

    private final Activity activity;
    private final List<GuideScreen> pages = new ArrayList<>();
    private String label;
    private boolean alwaysShow = false;

    private GuideLauncher(Activity activity) {
        this.activity = activity;
    }

    public static GuideLauncher with(Activity activity) {
        return new GuideLauncher(activity);
    }

    public GuideLauncher setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideLauncher alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public GuideLauncher addPage(GuideScreen page) {
        pages.add(page);
        return this;
    }

    /**
     * Shows the first page, unless there is no activity, no page, or the label was shown before.
     * The controller returned can always be dismissed.
     */
    public GuideControl show() {
        GuideControl control = new GuideControl(activity, pages);
        if (activity == null || activity.isFinishing() || pages.isEmpty()) {
            return control;
        }
        if (label != null) {
            SharedPreferences prefs = activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            if (!alwaysShow && prefs.getBoolean(label, false)) {
                return control;
            }
            prefs.edit().putBoolean(label, true).apply();
        }
        control.showPage(0);
        return control;
    }
}
