/*
 * Robolectric tests that drive the feed fragment through its real views and a local server, then
 * check texts, dialogs, toasts, account balances and log lines. Each test starts with the
 * first-use guide flags off and with every media file reporting a 200 ms length. Loading,
 * submitting and media preparation finish on other threads, so the tests wait by polling with
 * waitUntil. Log counts from Statistics, SoundPlayer and VideoPreloader serve as markers that a
 * step happened.
 */
package com.callevex.video.home.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.Jzvd;

import com.callevex.video.customview.AnswerOptionView;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.fast.brush.R;
import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

import support.AccountManager;
import support.ConfigFromServer;
import support.Prefs;
import support.RoundTimer;

/**
 * The feed's jobs, each from the app's start against the game server stand-in: loading, paging,
 * answering in both app modes, the red-packet round and a video's completion.
 */
public class FastPlayVideoFragmentTest extends FeedTestBase {

    @Before
    public void quietStart() {
        // The first-use guides have tests of their own.
        Prefs.putBoolean("file_user_data", "is_first_enter_home", false);
        Prefs.putBoolean("file_user_data", "is_first_enter_show", false);
        // Every data source reports a 200 ms duration and prepares without delay, so a video can
        // finish within a test.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @Test
    public void openingShowsTheFirstQuestionWithTheRightAnswerFirst() {
        startAndLoad();
        VideoItemHolder page = pageHolder(0);
        assertEquals("视频里吃竹子的是哪种动物？", text(page.questionView).trim());
        assertEquals("大熊猫", text(page.firstOption));
        assertEquals("小熊猫", text(page.secondOption));
        assertEquals("1", text(view(R.id.game_level)));
        // The first load brings three pages.
        assertEquals(3, pager().getAdapter().getItemCount());

        // An empty page or a refused one keeps the list and stops the spinner.
        SwipeRefreshLayout swipe = view(R.id.swipeRefresh);
        // Turns loading on by hand so the spinner runs before results are fed in directly. Both an
        // empty video_data list and code 0 keep the three pages and turn the spinner off.
        fragment().setLoading(true);
        fragment().onResult(false, "{\"code\":1,\"data\":{\"video_data\":[]}}", 0);
        assertEquals(3, pager().getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
        fragment().setLoading(true);
        fragment().onResult(false, "{\"code\":0}", 0);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void withoutNetworkTheRetryReloads() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // Removes the active network before the start, so the fragment shows its no-network view.
        // The old info is kept so it can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startApp();
        ViewGroup noNet = view(R.id.network_error_layout);
        // The retry view is the last child of the error layout.
        View noNetView = noNet.getChildAt(noNet.getChildCount() - 1);
        assertTrue(noNetView.isShown());
        assertEquals(0, pager().getAdapter().getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        noNetView.performClick();
        // The tap loads pages only because the network was restored before it.
        waitUntil(() -> pageHolder(0) != null && text(pageHolder(0).questionView).length() > 0);
        assertFalse(noNetView.isShown());
    }

    @Test
    public void pagingPlaysPreloadsAndFetchesTheQuestionAndLoadsMore() {
        startAndLoad();
        swipeTo(1);
        // Reaching page 1 loads more pages, which takes the list from three to six.
        waitUntil(() -> pager().getAdapter().getItemCount() == 6);
        waitUntil(() -> count("Statistics", "b_answer_show {musicId=q1002}") > 0);
        assertTrue(count("Statistics", "b_page_select") > 0);
        // The player inside page 1's container is the one that is now playing.
        assertSame(pageHolder(1).videoContainer.getChildAt(0), Jzvd.CURRENT_JZVD);
        // The videos that arrived bound page 1 again without stopping its video.
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state);

        swipeTo(2);
        // Reaching page 2 preloads a later video; the preloader's log line naming its file shows
        // this.
        waitUntil(() -> count("VideoPreloader", "v1005.mp4") > 0);
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        startAndLoad();
        // Reads SwipeRefreshLayout's private listener by reflection, so a refresh can be triggered
        // the way a pull would trigger it, without a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout swipe = view(R.id.swipeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Either of these first options shows that the list was replaced by the server's next
        // batch.
        waitUntil(() -> "西瓜".equals(text(pageHolder(0).firstOption)) || "哈密瓜".equals(text(pageHolder(0).firstOption)));

        // A failed reload stops the spinner.
        server.stop();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The spinner is on right after the call, and goes off once the request to the stopped
        // server fails.
        assertTrue(swipe.isRefreshing());
        waitUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void aQuestionRefusedByTheServerShowsItsMessage() {
        startAndLoad();
        // Appends a fourth page with an empty play_url, whose question the server refuses when the
        // page is reached.
        fragment().onResult(true, "{\"code\":1,\"data\":{\"video_data\":[{\"vid\":\"v404\",\"play_url\":\"\","
                + "\"subject_name\":\"甲\",\"error_answer\":[{\"answer_id\":\"e\",\"answer_name\":\"乙\"}]}]}}", 0);
        swipeTo(3);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        // The toast carries the server's message, not the fixed retry text.
        assertFalse("请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutTapOpensLoginAndSubmitsNothing() {
        startAndLoad();
        pageHolder(0).firstOption.performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录", shadowOf(login).getTitle().toString());
        // A signed-out tap only opens the sign-in dialog, and the option stays unanswered.
        assertFalse(pageHolder(0).firstOption.isAnswered());

        // Signing in goes through AccountManager.login, which tells the feed to reload.
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // Signing in reloads the feed, which brings the server's next batch.
        waitUntil(() -> "西瓜".equals(text(pageHolder(0).firstOption)));
    }

    @Test
    public void rightAnswerPaysAndShowsTheStreak() {
        AccountManager.getInstance().login("u1");
        startAndLoad();
        pageHolder(0).firstOption.performClick();
        // The paid gold shows that the answer's response was handled. The cash, the title labels
        // and the streak views come from the same response.
        waitUntil(() -> AccountManager.getInstance().getGoldCount() == 20);
        assertEquals(0.05, AccountManager.getInstance().getCash(), 1e-9);
        assertTrue(count("SoundPlayer", "play get_reward") > 0);
        assertEquals("+500", text(view(R.id.tv_toast_cash)));
        assertEquals("0.05", text(view(R.id.title_cash_text)));
        assertEquals("20", text(view(R.id.title_gold_text)));
        // The level text counts right answers against the limit sent with the response, so one
        // right answer reads 1 of 3.
        assertEquals("答对1/3", text(view(R.id.tv_level)));
        assertEquals(View.VISIBLE, view(R.id.liandui_view).getVisibility());
        assertEquals("10%", text(view(R.id.income_tv)));
        assertEquals(1, ((ViewGroup) view(R.id.liandui_num)).getChildCount());

        ShadowToast.reset();
        // A second tap on an answered page is refused with a toast, and nothing is submitted.
        pageHolder(0).secondOption.performClick();
        assertEquals("本题答过了，滑动下一个视频继续吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encryptedRequestsAreReadByTheServer() {
        // Turns request encryption on. The answer is still paid, which shows the server could read
        // the encrypted request.
        ConfigFromServer.is_encrypt = true;
        AccountManager.getInstance().login("u1");
        startAndLoad();
        pageHolder(0).firstOption.performClick();
        waitUntil(() -> AccountManager.getInstance().getGoldCount() == 20);
    }

    @Test
    public void wrongAnswerPlaysTheErrorSoundAndHidesTheReward() {
        AccountManager.getInstance().login("u1");
        startAndLoad();
        pageHolder(0).secondOption.performClick();
        waitUntil(() -> count("SoundPlayer", "play error") > 0);
        assertEquals(View.GONE, view(R.id.reward_view).getVisibility());
        assertEquals(0, AccountManager.getInstance().getGoldCount());
    }

    @Test
    public void aFailedSubmitOpensTheMessageDialog() {
        AccountManager.getInstance().login("u1");
        startAndLoad();
        // Stops the server before the tap, so the submit fails and the message dialog opens.
        server.stop();
        pageHolder(0).firstOption.performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("网络异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void appModeOneDialogsMoveToTheNextPage() {
        // App mode 1 shows the right and wrong dialogs in place of the reward views.
        ConfigFromServer.appMode = 1;
        AccountManager.getInstance().login("u1");
        startAndLoad();
        pageHolder(0).firstOption.performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog right = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("回答正确", shadowOf(right).getTitle().toString());
        // The dialog's button asks for the next page, so the pager moves to page 1.
        right.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil(() -> firstVisiblePage() == 1);

        waitUntil(() -> count("Statistics", "b_answer_show {musicId=q1002}") > 0);
        ShadowAlertDialog.reset();
        // Lets more than a second pass, so that AnswerClickGuard, which blocks an answer tap
        // within 1000 ms of the previous one, doesn't drop this tap.
        idleFor(1500);
        // Picks the option by its text rather than by its position.
        optionNamed(pageHolder(1), "故宫").performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("回答错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void redPacketRoundPaysTheVideoRewardOnTheAdPath() {
        AlertDialog reward = answerTheRedPacketRound();
        assertEquals("恭喜获得红包", shadowOf(reward).getTitle().toString());

        // The negative button is the watch-video choice. After the ad closes, the gold reaches 100
        // and the cash is the larger video amount: 0.9, against 0.3 when the reward is taken
        // directly.
        reward.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        waitUntil(() -> AccountManager.getInstance().getGoldCount() == 100);
        assertEquals(0.9, AccountManager.getInstance().getCash(), 1e-9);
        assertEquals("+9000", text(view(R.id.tv_toast_cash)));
    }

    @Test
    public void redPacketRoundPaysTheCashWhenTakenDirectly() {
        answerTheRedPacketRound().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil(() -> AccountManager.getInstance().getGoldCount() == 100);
        assertEquals(0.3, AccountManager.getInstance().getCash(), 1e-9);
    }

    @Test
    public void completionCountsARoundAndMovesOnOnceAnswered() {
        AccountManager.getInstance().login("u1");
        startAndLoad();
        // RoundTimer is a shared singleton, so rounds are counted from its value at the start of
        // the test.
        int rounds = RoundTimer.getInstance().getCount();
        pageHolder(0).secondOption.performClick();
        waitUntil(() -> count("SoundPlayer", "play error") > 0);
        // Completion of an answered page counts one round and moves the pager to page 1.
        prepared(0).onCompletion();
        assertEquals(rounds + 1, RoundTimer.getInstance().getCount());
        waitUntil(() -> firstVisiblePage() == 1);

        // A page reached a moment ago has not played its length yet; an unanswered one that plays
        // to its end counts its round and stays. The page times its video by the wall clock.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Keeps the media engine's handler so that its thread can be woken later.
        Handler engine = prepared(1).mediaInterface.mMediaHandler;
        // A completion reported just after the page is reached isn't counted, because by the wall
        // clock the page hasn't yet played its 2 s length.
        EventBus.getDefault().post(new MessageEvent(6));
        assertEquals(rounds + 1, RoundTimer.getInstance().getCount());
        // Sleeps the real thread for 2 s, so the wall clock passes the video's length.
        LockSupport.parkNanos(2_000_000_000L);
        waitUntil(() -> {
            // Wakes the engine's thread, which waits in real time for its next message.
            engine.post(() -> { });
            idleFor(100);
            return RoundTimer.getInstance().getCount() == rounds + 2;
        });
        idleFor(1000);
        // The unanswered page counted its round, but the pager stays on page 1.
        assertEquals(1, firstVisiblePage());

        // Code 3 with value 0 releases the video at child 0, which leaves no current player.
        MessageEvent release = new MessageEvent(3);
        release.value = 0;
        EventBus.getDefault().post(release);
        assertNull(Jzvd.CURRENT_JZVD);
    }

    /**
     * Hands the page's player a surface, as the screen does, and waits for JZVideo's media engine
     * to report the video's length.
     */
    private VideoPlayer prepared(int position) {
        VideoPlayer player = (VideoPlayer) pageHolder(position).videoContainer.getChildAt(0);
        waitUntil(() -> Jzvd.CURRENT_JZVD == player);
        // Giving the player a surface lets it prepare; 720 by 1280 serves only as a size.
        player.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(false), 720, 1280);
        waitUntil(() -> player.getDuration() > 0);
        return player;
    }

    /**
     * Answers page 2, whose question offers a red packet with a reward video, right.
     */
    private AlertDialog answerTheRedPacketRound() {
        // The reward runs need a signed-in account, so that the answer is submitted and paid.
        AccountManager.getInstance().login("u1");
        startAndLoad();
        swipeTo(2);
        waitUntil(() -> count("Statistics", "b_answer_show {musicId=q1003}") > 0);
        optionNamed(pageHolder(2), "钢琴").performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void swipeTo(int position) {
        pager().smoothScrollToPosition(position);
        // Waits until the page is fully visible and its holder is bound.
        waitUntil(() -> firstVisiblePage() == position && pageHolder(position) != null);
    }

    private int firstVisiblePage() {
        // Counts only a fully visible page, so a page in the middle of a scroll doesn't match.
        return ((LinearLayoutManager) pager().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    private static AnswerOptionView optionNamed(VideoItemHolder page, String name) {
        // Takes the second option whenever the first one's name differs, so the name must belong
        // to one of the two.
        return name.equals(page.firstOption.getItemName()) ? page.firstOption : page.secondOption;
    }
}
