package com.callevex.video.home.play;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.fast.brush.MainActivity;
import com.fast.brush.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stub.server.GameServer;
import support.ConfigFromServer;

/**
 * Starts the game server stand-in on 127.0.0.1 and points the app at it; starts the app as a
 * person would and waits on the main looper for what the server's answers bring.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTestBase {

    private static Duration clockOffset = Duration.ZERO;
    protected GameServer server;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() {
        server = GameServer.start(0);
        System.setProperty("game.server", "http://127.0.0.1:" + server.getPort());
        ConfigFromServer.appMode = 0;
        ConfigFromServer.is_encrypt = false;
        ConfigFromServer.redCircleLimit = 3;
        ConfigFromServer.goldDelay = 30;
        ConfigFromServer.goldDuration = 60;
        // Every test's fake clock starts at the same time, so taps that an earlier test recorded
        // would count as just now: each test starts an hour after the earlier ones.
        clockOffset = clockOffset.plusHours(1);
        ShadowSystemClock.advanceBy(clockOffset);
    }

    @After
    public void stopAll() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Starts the app and waits for page 0 and the server's question for it, which brings the level.
     */
    protected MainActivity startAndLoad() {
        MainActivity activity = startApp();
        waitUntil(() -> pageHolder(0) != null && text(pageHolder(0).questionView).length() > 0
                && text(view(R.id.game_level)).length() > 0);
        return activity;
    }

    protected FastPlayVideoFragment fragment() {
        return (FastPlayVideoFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    protected RecyclerView pager() {
        return controller.get().findViewById(R.id.video_answer_recyclerview);
    }

    protected VideoItemHolder pageHolder(int position) {
        return (VideoItemHolder) pager().findViewHolderForAdapterPosition(position);
    }

    protected <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Starts the app and waits for page 0's question. The server's lock holds its answers back
     * until the page is on screen, as a real network would.
     */
    protected void load() {
        long questions = count("AnswerReport", "question_shown");
        synchronized (server) {
            startApp();
        }
        await(() -> pageHolder(0) != null && count("AnswerReport", "question_shown") > questions);
    }

    /** Runs due tasks one at a time, so that running animations do not carry the clock on. */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                fail("timed out waiting");
            } else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else if (ShadowChoreographer.isPaused()) {
                idleFor(1);
            } else {
                LockSupport.parkNanos(1_000_000);
            }
        }
    }

    protected static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    /**
     * Runs the main looper until condition holds, letting HTTP answers arrive.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs what the main looper holds now, such as a dialog button's click.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets fake time pass on the main looper.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The texts a person sees, in screen order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
