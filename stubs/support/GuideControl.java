package support;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Stand-in for the guide overlay library's controller: puts a full-screen layer over the
 * activity's decor view with the page's layout in it, and over each highlighted view a
 * transparent view that passes taps to that highlight's listener. A tap elsewhere moves to the
 * next page, or closes the guide after the last, only when the page is everywhere-cancelable.
 */
public class GuideControl {

    private static final int DIM_COLOR = 0x99000000;

    private final Activity activity;
    private final List<GuideScreen> pages;
    private FrameLayout overlay;

    GuideControl(Activity activity, List<GuideScreen> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    void showPage(int index) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (overlay == null) {
            overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(DIM_COLOR);
            decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.removeAllViews();
        GuideScreen page = pages.get(index);
        // The layer itself takes every tap that no highlight takes, so nothing below is reached.
        overlay.setOnClickListener(v -> {
            if (page.isEverywhereCancelable()) {
                if (index + 1 < pages.size()) {
                    showPage(index + 1);
                } else {
                    dismiss();
                }
            }
        });

        View content = overlay;
        if (page.getLayoutRes() != 0) {
            content = LayoutInflater.from(activity).inflate(page.getLayoutRes(), overlay, false);
            overlay.addView(content);
        }
        if (page.getOnLayoutInflated() != null) {
            page.getOnLayoutInflated().onLayoutInflated(content, this);
        }
        if (overlay == null) {
            return; // the callback dismissed the guide
        }

        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        List<View> views = page.getHighlightViews();
        for (int i = 0; i < views.size(); i++) {
            addHitArea(views.get(i), page.getHighlightSpecs().get(i), origin);
        }
    }

    /**
     * A transparent clickable view over the target's on-screen rectangle.
     */
    private void addHitArea(View target, HighlightSpec spec, int[] origin) {
        if (target == null) {
            return;
        }
        int[] pos = new int[2];
        target.getLocationOnScreen(pos);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
        params.leftMargin = pos[0] - origin[0];
        params.topMargin = pos[1] - origin[1];
        View hitArea = new View(activity);
        hitArea.setOnClickListener(v -> {
            if (spec != null && spec.getOnClickListener() != null) {
                spec.getOnClickListener().onClick(target);
            }
        });
        overlay.addView(hitArea, params);
    }

    /**
     * Takes the guide off the screen. Does nothing when it is not showing.
     */
    public void dismiss() {
        if (overlay == null) {
            return;
        }
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
