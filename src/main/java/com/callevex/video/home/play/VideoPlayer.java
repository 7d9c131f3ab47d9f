package com.callevex.video.home.play;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The feed's video player. It does not start while the feed page is hidden and tells the page
 * when a video has played to its end.
 */
public class VideoPlayer extends JzvdStd {

    /**
     * Whether the feed page is shown to the user; set by the page.
     */
    public static boolean userVisible = true;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startVideo() {
        if (!userVisible) {
            return;
        }
        super.startVideo();
    }

    /**
     * Tells the page before the engine is released, while the player still reports its length.
     */
    @Override
    public void onCompletion() {
        EventBus.getDefault().post(new MessageEvent(6));
        super.onCompletion();
    }
}
