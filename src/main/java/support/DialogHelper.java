/*
 * Builds and shows the feed's AlertDialogs and reports each outcome through one of three callback
 * interfaces. Guides and server messages report a dismissal or a jump. The sign-in dialog hands
 * the new user id to AccountManager.login, which resets the balances and notifies the account
 * listeners. The reward dialog either pays at once or runs a UnionRewardVideoAd and forwards the
 * ad's close or error. The gold dialog pairs a CountDownTimer with the dialog: the timer's end
 * dismisses the dialog, and any dismissal cancels the timer and calls onDone.
 */
package support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import com.callevex.video.home.play.entity.AnswerEntity;
import com.liquid.login.LoginSdk;
import com.liquid.union.sdk.UnionRewardVideoAd;

import java.util.Locale;

/**
 * The feed's dialogs: first-use guides, sign-in, server messages, the right and wrong answers of
 * app mode 1, the red-packet reward and the gold entry.
 */
public class DialogHelper {

    public interface JumpListener {
        /**
         * The dialog closed; isSubmit asks for the next page.
         */
        void onJump(boolean isSubmit);
    }

    public interface RewardCallback {
        /**
         * The reward video closed and reports its ad.
         */
        void onVideoDismiss(String cpm, String adId, String adSource, boolean adClose, boolean isApp);

        /**
         * The reward was taken without the video.
         */
        void onDismiss();

        /**
         * The reward video failed.
         */
        void onError();
    }

    public interface GoldDialogListener {
        void onDone();
    }

    /**
     * The cash-out guide.
     */
    public static AlertDialog showFirstEnterDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle("恭喜赚到现金")
                .setMessage("点击左上角的余额，就能去提现")
                .setPositiveButton("知道了", null)
                .show();
    }

    public static void showHomeGuideDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("看视频，答题赚现金")
                .setMessage("看完视频，选出正确答案就能领取奖励")
                .setPositiveButton("开始答题", null)
                .create();
        // The button, the back key and an outside tap all dismiss the dialog, so each of them
        // reaches the listener.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    /**
     * Signs the user in through the sign-in service; AccountManager then tells its listeners.
     */
    public static void showLoginDialog(Context context, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle("登录")
                .setMessage("登录后答题，奖励存入你的账户")
                .setCancelable(cancelable)
                .setPositiveButton("登录", (dialog, which) -> LoginSdk.login(context, new LoginSdk.Callback() {
                    @Override
                    public void onSuccess(String userId) {
                        AccountManager.getInstance().login(userId);
                    }

                    @Override
                    public void onFail(String msg) {
                        Logger.e("DialogHelper", "login failed: " + msg);
                    }
                }))
                .show();
    }

    public static void showMessageDialog(Activity activity, String message, JumpListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> listener.onJump(false))
                .show();
    }

    public static void showRightDialog(Context context, AnswerEntity answer, JumpListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("回答正确")
                .setMessage(String.format(Locale.US, "+%.2f元  +%d金币", answer.getCash(), answer.getGold_coin()))
                .setCancelable(false)
                .setPositiveButton("下一题", (dialog, which) -> listener.onJump(true))
                .show();
    }

    public static void showErrorDialog(Context context, AnswerEntity answer, JumpListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("回答错误")
                .setMessage("再接再厉，下一题继续")
                .setCancelable(false)
                .setPositiveButton("下一题", (dialog, which) -> listener.onJump(true))
                .show();
    }

    /**
     * The red-packet reward: taken at once (onDismiss, also when the dialog is cancelled) or, when
     * adVideoFlag is set, the larger videoCash after a reward video (onVideoDismiss, or onError).
     */
    public static void showRewardDialog(Context context, String from, boolean adVideoFlag, double videoCash, long goldCoin,
                                        double cash, RewardCallback callback) {
        // Closing the dialog with the back key or an outside tap also pays out directly through
        // onDismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("恭喜获得红包")
                .setMessage(String.format(Locale.US, "%.2f元  +%d金币", cash, goldCoin))
                .setPositiveButton("直接领取", (dialog, which) -> callback.onDismiss())
                .setOnCancelListener(dialog -> callback.onDismiss());
        // Without adVideoFlag there is no second button, and videoCash is never shown.
        if (adVideoFlag) {
            builder.setNegativeButton(String.format(Locale.US, "看视频领%.2f元", videoCash), (dialog, which) ->
                    new UnionRewardVideoAd((Activity) context).show(new UnionRewardVideoAd.RewardVideoListener() {
                        @Override
                        public void onClose(String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                            callback.onVideoDismiss(cpm, adId, adSource, adClose, isApp);
                        }

                        @Override
                        public void onError() {
                            callback.onError();
                        }
                    }));
        }
        builder.show();
    }

    /**
     * The gold entry's countdown; it ends when the time is up or it is closed.
     */
    public static void showGoldDialog(Activity activity, long millis, GoldDialogListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("限时金币")
                .setMessage(TimeUtil.formatSeconds(Math.max(0, millis) / 1000))
                .setPositiveButton("知道了", null)
                .create();
        // Ticks once a second. A negative millis becomes zero, so the timer then finishes at once;
        // 65000 first shows 00:01:05.
        CountDownTimer timer = new CountDownTimer(Math.max(0, millis), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                dialog.setMessage(TimeUtil.formatSeconds(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        };
        // The timer's onFinish and the user's button both end here. Cancelling stops further ticks
        // on a closed dialog, and the listener learns that the entry is done.
        dialog.setOnDismissListener(d -> {
            timer.cancel();
            listener.onDone();
        });
        dialog.show();
        timer.start();
    }
}
