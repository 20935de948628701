/*
 * Returns a colour-filtered drawable and never mutates a constant-state drawable that others
 * share.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class TintUtil {
    /**
     * A copy of the drawable painted in the colour; null for null.
     */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // A new drawable from the constant state is mutated so the filter stays off drawables
        // sharing that state. Without a constant state, the passed drawable itself is mutated and
        // filtered.
        Drawable copy = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate()
                : drawable.mutate();
        copy.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return copy;
    }
}
