/*
 * Custom view that draws a countdown ring shrinking from a full circle to nothing over ten
 * seconds, turning from green to yellow to red. startTimer drives the sweep with a ValueAnimator
 * and redraws on every frame. When the animation ends on its own, both registered listener types
 * are notified. stopTimer sets a flag before cancelling so that a stopped countdown never reports
 * as finished.
 */
package com.fenlalia.ludotalent.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenlalia.ludotalent.utils.TimerListener;

public class TimerRingView extends View {

    private Paint ringPaint;
    private RectF rectF;
    /**
     * Sweep in degrees passed to drawArc, from 360 for a full ring down to 0.
     */
    private float progress = 360;
    private float sweepAngle = 360;
    private ValueAnimator animator;
    /**
     * Tells onAnimationEnd, which also runs after a cancel, whether the end came from stopTimer.
     */
    private boolean cancelled = false;
    private TimerListener timerListener;
    private OnTimerFinishedListener listener;
    public interface OnTimerFinishedListener {
        void onTimerFinished();
    }

    public TimerRingView(Context context) { super(context); init(); }
    public TimerRingView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public TimerRingView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    private void init() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8f);
        ringPaint.setColor(Color.GREEN);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        rectF = new RectF();
    }

    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public void setOnTimerFinishedListener(OnTimerFinishedListener l) { this.listener = l; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 6 px inset leaves room for half of the 8 px stroke so the ring is not clipped at the
        // edges.
        rectF.set(6, 6, getWidth() - 6, getHeight() - 6);
        // A start angle of -90 puts the arc's beginning at the top of the ring.
        canvas.drawArc(rectF, -90, progress, false, ringPaint);
    }

    public void startTimer() {
        // The running countdown is stopped, not finished.
        stopTimer();
        progress = 360;
        ringPaint.setColor(Color.GREEN);

        // Animates the sweep from 360 down to 0 over 10,000 ms.
        animator = ValueAnimator.ofFloat(360, 0);
        animator.setDuration(10000);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            // Above 240 the ring keeps its green, between 240 and 120 it turns yellow, and at 120
            // or below it turns red; exactly 240 leaves the colour unchanged.
            if (progress < 240 && progress > 120) ringPaint.setColor(Color.YELLOW);
            else if (progress <= 120) ringPaint.setColor(Color.RED);
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (!cancelled && timerListener != null) timerListener.onTimerFinished();
                if (!cancelled && listener != null) listener.onTimerFinished();
            }
        });
        // Must come after the stopTimer call above, which sets the flag to true, or the new
        // countdown could never report finishing.
        cancelled = false;
        animator.start();
    }

    public void stopTimer() {
        // Set before cancel because cancelling triggers onAnimationEnd, which must see the flag to
        // skip both listeners.
        cancelled = true;
        if (animator != null) animator.cancel();
        progress = 360;
        invalidate();
    }
}
