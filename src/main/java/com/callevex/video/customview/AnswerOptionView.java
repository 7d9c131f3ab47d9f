package com.callevex.video.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callevex.video.home.play.entity.AnswerModule;
import com.fast.brush.R;

import support.Logger;

/**
 * One answer option under a video. It shows the answer name and, once chosen, turns green for
 * the right answer or red for the wrong one.
 */
public class AnswerOptionView extends TextView {
    private static final String TAG = "AnswerOptionView";

    private AnswerModule answer;
    private boolean answered;

    public AnswerOptionView(Context context) {
        super(context);
    }

    public AnswerOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnswer(AnswerModule answer) {
        this.answer = answer;
        answered = false;
        setSelected(false);
        setText(answer.getAnswer_name());
        setBackgroundColorRes(R.color.answer_normal);
    }

    public boolean isAnswered() {
        return answered;
    }

    public String getItemName() {
        return answer == null ? "" : answer.getAnswer_name();
    }

    /**
     * Marks this option as the chosen one and shows whether it is right. Returns the answer name,
     * which is what gets submitted.
     */
    public String select(boolean handGuideShown) {
        answered = true;
        setSelected(true);
        Logger.d(TAG, "select " + getItemName() + " handGuideShown " + handGuideShown);
        if (answer == null) {
            return "";
        }
        answer.setItem_select(true);
        setBackgroundColorRes(answer.getWrong_status() == 0 ? R.color.answer_right : R.color.answer_wrong);
        return answer.getAnswer_name();
    }

    private void setBackgroundColorRes(int colorRes) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(getContext().getColor(colorRes));
        background.setCornerRadius(getResources().getDisplayMetrics().density * 24);
        setBackground(background);
    }
}
