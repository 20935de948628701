/*
 * Reads and writes one boolean under a fixed key in a private preferences file, and both methods
 * open the same file by name.
 */
package com.tencent.mtt.miniqb.utils;

import android.content.Context;

/**
 * The upgrade page's switch, kept in the app's preferences.
 */
public class SettingUtils {
    static final String PREFS = "reader_settings";
    static final String SWITCH_KEY = "midpage_switch";

    /**
     * Returns false until setSwitchEnabled has stored a value.
     */
    public static boolean isSwitchEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SWITCH_KEY, false);
    }

    public static void setSwitchEnabled(Context context, boolean enabled) {
        // apply changes the in-memory value at once and writes to disk in the background, so a
        // read right after this already sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(SWITCH_KEY, enabled).apply();
    }
}
