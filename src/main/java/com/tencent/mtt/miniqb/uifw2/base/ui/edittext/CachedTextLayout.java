/*
 * Builds and reuses BoringLayout instances behind the TextLayout wrapper. A caller first asks
 * getLayoutInfo whether the text fits on one plain line. A non-null LayoutInfo is then passed to
 * create or replaceOrCreate, which size the line from those metrics. replaceOrCreate and
 * increaseWidthTo swap the wrapped layout field in place, so anyone holding this object sees the
 * new layout.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.edittext;

import android.text.BoringLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * A single-line layout for text without line breaks or bidi runs (android.text.BoringLayout); an
 * instance can be reused for new text.
 */
public class CachedTextLayout extends TextLayout {
    /**
     * Exists so the metrics carry this package's type; it adds no fields to BoringLayout.Metrics.
     */
    public static class LayoutInfo extends BoringLayout.Metrics {
    }

    private CachedTextLayout(BoringLayout layout) {
        this.layout = layout;
    }

    /**
     * The text's single-line metrics, filled into reuse when given, or null when the text needs a
     * multi-line layout.
     */
    public static LayoutInfo getLayoutInfo(CharSequence text, TextPaint paint, TextDirectionHeuristic direction,
            LayoutInfo reuse) {
        // isBoring fills and returns the metrics object it was given, or returns null when the
        // text is not boring. The cast holds because the object passed in is always a LayoutInfo.
        // Passing reuse avoids a new allocation on each measure, and its old contents are
        // overwritten.
        return (LayoutInfo) BoringLayout.isBoring(text, paint, direction, reuse != null ? reuse : new LayoutInfo());
    }

    /**
     * info must be the non-null result of getLayoutInfo for this same text and paint, since
     * BoringLayout takes the line's size from it.
     */
    public static CachedTextLayout create(CharSequence text, TextPaint paint, int outerWidth, TextAlignment alignment,
            float spacingMult, float spacingAdd, LayoutInfo info, boolean includePad) {
        return new CachedTextLayout(BoringLayout.make(text, paint, outerWidth, toAlignment(alignment), spacingMult,
                spacingAdd, info, includePad));
    }

    public static CachedTextLayout create(CharSequence text, TextPaint paint, int outerWidth, TextAlignment alignment,
            float spacingMult, float spacingAdd, LayoutInfo info, boolean includePad, TextUtils.TruncateAt ellipsize,
            int ellipsizedWidth) {
        return new CachedTextLayout(BoringLayout.make(text, paint, outerWidth, toAlignment(alignment), spacingMult,
                spacingAdd, info, includePad, ellipsize, ellipsizedWidth));
    }

    public CachedTextLayout replaceOrCreate(CharSequence text, TextPaint paint, int outerWidth, TextAlignment alignment,
            float spacingMult, float spacingAdd, LayoutInfo info, boolean includePad) {
        // The cast holds because every construction path stores a BoringLayout. replaceOrMake
        // rewrites the wrapped layout for the new text and returns it.
        layout = ((BoringLayout) layout).replaceOrMake(text, paint, outerWidth, toAlignment(alignment), spacingMult,
                spacingAdd, info, includePad);
        return this;
    }

    public CachedTextLayout replaceOrCreate(CharSequence text, TextPaint paint, int outerWidth, TextAlignment alignment,
            float spacingMult, float spacingAdd, LayoutInfo info, boolean includePad, TextUtils.TruncateAt ellipsize,
            int ellipsizedWidth) {
        layout = ((BoringLayout) layout).replaceOrMake(text, paint, outerWidth, toAlignment(alignment), spacingMult,
                spacingAdd, info, includePad, ellipsize, ellipsizedWidth);
        return this;
    }

    @Override
    public void increaseWidthTo(int width) {
        BoringLayout boring = (BoringLayout) layout;
        // The metrics used at creation are not kept, so the current text is measured again here
        // with the package's default direction.
        LayoutInfo info = getLayoutInfo(boring.getText(), boring.getPaint(), EditTextConfig.DEFAULT_TEXT_DIRECTION, null);
        // Keeps text, paint, alignment and spacing at the new width. includePad is passed as
        // false, and no ellipsize setting is passed.
        layout = boring.replaceOrMake(boring.getText(), boring.getPaint(), width, boring.getAlignment(),
                boring.getSpacingMultiplier(), boring.getSpacingAdd(), info, false);
    }
}
