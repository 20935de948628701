/*
 * Wraps a StaticLayout built through StaticLayout.Builder, which needs API level 23. The built
 * layout does not hand back its direction, padding, ellipsize mode or line limit, so the
 * constructor keeps them in fields. increaseWidthTo needs those fields to rebuild the layout with
 * the same options at a new width.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.edittext;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * A multi-line layout (android.text.StaticLayout), ellipsized and limited to maxLines when asked.
 */
public class SimpleTextLayout extends TextLayout {
    /**
     * These creation settings are read only by increaseWidthTo when it rebuilds the layout.
     */
    private final TextDirectionHeuristic direction;
    private final boolean includePad;
    private final TextUtils.TruncateAt ellipsize;
    private final int maxLines;

    public SimpleTextLayout(CharSequence src, int start, int end, TextPaint paint, int outerWidth,
            TextAlignment alignment, TextDirectionHeuristic direction, float spacingMult, float spacingAdd,
            boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth, int maxLines) {
        this.direction = direction;
        this.includePad = includePad;
        this.ellipsize = ellipsize;
        this.maxLines = maxLines;
        // setLineSpacing takes the added amount first and the multiplier second, the reverse of
        // this constructor's argument order.
        layout = StaticLayout.Builder.obtain(src, start, end, paint, outerWidth).setAlignment(toAlignment(alignment))
                .setTextDirection(direction).setLineSpacing(spacingAdd, spacingMult).setIncludePad(includePad)
                .setEllipsize(ellipsize).setEllipsizedWidth(ellipsizedWidth).setMaxLines(maxLines).build();
    }

    public SimpleTextLayout(CharSequence src, TextPaint paint, int outerWidth, TextAlignment alignment,
            TextDirectionHeuristic direction, float spacingMult, float spacingAdd, boolean includePad) {
        // Lays out the whole text with no ellipsizing and Integer.MAX_VALUE lines, so it wraps
        // without a line limit; the ellipsized width simply follows outerWidth.
        this(src, 0, src.length(), paint, outerWidth, alignment, direction, spacingMult, spacingAdd, includePad, null,
                outerWidth, Integer.MAX_VALUE);
    }

    @Override
    public void increaseWidthTo(int width) {
        CharSequence text = layout.getText();
        // Lays out the layout's text from 0 to its full length and sets the ellipsized width to
        // the new width.
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), layout.getPaint(), width)
                .setAlignment(layout.getAlignment()).setTextDirection(direction)
                .setLineSpacing(layout.getSpacingAdd(), layout.getSpacingMultiplier()).setIncludePad(includePad)
                .setEllipsize(ellipsize).setEllipsizedWidth(width).setMaxLines(maxLines).build();
    }
}
