/*
 * A shared progress loop on the main thread. While the timer is started, a Runnable re-posts
 * itself every 100 ms and adds 100/15000 to progress, capped at 1. The listener gets the progress
 * and the finished-round count on each tick, on setListener and on addCount. Only addCount resets
 * the circle, so a stopped or full circle keeps its value.
 */
package support;

import android.os.Handler;
import android.os.Looper;

/**
 * Turns the round view's circle while started: the circle fills over ROUND_MILLIS and waits full
 * until a watched video finishes the round with addCount.
 */
public class RoundTimer {

    private static final long ROUND_MILLIS = 15000;
    private static final long TICK_MILLIS = 100;
    private static RoundTimer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private float progress;
    private int count;
    private Listener listener;

    public interface Listener {
        void onTick(float progress, int count);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each tick adds 1/150, so an empty circle is full after 150 ticks, about 15 s. After
            // that the loop keeps posting and reports 1.
            progress = Math.min(1f, progress + (float) TICK_MILLIS / ROUND_MILLIS);
            notifyListener();
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public static synchronized RoundTimer getInstance() {
        if (instance == null) {
            instance = new RoundTimer();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        notifyListener();
    }

    public void start() {
        // This check stops a second tick chain from starting, which would double the speed.
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, TICK_MILLIS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }


    /**
     * Adds finished rounds and starts the next circle from empty.
     */
    public void addCount(int rounds) {
        count += rounds;
        progress = 0;
        notifyListener();
    }

    public int getCount() {
        return count;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onTick(progress, count);
        }
    }
}
