/*
 * Adds the feed fragment to the content view on first creation. When the activity is recreated
 * with saved state, the fragment manager restores the fragment it already had, so it is not added
 * twice.
 */
package com.fast.brush;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.callevex.video.home.play.FastPlayVideoFragment;

/**
 * The launcher: shows the video-answer feed.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FastPlayVideoFragment())
                    .commit();
        }
    }
}
