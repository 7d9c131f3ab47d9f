/*
 * Turns each barrage event into a line of text built from the nick name and cash amount, and
 * queues it. While started, a runnable on the main looper takes one entry per INTERVAL and slides
 * it as a new TextView across the view. start posts that runnable once and it reposts itself after
 * each run. stop, which detach also calls, removes the runnable, cancels each child's animator and
 * clears the children. A line counter alternates items between two rows.
 */
package com.callevex.video.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fast.brush.R;
import com.liquid.box.message.BarrageMessageEvent;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A barrage of other users' withdrawals. Queued items cross the view from right to left, one
 * every 1.5 s, on two alternating lines.
 */
public class BarrageView2 extends FrameLayout {
    /**
     * With DURATION at 6000, each item stays on screen for 6 s while a new one starts every 1.5 s,
     * so about four items move at once.
     */
    private static final long INTERVAL = 1500;
    private static final long DURATION = 6000;

    private final Queue<String> queue = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int line;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            // Once stop has cleared running, a run that still fires ends here without reposting,
            // which ends the loop.
            if (!running) {
                return;
            }
            String text = queue.poll();
            if (text != null) {
                show(text);
            }
            // Reposted even when the queue was empty, so an event added later still shows within
            // one interval, until stop.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public BarrageView2(Context context) {
        super(context);
    }

    public BarrageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBarrage(BarrageMessageEvent event) {
        // Only queued here; nothing shows until start is running the loop.
        queue.add(event.nick_name + "刚刚提现" + event.cash_num + "元");
    }

    public void start() {
        // Without this guard a second start would post a second copy of the loop and double the
        // pace.
        if (running) {
            return;
        }
        running = true;
        handler.post(showNext);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(showNext);
        // Cancelling an animator fires onAnimationEnd, which removes that child and shifts the
        // later indices, so the loop walks from the last child down.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Object animator = getChildAt(i).getTag();
            if (animator instanceof Animator) {
                ((Animator) animator).cancel();
            }
        }
        removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    private void show(String text) {
        final TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(13);
        item.setSingleLine(true);
        item.setTextColor(getContext().getColor(R.color.white));
        item.setBackgroundResource(R.drawable.barrage_item_bg);
        int padding = (int) (getResources().getDisplayMetrics().density * 8);
        item.setPadding(padding, padding / 4, padding, padding / 4);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Row 0 sits at the top and row 1 sits 30 dp below. The counter goes 0, 1, 0, so
        // back-to-back items take different rows.
        params.topMargin = line * (int) (getResources().getDisplayMetrics().density * 30);
        line = (line + 1) % 2;
        addView(item, params);

        // Measured by hand because the item was only just added and has no laid-out width yet. The
        // animation starts with its left edge at this view's right edge and ends at -width, where
        // it has fully left on the left.
        item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, getWidth(), -item.getMeasuredWidth());
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(item);
            }
        });
        // stop finds the animator through this tag.
        item.setTag(animator);
        animator.start();
    }
}
