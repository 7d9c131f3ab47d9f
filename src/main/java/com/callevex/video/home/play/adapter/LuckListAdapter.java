/*
 * A RecyclerView adapter lists daily reward tiers, each row showing day_level over reach_level, a
 * description and a withdraw button styled by btn_status. Rows in status 2 run a countdown from
 * expire_time and post PersonRefreshMessageEvent(8) when it ends. onViewRecycled cancels that
 * timer so it cannot outlive its row. A tap reports a statistic and then, depending on status,
 * shows a toast, requests the reward, or posts a navigation event. A successful reward response
 * posts AnswerRefreshMessageEvent(2) so listening screens can reload.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.fast.brush.R;
import com.google.gson.Gson;
import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.callevex.video.home.play.entity.LuckListEntry;
import com.callevex.video.home.play.entity.LuckRewardEntry;

import common.ToastUtil;

import support.AppContext;
import support.ClickUtil;
import support.ConfigFromServer;
import support.HttpCallback;
import support.Logger;
import support.Statistics;
import support.TimeUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LuckListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is kept by reference, and each bind and count reads it live.
     */
    private List<LuckListEntry.DataBean.DayListBean> dayList;

    public LuckListAdapter(Context context, List<LuckListEntry.DataBean.DayListBean> dayList) {
        this.context = context;
        this.dayList = dayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView progressView;
        private TextView totalProgressView;
        private TextView descView;
        private TextView withdrawView;
        private TextView timeView;
        private View lineView;
        /**
         * Each row owns its timer, so a rebind or recycle can cancel the countdown started for an
         * earlier entry.
         */
        private CountDownTimer countDownTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            progressView = itemView.findViewById(R.id.progress);
            totalProgressView = itemView.findViewById(R.id.total_progress);
            descView = itemView.findViewById(R.id.tv_desc);
            withdrawView = itemView.findViewById(R.id.tv_withdraw);
            timeView = itemView.findViewById(R.id.tv_time);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place holders are made.
        bindItem((LuckListAdapter.ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * viewType is ignored, since every row uses one layout.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.luck_list_item, parent, false);
        return new LuckListAdapter.ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        final LuckListEntry.DataBean.DayListBean dayBean = dayList.get(position);
        // A null entry binds nothing, so the row keeps whatever a recycled holder last showed.
        if (dayBean != null) {
            holder.progressView.setText(dayBean.getDay_level());
            holder.totalProgressView.setText("/" + dayBean.getReach_level());
            holder.descView.setText(dayBean.getMiddle_desc());
            // Statuses are handled as follows: 0 shows a grey inactive button, 1 a red withdraw
            // button, 2 red with a visible countdown, 3 grey with the timed-out label and the line
            // view shown, and 4 the transfer background with the withdrawn label. Any other value
            // matches no case and leaves the previous styling.
            switch (dayBean.getBtn_status()) {
                case 0:
                    holder.withdrawView.setBackgroundResource(R.drawable.btn_round_grey);
                    holder.withdrawView.setText("提现");
                    holder.withdrawView.setTextColor(context.getResources().getColor(R.color.luck_item_color));
                    holder.timeView.setVisibility(View.GONE);
                    holder.descView.setTextColor(context.getResources().getColor(R.color.luck_item_color));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.withdrawView.setBackgroundResource(R.drawable.btn_round_red);
                    holder.withdrawView.setText("提现");
                    holder.withdrawView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.timeView.setVisibility(View.GONE);
                    holder.descView.setTextColor(context.getResources().getColor(R.color.luck_item_color));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.withdrawView.setBackgroundResource(R.drawable.btn_round_red);
                    holder.withdrawView.setText("提现");
                    holder.withdrawView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.descView.setTextColor(context.getResources().getColor(R.color.luck_with_color));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.withdrawView.setBackgroundResource(R.drawable.btn_round_grey);
                    holder.withdrawView.setText("已超时");
                    holder.withdrawView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.timeView.setVisibility(View.GONE);
                    holder.descView.setTextColor(context.getResources().getColor(R.color.luck_with_color));
                    holder.lineView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // The text colour is not set here, so a row in status 4 keeps the colour from
                    // its previous binding.
                    holder.withdrawView.setBackgroundResource(R.drawable.trasfrom_bg);
                    holder.withdrawView.setText("已提现");
                    holder.timeView.setVisibility(View.GONE);
                    holder.descView.setTextColor(context.getResources().getColor(R.color.luck_with_color));
                    holder.lineView.setVisibility(View.GONE);
                    break;
            }
            // Only status 2 makes the time view visible, so only those rows run a countdown.
            // expire_time is in seconds: 90 gives a 90000 ms timer ticking each second, showing
            // about 89, 88 and so on. The row's earlier countdown stops first.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
            }
            if (holder.timeView.getVisibility() == View.VISIBLE) {
                holder.countDownTimer = new CountDownTimer(dayBean.getExpire_time() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This branch posts the same refresh event as onFinish if a tick arrives
                        // with no time left.
                        if (millisUntilFinished <= 0) {
                            EventBus.getDefault().post(new PersonRefreshMessageEvent(8));
                        } else {
                            String format = TimeUtil.formatSeconds(millisUntilFinished / 1000);
                            holder.timeView.setText(format);
                        }
                    }

                    @Override
                    public void onFinish() {
                        EventBus.getDefault().post(new PersonRefreshMessageEvent(8));
                    }
                }.start();
            }

            // The listener is replaced on each bind and captures this bind's position and dayBean,
            // so a tap acts on the data shown at bind time.
            holder.withdrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClickOn(v.getId())) {
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    // item_id is the adapter position as a string, and status is the entry's
                    // btn_status when tapped.
                    params.put("item_id", position + "");
                    params.put("status", dayBean.getBtn_status() + "");
                    Statistics.report("u_click_reward_list", params);
                    // Statuses 3 and 4 are only reported, and no action follows.
                    switch (dayBean.getBtn_status()) {
                        case 0:
                            Toast.makeText(context, dayBean.getToast_desc(), Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            requestReward(dayBean.getReach_level());
                            break;
                        case 2:
                            // Objects.equals tolerates a null tx_type, which falls through to the
                            // low-balance toast.
                            if (Objects.equals(dayBean.getTx_type(), "tx_small")) {
                                EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                            } else {
                                ToastUtil.show(AppContext.get(), "余额不足，答题赚取余额吧～", Toast.LENGTH_LONG);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * 提现请求
     */
    private void requestReward(String level) {
        // Sends the tier's reach_level as JSON in business_data, AES-encrypted when
        // ConfigFromServer.is_encrypt is set.
        Map<String, String> params = new HashMap<>();
        params.put("level", level);
        String par = ConfigFromServer.is_encrypt ? AesUtils.encrypt(new Gson().toJson(params)) : new Gson().toJson(params);
        // The response is handled on success: code 1 posts AnswerRefreshMessageEvent(2) so other
        // screens reload, and any other code shows the server's message. A parse failure is only
        // logged, and the user sees nothing.
        RetrofitHttpManager.post("https://api.rewards.example/reward/lucky_day")
                .params("business_data", par)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        super.onSuccess(result);
                        try {
                            Logger.d("getRewardData", result);
                            LuckRewardEntry data = new Gson().fromJson(result, LuckRewardEntry.class);
                            if (data.getCode() == 1) {
                                EventBus.getDefault().post(new AnswerRefreshMessageEvent(2));
                            } else {
                                ToastUtil.show(AppContext.get(), data.getMessage(), Toast.LENGTH_LONG);
                            }
                        } catch (Exception exception) {
                            Logger.d("getRewardData", exception.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors are only passed to the base callback. No toast or refresh happens
                        // here.
                        super.onError(e);
                    }
                });
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // A recycled row's countdown stops, so it neither writes into the row's next binding nor
        // asks for a refresh.
        CountDownTimer countDownTimer = ((LuckListAdapter.ViewHolder) holder).countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dayList == null ? 0 : dayList.size();
    }
}
