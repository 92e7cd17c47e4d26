/*
 * Draws a smiling face in white and spins it with a repeating animator. startAnim and stopAnim own
 * that animator, and onDraw reads the angle it stores in rotation. All sizes are scaled from the
 * smaller side of the view.
 */
package com.solrotra.sdk.oversea.na.framework.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：一张旋转的笑脸（两只眼睛和一道微笑弧线）
 */
public class LoadingSmileView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ValueAnimator animator;
    // 当前旋转角度
    private float rotation = 0f;

    public LoadingSmileView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startAnim() {
        // Stopping first keeps at most one animator alive, so repeated calls do not stack spins.
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 360f);
        // 0 to 360 degrees in 1200 ms with a linear interpolator is a steady 300 degrees per
        // second, looping without end.
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting the angle and redrawing leaves the face upright after a stop.
        rotation = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, an infinite animator would keep invalidating the detached view.
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // Example: a 120 px view gives a 10 px stroke and a 50 px radius. The eyes then sit 20 px
        // either side of centre and about 17 px above it, each with a 10 px radius.
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        paint.setStrokeWidth(stroke);

        canvas.save();
        canvas.rotate(rotation, cx, cy);
        // 眼睛
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx - radius / 2.5f, cy - radius / 3f, stroke, paint);
        canvas.drawCircle(cx + radius / 2.5f, cy - radius / 3f, stroke, paint);
        // 微笑
        paint.setStyle(Paint.Style.STROKE);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angles run clockwise from the 3 o'clock position, so the arc from 20 to 160 degrees
        // traces the lower curve of the smile.
        canvas.drawArc(arcRect, 20f, 140f, false, paint);
        canvas.restore();
    }
}
