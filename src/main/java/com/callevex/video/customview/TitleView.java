package com.callevex.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.brush.R;

import support.AccountManager;

/**
 * The title bar: the account's cash on the left and its gold on the right. Its children are
 * declared inside it in the page layout.
 */
public class TitleView extends RelativeLayout {

    private RelativeLayout titleLeft;
    private RelativeLayout titleRight;
    private TextView cashText;
    private TextView goldText;
    private boolean canUpdateCoin = true;

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleLeft = findViewById(R.id.title_left);
        titleRight = findViewById(R.id.title_right);
        cashText = findViewById(R.id.title_cash_text);
        goldText = findViewById(R.id.title_gold_text);
    }

    /**
     * Shows the account's balances, unless updates are switched off while an answer is judged.
     */
    public void refresh() {
        if (!canUpdateCoin) {
            return;
        }
        AccountManager account = AccountManager.getInstance();
        if (cashText != null) {
            cashText.setText(String.format("%.2f", account.getCash()));
        }
        if (goldText != null) {
            goldText.setText(String.valueOf(account.getGoldCount()));
        }
    }

    public void setCanUpdateCoin(boolean canUpdateCoin) {
        this.canUpdateCoin = canUpdateCoin;
    }

    public RelativeLayout getTitleLeftView() {
        return titleLeft;
    }

    public RelativeLayout getTitleRightView() {
        return titleRight;
    }
}
