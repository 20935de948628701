/*
 * Animates and draws one pulsing ball of a pull-to-refresh header. start runs a repeating
 * ValueAnimator whose updates write scale and ask the header to redraw. The header then calls
 * draw, which reads scale. stop resets scale, so an idle ball draws at full size.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.refresh;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.mtt.miniqb.uifw2.base.resource.DensityUtil;

/**
 * One of the header's three balls. While it runs it pulses, a third of a period after the ball
 * before it, and redraws the header on every frame.
 */
public class PullBall {
    /**
     * Gives the ball's radius at full scale and the base x inset. It is public and static, so
     * changing it alters every ball.
     */
    public static int smallPadding = DensityUtil.dp(4f);
    static final long PERIOD_MS = 900;

    private final RefreshView header;
    private final int index;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator pulse;
    float scale = 1f;

    public PullBall(RefreshView header, int index) {
        this.header = header;
        this.index = index;
    }

    public void setColor(int color) {
        paint.setColor(color);
        header.postInvalidate();
    }

    public void start() {
        // Cancels any running pulse first, so calling start twice never leaves two animators
        // updating the same ball.
        stop();
        pulse = ValueAnimator.ofFloat(0f, 1f);
        pulse.setDuration(PERIOD_MS);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // index / 3f shifts each ball's phase, and the absolute value of cos(PI*f) repeats
                // every 1, so one pulse runs per PERIOD_MS and scale stays between 0.5 and 1.
                // Example: at value 0, index 0 gives |cos 0| = 1, scale 1; index 1 gives
                // |cos(PI/3)| = 0.5, scale 0.75.
                float f = (Float) animation.getAnimatedValue() + index / 3f;
                scale = 0.5f + 0.5f * (float) Math.abs(Math.cos(Math.PI * f));
                header.postInvalidate();
            }
        });
        pulse.start();
    }

    public void stop() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        scale = 1f;
    }

    /**
     * Draws the ball in the middle of the header's visible height (-offsetY, at most limit), the
     * balls RefreshHeader.smallPadding apart from leftPadding on.
     */
    public void draw(Canvas canvas, int offsetY, int limit, int leftPadding) {
        // offsetY is negative while the header is pulled down, so nothing draws until then, and
        // the height used stops growing at limit. Example: offsetY -80 and limit 60 give visible
        // 60, so balls centre at y 30.
        int visible = Math.min(-offsetY, limit);
        if (visible <= 0) {
            return;
        }
        // Example: smallPadding 12, RefreshHeader.smallPadding 30 and leftPadding 0 put the three
        // centres at x 12, 42 and 72.
        float cx = leftPadding + smallPadding + index * RefreshHeader.smallPadding;
        canvas.drawCircle(cx, visible / 2f, smallPadding * scale, paint);
    }
}
