/*
 * Places a page's draw ad into the holder's root FrameLayout, filling it. The container is emptied
 * first on every bind, so a recycled page never keeps an earlier ad. A missing ad or ad view
 * leaves the page blank.
 */
package com.callevex.video.home.play.itemholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.entity.VideoItemEntity;

/**
 * A page that shows a full-screen draw ad instead of a video.
 */
public class DrawAdItemHolder extends RecyclerView.ViewHolder {
    private final FrameLayout adContainer;

    public DrawAdItemHolder(View itemView) {
        super(itemView);
        adContainer = (FrameLayout) itemView;
    }

    public void bind(VideoItemEntity item, Context context) {
        adContainer.removeAllViews();
        if (item.ads == null) {
            return;
        }
        View adView = item.ads.getAdView();
        if (adView == null) {
            return;
        }
        // A view can have only one parent, and the ad view may still sit in another page's
        // container, so it is detached before it is added here.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
