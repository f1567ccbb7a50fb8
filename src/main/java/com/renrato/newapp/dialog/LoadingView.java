/*
 * Draws a 270-degree arc whose start angle comes from a ValueAnimator. startAnim runs the angle
 * from 0 to 360 once a second, repeating forever; each update stores the angle and invalidates,
 * and onDraw paints the arc at that angle. stopAnim cancels the animator, and the arc stays drawn
 * at the last angle.
 */
package com.renrato.newapp.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：旋转的圆环
 */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke scales with width: at 100 px wide the ring is 10 px thick, and the oval is
        // inset 10 px on each side so the stroke, centred on the oval's edge, stays inside the
        // view.
        float stroke = getWidth() / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, angle, 270, false, paint);
    }

    public void startAnim() {
        // Cancelling any earlier animator first keeps a second call from leaving two animators
        // both writing the angle.
        stopAnim();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        // INFINITE with a linear interpolator gives a constant spin of one turn per 1000 ms, with
        // no easing at the start of each turn.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            // Dropping the reference lets startAnim build a fresh animator and makes a repeated
            // stopAnim call do nothing.
            animator.cancel();
            animator = null;
        }
    }
}
