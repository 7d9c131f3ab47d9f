package support;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the guide overlay library's page: a layout shown over the screen, the views it
 * highlights, and whether a tap anywhere else closes it (by default it does).
 */
public class GuideScreen {

    private final List<View> highlightViews = new ArrayList<>();
    private final List<HighlightSpec> highlightSpecs = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int layoutRes = 0;
    private GuideLayoutCallback onLayoutInflated;

    public static GuideScreen create() {
        return new GuideScreen();
    }

    public GuideScreen addHighlight(View view, HighlightSpec spec) {
        highlightViews.add(view);
        highlightSpecs.add(spec);
        return this;
    }

    public GuideScreen setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuideScreen setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuideScreen setOnLayoutInflated(GuideLayoutCallback callback) {
        onLayoutInflated = callback;
        return this;
    }

    List<View> getHighlightViews() {
        return highlightViews;
    }

    List<HighlightSpec> getHighlightSpecs() {
        return highlightSpecs;
    }

    boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    int getLayoutRes() {
        return layoutRes;
    }

    GuideLayoutCallback getOnLayoutInflated() {
        return onLayoutInflated;
    }
}
