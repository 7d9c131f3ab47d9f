/*
 * Drives a vertical, page-at-a-time feed of short videos in which each page carries a quiz
 * question. A video list request fills the adapter's list, and selecting a page plays that page's
 * video and fetches a question. The question is fetched again after a swipe, after an answer or at
 * first load. Answers are posted and the result pays out coins, streak counters and reward
 * animations, and can scroll on to the next page. Gate flags, timing fields and a shared countdown
 * timer tie the page callbacks, the network callbacks and the lifecycle methods together. Most
 * extra widgets are shown only when `ConfigFromServer.appMode` is 0, and mode 1 hides them and
 * uses result dialogs instead.
 */
package com.callevex.video.home.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.fast.brush.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.adx.sdk.AdTool;
import com.liquid.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.liquid.box.BaseApplication;
import com.liquid.box.base.baseloader.VSwipeRefreshLayout;
import com.liquid.box.customview.NoNetFrameLayout;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.union.sdk.UnionDrawVideoAd;
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.customview.RoundView;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.play.adapter.AnswerVideoAdapter;
import com.callevex.video.home.play.entity.AnswerEntity;
import com.callevex.video.home.play.entity.QuestionEntity;
import com.callevex.video.home.play.entity.VideoEntity;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.callevex.video.home.play.viewpager.ViewPagerLayoutManager;

import support.AccountManager;
import support.ActionTracker;
import support.AnswerClickGuard;
import support.AnswerReport;
import support.AppContext;
import support.ClickUtil;
import support.ConfigFromServer;
import support.CurrentVideo;
import support.DialogHelper;
import support.GuideControl;
import support.GuideLauncher;
import support.GuideLayoutCallback;
import support.GuideScreen;
import support.HighlightSpec;
import support.HttpCallback;
import support.Logger;
import support.NetworkUtil;
import support.OnViewPagerListener;
import support.Prefs;
import support.RoundTimer;
import support.ScreenUtil;
import support.SoundPlayer;
import support.StartupHelper;
import support.Statistics;
import support.TimeUtil;
import support.VideoPreloader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to clicks for the gold entry and to account changes. The fragment registers itself with
 * `AccountManager` and `EventBus` in `onCreateView`; the account listener is removed in
 * `onDestroyView` and the bus registration in `onDestroy`.
 */
public class FastPlayVideoFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {

    private VSwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private NoNetFrameLayout networkErrorLayout;
    private ViewPagerLayoutManager layoutManager;
    private AnswerVideoAdapter answerAdapter;
    /**
     * Backing list handed to `AnswerVideoAdapter`; it is changed in place and then
     * `notifyDataSetChanged` is called, so the adapter sees the same instance.
     */
    private List<VideoItemEntity> videoList;
    /**
     * Items from the most recent list response only; retry and re-fetch paths read
     * `newVideoList.get(0)` as the video whose question is requested.
     */
    private List<VideoItemEntity> newVideoList;
    /**
     * Player found in the current page's layout; event code 6 fills it in lazily when `playVideo`
     * has not run yet.
     */
    private VideoPlayer currentVideoPlayer;
    /**
     * Holder of the page on screen, used to show or hide the hand guide.
     */
    private VideoItemHolder currentHolder;
    /**
     * Last question returned by the server; the answer, reward and statistics code all read its
     * data, so most paths need it loaded first.
     */
    private QuestionEntity question;

    public ProgressBar levelProgress;
    public TextView levelText;
    private RelativeLayout levelLayout;
    private ImageView levelCoinImage;
    private LottieAnimationView levelLottie;

    private RelativeLayout titleLeftLayout;
    private RelativeLayout titleRightLayout;
    private LinearLayout netEmptyLayout;
    private TitleView titleView;

    private BarrageView2 barrageView;

    private ImageView checkboxIcon;
    private TextView guideTipText;

    private RelativeLayout goldLayout;
    private TextView goldTimeText;
    private ImageView cashImg;

    private ImageView coinImg;

    private RoundView roundView;

    private LinearLayout rewardToastLayout;
    private TextView toastCashText;
    private TextView toastGoldText;
    private RelativeLayout rewardGoldToast;
    private TextView toastGoldText2;

    private RelativeLayout rewardCashToast;
    private TextView toastCashText2;

    private RelativeLayout cashAnimLayout;
    private RelativeLayout goldAnimLayout;

    private ImageView ivCash;
    private ImageView ivGold;
    private ImageView ivCashIcon2;
    private ImageView ivGoldIcon2;

    private LottieAnimationView scrollGuideLottie;
    private TextView cashAnimWordText;
    private RelativeLayout scrollGuideView;
    private RelativeLayout lianduiView;
    private RelativeLayout rewardView;
    private TextView gameLevelText;
    private TextView incomeText;
    private ImageView lianduiImg;
    private LinearLayout lianduiNum;
    /**
     * Indexed by a single decimal digit (0 to 9) in `setNums`, so entry k is the image for digit
     * k.
     */
    private int[] digitDrawables = {R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine};


    private boolean stopSoundOnPause = false;
    private boolean firstResume = true; //onResume是不是第一次执行
    private boolean firstLoad = true; //是否是第一次加载视频列表

    private int currentPosition = -1; //默认为-1

    /**
     * Last page for which `viewStartTime` was reset; event 6 measures watch time from that moment.
     */
    private int lastSelectedPosition = 0;

    /**
     * Posts the delayed first-enter dialog, barrage start and title guide on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnViewPagerListener pageChangeListener;

    int pageIndex = 0;

    /**
     * Index in `videoList` where the latest batch begins: the old list size on load-more, 0 on
     * refresh.
     */
    private int loadStartIndex = 0;

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * True while a list request is in flight; touches on the list are swallowed and new list
     * requests are refused until `setLoading(false)`.
     */
    private boolean loading;
    /**
     * Keeps `checkLoadMore` and `onPageSelected` from starting a second load-more; `setLoading`
     * sets it together with `loading`.
     */
    private boolean loadingMore = false;

    /**
     * Draw ads resumed in `onResume` and destroyed in `onDestroyView`, after which the field is
     * set to null.
     */
    private List<UnionDrawVideoAd> adList = new ArrayList<>();


    /**
     * Milliseconds left on the visible gold entry countdown, updated once a second and passed on
     * to the gold dialog.
     */
    private long goldCountdownMillis = 0;

    /**
     * Single timer shared by both gold countdown phases; `startCountDown` cancels the old one
     * before it starts a new one.
     */
    private CountDownTimer goldCountDownTimer;

    private GuideControl guideController;

    private boolean scrollGuideDismissed = false;

    /**
     * Set when the home guide dialog is posted; the next question response clears it to show the
     * hand guide, and so does a submit response, which shows the scroll guide.
     */
    private boolean showGuideDialog = false;
    /**
     * Music id last reported in `b_question_time`, so a question's time is reported once, when its
     * music id changes.
     */
    private String lastMusicId = "";
    /**
     * Start of the current visible stretch; playtime is now minus this plus `playedMillis`.
     */
    private long answerStartTime = 0;
    /**
     * Set when a question arrives; used with `accumulatedTime` for the per-question report in
     * `loadQuestion`.
     */
    private long questionStartTime = 0;
    /**
     * Id of the last question whose answer the server accepted; answering the same id again first
     * fetches a new question.
     */
    private String lastQuestionId = "";
    private long playedMillis = 0;    //每个题目的作答时长
    private long accumulatedTime = 0;    //每个题目的作答时长
    /**
     * Stays set from the moment an answer is posted until its response or error arrives, so a
     * second tap cannot post again meanwhile.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);

    private int scrollCount = 1; //上下切换滑动次数
    /**
     * Correct-answer count toward `ConfigFromServer.redCircleLimit`, shown by `updateProgress`.
     */
    private int redCircleCount = 0; //红圈次数
    /**
     * Set only when the question carries a red reward with cash above 0; while set, a correct
     * answer opens the reward dialog instead of posting to `submitAnswer`.
     */
    private QuestionEntity.DataBean.ShowVideoRed showVideoRed = null;
    private boolean barrageStarted = false; //弹幕是否初始化
    private boolean scrollPending = true; //初始化是true 滚动接口没有给
    private boolean questionPending = true; //获取题目必须true

    /**
     * True while a reward or first-enter dialog is open; auto-advance after a finished video waits
     * while it is set.
     */
    private boolean dialogShowing = false;
    /**
     * One instance reused by every result and message dialog; it holds the fragment only weakly.
     */
    private JumpCallback jumpCallback = new JumpCallback(this);

    /**
     * Marks that the user picked an answer on this page; it lets `loadQuestion` proceed and lets a
     * finished video scroll on.
     */
    private boolean isSubmit = false;
    /**
     * Moment the current page was first selected; event 6 compares elapsed time with the video
     * duration.
     */
    private long viewStartTime = 0;
    /**
     * Completed-playback events counted on the current page; reset to 0 on each page change.
     */
    private int completeCount = 0;

    /**
     * Pauses or resumes playback and keeps the visible-time bookkeeping in step with the pager's
     * visibility hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        Logger.d("FastPlayVideoFragment", "setUserVisibleHint isVisible " + isVisible);
        // Mirrored into a static field of `VideoPlayer` so that player code can see whether this
        // page is visible.
        VideoPlayer.userVisible = isVisible;
        if (isVisible && !isPageHidden) {
            initStatusBar();
            refreshTitle();
        }
        if (isVisible) {
            answerStartTime = System.currentTimeMillis();
        } else {
            RoundTimer.getInstance().stop();
            // On hiding, the stretch just ended is banked into `playedMillis` and the round timer
            // stops.
            playedMillis += System.currentTimeMillis() - answerStartTime;
        }
        if (firstResume) {
            // Before the first `onResume`, any banked time is discarded, so the first report
            // starts clean.
            playedMillis = 0L;
        }
        // Only the first attached child (index 0) is resumed or paused.
        resumeOrPauseVideo(0, isVisible);

    }

    private void refreshTitle() {
        if (titleView != null) {
            titleView.refresh();
        }
    }


    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_fast_play_video, container, false);
        initViews();
        initRecycler();
        setupListeners();
        // Initial refresh with `from` 0; the question for its first video loads only because
        // `firstLoad` is still true.
        loadList(false,0);
        AccountManager.getInstance().addListener(this);

        showFirstEnterHomeDialog();
        EventBus.getDefault().register(this);
        updateAccountInfo();
        Logger.d("setUserVisibleHint", ">>onCreateView ");

        StartupHelper.run(getContext());


        // Starts the first timing stretch when the view is created.
        answerStartTime = System.currentTimeMillis();
        return rootView;
    }

    /**
     * Wires retry, touch, scroll, page-change and pull-to-refresh callbacks; needs `initRecycler`
     * to have run.
     */
    private void setupListeners() {

        networkErrorLayout.setRefreshListener(() -> {
            loadList(false,0);
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes the touch, so the user cannot swipe while a list request
                // is running.
                if (loading) {
                    return true;
                }

                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any scroll movement marks a pending scroll, which lets the next `loadQuestion`
                // call pass its gate.
                scrollPending = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollPending = true;
            }
        });

        pageChangeListener = new OnViewPagerListener() {
            @Override
            public void onPageRelease(boolean isNext, int i) {
                Log.e("FastPlayVideoFragment", " 释放位置:" + i + " 下一页:" + isNext + " mCurrentSelectedPosition " + currentPosition);
                if (null != videoList && videoList.size() != 0) {
                    if (i >= videoList.size()) {
                        return;
                    }

                }
            }

            @Override
            public void onPageSelected(int i, boolean isBottom) {
                Logger.e("FastPlayVideoFragment", " 选中位置:" + i + "  是否是滑动到底部:" + isBottom + " isSubmit " + isSubmit);

                Logger.e("FastPlayVideoFragment", " 是否选择当前位置:" + (currentPosition == i));

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("position", "" + i);
                hashMap.put("isBottom", "" + isBottom);
                hashMap.put("mCurrentSelectedPosition", "" + currentPosition);
                Statistics.report("b_page_select", hashMap);

                // Reselecting the same page does nothing further, which keeps one swipe from
                // counting twice.
                if (currentPosition == i)
                    return;

                if (null != videoList && videoList.size() != 0) {
                    //预加载
                    if (i > currentPosition && null != videoList) {
                        if (i + 2 < videoList.size()) {
                            if (videoList.get(i + 2).videoEntity != null) {
                                VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(videoList.get(i + 2).videoEntity.getPlay_url()));
                                Log.e("缓存：", "" + videoList.get(i + 2).videoEntity.getPlay_url());
                            }
                        }
                    }
                    completeCount = 0;

                    // A forward swipe adds 1 and a backward swipe ends up at minus 1; for example
                    // 3 becomes 4 going down and 2 going up.
                    scrollCount += 1; //往下滑一次
                    if (i < currentPosition) {
                        scrollCount -= 2; // 往上滑 -1 再-1
                        Logger.e("FastPlayVideoFragment", "scrollCount = " + scrollCount);
                    }

                    hideGuideViews();


                    // Watch time for completion checks restarts only when a different page is
                    // chosen.
                    if (lastSelectedPosition == -1 || lastSelectedPosition != i) {
                        lastSelectedPosition = i;
                        viewStartTime = System.currentTimeMillis();
                    }


                    HashMap<String, String> hashMap1 = new HashMap<>();
                    if (null != question && null != question.getData()) {
                        hashMap1.put("musicId", question.getData().getMusic_id());
                        hashMap1.put("game_level", question.getData().getGame_level() + "");
                        hashMap1.put("total_game_count", question.getData().getTotal_game_count() + "");
                    }

                    // Reports time spent on the page being left: the open stretch plus any banked
                    // time, after which the bank is cleared.
                    hashMap1.put("playtime", (System.currentTimeMillis() - answerStartTime + playedMillis) + "");
                    Statistics.report("b_question_time_old", hashMap1);

                    playedMillis = 0L;

                    // Uses the old `currentPosition` so the page being left is rebound and its
                    // views reset.
                    answerAdapter.notifyItemChanged(currentPosition); //回收判断list，重置view
                    //自动播放视频
                    if (videoList.get(i).type == VideoItemEntity.SHORT_VIDEO_TYPE) {
                        playVideo(0);
                    } else if (videoList.get(i).type == VideoItemEntity.SHORT_VIDEO_AD_TYPE) {
                        Jzvd.releaseAllVideos();
                        if (videoList.get(i).ads != null) {
                            videoList.get(i).ads.render();
                        }
                    }
                    checkLoadMore();
                    // The layout manager's bottom flag also triggers a load-more when none is
                    // running.
                    if (isBottom && !loadingMore) {
                        loadList(true,0);
                    }
                    // Updated only after the old value was used for the rebind above.
                    currentPosition = i;

                    // Publishes the page's proxied URL and asks for its question; `scrollPending`
                    // was set by the scroll callbacks, so the gate passes.
                    if (videoList.get(i).videoEntity != null) {
                        CurrentVideo.url = BaseApplication.getProxy().getProxyUrl(videoList.get(i).videoEntity.getPlay_url());
                        loadQuestion("0", videoList.get(i).videoEntity.getVid(), "scroll");
                    }
                }
            }

            @Override
            public void onLayoutComplete() {
            }
        };
        layoutManager.setOnViewPagerListener(pageChangeListener);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Makes the next `handleDataList` turn on the adapter's auto play.
                refreshing = true;
                loadList(false,0);
            }
        });
    }

    /**
     * Starts a load-more when the last visible item is within three of the end, e.g. 10 items and
     * last visible index 7 (7 >= 7) loads; `isLoadMore` (within five) is only logged.
     */
    private void checkLoadMore() {

        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        boolean isLoadMore = lastVisibleItemPosition >= itemCount - 5;

        Logger.d("videofeed", "isLoadMore: " + isLoadMore + "isLoadingMore:" + loadingMore);

        if (lastVisibleItemPosition >= itemCount - 3) {
            if (!loadingMore) {
                // Set before the call; a refused or failed request clears it again through
                // `setLoading(false)`.
                loadingMore = true;
                Logger.d("videofeed", "addOnScrollListener onLoadMore ");
                loadList(true,0);
            }
        }
    }

    private void initRecycler() {
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        recyclerView = rootView.findViewById(R.id.video_answer_recyclerview);
        networkErrorLayout = rootView.findViewById(R.id.network_error_layout);
        // Vertical pager layout manager; its listener is attached later in `setupListeners`.
        layoutManager = new ViewPagerLayoutManager(getActivity(), OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        videoList = new ArrayList<>();
        newVideoList = new ArrayList<>();
        // The adapter keeps this `videoList` instance, so later list changes go through this
        // field.
        answerAdapter = new AnswerVideoAdapter(getActivity(), videoList);
        answerAdapter.setPendingPosition(0);
        recyclerView.setAdapter(answerAdapter);
        layoutManager.scrollToPositionWithOffset(0, 0);

    }


    private boolean refreshing;

    /**
     * Requests the video list; `isLoadMore` appends instead of replacing, and `from` 1 forces a
     * question load for the first new video.
     */
    private void loadList(final boolean isLoadMore, int from) {//刷新路口

        // Without network, or while a request is already marked as loading, no request is sent.
        // A request in flight keeps the flags until its answer clears them.
        if (!checkNetwork() || loading) {
            // With a request already running, its flags are left alone; only the no-network case
            // clears them.
            if (!loading) {
                setLoading(false);
            }
            return;
        }

        loading = true;
        if (!isLoadMore) {
            // A refresh resets the adapter's pending position to the top and shows the spinner.
            answerAdapter.setPendingPosition(0);
            swipeRefresh.setRefreshing(true);
        }
        pageIndex = 0;
        loadStartIndex = 0;


        try {
            RetrofitHttpManager.post("https://game-api.example/game/video").execute(new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((String) o);
                }

                public void handleResponse(String result) {
                    // Parsing and list updates happen in `onResult`; this callback only forwards
                    // to it.
                    FastPlayVideoFragment.this.onResult(isLoadMore, result, from);
                }

                @Override
                public void onError(ApiException e) {
                    // A failed request still clears the flags, so the list can be refreshed again.
                    setLoading(false);
                }
            });
        } catch (Exception e) {
            setLoading(false);
            Logger.e("videofeed", "getSmallVideoList error:" + e.getMessage());
        }
    }


    /**
     * Parses a list response: only code 1 with a non-empty `video_data` array changes the list,
     * and any other outcome only clears the loading flags.
     */
    protected void onResult(boolean isLoadMore, String jsonStr, int from) {
        try {
            Logger.e("videofeed", " doSuccess isLoadMore:" + isLoadMore + "  " + jsonStr);
            JSONObject jsonobject = new JSONObject(jsonStr);
            int code = jsonobject.optInt("code");
            if (code == 1) {
                networkErrorLayout.set404Visiable(false);

                JSONObject optJSONObject = jsonobject.optJSONObject("data");
                JSONArray videoDataJson = optJSONObject.optJSONArray("video_data");

                // An empty batch leaves the current list untouched.
                if (videoDataJson == null || videoDataJson.length() == 0) {
                    setLoading(false);
                    return;
                }
                //第一次拉下数据，刷新， 清空列表
                if (!isLoadMore) {
                    // `handleDataList` clears the list again on refresh, so the clear happens
                    // twice in that case.
                    videoList.clear();

                }
                newVideoList.clear();
                Type type = new TypeToken<ArrayList<VideoEntity>>() {
                }.getType();
                List<VideoEntity> list = GsonUtils.getGson().fromJson(videoDataJson.toString(), type);


                // Every entry becomes a short-video item; ads are not mixed into the list here.
                for (int i = 0; i < list.size(); i++) {
                    VideoEntity videoEntity = list.get(i);
                    VideoItemEntity videoItemEntity = new VideoItemEntity(videoEntity, VideoItemEntity.SHORT_VIDEO_TYPE);
                    newVideoList.add(videoItemEntity);
                }


                if (isLoadMore) {
                    loadStartIndex = videoList.size();
                } else {
                    loadStartIndex = 0;
                }
                // With at least three new items, items 1 and 2 are preloaded; item 0 is played at
                // once instead.
                if (newVideoList.size() >= 3) {
                    VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(newVideoList.get(1).videoEntity.getPlay_url()));
                    VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(newVideoList.get(2).videoEntity.getPlay_url()));
                }
                // `firstLoad` is cleared only for a logged-in account, so while logged out every
                // list load also fetches a question.
                if (firstLoad || from == 1) {
                    if (AccountManager.getInstance().isLoggedIn()) {
                        firstLoad = false;
                    }
                    loadQuestion("0", newVideoList.get(0).videoEntity.getVid(), "load_video");
                }
                // Flags are cleared before the list is swapped in, so a quick follow-up load is
                // not refused.
                setLoading(false);
                handleDataList(isLoadMore);
            } else {
                setLoading(false);
            }
        } catch (Exception e) {
            setLoading(false);
            Logger.e("videofeed", "doSuccess error:" + e.getMessage());
        }
    }

    /**
     * Puts the latest batch into the adapter's list: replace on refresh, append on load-more.
     */
    private void handleDataList(boolean isLoadMore) {
        try {
            if (!isLoadMore) {
                videoList.clear();
            }
            // Auto play is turned on for the adapter only after a pull-to-refresh, and the flag is
            // then cleared.
            if (refreshing) {
                answerAdapter.setAutoPlay(refreshing);
                refreshing = false;
            }
            videoList.addAll(newVideoList);
            recyclerView.getAdapter().notifyDataSetChanged();
            Logger.e("videofeed", "mVideoList.size:" + videoList.size());
        } catch (Exception e) {
            Logger.e("videofeed", "handleDataList error:" + e.getMessage());
        }
    }

    /**
     * Fetches the question for `vid` through a gate: at least one of `isSubmit`, `scrollPending`
     * or `questionPending` must be set, and all three are cleared once a request goes out.
     */
    private void loadQuestion(String is_relive, String vid, String from) {
        hideGuideViews();
        if (null != answerAdapter && !showGuideDialog) {
            answerAdapter.hideHandGuide(currentHolder);
        }
        // Offline, only the retry tap on the empty-network layout is armed.
        if (!NetworkUtil.isConnected(getActivity())) {
            bindRetry(true);
            return;
        }
        Logger.d("loadData1111", scrollPending + "  " + isSubmit + "  " + questionPending + "  " + from + "  " + currentPosition);
        if (null != question) {
            Logger.d("loadData1111", question.getData().getQuestion_id() + question.getData().getSubject_info().getSubject_name() + " " + vid);
        }


        // Without an answer, a scroll or a pending first load since the last request, the call is
        // ignored; e.g. two page callbacks without movement in between send one request.
        if (!isSubmit && !scrollPending && !questionPending) {
            return;
        }

        isSubmit = false;
        scrollPending = false;
        questionPending = false;

        try {
            // Before the new question replaces the old one, the old one's playtime is reported,
            // once per music id.
            if (null != question && null != question.getData()) {
                String musicId = question.getData().getMusic_id();
                if (null != musicId) {
                    if (!musicId.equals(lastMusicId)) {
                        lastMusicId = question.getData().getMusic_id();
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("musicId", question.getData().getMusic_id());
                        hashMap.put("game_level", question.getData().getGame_level() + "");
                        hashMap.put("total_game_count", question.getData().getTotal_game_count() + "");
                        hashMap.put("playtime", (System.currentTimeMillis() - questionStartTime + accumulatedTime) + "");
                        Statistics.report("b_question_time", hashMap);
                        accumulatedTime = 0L;
                    }
                }
            }
        } catch (Exception ignored) {

        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("is_relive", is_relive);
        hashMap.put("vid", vid);

        Log.d("AesUtils", "question encrypt=ConfigFromServer.is_encrypt" + ConfigFromServer.is_encrypt);
        // The parameter map is sent as JSON, AES-encrypted when the server config asks for it.
        String data = ConfigFromServer.is_encrypt ? AesUtils.encrypt(new Gson().toJson(hashMap)) : new Gson().toJson(hashMap);

        RetrofitHttpManager.post("https://game-api.example/game/question").params("business_data", data).execute(new HttpCallback() {

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger.printStack(e);
                Logger.d("FastPlayVideoFragment", "onError question=e " + e);
                bindRetry(true);
            }

            public void handleResponse(String result) {
                Logger.d("FastPlayVideoFragment", "question=" + result);
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    int code = jsonobject.optInt("code");
                    if (code == 1) {
                        bindRetry(false);
                        // A new question restarts both timing stretches.
                        answerStartTime = System.currentTimeMillis();
                        questionStartTime = System.currentTimeMillis();
                        question = GsonUtils.getGson().fromJson(result, QuestionEntity.class);
                        String musicId = question.getData().getMusic_id();
                        Logger.d("loadData1111-load", question.getData().getQuestion_id() + "  " + question.getData().getSubject_info().getSubject_name());
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("musicId", question.getData().getQuestion_id());
                        Statistics.report("b_answer_show", hashMap);
                        AnswerReport.questionShown(question.getData().getTotal_game_count(),question.getData().getQuestion_id(),question.getData().getMusic_id());
                        HashMap<String, String> hashMap1 = new HashMap<>();
                        hashMap1.put("musicId", musicId);
                        Statistics.report("b_start_play", hashMap1);
                        gameLevelText.setText(question.getData().getGame_level() + "");
                        Logger.d("FastPlayVideoFragment", "question>>isShowGuideDialog " + showGuideDialog);
                        // After the home guide dialog, the hand guide is shown on the first
                        // attached child's holder.
                        if (showGuideDialog) {
                            showGuideDialog = false;
                            answerAdapter.notifyItemChanged(currentPosition); //回收判断list，重置view
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                            int position = layoutParams.getViewAdapterPosition();
                            currentHolder = (VideoItemHolder) recyclerView.findViewHolderForAdapterPosition(position);
                            if (answerAdapter != null) {
                                answerAdapter.showHandGuide(position, currentHolder);
                            }
                        }

                        // A red reward counts only with a positive cash value; otherwise the field
                        // is cleared so a correct answer posts normally.
                        if (question.getData().getShow_video_red() != null && question.getData().getShow_video_red().getCash() > 0) {
                            showVideoRed = question.getData().getShow_video_red();
                        } else {
                            showVideoRed = null;
                        }
                        // The answer listener is set again for each new question so that it reads
                        // the current question.
                        setupAnswerListener();
                        updateProgress();


                    } else {
                        // Non-success codes show the server message, or a fallback text when it is
                        // empty.
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonobject.optString("message")) ? "请重试" : jsonobject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.logException("FastPlayVideoFragment", e);
                    Logger.d("FastPlayVideoFragment", "onError =e " + e);
                    // Parse failures arm the retry and are reported with the exception message.
                    bindRetry(true);
                    HashMap<String, String> hashMap1 = new HashMap<>();
                    hashMap1.put("get_question_error", "" + e.getMessage());
                    Statistics.report("b_question_error", hashMap1);
                }
            }
        });
    }

    /**
     * Shows the first-enter dialog once per install, only when the page is visible and the mode is
     * not 1.
     */
    private void showFirstEnterDialog() {
        if (!getUserVisibleHint()) {
            return;
        }
        boolean firstEnter = Prefs.getBoolean("file_user_data", "is_first_enter_show", true);
        if (firstEnter && ConfigFromServer.appMode != 1) {
            dialogShowing = true;
            // The flag is stored before the dialog opens, so it is not shown twice even if the
            // dialog is never dismissed.
            Prefs.putBoolean("file_user_data", "is_first_enter_show", false);
            DialogHelper.showFirstEnterDialog(getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
        }
    }

    private void hideGuideViews() {
        lianduiView.setVisibility(View.GONE);
        scrollGuideView.setVisibility(View.GONE);
    }

    /**
     * Installs the handler for a picked answer on the adapter; nothing is installed while no
     * question is loaded.
     */
    private void setupAnswerListener() {
        if (null == question)
            return;
        answerAdapter.setSelectListener(new AnswerVideoAdapter.OnAnswerSelectListener() {
            @Override
            public void onSelect(int position, String answer_id) {
                // Set before the guards, so even a blocked or logged-out tap lets the next
                // `loadQuestion` pass its gate.
                isSubmit = true;
                answerAdapter.hideHandGuide(currentHolder);
                if (AnswerClickGuard.isBlocked())
                    return;
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showLoginDialog(getActivity(), true);
                    return;
                }
                Logger.d("FastPlayVideoFragment", "onAnswerItemClick:answer_id " + answer_id + " ");
                // The current question was already answered: a new question is fetched for the
                // first video of the latest batch, and the answer is handled against that
                // question.
                if (lastQuestionId.equals(question.getData().getQuestion_id())) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("is_relive", "0");
                    hashMap.put("vid", newVideoList.get(0).videoEntity.getVid());
                    Log.d("AesUtils", "question encrypt=ConfigFromServer.is_encrypt" + ConfigFromServer.is_encrypt);
                    String data = ConfigFromServer.is_encrypt ? AesUtils.encrypt(new Gson().toJson(hashMap)) : new Gson().toJson(hashMap);

                    RetrofitHttpManager.post("https://game-api.example/game/question").params("business_data", data).execute(new HttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((String) o);
                        }

                        @Override
                        public void onError(ApiException e) {
                        }

                        public void handleResponse(String result) {
                            try {
                                JSONObject jsonobject = new JSONObject(result);
                                int code = jsonobject.optInt("code");
                                if (code == 1) {
                                    question = GsonUtils.getGson().fromJson(result, QuestionEntity.class);
                                    if (ConfigFromServer.appMode == 1) {
                                        submitAnswer(answer_id);
                                    } else {
                                        // With a red reward pending, only the right answer opens
                                        // the reward dialog and plays the red lottie; a wrong
                                        // answer posts nothing here.
                                        if (showVideoRed != null) {
                                            if (Objects.equals(answer_id, question.getData().getRight_answer())) {
                                                showRewardDialog(answer_id);
                                                levelLottie.setVisibility(View.VISIBLE);
                                                levelCoinImage.setVisibility(View.INVISIBLE);
                                                levelLottie.setImageAssetsFolder("images_answer_red");
                                                levelLottie.setAnimation("data_answer_red.json");
                                                levelLottie.setRepeatCount(0);
                                                levelLottie.playAnimation();
                                            }
                                        } else {
                                            submitAnswer(answer_id);
                                        }
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    });
                } else {
                    // Mode 1 posts the answer without the red reward step.
                    if (ConfigFromServer.appMode == 1) {
                        submitAnswer(answer_id);
                    } else {
                        if (showVideoRed != null) {
                            if (Objects.equals(answer_id, question.getData().getRight_answer())) {
                                showRewardDialog(answer_id);
                                levelLottie.setVisibility(View.VISIBLE);
                                levelCoinImage.setVisibility(View.INVISIBLE);
                                levelLottie.setImageAssetsFolder("images_answer_red");
                                levelLottie.setAnimation("data_answer_red.json");
                                levelLottie.setRepeatCount(0);
                                levelLottie.playAnimation();
                            }
                        } else {
                            submitAnswer(answer_id);
                        }
                    }
                }
                // After at least one full playback on this page, the scroll guide flashes for 2
                // seconds.
                if (completeCount >= 1) {
                    if (scrollGuideView.getVisibility() == View.GONE) {
                        scrollGuideView.setVisibility(View.VISIBLE);
                        scrollGuideView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollGuideView.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                }
            }
        });

    }

    /**
     * Draws the correct-answer progress; for example a limit of 5 and count 2 gives a bar at 2 of
     * 5 and the label with 2/5.
     */
    private void updateProgress() {
        int levelCount = ConfigFromServer.redCircleLimit;
        levelProgress.setMax(levelCount);
        levelProgress.setProgress(redCircleCount);
        levelText.setText("答对" + redCircleCount + "/" + levelCount);
    }

    /**
     * Opens the reward dialog for the current red reward; each way out of it calls `submitReward`
     * and clears `dialogShowing`.
     */
    private void showRewardDialog(String answer_id) {
        Logger.d("showRewardDialog", answer_id);
        dialogShowing = true;
        DialogHelper.showRewardDialog(getContext(), "round", showVideoRed.isAd_video_flag(), showVideoRed.getVideo_cash(), showVideoRed.getGold_coin(),
                showVideoRed.getCash(), new DialogHelper.RewardCallback() {
                    @Override
                    public void onVideoDismiss(String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                        // The ad-video path forwards the ad's cpm, id, source and close details to
                        // the reward request.
                        submitReward(true, cpm, adId, adSource, adClose, isApp, question.getData().getQuestion_id(), answer_id);
                        Logger.d("showRewardDialog", "onVideoDismiss");
                        dialogShowing = false;
                    }

                    @Override
                    public void onDismiss() {
                        submitReward(false, "", "", "", false, false, question.getData().getQuestion_id(), answer_id);
                        Logger.d("showRewardDialog", "onDismiss");
                        dialogShowing = false;
                    }

                    @Override
                    public void onError() {
                        Logger.d("showRewardDialog", "onError");
                        submitReward(false, "", "", "", false, false, question.getData().getQuestion_id(), answer_id);
                        dialogShowing = false;
                    }
                });


    }


    /**
     * Posts the red reward claim for the answered question; the ad fields are sent only when
     * `isVideo` is true.
     */
    public void submitReward(boolean isVideo, String cpm, String ad_id, String ad_source, boolean ad_close, boolean isApp, String questionId, String answer) {
        if (!NetworkUtil.isConnected(getActivity())) {
            return;
        }

        Logger.d("loadData1111-submit1", question.getData().getSubject_info().getSubject_name() + "  " + currentPosition);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("is_video", isVideo);
        if (isVideo) {
            hashMap.put("cpm", cpm);
            hashMap.put("ad_id", ad_id);
            hashMap.put("ad_source", ad_source);
            hashMap.put("ad_close", ad_close);
            hashMap.put("is_app", isApp);
        }
        hashMap.put("id", question.getData().getQuestion_id());
        hashMap.put("type", "submit_answer");
        hashMap.put("answer", answer);
        String data = ConfigFromServer.is_encrypt ? AesUtils.encrypt(new Gson().toJson(hashMap)) : new Gson().toJson(hashMap);

        // The progress is reset to 0 before the request; a success then writes the server's
        // `red_circle_count`.
        redCircleCount = 0;
        updateProgress();
        RetrofitHttpManager.post("https://game-api.example/game/public_reward").params("business_data", data).execute(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                Logger.d("round", "getReward=" + result);
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    int code = jsonobject.optInt("code");
                    if (code == 1) {

                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("id", questionId);
                        if (isVideo) {
                            properties.put("type", "1");
                        } else {
                            properties.put("type", "0");
                        }

                        Statistics.report("u_get_answer_reward", properties);

                        JSONObject jsonObject = jsonobject.optJSONObject("data");
                        double cash = jsonObject.optDouble("cash");
                        long gold_coin = jsonObject.optLong("gold_coin");
                        String continuous_win = jsonObject.optString("continuous_win");
                        redCircleCount = jsonObject.optInt("red_circle_count");
                        // The count is mirrored into `AccountManager` so `updateAccountInfo` can
                        // restore it later.
                        AccountManager.getInstance().redCircleCount = redCircleCount;
                        AccountManager accountManager = AccountManager.getInstance();
                        accountManager.addCash(cash);
                        accountManager.addGold(gold_coin);
                        SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);
                        HashMap<String, String> hashMap1 = new HashMap<>();
                        String reward_ms = "" + (System.currentTimeMillis() - answerStartTime + playedMillis);
                        hashMap1.put("answerTime", reward_ms);
                        hashMap1.put("musicId", lastQuestionId);
                        Statistics.report("b_show_right_dialog", hashMap1);
                        AnswerReport.answerRight(redCircleCount,question.getData().getSubject_info().get_id(),lastQuestionId, reward_ms);

                        // Picks the animation: both amounts set gives type 0; cash 0 gives type 2;
                        // gold 0 with cash set gives type 1. Cash is shown times 10000 and cut to
                        // an int, e.g. 0.05 shows +500.
                        if (cash != 0 && gold_coin != 0) {
                            playRewardAnimation(0);
                            toastCashText.setText("+" + (int) (cash * 10000));
                            toastGoldText.setText("+" + gold_coin);
                            showRewardToast(0, rewardToastLayout);
                        } else if (cash == 0) {
                            playRewardAnimation(2);
                            toastGoldText2.setText("+" + gold_coin);
                            showRewardToast(2, rewardGoldToast);
                        } else if (gold_coin == 0) {
                            playRewardAnimation(1);
                            toastCashText2.setText("+" + (int) (cash * 10000));
                            showRewardToast(1, rewardCashToast);

                        }

                        // Shows the streak banner from the server's `continuous_win` string.
                        showLianduiView(continuous_win);

                    } else {
                        String msg = jsonobject.optString("message");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(AppContext.get(), msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }


    /**
     * Posts the chosen answer and then shows the result, as dialogs in mode 1 or as inline reward
     * views otherwise.
     */
    private void submitAnswer(String answer_id) {
        Logger.d("FastPlayVideoFragment", "submitAnswer onAnswerItemClick ");
        if (question == null) {

            return;
        }

        // Taps within 300 ms and posts while one is running are dropped.
        if (ClickUtil.isFastClickWithin(-1, 300)) return;
        if (submitting.get()) return;
        Logger.d("loadData1111-submit", question.getData().getSubject_info().getSubject_name() + "  " + currentPosition);
        SharedPreferencesHelper mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
        long local_used_time = mSharedPreferencesHelper.getLong("local_used_time", 0);
        long agreement_time = 0;
        long passTime = 0;
        // Both times are in seconds since the stored `local_used_time`; e.g. stored 1,000,000 ms,
        // now 1,060,000 and agreement 1,030,000 give 60 and 30. With no stored time both are 0.
        if (local_used_time > 0) {
            long storedAgreementTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
            long usedTimeMillis = System.currentTimeMillis() - local_used_time;
            if (storedAgreementTime > 0) {
                agreement_time = storedAgreementTime - local_used_time;
            }
            passTime = usedTimeMillis;
        }
        local_used_time = passTime / 1000;
        Logger.d("FastPlayVideoFragment", "loadData  local_used_time>>" + local_used_time);
        agreement_time = agreement_time / 1000;
        Logger.d("FastPlayVideoFragment", "loadData  agreement_time>>" + agreement_time);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", "" + question.getData().getQuestion_id());
        hashMap.put("answer", "" + answer_id);
        hashMap.put("type", "submit_answer");
        hashMap.put("local_used_time", "" + local_used_time);
        hashMap.put("agreement_time", "" + agreement_time);

        Logger.d("FastPlayVideoFragment", "question_id=" + question.getData().getQuestion_id() + "video=" + answer_id);
        // Set just before the post; both the error and the success callback clear it.
        submitting.set(true);
        // Coin updates in the title stay frozen while the answer is judged: mode 0 turns them back
        // on once its response is handled, the dialogs' JumpCallback.onJump otherwise.
        titleView.setCanUpdateCoin(false);
        String secretStr = ConfigFromServer.is_encrypt ? AesUtils.encrypt(new Gson().toJson(hashMap)) : new Gson().toJson(hashMap);
        Log.d("AesUtils", "submit encrypt=ConfigFromServer.is_encrypt" + ConfigFromServer.is_encrypt);

        RetrofitHttpManager.post("https://game-api.example/game/public_reward").params("business_data", secretStr).execute(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                submitting.set(false);
                // A network error shows a message dialog whose callback turns coin updates back
                // on.
                DialogHelper.showMessageDialog(getActivity(), "网络异常",jumpCallback);
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                // After the home guide, the first answer response shows the scroll guide.
                if (FastPlayVideoFragment.this.showGuideDialog){
                    FastPlayVideoFragment.this.showGuideDialog = false;
                    FastPlayVideoFragment.this.scrollGuideView.setVisibility(View.VISIBLE);
                }
                Logger.d("FastPlayVideoFragment", "submitAnswer=" + result);
                submitting.set(false);
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    int code = jsonobject.optInt("code");
                    if (code == 1) {
                        // Remembers the accepted question, so a second tap on it fetches a fresh
                        // question first, and restarts the swipe count.
                        lastQuestionId = question.getData().getQuestion_id();
                        scrollCount = 0; //重置为0
                        Logger.e("FastPlayVideoFragment", "scrollCount = " + scrollCount);
                        JSONObject answer = jsonobject.optJSONObject("data");
                        AnswerEntity answerEntity = new Gson().fromJson(answer.toString(), AnswerEntity.class);
                        if (null != question) {
                            if (ConfigFromServer.appMode == 1) {
                                // Mode 1 reports the result and opens a right or wrong dialog;
                                // `jumpCallback` later scrolls on and re-enables coin updates.
                                if (answerEntity.getIs_right() == 1) {
                                    HashMap<String, String> hashMap1 = new HashMap<>();
                                    String reward_ms = "" + (System.currentTimeMillis() - answerStartTime + playedMillis);
                                    hashMap1.put("answerTime", reward_ms);
                                    hashMap1.put("musicId", lastQuestionId);
                                    Statistics.report("b_show_right_dialog", hashMap1);
                                    AnswerReport.answerRight(redCircleCount,question.getData().getSubject_info().get_id(),lastQuestionId, reward_ms);
                                    DialogHelper.showRightDialog(getContext(), answerEntity,jumpCallback);
                                } else {
                                    HashMap<String, String> hashMap1 = new HashMap<>();
                                    hashMap1.put("answerTime", "" + (System.currentTimeMillis() - answerStartTime + playedMillis));
                                    hashMap1.put("musicId", lastQuestionId);
                                    Statistics.report("b_show_error_dialog", hashMap1);
                                    SoundPlayer.getInstance().play(getContext(), R.raw.error);
                                    DialogHelper.showErrorDialog(getContext(), answerEntity,jumpCallback);
                                }
                            } else {
                                if (answerEntity.getIs_right() == 1) {
                                    // Server values replace the local count and limit, so the
                                    // progress bar follows the server.
                                    redCircleCount = answerEntity.getRed_circle_count();
                                    AccountManager.getInstance().redCircleCount = redCircleCount;
                                    ConfigFromServer.redCircleLimit = answerEntity.getRed_circle_limit();
                                    levelLottie.setVisibility(View.VISIBLE);
                                    levelCoinImage.setVisibility(View.INVISIBLE);
                                    levelLottie.setImageAssetsFolder("images_answer_little");
                                    levelLottie.setAnimation("data_answer_little.json");
                                    levelLottie.setRepeatCount(0);
                                    levelLottie.playAnimation();
                                    updateProgress();
                                    HashMap<String, String> hashMap1 = new HashMap<>();
                                    String reward_ms = "" + (System.currentTimeMillis() - answerStartTime + playedMillis);
                                    hashMap1.put("answerTime", reward_ms);
                                    hashMap1.put("musicId", lastQuestionId);
                                    Statistics.report("b_show_right_dialog", hashMap1);
                                    AnswerReport.answerRight(redCircleCount,question.getData().getSubject_info().get_id(),lastQuestionId, reward_ms);
                                    showLianduiView(answerEntity.getContinuous_win());
                                    // Adds and animates the rewards in the answer response.
                                    showAnswerReward(answerEntity);

                                } else {
                                    HashMap<String, String> hashMap1 = new HashMap<>();
                                    hashMap1.put("answerTime", "" + (System.currentTimeMillis() - answerStartTime + playedMillis));
                                    hashMap1.put("musicId", lastQuestionId);
                                    Statistics.report("b_show_error_dialog", hashMap1);
                                    SoundPlayer.getInstance().play(getContext(), R.raw.error);
                                    // A wrong answer hides the reward view and plays the error
                                    // sound.
                                    hideRewardView();
                                }
                                // Mode 0 has no result dialog, so coin updates resume here.
                                titleView.setCanUpdateCoin(true);
                                refreshTitle();
                                // When the answer says so, the first-enter dialog follows after 2
                                // seconds.
                                if (answerEntity.isExtract_cash_guide()){
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showFirstEnterDialog();
                                        }
                                    },2000);
                                }
                            }
                        }

                    } else {
                        DialogHelper.showMessageDialog(getActivity(), jsonobject.optString("message"),jumpCallback);
                    }
                } catch (Exception e) {
                    Logger.d("FastPlayVideoFragment", "submitAnswer error:" + e.getMessage());
                    DialogHelper.showMessageDialog(getActivity(), "数据异常",jumpCallback);
                }
            }
        });
    }

    /**
     * Result-dialog callback that scrolls to the next page and turns title coin updates back on.
     * It holds the fragment through a weak reference and returns early once that is cleared.
     */
    static class JumpCallback implements DialogHelper.JumpListener{

        WeakReference<FastPlayVideoFragment> fragmentRef;

        public JumpCallback(FastPlayVideoFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onJump(boolean isSubmit) {
            if (fragmentRef == null || fragmentRef.get() == null)
                return;
            Logger.d("FastPlayVideoFragment", "onJump");
            if (isSubmit) {
                try {
                    // Next page is the current index plus 1; with no page selected yet (-1) that
                    // gives 0, which becomes 1.
                    int position = fragmentRef.get().currentPosition + 1;
                    position = position == 0 ? 1 : position;
                    fragmentRef.get().recyclerView.smoothScrollToPosition(position);
                } catch (Exception e) {
                    Logger.d("FastPlayVideoFragment", "onJump Exception e " + e.getMessage());
                }
            }
            // Coin updates resume whether or not the dialog asked to jump.
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitle();
        }
    }

    /**
     * Credits the answer's cash and gold to the account and plays the matching animation and
     * toast, with the same three-way choice as in `submitReward`.
     */
    private void showAnswerReward(AnswerEntity answerEntity) {
        double cash = answerEntity.getCash();
        long gold_coin = answerEntity.getGold_coin();
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.addCash(cash);
        accountManager.addGold(gold_coin);
        SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);
        if (cash != 0 && gold_coin != 0) {
            playRewardAnimation(0);
            toastCashText.setText("+" + (int) (cash * 10000));
            toastGoldText.setText("+" + gold_coin);
            showRewardToast(0, rewardToastLayout);
        } else if (cash == 0) {
            playRewardAnimation(2);
            toastGoldText2.setText("+" + gold_coin);
            showRewardToast(2, rewardGoldToast);
        } else if (gold_coin == 0) {
            playRewardAnimation(1);
            toastCashText2.setText("+" + (int) (cash * 10000));
            showRewardToast(1, rewardCashToast);
        }

    }

    private void hideRewardView() {

        rewardView.setVisibility(View.GONE);

    }

    /**
     * Shows the streak banner with its slide animation and number; mode 1 shows nothing.
     */
    public void showLianduiView(String continuous_win) {

        if (ConfigFromServer.appMode == 1) {
            return;
        }


        lianduiView.setVisibility(View.VISIBLE);
        Animation animationSet = AnimationUtils.loadAnimation(getContext(), R.anim.right_anim);

        lianduiView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // An empty streak value shows 0.
        if (!TextUtils.isEmpty(continuous_win)) {
            setNums(Integer.parseInt(continuous_win), lianduiNum);
        } else {
            setNums(0, lianduiNum);
        }

    }

    /**
     * Sets the streak tier image and income text and draws the number as digit images. For example
     * 27 falls in 16 to 30, giving the third tier, 30%, and the digits 2 and 7.
     */
    public void setNums(int num, LinearLayout mLLContainer) {
        Logger.d("FastPlayVideoFragment", ">>setNums num " + num);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        // Negative left margin pulls each digit after the first 10 pixels closer to the one before
        // it.
        params.leftMargin = -10;

        // Numbers above 999 are capped so that at most three digit images are used.
        if (num > 999) {
            num = 999;//num 进行判断 大于999 显示999
        }

        if (num < 6) {
            lianduiImg.setBackgroundResource(R.drawable.liandui_one);
            incomeText.setText("10%");
        } else if (num > 5 && num < 16) {
            lianduiImg.setBackgroundResource(R.drawable.liandui_two);
            incomeText.setText("20%");
        } else if (num > 15 && num < 31) {
            lianduiImg.setBackgroundResource(R.drawable.liandui_three);
            incomeText.setText("30%");
        } else {
            lianduiImg.setBackgroundResource(R.drawable.liandui_four);
            incomeText.setText("50%");
        }


        // Old digits are removed first, so each call shows only the new number.
        mLLContainer.removeAllViews();

        if (num < 10) {
            iv1 = new ImageView(getContext());

            iv1.setBackgroundResource(digitDrawables[num]);
            mLLContainer.addView(iv1);
        } else if (num < 100) {
            iv1 = new ImageView(getContext());
            iv1.setBackgroundResource(digitDrawables[num / 10]);
            iv2 = new ImageView(getContext());
            iv2.setBackgroundResource(digitDrawables[num % 10]);
            mLLContainer.addView(iv1);
            mLLContainer.addView(iv2, params);
        } else {
            iv1 = new ImageView(getContext());
            iv1.setBackgroundResource(digitDrawables[num / 100]);
            iv2 = new ImageView(getContext());
            // Middle digit of a three-digit number, e.g. 458 / 10 % 10 = 5.
            iv2.setBackgroundResource(digitDrawables[num / 10 % 10]);
            iv3 = new ImageView(getContext());
            iv3.setBackgroundResource(digitDrawables[num % 10]);
            mLLContainer.addView(iv1);
            mLLContainer.addView(iv2, params);
            mLLContainer.addView(iv3, params);
        }


    }

    /**
     * Arms the retry tap on the empty-network layout; passing false leaves any earlier listener in
     * place.
     */
    private void bindRetry(boolean retryShow) {
        if (retryShow) {
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries the question for the first video of the latest batch and refreshes
                    // the account.
                    loadQuestion("0", newVideoList.get(0).videoEntity.getVid(), "refresh");
                    AccountManager.getInstance().refreshAccount();
                }
            });
        }

    }

    /**
     * Sets or clears both loading flags and the refresh spinner together.
     */
    public void setLoading(boolean b) {
        loading = b;
        loadingMore = b;
        swipeRefresh.setRefreshing(b);
    }

    /**
     * Shows the network error layout when offline and hides it otherwise, and returns whether a
     * request may be sent.
     */
    private boolean checkNetwork() {//检测网络是否回复
        if (!NetworkUtil.isConnected(getActivity())) {
            networkErrorLayout.set404Visiable(true);
            return false;
        } else {
            networkErrorLayout.set404Visiable(false);
            return true;
        }
    }

    /**
     * `position` is a child index among attached views, not an adapter position; 0 is the first
     * attached child.
     */
    private void playVideo(int position) {//播放某个位置上的视屏
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        View itemView = recyclerView.getChildAt(position);
        if (null == itemView) return;
        // Every player is released before the new one starts, so one video plays at a time.
        Jzvd.releaseAllVideos();
        FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
        if (null == videoLayout) return;
        if (videoLayout instanceof VideoPlayer) {
            currentVideoPlayer = (VideoPlayer) videoLayout;
            Logger.d("FastPlayVideoFragment", "playVideo:" + position);
            currentVideoPlayer.startVideo();
        }
    }

    /**
     * Releases all players if the given child holds a `VideoPlayer`; missing views are skipped
     * silently.
     */
    private void releaseVideo(int position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            View itemView = recyclerView.getChildAt(position);
            if (itemView != null) {
                FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
                if (null == videoLayout) {
                    return;
                }
                if (videoLayout instanceof VideoPlayer) {
                    Jzvd.releaseAllVideos();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Resumes or pauses through the static `Jzvd` calls, only when the child holds a
     * `VideoPlayer`.
     */
    private void resumeOrPauseVideo(int position, boolean isResume) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            View itemView = recyclerView.getChildAt(position);
            if (itemView != null) {
                FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
                if (null == videoLayout) {
                    return;
                }
                if (videoLayout instanceof VideoPlayer) {
                    if (isResume) {
                        Jzvd.goOnPlayOnResume();
                    } else {
                        Jzvd.goOnPlayOnPause();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Once per install and outside mode 1, posts the home guide dialog after the window's next
     * layout pass.
     */
    private void showFirstEnterHomeDialog() {
        boolean firstEnterHome = Prefs.getBoolean("file_user_data", "is_first_enter_home", true);
        if (firstEnterHome
                && ConfigFromServer.appMode != 1) {
            Prefs.putBoolean("file_user_data", "is_first_enter_home", false);
            getActivity().getWindow().getDecorView().post(() -> {
                // Marks the guide so the next question response shows the hand guide.
                showGuideDialog = true;
                DialogHelper.showHomeGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            });


        }
    }

    /**
     * Looks up every view; it must run before `initRecycler` and `setupListeners` use these
     * fields.
     */
    private void initViews() {
        levelProgress = rootView.findViewById(R.id.level_progress);
        levelText = rootView.findViewById(R.id.tv_level);
        levelLayout = rootView.findViewById(R.id.lay_level);
        levelCoinImage = rootView.findViewById(R.id.level_img_coin);
        levelLottie= rootView.findViewById(R.id.level_lottie);
        levelLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // When the level lottie ends, the static coin image comes back and the lottie is
            // hidden.
            @Override
            public void onAnimationEnd(Animator animator) {
                levelCoinImage.setVisibility(View.VISIBLE);
                levelLottie.cancelAnimation();
                levelLottie.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        titleLeftLayout = rootView.findViewById(R.id.title_left);
        titleRightLayout = rootView.findViewById(R.id.title_right);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        titleView = rootView.findViewById(R.id.title_view_top);
        barrageView = rootView.findViewById(R.id.barrage_view);
        checkboxIcon = rootView.findViewById(R.id.checkbox_icon);
        guideTipText = rootView.findViewById(R.id.tv_guide_tip);

        goldLayout = rootView.findViewById(R.id.rl_gold);
        goldLayout.setOnClickListener(this);
        goldTimeText = rootView.findViewById(R.id.tv_gold_time);

        roundView = rootView.findViewById(R.id.round_view);

        // Mode 0 only: gold countdown, barrage and the round view with its first-use tip.
        if (ConfigFromServer.appMode == 0) {
            startGoldCountdown();
            setupBarrage();
            roundView.init();
            roundView.setRoundListener(new RoundView.RoundListener() {
            });

            if (AccountManager.getInstance().shouldShowRoundTip()) {
                RelativeLayout.LayoutParams guideLayoutParams = (RelativeLayout.LayoutParams) guideTipText.getLayoutParams();
                // Puts the tip two thirds down the screen, less 120 dp; e.g. height 1920 at
                // density 3 gives 1280 - 360 = 920 px.
                guideLayoutParams.topMargin = ScreenUtil.getScreenHeight(getActivity()) / 3 * 2 - ScreenUtil.dp2px(getActivity(), 120);
                guideTipText.setLayoutParams(guideLayoutParams);
                showTipText("转圈即可赚钱，转满3圈，<br><font color=#F31D28>领取大额奖励</font>");
            }
        }


        rewardToastLayout = rootView.findViewById(R.id.reward_toast);
        toastCashText = rootView.findViewById(R.id.tv_toast_cash);
        toastGoldText = rootView.findViewById(R.id.tv_toast_gold);
        rewardCashToast = rootView.findViewById(R.id.reward_cash_toast);
        toastCashText2 = rootView.findViewById(R.id.tv_toast_cash2);
        rewardGoldToast = rootView.findViewById(R.id.reward_gold_toast);
        toastGoldText2 = rootView.findViewById(R.id.tv_toast_gold2);
        cashAnimLayout = rootView.findViewById(R.id.rl_cash_anim);
        goldAnimLayout = rootView.findViewById(R.id.rl_gold_anim);

        cashImg = rootView.findViewById(R.id.cash_img);
        coinImg = rootView.findViewById(R.id.coin_img);
        ivCash = rootView.findViewById(R.id.iv_cash);
        ivGold = rootView.findViewById(R.id.iv_gold);
        ivCashIcon2 = rootView.findViewById(R.id.iv_cash_icon2);
        ivGoldIcon2 = rootView.findViewById(R.id.iv_gold_icon2);

        scrollGuideLottie = rootView.findViewById(R.id.lottie_scroll_guide);
        cashAnimWordText = rootView.findViewById(R.id.tv_word_cash_anim);
        scrollGuideView = rootView.findViewById(R.id.scroll_guide_view);
        lianduiView = rootView.findViewById(R.id.liandui_view);
        rewardView = rootView.findViewById(R.id.reward_view);

        gameLevelText = rootView.findViewById(R.id.game_level);
        incomeText = rootView.findViewById(R.id.income_tv);

        lianduiImg = rootView.findViewById(R.id.liandui_img);
        lianduiView = rootView.findViewById(R.id.liandui_view);
        lianduiNum = rootView.findViewById(R.id.liandui_num);
        // Runs last because it reads fields set above, such as `levelLayout`.
        hideViewsForMode();
    }

    /**
     * Shows the barrage and its toggle outside mode 1; the on/off state persists under
     * `key_barrage_status`, on by default.
     */
    private void setupBarrage() {
        if (ConfigFromServer.appMode == 1) {
            return;
        }
        checkboxIcon.setVisibility(View.VISIBLE);
        barrageView.setVisibility(View.VISIBLE);

        if (Prefs.getBoolean("file_user_data", "key_barrage_status", true)) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fast repeat taps on the toggle are ignored.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                if (Prefs.getBoolean("file_user_data", "key_barrage_status", true)) {
                    Statistics.report("b_click_barrage_close", null);
                    barrageView.stop();
                    barrageView.setVisibility(View.INVISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                    Prefs.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    Statistics.report("b_click_barrage_open", null);
                    barrageView.start();
                    barrageView.setVisibility(View.VISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                    Prefs.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    /**
     * Two-phase loop while the account has gold: wait `goldDelay` seconds hidden, then show the
     * gold entry for `goldDuration` seconds, then hide it and start over.
     */
    private void startGoldCountdown() {
        long goldSize = AccountManager.getInstance().getGoldCount();
        if (goldSize > 0) {
            startCountDown(ConfigFromServer.goldDelay * 1000, new CountDownListener() {
                @Override
                public void onTick(long millis) {

                }

                @Override
                public void onFinish() {
                    goldLayout.setVisibility(View.VISIBLE);
                    startCountDown(ConfigFromServer.goldDuration * 1000, new CountDownListener() {
                        @Override
                        public void onTick(long millis) {
                            goldCountdownMillis = millis;
                            // The label shows whole seconds left, e.g. 45,300 ms shows 45 seconds.
                            goldTimeText.setText(TimeUtil.formatSeconds(millis / 1000));
                        }

                        @Override
                        public void onFinish() {
                            goldLayout.setVisibility(View.GONE);
                            startGoldCountdown();
                        }
                    });
                }
            });
        }
    }

    /**
     * Tick and finish callbacks for `startCountDown`; ticks carry the milliseconds left.
     */
    interface CountDownListener {
        void onTick(long millis);

        void onFinish();
    }


    /**
     * Runs `time` milliseconds on the shared timer with one tick per second, cancelling any timer
     * already running.
     */
    public void startCountDown(int time, CountDownListener listener) {
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        goldCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (goldCountDownTimer != null) {
                    goldCountDownTimer.cancel();
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        goldCountDownTimer.start();
    }

    /**
     * Only the gold entry is handled; fast repeat taps on it are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_gold) {
            if (ClickUtil.isFastClickOn(v.getId())) {
                return;
            }
            // The dialog gets the time left minus one second; closing it hides the entry and
            // restarts the loop.
            DialogHelper.showGoldDialog(getActivity(), goldCountdownMillis - 1000, new DialogHelper.GoldDialogListener() {
                @Override
                public void onDone() {
                    goldLayout.setVisibility(View.GONE);
                    startGoldCountdown();
                }
            });
        }

    }

    /**
     * Banks visible time, stops audio, video, barrage and the round timer, saves the round view's
     * position and unregisters the network receiver.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d("FastPlayVideoFragment", "onPause ");
        if (stopSoundOnPause) {
            SoundPlayer.getInstance().stop();
        }
        if (getUserVisibleHint()) {
            // Only a visible page banks its time and releases its player.
            playedMillis += System.currentTimeMillis() - answerStartTime;
            releaseVideo(0);
        }
        if (firstResume) {
            playedMillis = 0L;
        }
        if (null != barrageView) {
            barrageStarted = false;
            barrageView.stop();
        }

        if (null != roundView) {
            // The round view's margins are saved so its position can be restored later.
            Prefs.putInt("file_user_data", "key_round_left", roundView.getLeftMargin());
            Prefs.putInt("file_user_data", "key_round_top", roundView.getTopMargin());
        }
        if (null != networkReceiver) {
            // kept so that onResume can register it again
            getContext().unregisterReceiver(networkReceiver);
        }
        RoundTimer.getInstance().stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("FastPlayVideoFragment", "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
    }

    /**
     * Undoes the bus registration made in `onCreateView`.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("FastPlayVideoFragment", "onDestroy ");
        EventBus.getDefault().unregister(this);
    }


    /**
     * Success events add a barrage line; an event whose cash is exactly 0.3 also shows the scroll
     * guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        if (event.code == 1) {
            if (null != barrageView) {
                barrageView.addBarrage(event);
            }
            if (event.cash_num == 0.3) {
                showScrollGuide();
            }
        }
    }

    /**
     * Any account change reloads the list with `from` 1, which also fetches a question for its
     * first video.
     */
    @Override
    public void accountStateChange() {//账号状态改变
        Logger.d("FastPlayVideoFragment", "accountStateChange");
        loadList(false, 1);
    }

    @Override
    public void addMoneyListener() {
    }

    /**
     * Refreshes the title and restores the shared correct count; skipped while the fragment is not
     * attached.
     */
    @Override
    public void updateAccountInfo() {
        Logger.d("FastPlayVideoFragment", "updateAccountInfo");
        if (!this.isAdded()) {
            return;
        }
        refreshTitle();
        redCircleCount = AccountManager.getInstance().redCircleCount;
        updateProgress();
    }

    @Override
    public String getPageName() {
        return "p_video";
    }

    /**
     * Code 1 shows the title guide after 1.5 seconds, code 3 releases the player at `event.value`,
     * and code 6 handles a finished playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.messageCode) {
            case 1:
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Statistics.report("u_show_guide_with", null);
                            showTitleGuide();
                        }
                    }, 1500);
                }

                break;
            case 3:
                releaseVideo(event.value);
                break;
            case 6:
                // Each finished playback is counted for the current page.
                completeCount ++;
                int positionCurr = 0;
                // The first attached child's holder becomes the current holder.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                int position = layoutParams.getViewAdapterPosition();
                currentHolder = (VideoItemHolder) recyclerView.findViewHolderForAdapterPosition(position);
                // If no player was started yet, the first attached child's player is used; without
                // one the event is ignored.
                if (null == currentVideoPlayer) {
                    View itemView = recyclerView.getChildAt(positionCurr);
                    if (null == itemView) return;
                    FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
                    if (null == videoLayout)
                        return;
                    if (videoLayout instanceof VideoPlayer) {
                        currentVideoPlayer = (VideoPlayer) videoLayout;
                    } else {
                        return;
                    }
                }
                long time = System.currentTimeMillis() - viewStartTime;
                // A duration of 0 means no duration is known yet, so nothing is credited.
                if (currentVideoPlayer.getDuration() == 0) {
                    return;
                }
                // Credits a round only once wall time since selection has reached the video
                // duration; e.g. 12,000 ms watched of a 15,000 ms video is ignored.
                if (completeCount < 1 || time < currentVideoPlayer.getDuration()) {
                    return;
                }
                RoundTimer.getInstance().addCount(1);
                RoundTimer.getInstance().stop();
                HashMap<String, String> hashMap1 = new HashMap<>();
                hashMap1.put("videoId", videoList.get(currentPosition != -1 ? currentPosition : positionCurr).videoEntity.getVid());
                hashMap1.put("duration", "" + currentVideoPlayer.getDuration());
                Statistics.report("b_video_complete", hashMap1);
                Logger.d("showRewardDialog", scrollGuideDismissed + "  " + isSubmit);
                // Auto-advance happens only after an answer on this page and with no dialog open.
                if (!isSubmit || dialogShowing) {
                    return;
                }
                try {
                    int nextPosition = this.currentPosition + 1;
                    nextPosition = nextPosition == 0 ? 1 : nextPosition;
                    // Marks the scroll so the question for the next page is fetched when it is
                    // selected.
                    scrollPending = true;
                    recyclerView.smoothScrollToPosition(nextPosition);
                } catch (Exception e) {
                    Logger.d("FastPlayVideoFragment", "onJump Exception e " + e.getMessage());
                }
                break;
        }
    }

    /**
     * Shows the scroll guide with its lottie played twice more and hides it after 3 seconds; a
     * guide already visible is left alone.
     */
    private void showScrollGuide() {
        if (scrollGuideView == null) {
            return;
        }
        if (scrollGuideView.getVisibility() == View.GONE) {
            scrollGuideView.setVisibility(View.VISIBLE);

            scrollGuideLottie.setRepeatCount(2);

            scrollGuideLottie.playAnimation();

            scrollGuideView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollGuideView.setVisibility(View.GONE);
                    scrollGuideDismissed = false;
                }
            }, 3000);
        }
    }

    /**
     * Reward events with code 1 play the sound and the same three-way animation choice as in
     * `submitReward`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent event) {
        if (event.messageCode == 1) {
            SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);
            double cash = event.cash;
            long gold = event.gold;
            if (cash != 0 && gold != 0) {
                playRewardAnimation(0);
                toastCashText.setText("+" + (int) (cash * 10000));
                toastGoldText.setText("+" + gold);
                showRewardToast(0, rewardToastLayout);

            } else if (cash == 0) {
                playRewardAnimation(2);
                toastGoldText2.setText("+" + gold);
                showRewardToast(2, rewardGoldToast);
            } else if (gold == 0) {
                playRewardAnimation(1);
                toastCashText2.setText("+" + (int) (cash * 10000));
                showRewardToast(1, rewardCashToast);
            }
        }
    }

    /**
     * Type 0 bursts both cash and gold particles, 1 only cash and 2 only gold.
     */
    private void playRewardAnimation(int type) {
        if (type == 0) {
            startCashParticles(ivCash);
            startGoldParticles(ivGold);
        } else if (type == 1) {
            startCashParticles(ivCashIcon2);
        } else if (type == 2) {

            startGoldParticles(ivGoldIcon2);
        }
    }


    /**
     * Replaces the cash layer's children with 10 particles placed at the icon's screen position;
     * `flyCoins` moves them afterwards.
     */
    private void startCashParticles(ImageView icon) {

        cashAnimLayout.removeAllViews();
        int[] ivpos = new int[2];
        icon.getLocationOnScreen(ivpos);

        for (int i = 0; i < 10; i++) {
            ImageView particle = new ImageView(getActivity());
            particle.setBackgroundResource(R.drawable.task_red_icon);

            particle.setX(ivpos[0]);
            particle.setY(ivpos[1]);
            cashAnimLayout.addView(particle);

        }

    }

    /**
     * Same as the cash version, using the gold layer and the gold image.
     */
    private void startGoldParticles(ImageView icon) {
        goldAnimLayout.removeAllViews();
        int[] ivpos = new int[2];
        icon.getLocationOnScreen(ivpos);

        for (int i = 0; i < 10; i++) {
            ImageView particle = new ImageView(getActivity());
            particle.setBackgroundResource(R.drawable.task_gold_icon);

            particle.setX(ivpos[0]);
            particle.setY(ivpos[1]);
            goldAnimLayout.addView(particle);

        }

    }

    /**
     * Shows the particle layers for the type, starts their flight and pops the toast `target`,
     * which hides 1.5 seconds after its animation ends.
     */
    public void showRewardToast(int type, View target) {
        if (type == 0) {
            cashAnimLayout.setVisibility(View.VISIBLE);
            goldAnimLayout.setVisibility(View.VISIBLE);
            flyCoins(cashAnimLayout, 0);
            flyCoins(goldAnimLayout, 1);
        } else if (type == 1) {
            cashAnimLayout.setVisibility(View.VISIBLE);
            flyCoins(cashAnimLayout, 0);
        } else if (type == 2) {
            goldAnimLayout.setVisibility(View.VISIBLE);
            flyCoins(goldAnimLayout, 1);
        }
        target.setVisibility(View.VISIBLE);
        Animation animationSet = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);

        target.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        target.setVisibility(View.INVISIBLE);
                    }
                }, 1500);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Launches the layer's particles one per 120 ms tick, last child first; 2600 ms gives about 21
     * ticks, so 10 particles are all gone within about 1.2 seconds.
     */
    private void flyCoins(RelativeLayout animLayout, int type) {
        new CountDownTimer(2600, 120) {

            // Counts down from the last child; ticks after it passes 0 do nothing.
            int childCount = animLayout.getChildCount() - 1;

            @Override
            public void onTick(long millisUntilFinished) {
                if (childCount >= 0) {
                    ImageView icon = (ImageView) animLayout.getChildAt(childCount);
                    flyCoin(animLayout, icon, type == 0 ? cashImg : coinImg);
                    childCount--;
                }
            }

            @Override
            public void onFinish() {
                // At the end, the left title (cash) or right title (gold) pulses.
                if (type == 0 && titleLeftLayout != null) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                    titleLeftLayout.startAnimation(animation);

                } else if (type == 1 && titleRightLayout != null) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                    titleRightLayout.startAnimation(animation);
                }

            }
        }.start();
    }

    /**
     * Moves one particle from its screen position to the title icon's over 1200 ms, then removes
     * it from the layer.
     */
    private void flyCoin(RelativeLayout animLayout, ImageView coin, ImageView target) {

        if (null == coin || null == target) {
            return;
        }
        int[] pos1 = locationOf(coin);
        int[] pos2 = locationOf(target);

        ObjectAnimator animX = ObjectAnimator.ofFloat(coin, "translationX", pos1[0], pos2[0]);
        animX.setDuration(1200);

        ObjectAnimator animY = ObjectAnimator.ofFloat(coin, "translationY", pos1[1], pos2[1]);
        animY.setDuration(1200);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, animY);
        animSetXY.start();
        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Removal is skipped once the layer is empty, e.g. after `startCashParticles` has
                // cleared it.
                if (animLayout != null && animLayout.getChildCount() > 0) {
                    animLayout.removeView(coin);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    /**
     * Returns the view's screen position as x, y.
     */
    private int[] locationOf(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return loc;
    }

    /**
     * The text "gone" hides the tip; any other text is shown as HTML next to the round view after
     * layout.
     */
    public void showTipText(String str) {
        if (guideTipText == null || roundView == null) {
            return;
        }
        if (str.equals("gone")) {
            guideTipText.setVisibility(View.INVISIBLE);
        } else {
            guideTipText.post(new Runnable() {
                @Override
                public void run() {
                    guideTipText.setText(Html.fromHtml(str));
                    // Places the tip just above the round view, overlapping it by 10 dp, once the
                    // round view has a non-zero top.
                    if (roundView.getTop() != 0) {
                        guideTipText.setY(roundView.getTop() - guideTipText.getHeight() + ScreenUtil.dp2px(getActivity(), 10));
                    }

                    // A round view at the left edge puts the tip at x 0; otherwise the tip is
                    // pinned 25 dp from the right edge with the other background.
                    if (roundView.getLeft() == 0) {
                        guideTipText.setX(0);
                        guideTipText.setBackgroundResource(R.drawable.round_tip_desc_bg);
                    } else {
                        guideTipText.setX(ScreenUtil.getScreenWidth(getActivity()) - guideTipText.getWidth() - ScreenUtil.dp2px(getActivity(), 25));
                        guideTipText.setBackgroundResource(R.drawable.round_tip_desc_bg2);
                    }
                    guideTipText.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Stops the round timer when the active network is missing or unavailable; it is registered in
     * `onResume` and unregistered in `onPause`.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager conn = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                    if (networkInfo == null || !networkInfo.isAvailable()) {
                        RoundTimer.getInstance().stop();
                    }
                }
            } catch (Exception e) {
                Logger.e("FastPlayVideoFragment", "netReceiver error:" + e.getMessage());
            }
        }
    };

    /**
     * Restarts playback, status bar, title, barrage, ads, timing and the round timer, then
     * registers the network receiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.getUserVisibleHint()) {
            playVideo(0);
        }
        initStatusBar();
        refreshTitle();
        Logger.d("onResume", "onResume");
        boolean isOpened = Prefs.getBoolean("file_user_data", "key_barrage_status", true);
        if (ConfigFromServer.appMode == 0
                && isOpened
        ) {
            if (null != barrageView && !barrageStarted) {
                // On a later resume the barrage starts right away; the delayed start below covers
                // the first resume, 2 seconds later.
                if (!firstResume) {
                    barrageStarted = true;
                    barrageView.start();
                }
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!barrageStarted) {
                        barrageView.start();
                        barrageStarted = true;
                    }
                }
            }, 2000);
        }

        if (null != adList && adList.size() > 0) {
            for (UnionDrawVideoAd ad : adList) {
                ad.resume();
            }
        }
        // Cleared here, so from now on `setUserVisibleHint` and `onPause` keep banked time.
        firstResume = false;

        if (this.getUserVisibleHint()) {
            // A visible page starts a new timing stretch and, when the round view exists, the
            // round timer.
            answerStartTime = System.currentTimeMillis();
            if (null != roundView) {
                RoundTimer.getInstance().start();
            }
        }


        registerNetworkReceiver();

    }

    /**
     * Sets dark status bar text, but only while the page is visible.
     */
    @Override
    public void initStatusBar() {
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    public void refreshRedPot() {

    }

    /**
     * Removes the account listener, cancels the gold timer and destroys the ads; `adList` is null
     * afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        AccountManager.getInstance().removeListener(this);
        // The gold entry's countdown touches this view, so it ends with it.
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }

        if (null != adList && adList.size() > 0) {
            for (UnionDrawVideoAd ad : adList) {
                ad.destroy();
            }
        }
        adList = null;
    }

    @Override
    public void setTitleDesc() {
    }

    /**
     * Mode 1 hides the title, barrage, gold entry, round view and level bar.
     */
    private void hideViewsForMode() {
        if (ConfigFromServer.appMode == 1) {
            rootView.findViewById(R.id.title_view_top).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.checkbox_icon).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.barrage_view).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.rl_gold).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.round_view).setVisibility(View.INVISIBLE);
            levelLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Stops the round timer and highlights the left title in a guide whose image and text are
     * placed from the right title's x position.
     */
    private void showTitleGuide() {
        RoundTimer.getInstance().stop();

        if (titleView != null) {

            int[] pos = new int[2];
            RelativeLayout title = titleView.getTitleLeftView();//标题
            RelativeLayout titleRight = titleView.getTitleRightView();
            titleRight.getLocationOnScreen(pos);
            if (title != null) {

                HighlightSpec closeEvent = new HighlightSpec.Builder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != guideController) {
                            guideController.dismiss();
                        }
                        // Closing the guide dismisses it and records the action under
                        // `key_my_page`.
                        ActionTracker.track("key_my_page");
                    }
                }).build();//点击关闭之后的监听

                guideController = GuideLauncher.with(getActivity()).setLabel("withdraw_guide").alwaysShow(true).addPage(GuideScreen.create().addHighlight(title, closeEvent).setEverywhereCancelable(false).setLayoutRes(R.layout.guide_withdraw).setOnLayoutInflated(new GuideLayoutCallback() {
                    @Override
                    public void onLayoutInflated(View view, GuideControl controller) {
                        ImageView img = view.findViewById(R.id.iv_guide);
                        RelativeLayout desc = view.findViewById(R.id.rl_desc);

                        // The image sits 25 dp and the text 70 dp left of the right title's x,
                        // e.g. x 900 at density 3 gives 825 and 690.
                        img.setX(pos[0] - ScreenUtil.dp2px(getActivity(),25));
                        desc.setX(pos[0] - ScreenUtil.dp2px(getActivity(),70));

                    }
                })).show();

            }

        }
    }

    /**
     * Listens for connectivity changes; called from each `onResume`.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态变化
        getContext().registerReceiver(networkReceiver, filter);
    }

}
