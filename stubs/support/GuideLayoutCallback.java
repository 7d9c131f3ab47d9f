package support;

import android.view.View;

/**
 * Stand-in for the guide overlay library's hook: called once a page's layout is inflated, with
 * that layout's root and the controller of the guide showing it.
 */
public interface GuideLayoutCallback {

    void onLayoutInflated(View view, GuideControl controller);
}
