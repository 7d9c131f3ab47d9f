/*
 * Checks the feed's reward views as events reach the default EventBus and fake time passes: the
 * barrage and its toggle, the gold entry's timed cycle, the round view's place and turning, and
 * the reward toasts. Shared state is reset before and after each test with the other feed test's
 * helpers. turn() draws the round view twice, 500 ms apart, into a canvas that records only the
 * arc sweep, so a stopped animation yields 0. goldAt idles to a fixed offset from a start time, so
 * its checks do not drift with earlier idling.
 */
package com.callevex.video.home.play;

import static com.callevex.video.home.play.FeedAccountAndGuidesTest.clickDialogButton;
import static com.callevex.video.home.play.FeedAccountAndGuidesTest.dialogTitle;
import static com.callevex.video.home.play.FeedAccountAndGuidesTest.freezeFrames;
import static com.callevex.video.home.play.FeedAccountAndGuidesTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fast.brush.R;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import support.AccountManager;
import support.ConfigFromServer;
import support.Prefs;

public class FeedRewardViewsTest extends FeedTestBase {

    @Before
    @After
    public void resetSingletons() {
        FeedAccountAndGuidesTest.reset();
    }

    static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    int shown(int id) {
        return view(id).getVisibility();
    }

    List<String> barrage() {
        return visibleTexts(view(R.id.barrage_view));
    }

    /** Idles until millis after start and tells whether the gold entry shows. */
    boolean goldAt(long start, long millis) {
        // Idles only for the time left; with start 1000, millis 3050 and now 1200 it idles 2850
        // ms. The tests call it with rising offsets, so this stays positive.
        idleFor(start + millis - SystemClock.uptimeMillis());
        return shown(R.id.rl_gold) == View.VISIBLE;
    }

    /** How far the round view's arc turns in half a second, in degrees. */
    float turn() {
        float[] sweep = new float[2];
        for (int i = 0; i < 2; i++) {
            idleFor(i * 500);
            // A final copy of the index for the anonymous canvas to write into.
            int at = i;
            // The 1×1 bitmap only gives draw a target; the overridden drawArc captures the sweep
            // and draws nothing.
            view(R.id.round_view).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)) {
                @Override
                public void drawArc(RectF oval, float start, float sweepAngle, boolean center, Paint paint) {
                    sweep[at] = sweepAngle;
                }
            });
        }
        return sweep[1] - sweep[0];
    }

    @Test
    public void barrageRunsItsToggleStopsAndRestartsItKeptAcrossStartsAndCash03ShowsSwipeHint() {
        load();
        freezeFrames();
        idleFor(2000);
        post(new BarrageMessageEvent(1, "小王", 0.5));
        idleFor(1500);
        // The cash amount is shown as posted, here 0.5.
        assertEquals(List.of("小王刚刚提现0.5元"), barrage());
        assertEquals(View.GONE, shown(R.id.scroll_guide_view));

        // Turning the toggle off removes the barrage's items at once.
        view(R.id.checkbox_icon).performClick();
        assertEquals(List.of(), barrage());
        post(new BarrageMessageEvent(1, "小李", 0.3));
        idleFor(2990);
        // With the barrage off, the 0.3 cash event shows the swipe hint, still visible at 2990 ms
        // and gone 20 ms later.
        assertEquals(View.VISIBLE, shown(R.id.scroll_guide_view));
        idleFor(20);
        assertEquals(View.GONE, shown(R.id.scroll_guide_view));

        controller.pause().stop().destroy();
        load();
        post(new BarrageMessageEvent(1, "小张", 1));
        idleFor(3000);
        // The off state survives a restart, so a message posted after the restart stays hidden.
        assertEquals(List.of(), barrage());
        view(R.id.checkbox_icon).performClick();
        idleFor(50);
        // Turning the toggle back on shows the held message within 50 ms.
        assertEquals(List.of("小张刚刚提现1.0元"), barrage());
    }

    @Test
    public void goldEntryCountsDownThenHidesAndRestartsAndItsDialogEndRestartsTheCycle() {
        // A cycle of 3 s hidden then 5 s shown: hidden at 2.95 s, shown with 00:00:05 at 3.05 s,
        // gone after 8 s, and back with 00:00:04 at 12.05 s, one second into the second showing.
        ConfigFromServer.goldDelay = 3;
        ConfigFromServer.goldDuration = 5;
        login(0, false);
        AccountManager.getInstance().addGold(50);
        long start = SystemClock.uptimeMillis();
        // startApp rather than load, so timing counts from the app's start.
        startApp();
        assertEquals(false, goldAt(start, 2950));
        assertEquals(true, goldAt(start, 3050));
        assertEquals("00:00:05", text(view(R.id.tv_gold_time)));
        assertEquals(true, goldAt(start, 7950));
        assertEquals(false, goldAt(start, 8050));
        assertEquals(true, goldAt(start, 12050));
        assertEquals("00:00:04", text(view(R.id.tv_gold_time)));

        view(R.id.rl_gold).performClick();
        assertEquals("限时金币", dialogTitle());
        // The dialog's message is the time left, one second below what the entry showed before the
        // tap.
        assertEquals("00:00:03", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickDialogButton();
        long done = SystemClock.uptimeMillis();
        assertEquals(false, goldAt(done, 2950));
        // Confirming restarts the cycle from the confirm, with a fresh 3 s hidden spell.
        assertEquals(true, goldAt(done, 3050));
    }

    @Test
    public void roundViewShowsAtSavedPlaceWithTipTurnsWhileVisibleAndSavesPlaceOnPause() {
        Prefs.putInt("file_user_data", "key_round_left", 30);
        Prefs.putInt("file_user_data", "key_round_top", 300);
        load();
        freezeFrames();
        idleFor(100);
        View round = view(R.id.round_view);
        // The saved prefs place the view on start.
        assertEquals(List.of(30, 300), List.of(round.getLeft(), round.getTop()));
        assertEquals(List.of("转圈即可赚钱，转满3圈，\n领取大额奖励"), visibleTexts(view(R.id.tv_guide_tip)));
        assertTrue(turn() > 0);

        // Dragged right 100 and down 50, it sticks to the nearer, left side.
        round.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 320, 0));
        round.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 370, 0));
        round.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 370, 0));
        controller.pause();
        // The drag ends at left 130 and top 350; left snaps to 0 at the nearer side, and both are
        // saved on pause.
        assertEquals(0, Prefs.getInt("file_user_data", "key_round_left", -1));
        assertEquals(350, Prefs.getInt("file_user_data", "key_round_top", -1));
        // Turning stops while paused.
        assertEquals(0, turn(), 0);

        controller.resume();
        assertTrue(turn() > 0);
        shadowOf(round.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        round.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(1);
        // Losing the active network also stops the turning.
        assertEquals(0, turn(), 0);

        controller.pause().resume();
        post(new MessageEvent(1));
        assertTrue(turn() > 0);
        idleFor(1000); // the title guide opens
        // Once the title guide is open, the round view no longer turns.
        assertEquals(0, turn(), 0);
    }

    @Test
    public void rewardEventPlaysSoundAndShowsCombinedGoldOrCashToast() {
        // Each media source reports a 300 ms duration and no prepare delay, so the reward sound
        // can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        load();
        post(new LottieRedMessageEvent(1, 0.3, 20));
        assertEquals(1, count("SoundPlayer", "play get_reward"));
        // Cash shows multiplied by 10000, so 0.3 becomes +3000, next to gold +20 in the combined
        // toast.
        assertEquals(List.of("+3000", "+20"), visibleTexts(view(R.id.reward_toast)));
        post(new LottieRedMessageEvent(1, 0, 40));
        // Gold alone uses the gold-only toast, and cash alone below uses the cash-only toast,
        // where 0.5 becomes +5000.
        assertEquals(List.of("+40"), visibleTexts(view(R.id.reward_gold_toast)));
        post(new LottieRedMessageEvent(1, 0.5, 0));
        assertEquals(List.of("+5000"), visibleTexts(view(R.id.reward_cash_toast)));
        post(new LottieRedMessageEvent(2, 1, 1));
        // Four events have been posted, but the log holds three plays.
        assertEquals(3, count("SoundPlayer", "play get_reward"));
    }

    @Test
    public void appMode1HidesTitleBarrageAndToggleGoldEntryRoundViewAndLevelBar() {
        // The gold entry would be due after 1 s, well inside the 3 s wait, so its absence below is
        // due to the mode.
        ConfigFromServer.goldDelay = 1;
        login(1, false);
        AccountManager.getInstance().addGold(50);
        load();
        post(new BarrageMessageEvent(1, "小王", 0.5));
        idleFor(3000);
        for (int id : new int[] {R.id.title_view_top, R.id.checkbox_icon, R.id.barrage_view, R.id.rl_gold,
                R.id.round_view, R.id.lay_level}) {
            assertTrue(shown(id) != View.VISIBLE);
        }
        // No children means the message was never added, not merely hidden.
        assertEquals(0, ((android.view.ViewGroup) view(R.id.barrage_view)).getChildCount());
    }
}
