/*
 * Turns a top-of-line y into the baseline y that Canvas.drawText expects.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.util;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextDrawer {
    /**
     * Draws text with the top of its line at y.
     */
    public static void draw(Canvas canvas, Paint paint, float x, float y, String text) {
        // ascent is negative, so subtracting it moves the baseline down by the ascent height.
        canvas.drawText(text, x, y - paint.ascent(), paint);
    }
}
