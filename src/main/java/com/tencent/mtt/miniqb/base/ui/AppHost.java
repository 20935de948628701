/*
 * Singleton giving the reader AppContext's Context, the day or night state from NightModeConfig,
 * and the system navigation bar height.
 */
package com.tencent.mtt.miniqb.base.ui;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.uifw2.NightModeConfig;

public class AppHost {
    private static final AppHost INSTANCE = new AppHost();

    public static AppHost getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContext.getContext();
    }

    public boolean isDayMode() {
        // Reads the static flag on each call, so it follows night mode changes at once.
        return !NightModeConfig.isNightMode;
    }

    /**
     * The height of the system navigation bar that covers the bottom of the screen, 0 without one.
     */
    public static int getBottomInset() {
        Resources system = Resources.getSystem();
        // getIdentifier returns 0 when the platform has no such dimension.
        int id = system.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? system.getDimensionPixelSize(id) : 0;
    }
}
