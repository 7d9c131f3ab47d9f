/*
 * Adds nothing to SwipeRefreshLayout. Both constructors pass straight to the parent; the one with
 * attributes is the one used when inflating from a layout.
 */
package com.liquid.box.base.baseloader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh wrapper around the vertical video pager.
 */
public class VSwipeRefreshLayout extends SwipeRefreshLayout {

    public VSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
