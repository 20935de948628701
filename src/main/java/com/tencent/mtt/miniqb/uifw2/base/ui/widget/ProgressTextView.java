/*
 * ArcProgressButton calls setClip when its progress or style changes. Each call stores the
 * fractions and schedules a redraw. onDraw then clips the canvas to that band before the TextView
 * draws.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

/**
 * A label over an ArcProgressButton that draws only inside its share of the width, from
 * clipStart to clipEnd (fractions of the width), so two labels can show the filled and the
 * unfilled part of the progress in two colours.
 */
public class ProgressTextView extends TextView {
    float clipStart = 0f;
    float clipEnd = 1f;

    public ProgressTextView(Context context) {
        super(context);
    }

    void setClip(float start, float end) {
        clipStart = start;
        clipEnd = end;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip off any later drawing on the shared canvas.
        int save = canvas.save();
        // The fractions scale by the current width at draw time, so the band follows resizes.
        // Example: width 200 and clip 0.4..1 draw x 80 to 200; a start equal to the end draws
        // nothing.
        canvas.clipRect(getWidth() * clipStart, 0, getWidth() * clipEnd, getHeight());
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
