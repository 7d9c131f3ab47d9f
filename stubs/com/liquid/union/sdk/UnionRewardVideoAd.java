package com.liquid.union.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the com.liquid.union ad SDK's rewarded video: no network and nothing on screen.
 * show() "plays" the ad and reports it watched to the end and closed, on the main looper. An ad
 * plays once; a second show, or a finishing activity, reports onError instead.
 */
public class UnionRewardVideoAd {

    private static final String TAG = "UnionRewardVideoAd";
    private static final String CPM = "12.50";
    private static final String AD_SOURCE = "stub";
    private static int adCount = 0;

    private final Activity activity;
    private boolean shown = false;

    public UnionRewardVideoAd(Activity activity) {
        this.activity = activity;
    }

    public void show(RewardVideoListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (shown || activity == null || activity.isFinishing()) {
            Log.w(TAG, "cannot play: shown=" + shown + " activity=" + activity);
            mainHandler.post(listener::onError);
            return;
        }
        shown = true;
        String adId = "stub-reward-" + (++adCount);
        Log.d(TAG, "playing " + adId);
        mainHandler.post(() -> {
            Log.d(TAG, "closed " + adId + " cpm=" + CPM);
            listener.onClose(CPM, adId, AD_SOURCE, true, false);
        });
    }

    /**
     * The outcome of a show.
     */
    public interface RewardVideoListener {

        /**
         * The ad was watched and closed; adClose is true when the user closed it, isApp when it
         * led to an app download.
         */
        void onClose(String cpm, String adId, String adSource, boolean adClose, boolean isApp);

        void onError();
    }
}
