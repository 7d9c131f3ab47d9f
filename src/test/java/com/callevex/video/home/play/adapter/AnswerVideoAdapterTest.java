/*
 * Runs the pager adapter's create and bind by hand, without a RecyclerView, over one ad-type item.
 * It checks that an ad holder is chosen and that the ad's view ends up inside that holder's item
 * view.
 */
package com.callevex.video.home.play.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.DrawAdItemHolder;
import com.liquid.union.sdk.UnionDrawVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The pager adapter binds a caller's draw ad with the ad holder.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerVideoAdapterTest {

    @Test
    public void anAdItemIsBoundWithTheAdHolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoItemEntity item = new VideoItemEntity(null, VideoItemEntity.SHORT_VIDEO_AD_TYPE);
        // The ad object is made by the test, so its view's parent can be checked after binding.
        item.ads = new UnionDrawVideoAd(activity);
        AnswerVideoAdapter adapter = new AnswerVideoAdapter(activity, Collections.singletonList(item));
        FrameLayout parent = new FrameLayout(activity);

        // The view type comes from the adapter for position 0, the same path a RecyclerView takes.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        assertTrue(holder instanceof DrawAdItemHolder);
        assertEquals(holder.itemView, item.ads.getAdView().getParent());
    }
}
