/*
 * Draws a disc with a ring and a progress arc, and the round count in the middle. Its values come
 * from onTick, which the RoundTimer calls once init has registered this view. A drag moves the
 * view by rewriting its margin layout params, clamped to the parent, and on release its left
 * margin snaps to one edge. init restores a left and top margin stored in prefs, if there are any.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fast.brush.R;

import support.Prefs;
import support.RoundTimer;

/**
 * The round timer's ring: an arc that fills while videos play and, in its middle, the number of
 * finished rounds. The user can drag it; it sticks to the nearer side and its place is kept.
 */
public class RoundView extends View implements RoundTimer.Listener {

    /**
     * Hears about the round view. It has no calls yet.
     */
    public interface RoundListener {
    }

    /**
     * These paints draw the filled disc, the full track ring, the progress arc and the count.
     * Stroke widths and text size are set in each draw because they depend on the view's size.
     */
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every draw so onDraw allocates nothing.
     */
    private final RectF oval = new RectF();
    private float progress;
    private int count;
    /**
     * Raw screen coordinates of the last touch. Coordinates relative to the view would shift as
     * the view itself moves under the finger.
     */
    private float lastX;
    private float lastY;
    private RoundListener roundListener;

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(context.getColor(R.color.round_bg));
        trackPaint.setColor(context.getColor(R.color.round_track));
        trackPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(context.getColor(R.color.round_arc));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(context.getColor(R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Puts the view back where the user left it and starts following the round timer.
     */
    public void init() {
        // -1 is returned when nothing is stored. A negative value on either axis leaves the
        // layout's own position.
        int left = Prefs.getInt("file_user_data", "key_round_left", -1);
        int top = Prefs.getInt("file_user_data", "key_round_top", -1);
        // Only margin layout params can carry the offset, so inside any other kind of parent the
        // saved place is skipped.
        if (left >= 0 && top >= 0 && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.leftMargin = left;
            params.topMargin = top;
            setLayoutParams(params);
        }
        // Registered after the position is restored, so ticks start only once init has run.
        RoundTimer.getInstance().setListener(this);
    }

    public void setRoundListener(RoundListener roundListener) {
        this.roundListener = roundListener;
    }

    /**
     * Returns 0 when the layout params carry no margins.
     */
    public int getLeftMargin() {
        return getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin : 0;
    }

    public int getTopMargin() {
        return getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin : 0;
    }

    @Override
    public void onTick(float progress, int count) {
        this.progress = progress;
        this.count = count;
        // postInvalidate rather than invalidate, so onTick may be called from a thread other than
        // the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 100 px square view, the stroke is 10 and the ring radius 40. The stroke then spans
        // 35 to 45, inside the disc of radius 50.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        canvas.drawCircle(cx, cy, size / 2f, backgroundPaint);
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees, the top, and runs clockwise. A progress of 0.5 sweeps 180
        // degrees, down to the bottom.
        canvas.drawArc(oval, -90, 360 * progress, false, arcPaint);
        textPaint.setTextSize(size / 3f);
        // ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the digits are centred on cy.
        canvas.drawText(String.valueOf(count), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without margin params or a View parent the view cannot be moved, so touches get the
        // default handling.
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams) || !(getParent() instanceof View)) {
            return super.onTouchEvent(event);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        View parent = (View) getParent();
        // If the parent is smaller than the view, these go negative and clamp then returns 0.
        int maxLeft = parent.getWidth() - getWidth();
        int maxTop = parent.getHeight() - getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Returning true on down is what makes this view receive the move and up events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event. For example, margin 50 plus a
                // 20 px move right gives 70, capped at maxLeft.
                params.leftMargin = clamp(params.leftMargin + (int) (event.getRawX() - lastX), maxLeft);
                params.topMargin = clamp(params.topMargin + (int) (event.getRawY() - lastY), maxTop);
                lastX = event.getRawX();
                lastY = event.getRawY();
                setLayoutParams(params);
                return true;
            // Only the left margin snaps; the top stays where the drag left it. Take a 100 px view
            // at margin 300 in a 1080 px parent: its centre is at 350, below 540, so the margin
            // becomes 0.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Sticks to the nearer side, so a tip shown beside it knows where to go.
                params.leftMargin = params.leftMargin + getWidth() / 2 < parent.getWidth() / 2 ? 0 : Math.max(0, maxLeft);
                setLayoutParams(params);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * max is applied before 0, so a negative max still yields 0.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
