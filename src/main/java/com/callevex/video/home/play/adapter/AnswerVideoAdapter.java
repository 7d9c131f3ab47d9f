/*
 * A RecyclerView adapter shows full-height video pages, each with a two-option quiz, and uses a
 * separate holder for ad entries. On each bind it binds the entity, builds the two answers (the
 * correct subject name and the first wrong answer), fills the question, and wires tap handlers.
 * Each tap handler checks login, allows one answer per page, reports through
 * OnAnswerSelectListener and plays a scale animation. Playback starts on bind only when a one-shot
 * pending position or auto-play flag matches, and both are cleared afterwards. The hand guide
 * pulses over the option holding the correct answer until it is tapped or hidden.
 */
package com.callevex.video.home.play.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.brush.R;
import com.callevex.video.home.play.VideoPlayer;
import com.callevex.video.home.play.entity.AnswerModule;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.DrawAdItemHolder;
import com.callevex.video.home.play.itemholder.VideoItemHolder;

import common.HtmlImageGetter;
import common.HtmlTextUtil;
import support.AccountManager;
import support.DialogHelper;
import support.Logger;
import support.Prefs;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AnswerVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AnswerVideoAdapter";
    private Context context;
    private List<AnswerModule> answerModules = new ArrayList<>();
    /**
     * Holds the position of the most recent bind. RecyclerView may bind neighbouring pages ahead
     * of time, so this is not always the page on screen.
     */
    private int currentPosition = -1;
    private int pageIndex = 0;
    private int secondIndex = 0;
    /**
     * Maps each bound position to its video holder. A later bind of the same position overwrites
     * the entry.
     */
    private SparseArray<VideoItemHolder> holderCache = new SparseArray<>();
    private VideoItemHolder currentHolder;
    /**
     * Set by showHandGuide and cleared by hideHandGuide. Each tap passes it to the option's
     * select(), so the reported flag can depend on whether the guide was showing.
     */
    private boolean handGuideShown = false;
    /**
     * An int defaults to 0, so position 0 starts playing on its first bind unless a caller sets
     * another value first.
     */
    private int pendingPosition;
    private VideoItemHolder lastHolder;
    private boolean autoPlay;
    private AnimatorSet pulseAnimatorSet;
    private AnimatorSet correctAnimatorSet;
    private AnimatorSet wrongAnimatorSet;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ArrayList<Integer> selectedPositions = new ArrayList<>();

    /**
     * itemPosition is the tapped slot (0 for the first option, 1 for the second), and flag is
     * whatever that option's select() returned.
     */
    public interface OnAnswerSelectListener {

        void onSelect(int itemPosition, String flag);
    }

    private OnAnswerSelectListener selectListener;


    /**
     * The list is kept by reference. getItemCount and the binds read it live, so callers change it
     * and then notify the adapter.
     */
    public AnswerVideoAdapter(Context context, List<VideoItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    private List<VideoItemEntity> items;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
        // viewType comes from getItemViewType, which returns the entity's own type field.
        if (viewType == VideoItemEntity.SHORT_VIDEO_AD_TYPE) {
            View draw_ad_item = LayoutInflater.from(context).inflate(R.layout.draw_ad_item_layout, parent, false);
            return new DrawAdItemHolder(draw_ad_item);
        }
        return new VideoItemHolder(view);
    }




    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            Logger.d(TAG, " onBindViewHolder:" + position);
            // This is recorded before the empty-list check, so it updates even when nothing is
            // bound.
            currentPosition = position;

            if (items == null || items.size() == 0) {
                return;
            }

            if (holder instanceof VideoItemHolder) {
                lastHolder = (VideoItemHolder) holder;
                // Forcing MATCH_PARENT height makes every video page fill the RecyclerView, one
                // page per screen.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                final VideoItemHolder currentHolder = (VideoItemHolder) holder;
                this.currentHolder = currentHolder;
                Logger.d("setLevel", currentPosition + "  " + currentHolder.hashCode());
                holderCache.put(position, currentHolder);

                currentHolder.bind(items.get(position), context);
                setupAnswers(currentHolder, position);

                // Auto-play is one-shot: both triggers are reset here, and -1 never matches a real
                // position, so later binds don't restart playback. For example, with
                // pendingPosition 3, binding 2 does nothing and binding 3 plays, after which
                // binding 3 again does not.
                if (position == pendingPosition || autoPlay) {
                    autoPlay = false;
                    pendingPosition = -1;
                    // Only the container's first child is checked, and playback starts only if it
                    // is a VideoPlayer.
                    if (currentHolder.videoContainer.getChildAt(0) != null && currentHolder.videoContainer.getChildAt(0) instanceof VideoPlayer) {
                        ((VideoPlayer) currentHolder.videoContainer.getChildAt(0)).startVideo();
                    }
                }
                currentHolder.infoLayout.setVisibility(View.VISIBLE);
            } else if (holder instanceof DrawAdItemHolder) {
                ((DrawAdItemHolder) holder).bind(items.get(position), context);
            }
        } catch (Exception e) {
            Logger.e(TAG, "AnswerVideoAdapter error:" + e.getMessage());
        }
    }

    /**
     * answerModules is one shared list that is cleared on every call, so it always holds the most
     * recently bound page's answers. Option A is the subject name with wrong_status 0, and option
     * B is the first wrong answer with wrong_status 1. If error_answer is empty, get(0) throws and
     * the catch logs it, so the options and question are not refreshed, but the click listeners
     * below are still attached.
     */
    private void setupAnswers(final VideoItemHolder holder, final int position) {
        try {
            answerModules.clear();

            AnswerModule itemA = new AnswerModule();
            itemA.setAnswer_id("");
            itemA.setAnswer_name(items.get(position).videoEntity.getSubject_name());
            itemA.setWrong_status(0);
            itemA.setWrong_mask(0);
            itemA.setItem_select(false);
            answerModules.add(itemA);

            AnswerModule itemB = new AnswerModule();
            itemB.setAnswer_id(items.get(position).videoEntity.getError_answer().get(0).getAnswer_id());
            itemB.setAnswer_name(items.get(position).videoEntity.getError_answer().get(0).getAnswer_name());
            itemB.setWrong_status(1);
            itemB.setWrong_mask(0);
            itemB.setItem_select(false);
            answerModules.add(itemB);

            Logger.d(TAG, " isetHandGuide currentPosition " + currentPosition + " position " + position);

            // At position 0 the correct answer stays in the first slot. Elsewhere the two names
            // are ordered by Chinese collation, so the correct answer can land in either slot.
            if (position != 0) {
                Collections.sort(answerModules, new Comparator<AnswerModule>() {
                    /**
                     * 比较中文字符串方法
                     */
                    @Override
                    public int compare(AnswerModule first, AnswerModule second) {
                        return compareAnswerNames(first, second);
                    }

                    public int compareAnswerNames(AnswerModule answerModule1, AnswerModule answerModule2) {
                        return Collator.getInstance(Locale.CHINESE).compare(answerModule1.getAnswer_name(), answerModule2.getAnswer_name());
                    }


                });
                Logger.d(TAG, " isetHandGuide currentPosition111 " + currentPosition + " position " + position);
            }

            holder.firstOption.setAnswer(answerModules.get(0));
            holder.secondOption.setAnswer(answerModules.get(1));

            holder.questionView.setText(HtmlTextUtil.fromHtml(items.get(position).videoEntity.getQuestion(),
                    new HtmlImageGetter()));

        } catch (Exception e) {
            Logger.d(TAG, " isetHandGuide Exception " + e.getMessage());
        }

        // 选项点击：未答过则提交，答过则提示
        holder.firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showLoginDialog(context, true);
                    return;
                }
                if (holder.firstOption.isAnswered() || holder.secondOption.isAnswered()) {
                    Toast.makeText(context, "本题答过了，滑动下一个视频继续吧", Toast.LENGTH_SHORT).show();
                } else {
                    // 提交逻辑
                    if (selectListener != null) {
                        selectListener.onSelect(0, holder.firstOption.select(handGuideShown));
                    }

                    hideView(holder.firstHandGuide);
                    playCorrectAnimation(holder.firstOption);
                }
            }
        });

        holder.secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showLoginDialog(context, true);
                    return;
                }

                if (holder.secondOption.isAnswered() || holder.firstOption.isAnswered()) {
                    Toast.makeText(context, "本题答过了，滑动下一个视频继续吧", Toast.LENGTH_SHORT).show();
                } else {
                    // 提交逻辑
                    if (selectListener != null) {
                        selectListener.onSelect(1, holder.secondOption.select(handGuideShown));
                    }

                    hideView(holder.secondHandGuide);
                    playWrongAnimation(holder.secondOption);
                }

            }
        });
    }

    /**
     * Scales 0.8 to 1.1 to 1.0 over 200 ms. Cancelling first means a repeat tap restarts from 0.8
     * instead of stacking. Each call takes a new set, so only the tapped view animates.
     */
    private void playCorrectAnimation(View view) {
        if (correctAnimatorSet != null) {
            correctAnimatorSet.cancel();
        }
        correctAnimatorSet = new AnimatorSet();
        // Both animation methods overwrite these shared fields. Only the AnimatorSet field is used
        // to cancel a running animation.
        scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.1f, 1.0f);
        scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.1f, 1.0f);

        correctAnimatorSet.setDuration(200);
        correctAnimatorSet.setInterpolator(new DecelerateInterpolator());

        correctAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        correctAnimatorSet.start();
    }

    /**
     * This uses the same 0.8 to 1.1 to 1.0 curve as the correct animation, but keeps its own set,
     * so cancelling one never stops the other.
     */
    private void playWrongAnimation(View view) {
        if (wrongAnimatorSet != null) {
            wrongAnimatorSet.cancel();
        }
        wrongAnimatorSet = new AnimatorSet();
        scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.1f, 1.0f);
        scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.1f, 1.0f);

        wrongAnimatorSet.setDuration(200);
        wrongAnimatorSet.setInterpolator(new DecelerateInterpolator());

        wrongAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        wrongAnimatorSet.start();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entity is treated as type 0 rather than skipped.
        if (items != null && items.get(position) != null) {
            return items.get(position).type;
        } else {
            return 0;
        }
    }

    public void setSelectListener(OnAnswerSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    /**
     * Shows the view and pulses it 1.0 to 1.15 to 1.0 every 500 ms without end, because both child
     * animators repeat infinitely. Each view gets its own set, kept in its tag, which hiding the
     * view cancels.
     */
    public void startPulseAnimation(final View view) {
        view.setVisibility(View.VISIBLE);

        // Cancelling any set already stored on the view keeps two infinite pulses from running on
        // it at once.
        stopPulseAnimation(view);
        pulseAnimatorSet = new AnimatorSet();
        view.setTag(pulseAnimatorSet);


        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
                1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
                1.0f, 1.15f, 1.0f);

        // 设置循环次数为无限循环
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        pulseAnimatorSet.setDuration(500);
        pulseAnimatorSet.setInterpolator(new DecelerateInterpolator());

        pulseAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        // bringToFront draws the guide above its siblings in the option layout.
        view.bringToFront();
        pulseAnimatorSet.start();
    }

    /**
     * The guide goes on the slot whose name equals the subject name, which is the correct answer,
     * and only while that slot is unselected. The other guide is hidden. For example, if sorting
     * moved the subject name to the second slot, the second guide pulses and the first is hidden.
     * handGuideShown becomes true even if both guides end up hidden.
     */
    public void showHandGuide(final int position, VideoItemHolder holder) {

        if (holder == null) {
            return;
        }
        handGuideShown = true;
        if (items.get(position).videoEntity.getSubject_name().equals(holder.firstOption.getItemName())
                && !holder.firstOption.isSelected()) {
            startPulseAnimation(holder.firstHandGuide);
        } else {
            hideView(holder.firstHandGuide);
        }

        if (items.get(position).videoEntity.getSubject_name().equals(holder.secondOption.getItemName())
                && !holder.secondOption.isSelected()) {
            startPulseAnimation(holder.secondHandGuide);
        } else {
            hideView(holder.secondHandGuide);
        }
    }

    /**
     * This only acts on a visible view, so hiding an already-gone guide does not write the
     * preference again. It stops both any view animation and the pulse set kept in the tag.
     */
    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            stopPulseAnimation(view);
            view.setVisibility(View.GONE);
            Prefs.putBoolean("file_answer_data", "key_second_use_step", false);
        }
    }


    /**
     * The tag may hold other objects, so only an AnimatorSet is cancelled. The tag itself is left
     * in place, and the next startPulseAnimation replaces it.
     */
    private void stopPulseAnimation(View view) {
        if (view.getTag() instanceof AnimatorSet) {
            ((AnimatorSet) view.getTag()).cancel();
        }
    }

    /**
     * The flag is cleared even when holder is null. Each visible guide then goes through the same
     * steps as hideView.
     */
    public void hideHandGuide(VideoItemHolder holder) {
        handGuideShown = false;
        if (holder == null) {
            return;
        }
        if (holder.firstHandGuide.getVisibility() == View.VISIBLE) {
            holder.firstHandGuide.clearAnimation();
            stopPulseAnimation(holder.firstHandGuide);
            holder.firstHandGuide.setVisibility(View.GONE);
            Prefs.putBoolean("file_answer_data", "key_second_use_step", false);
        }
        if (holder.secondHandGuide.getVisibility() == View.VISIBLE) {
            holder.secondHandGuide.clearAnimation();
            stopPulseAnimation(holder.secondHandGuide);
            holder.secondHandGuide.setVisibility(View.GONE);
            Prefs.putBoolean("file_answer_data", "key_second_use_step", false);
        }
    }

    /**
     * When set, the next video bind starts playback whatever its position, and that bind clears
     * the flag.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
