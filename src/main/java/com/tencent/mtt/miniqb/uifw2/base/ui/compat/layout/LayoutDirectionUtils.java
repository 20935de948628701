/*
 * Static helper for a view's layout direction; View.setLayoutDirection needs API level 17 or
 * later.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.compat.layout;

import android.view.View;

public class LayoutDirectionUtils {
    /**
     * Lays the view out in the direction of the app's locale.
     */
    public static void applyLayoutDirection(View view) {
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
    }
}
