/*
 * Drives the feed screen through login, answering and first-use guides against a local game
 * server, and judges the result by dialog titles, title-bar balances and which guide views appear.
 * Each test starts from the same shared state because reset zeroes it before and after every test.
 * The helpers read alerts through Robolectric shadows, press the newest alert's positive button
 * and send synthetic touches at a view's centre. Taps and events are paired with await on log
 * counts, so the server's replies are handled before idleFor moves the fake clock on to the timed
 * views.
 */
package com.callevex.video.home.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.fast.brush.R;
import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import stub.server.GameServer;
import support.AccountManager;
import support.ConfigFromServer;
import support.Prefs;
import support.RoundTimer;
import support.ScreenUtil;
import support.SoundPlayer;

public class FeedAccountAndGuidesTest extends FeedTestBase {

    /**
     * Running both before and after each test means every test both starts and ends with zeroed
     * counters, whatever order the tests run in.
     */
    @Before
    @After
    public void resetSingletons() {
        reset();
    }

    /** The singletons outlive a test. */
    static void reset() {
        ConfigFromServer.appMode = 0;
        RoundTimer.getInstance().stop();
        // Adding the negated current value brings the count to zero; cash and gold below are
        // zeroed the same way, so gold 30 becomes addGold(-30).
        RoundTimer.getInstance().addCount(-RoundTimer.getInstance().getCount());
        SoundPlayer.getInstance().stop();
        AccountManager account = AccountManager.getInstance();
        account.addCash(-account.getCash());
        account.addGold(-account.getGoldCount());
        account.redCircleCount = 0;
    }

    /** From here on frames wait for idleFor, which then ends on time. */
    static void freezeFrames() {
        // With frames paused, await advances the clock 1 ms at a time instead of parking, so a
        // repeating animation cannot keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
    }

    static List<String> titles() {
        // Lists the titles of every dialog shown so far, closed ones included, in the order shown;
        // the cast assumes each shown dialog is an AlertDialog.
        return ShadowDialog.getShownDialogs().stream().map(d -> String.valueOf(shadowOf((AlertDialog) d).getTitle()))
                .collect(Collectors.toList());
    }

    static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Yields null when no alert exists or the latest one is dismissed, so a test can assert
        // that nothing is open.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    static void clickDialogButton() {
        // Needs a shown alert, since a null latest dialog throws here; the 1 ms idle runs the work
        // the click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(1);
    }

    static void login(int appMode, boolean homeGuide) {
        ConfigFromServer.appMode = appMode;
        AccountManager.getInstance().login("u1");
        // Tests pass true to get the home welcome dialog and hand guide on the next start, and
        // false to start without them.
        Prefs.putBoolean("file_user_data", "is_first_enter_home", homeGuide);
    }

    /** App mode 1: its right-answer dialog is the jump. Neither first-use guide opens in it. */
    @Test
    public void loginReloadsFeedBalancesRedrawTitleAndBarTitleHoldsUntilNextJumpNoGuideInMode1() {
        // Mode is set without logging in, so the first tap opens the login dialog rather than
        // answering.
        ConfigFromServer.appMode = 1;
        load();
        assertEquals(View.GONE, pageHolder(0).firstHandGuide.getVisibility());
        pageHolder(0).firstOption.performClick();
        assertEquals(List.of("登录"), titles());
        clickDialogButton();
        // Confirming login reloads the feed, and the report for q1004 shows that the question was
        // fetched again.
        await(() -> count("AnswerReport", "question_id=q1004") == 1);
        assertEquals("视频里切开的是什么水果？", text(pageHolder(0).questionView).trim());

        AccountManager account = AccountManager.getInstance();
        account.redCircleCount = 2;
        account.addGold(30);
        assertEquals("30", text(view(R.id.title_gold_text)));
        // The level reads 2 out of 3 because redCircleCount is 2 and the base class sets
        // redCircleLimit to 3.
        assertEquals("答对2/3", text(view(R.id.tv_level)));

        pageHolder(0).firstOption.performClick(); // the server flags this first right answer
        account.addCash(2);
        await(() -> count("AnswerReport", "answer_right") == 1);
        // Gives the right-answer dialog time to open after the report.
        idleFor(2500);
        assertEquals(List.of("登录", "回答正确"), titles());
        // Cash added during the answer stays hidden while the dialog is open, and appears as 2.00
        // only after it is confirmed.
        assertEquals("0.00", text(view(R.id.title_cash_text)));
        clickDialogButton();
        assertEquals("2.00", text(view(R.id.title_cash_text)));
        // The confirm is the jump to the next question, q1005.
        await(() -> count("AnswerReport", "question_id=q1005") == 1);
    }

    @Test
    public void homeHandAndCashOutGuidesShowOncePerInstall() {
        login(0, true);
        load();
        freezeFrames(); // the hand still pulses when it is tapped
        assertEquals("看视频，答题赚现金", dialogTitle());
        clickDialogButton();
        VideoItemHolder page = pageHolder(0);
        assertEquals("大熊猫", text(page.firstOption));
        assertEquals(View.VISIBLE, page.firstHandGuide.getVisibility());
        assertEquals(View.GONE, page.secondHandGuide.getVisibility());
        // Holding the server's monitor keeps its reply back, so the hand's state can be checked
        // right after the tap.
        synchronized (server) { // the answer waits
            page.firstOption.performClick();
            assertEquals(View.GONE, page.firstHandGuide.getVisibility());
            float handScale = page.firstHandGuide.getScaleX();
            idleFor(100);
            assertEquals(handScale, page.firstHandGuide.getScaleX(), 0f); // the hand pulses no more
        }
        await(() -> count("AnswerReport", "answer_right") == 1);
        idleFor(1950);
        // The cash dialog is still absent 1950 ms after the report and open 100 ms later.
        assertNull(dialogTitle());
        idleFor(100);
        assertEquals("恭喜赚到现金", dialogTitle());
        clickDialogButton();
        idleFor(1000); // the reward's coins land

        // A new server flags its first right answer again.
        server.stop();
        // Port 0 takes a free port, so the property must point at the new port before the app
        // starts again.
        server = GameServer.start(0);
        System.setProperty("game.server", "http://127.0.0.1:" + server.getPort());
        // The old activity is torn down before load builds a new controller.
        controller.pause().stop().destroy();
        load();
        // The hand stays hidden on the second start even though the new server flags a first right
        // answer again.
        assertEquals(View.GONE, pageHolder(0).firstHandGuide.getVisibility());
        pageHolder(0).firstOption.performClick();
        await(() -> count("AnswerReport", "answer_right") == 2);
        idleFor(3000);
        // The two titles from the first start are the only ones, so neither dialog opened again.
        assertEquals(List.of("看视频，答题赚现金", "恭喜赚到现金"), titles());
    }

    @Test
    public void titleGuideOpensAfterMessageEventAndClosesOnlyOnTitleTap() {
        // No welcome dialog opens here to cover the title guide.
        login(0, false);
        load();
        freezeFrames();
        View decor = controller.get().getWindow().getDecorView();
        EventBus.getDefault().post(new MessageEvent(1));
        // Posting the event schedules the guide: it is absent at 1490 ms and present at 1550 ms.
        idleFor(1490);
        assertNull(decor.findViewById(R.id.iv_guide));
        idleFor(60);
        int[] right = new int[2];
        view(R.id.title_right).getLocationOnScreen(right);
        // The guide sits 25 dp left of title_right's on-screen left edge, within half a pixel.
        assertEquals(right[0] - ScreenUtil.dp2px(decor.getContext(), 25), decor.findViewById(R.id.iv_guide).getX(), 0.5f);
        // A tap on the pager leaves the guide open; only the tap on title_left closes it.
        tap(decor, pager());
        assertNotNull(decor.findViewById(R.id.iv_guide));
        tap(decor, view(R.id.title_left));
        assertNull(decor.findViewById(R.id.iv_guide));
    }

    /**
     * Sends DOWN then UP at the target's centre through the root, so normal dispatch and any
     * overlay above the target see the touch. For example, a 50×40 view at (100, 200) is tapped at
     * (125, 220).
     */
    static void tap(View root, View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0));
        }
        idleFor(1);
    }
}
