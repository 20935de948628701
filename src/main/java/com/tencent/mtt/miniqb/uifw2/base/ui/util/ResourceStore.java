/*
 * Owns one anti-aliased TextPaint. setTextSize must come first, since measureText reads that
 * paint.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.util;

import android.graphics.Paint;
import android.text.TextPaint;

import com.tencent.mtt.miniqb.uifw2.base.ui.widget.TextMetrics;

/**
 * Measures texts at one text size.
 */
public class ResourceStore {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    /**
     * The width and the line height of the text.
     */
    public void measureText(String text, TextMetrics out) {
        // Both values round up, so the box never comes out smaller than the text. The height is
        // the font's ascent-to-descent line height and does not depend on the text.
        out.width = (int) Math.ceil(paint.measureText(text));
        out.height = (int) Math.ceil(paint.descent() - paint.ascent());
    }

    public void put(String text, TextMetrics out) {
        measureText(text, out);
    }
}
