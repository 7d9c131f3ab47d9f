/*
 * Renders the luck-list adapter in a plain activity from JSON rows built in the test and parsed
 * with Gson, then checks texts, colours and backgrounds per btn_status, the expiry countdown and
 * tap handling. The test subscribes itself on the default EventBus for any object during each
 * test, and posted() filters what arrived by type. waitUntil returns once the list has one child
 * per row. Taps are spaced by a second of fake time so that only the intended repeats fall inside
 * the fast-tap window.
 */
package com.callevex.video.home.play.adapter;

import static org.junit.Assert.assertEquals;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.FeedTestBase;
import com.callevex.video.home.play.entity.LuckListEntry;
import com.fast.brush.R;
import com.google.gson.Gson;
import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


public class LuckListAdapterTest extends FeedTestBase {

    private final List<Object> events = new ArrayList<>();
    private RecyclerView list;

    /**
     * An Object parameter receives every posted event, since EventBus delivers to superclass
     * subscribers.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * row(2, "30", ",\"expire_time\":60") gives
     * {"day_level":"2","reach_level":"30","middle_desc":"d2","btn_status":2,"expire_time":60};
     * more must be empty or start with a comma.
     */
    static String row(int status, String level, String more) {
        return "{\"day_level\":\"2\",\"reach_level\":\"" + level + "\",\"middle_desc\":\"d" + status
                + "\",\"btn_status\":" + status + more + "}";
    }

    static List<LuckListEntry.DataBean.DayListBean> parse(String... rows) {
        String json = "{\"data\":{\"day_list\":[" + String.join(",", rows) + "]}}";
        return new Gson().fromJson(json, LuckListEntry.class).getData().getDay_list();
    }

    private void show(String... rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new LuckListAdapter(activity, parse(rows)));
        activity.setContentView(list);
        // Binding can lag setContentView, so this waits until every row has a child view.
        waitUntil(() -> list.getChildCount() == rows.length);
    }

    private View item(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T extends View> T view(int position, int id) {
        return item(position).findViewById(id);
    }

    private void tap(int position) {
        view(position, R.id.tv_withdraw).performClick();
    }

    private <T> List<T> posted(Class<T> type) {
        return events.stream().filter(type::isInstance).map(type::cast).collect(toList());
    }

    @Test
    public void bindsTextsAndEachStatusLook() {
        show(row(0, "10", ""), row(1, "3", ""), row(2, "30", ",\"expire_time\":60"), row(3, "10", ""), row(4, "3", ""));
        // Row 0's visible texts are the day level, the level goal, the button and the description.
        assertEquals(List.of("2", "/10", "提现", "d0"), visibleTexts(item(0)));
        String[] texts = {"提现", "提现", "提现", "已超时", "已提现"};
        int[] backgrounds = {R.drawable.btn_round_grey, R.drawable.btn_round_red, R.drawable.btn_round_red,
                R.drawable.btn_round_grey, R.drawable.trasfrom_bg};
        int grey = 0xFF666666, red = 0xFFF31D28, white = -1;
        int[] buttonColours = {grey, white, white, white}; // status 4 keeps a recycled colour
        int[] descColours = {grey, grey, red, red, red};
        for (int i = 0; i < 5; i++) {
            TextView button = view(i, R.id.tv_withdraw);
            assertEquals(texts[i], button.getText().toString());
            assertEquals(backgrounds[i], shadowOf(button.getBackground()).getCreatedFromResId());
            // Status 4's button colour is not checked.
            if (i < 4) {
                assertEquals(buttonColours[i], button.getCurrentTextColor());
            }
            assertEquals(descColours[i], ((TextView) view(i, R.id.tv_desc)).getCurrentTextColor());
            // Only the status 2 row with an expire time shows its countdown, and only status 3
            // shows the line.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, view(i, R.id.tv_time).getVisibility());
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, view(i, R.id.view_line).getVisibility());
        }
    }

    @Test
    public void countdownShowsTimeLeftAndAsksForRefreshAtItsEnd() {
        show(row(2, "30", ",\"expire_time\":3"));
        TextView time = view(0, R.id.tv_time);
        assertEquals("00:00:03", time.getText().toString());
        idleFor(1000);
        assertEquals("00:00:02", time.getText().toString());
        // Binding the row again starts its countdown over, and the earlier one stops.
        list.getAdapter().notifyDataSetChanged();
        idle();
        time = view(0, R.id.tv_time);
        // The rebind restarts at 3 s. The first countdown would have ended 2 s after the rebind,
        // yet nothing is posted by 2.5 s, so it stopped.
        assertEquals("00:00:03", time.getText().toString());
        idleFor(2500);
        assertEquals("00:00:01", time.getText().toString());
        assertEquals(List.of(), posted(PersonRefreshMessageEvent.class));
        idleFor(500);
        assertEquals(1, posted(PersonRefreshMessageEvent.class).size());
        // Exactly one refresh, code 8, is posted when the new countdown reaches 3 s.
        assertEquals(8, posted(PersonRefreshMessageEvent.class).get(0).code);
    }

    @Test
    public void tapsReportThenToastWithdrawOrOpenMyPageAndDropFastRepeats() {
        show(row(0, "10", ",\"toast_desc\":\"再答题7天可提现\""), row(1, "3", ""),
                row(2, "30", ",\"expire_time\":600,\"tx_type\":\"tx_small\""),
                row(2, "30", ",\"expire_time\":600,\"tx_type\":\"tx_big\""));
        tap(0);
        // A status 0 tap shows the row's toast_desc and asks the server nothing.
        assertEquals("再答题7天可提现", ShadowToast.getTextOfLatestToast());
        tapAndAwaitAnswer(1);
        // The first status 1 tap gets a server answer that posts code 2.
        assertEquals(List.of(2), posted(AnswerRefreshMessageEvent.class).stream().map(e -> e.code).collect(toList()));
        tapAndAwaitAnswer(1);
        // The same row's second tap gets a toast instead, and no second refresh.
        assertEquals("这个档位今天已经提现过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, posted(AnswerRefreshMessageEvent.class).size());
        idleFor(1000);
        tap(2);
        // A second tap at once is dropped: one page event opens the my-page key.
        tap(2);
        List<MessageEvent> pages = posted(MessageEvent.class);
        assertEquals(1, pages.size());
        assertEquals(2, pages.get(0).messageCode);
        assertEquals("key_my_page", pages.get(0).key);
        idleFor(1000);
        tap(3);
        // The tx_big row shows a toast and posts no page event.
        assertEquals("余额不足，答题赚取余额吧～", ShadowToast.getTextOfLatestToast());
        assertEquals(1, posted(MessageEvent.class).size());
        // One log per tap kept, the dropped repeat not logged: item ids 0, 1, 1, 2, 3 with
        // statuses 0, 1, 1, 2, 2.
        assertEquals(List.of("0, status=0", "1, status=1", "1, status=1", "2, status=2", "3, status=2"),
                ShadowLog.getLogsForTag("Statistics").stream()
                        .map(log -> log.msg.replace("u_click_reward_list {item_id=", "").replace("}", ""))
                        .collect(toList()));
    }

    private void tapAndAwaitAnswer(int position) {
        idleFor(1000);
        int before = events.size() + ShadowToast.shownToastCount();
        tap(position);
        // The answer comes over HTTP as either an event or a toast, so either one counts.
        waitUntil(() -> events.size() + ShadowToast.shownToastCount() > before);
    }
}
