package com.tencent.mtt.miniqb.uifw2.base.ui.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.TextMetrics;

/**
 * Measures texts at one text size.
 */
public class ResourceStore {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    public void measureText(String text, TextMetrics out) {
        paint.getTextBounds(text, 0, text.length(), bounds);
        out.width = (int) Math.ceil(paint.measureText(text));
        out.height = bounds.height();
    }

    /**
     * Measures the string resource that key names.
     */
    public void put(String key, TextMetrics out) {
        measureText(ResourceHelper.getString(key), out);
    }
}
