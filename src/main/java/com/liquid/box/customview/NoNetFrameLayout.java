/*
 * The constructor adds one full-size text view, hidden at first, and a tap on it calls the
 * registered refresh listener. set404Visiable shows or hides that view over whatever children the
 * layout holds.
 */
package com.liquid.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fast.brush.R;

/**
 * Covers the page with a "no network" view while the network is down. Tapping that view asks the
 * listener to load again.
 */
public class NoNetFrameLayout extends FrameLayout {

    /**
     * Called when the user taps the no-network view to try again.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    private final TextView noNetView;
    private RefreshListener refreshListener;

    public NoNetFrameLayout(Context context) {
        // Delegates so the no-network view is created whichever constructor runs.
        this(context, null);
    }

    public NoNetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        noNetView = new TextView(context);
        noNetView.setText("网络不可用，点击重试");
        noNetView.setGravity(Gravity.CENTER);
        noNetView.setTextSize(16);
        noNetView.setTextColor(context.getColor(R.color.text_dark));
        noNetView.setBackgroundColor(context.getColor(R.color.white));
        noNetView.setVisibility(View.GONE);
        noNetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set does nothing.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        // Added first, so children inflated into this layout later are drawn above it until it is
        // brought to the front.
        addView(noNetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void set404Visiable(boolean visible) {
        noNetView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // bringToFront moves it to the end of the child order, so it draws over the page
            // content added after it.
            noNetView.bringToFront();
        }
    }
}
