/*
 * Converts dp to pixels with the system display density and keeps shared widget sizes computed
 * once.
 */
package com.tencent.mtt.miniqb.uifw2.base.resource;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp(float dp) {
        // Adding 0.5 before the cast rounds: at density 2.625, dp(4) is 10.5 + 0.5 = 11 pixels.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sizes shared by the widgets, in pixels.
     */
    public static class DimenConstants {
        public static int badgeTextSize = dp(10);
        public static int badgeTextRadius = dp(8);
        public static int badgeDotRadius = dp(4);
        public static int badgeTextOffset = dp(8);
        public static int badgeDotOffset = dp(4);
        public static int iconGap = dp(6);
        public static int overScrollThreshold = dp(64);
    }
}
