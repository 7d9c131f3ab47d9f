/*
 * Parses the tier JSON with Gson, binds the rows to a LuckListAdapter in a RecyclerView inside a
 * bare Robolectric activity, waits until there is one child view per tier, and prints each row. It
 * then clicks the tv_withdraw view of the second row. The outcome is taken from whichever comes
 * first: an AnswerRefreshMessageEvent delivered to this test object through EventBus, or a toast
 * recorded by ShadowToast. The subscription lasts only around the click.
 */
package com.callevex.video.home.play.adapter;

import static com.callevex.video.home.play.FeedTestBase.visibleTexts;
import static com.callevex.video.home.play.FeedTestBase.waitUntil;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.entity.LuckListEntry;
import com.fast.brush.R;
import com.google.gson.Gson;
import com.liquid.box.message.AnswerRefreshMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/**
 * Shows three withdrawal tiers in a RecyclerView under Robolectric, prints each row's texts, then
 * taps the withdrawable row and prints what the server that -Dgame.server names answered:
 * mvn -q test -Dtest=LuckListStart -Dgame.server=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class LuckListStart {

    /**
     * Three tiers in list order. Index 1, with day_level and reach_level both 3 and btn_status 1,
     * is the row that gets clicked; the other two use btn_status 0 and 2.
     */
    static final String JSON = "{\"data\":{\"day_list\":["
            + "{\"day_level\":\"2\",\"reach_level\":\"10\",\"middle_desc\":\"提现1元\",\"btn_status\":0,"
            + "\"toast_desc\":\"连续答题10天可提现\"},"
            + "{\"day_level\":\"3\",\"reach_level\":\"3\",\"middle_desc\":\"提现0.3元\",\"btn_status\":1},"
            + "{\"day_level\":\"30\",\"reach_level\":\"30\",\"middle_desc\":\"提现5元\",\"btn_status\":2,"
            + "\"expire_time\":3600,\"tx_type\":\"tx_small\"}]}}";

    /**
     * Stays null until the subscriber below runs, and the wait condition polls it.
     */
    private AnswerRefreshMessageEvent answer;

    /**
     * Receives events only between register and unregister in start().
     */
    @Subscribe
    public void on(AnswerRefreshMessageEvent event) {
        answer = event;
    }

    @Test
    public void start() {
        // Checked before any view is built, because the answer that gets printed is expected from
        // the server this property names.
        if (System.getProperty("game.server") == null) {
            throw new IllegalStateException("start the game server and name it with -Dgame.server=http://127.0.0.1:PORT");
        }
        List<LuckListEntry.DataBean.DayListBean> rows = new Gson().fromJson(JSON, LuckListEntry.class).getData().getDay_list();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // Without a layout manager RecyclerView lays out no children, so the child count would
        // stay 0.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new LuckListAdapter(activity, rows));
        activity.setContentView(list);
        // Children exist only after a layout pass. One per tier means every row was bound before
        // getChildAt is used.
        waitUntil(() -> list.getChildCount() == rows.size());
        System.out.println("== the tiers ==");
        for (int i = 0; i < rows.size(); i++) {
            System.out.println(String.join(" | ", visibleTexts(list.getChildAt(i))));
        }
        // Registered just before the click, so events posted earlier are not seen.
        EventBus.getDefault().register(this);
        try {
            View button = list.getChildAt(1).findViewById(R.id.tv_withdraw);
            System.out.println("== tap 提现 on reach_level " + rows.get(1).getReach_level() + " ==");
            button.performClick();
            // Either outcome ends the wait. When both happen, the event is the one printed.
            waitUntil(() -> answer != null || ShadowToast.shownToastCount() > 0);
            System.out.println(answer != null ? "AnswerRefreshMessageEvent(" + answer.code + ")"
                    : "toast: " + ShadowToast.getTextOfLatestToast());
        } finally {
            // Unregistering in finally takes this instance off the default bus even when the click
            // or the wait throws.
            EventBus.getDefault().unregister(this);
        }
    }
}
