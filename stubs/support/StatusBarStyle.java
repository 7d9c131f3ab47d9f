package support;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the status bar library: sets the status bar's icons and text dark (for a light
 * bar) or light, on the window of the fragment's activity.
 */
public class StatusBarStyle {

    private final Fragment fragment;
    private boolean darkFont = false;

    private StatusBarStyle(Fragment fragment) {
        this.fragment = fragment;
    }

    public static StatusBarStyle with(Fragment fragment) {
        return new StatusBarStyle(fragment);
    }

    public StatusBarStyle darkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /**
     * Does nothing while the fragment has no activity.
     */
    @SuppressWarnings("deprecation")
    public void apply() {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
