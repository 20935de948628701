/*
 * Draws a red badge anchored to a host view's top-right corner, set in by top and right. With no
 * text it is a small dot; otherwise it is a rounded bubble sized to the text, with the text
 * centred in white. The host passes its own width to draw, and nothing is drawn unless shown is
 * set.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tencent.mtt.miniqb.uifw2.base.resource.DensityUtil;

/**
 * The badge at a view's top right: a red dot without text, a red bubble with its text otherwise.
 */
public class TopRightIcon {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    boolean shown;
    String text;
    int top;
    int right;

    TopRightIcon() {
        paint.setTextSize(DensityUtil.DimenConstants.badgeTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The secondary text follows the primary one.
     */
    public void setText(String primary, String secondary) {
        // Either part alone is used unchanged, and two non-empty parts are joined with no
        // separator, so "9" and "+" give "9+". When both are empty the text stays empty and the
        // badge is drawn as the plain dot.
        text = TextUtils.isEmpty(secondary) ? primary : TextUtils.isEmpty(primary) ? secondary : primary + secondary;
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    void draw(Canvas canvas, int hostWidth) {
        if (!shown) {
            return;
        }
        // A text draw leaves the paint white, so red has to be set again before each shape.
        paint.setColor(Color.RED);
        if (TextUtils.isEmpty(text)) {
            int r = DensityUtil.DimenConstants.badgeDotRadius;
            // The centre sits one radius in from the right offset and one radius down from top, so
            // the circle touches both offsets.
            canvas.drawCircle(hostWidth - right - r, top + r, r, paint);
            return;
        }
        int r = DensityUtil.DimenConstants.badgeTextRadius;
        // The text gets half a radius of padding on each side, and the bubble is never narrower
        // than a circle. With r 8, text 30 wide gives 38; text 4 wide gives 12, which is raised to
        // 16, so a single short glyph makes a round badge.
        float width = Math.max(2 * r, paint.measureText(text) + r);
        bubble.set(hostWidth - right - width, top, hostWidth - right, top + 2 * r);
        canvas.drawRoundRect(bubble, r, r, paint);
        paint.setColor(Color.WHITE);
        // Subtracting half of ascent plus descent moves the baseline so that the glyphs' vertical
        // middle lands on the bubble's centre.
        canvas.drawText(text, bubble.centerX(), bubble.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
