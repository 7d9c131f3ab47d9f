package com.liquid.union.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the com.liquid.union ad SDK's full-screen draw video ad: no network, the ad is a
 * plain view labelled 广告. It logs and keeps its state; a destroyed ad does nothing more.
 */
public class UnionDrawVideoAd {

    private static final String TAG = "UnionDrawVideoAd";

    private final Context context;
    private TextView adView;
    private boolean rendered = false;
    private boolean destroyed = false;

    public UnionDrawVideoAd(Context context) {
        this.context = context;
    }

    /**
     * The view that stands for the ad, made on first use.
     */
    public View getAdView() {
        if (adView == null && !destroyed) {
            adView = new TextView(context);
            adView.setText("广告");
            adView.setTextColor(Color.WHITE);
            adView.setTextSize(24);
            adView.setGravity(Gravity.CENTER);
            adView.setBackgroundColor(Color.DKGRAY);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return adView;
    }

    public void render() {
        if (destroyed) {
            Log.w(TAG, "render after destroy ignored");
            return;
        }
        rendered = true;
        Log.d(TAG, "render");
    }

    public void resume() {
        if (destroyed) {
            Log.w(TAG, "resume after destroy ignored");
            return;
        }
        Log.d(TAG, "resume rendered=" + rendered);
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        Log.d(TAG, "destroy");
    }
}
