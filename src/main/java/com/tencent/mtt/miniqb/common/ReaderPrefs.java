/*
 * Reads and writes a timestamp and a few flags in one private preferences file, looking the file
 * up by name on every call. Writes use apply, so they change memory at once and reach disk later.
 */
package com.tencent.mtt.miniqb.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's remembered state, in the app's preferences.
 */
public class ReaderPrefs {
    static final String PREFS = "reader_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getLastPopupTime(Context context) {
        // 0 until a popup time has been stored.
        return prefs(context).getLong("last_popup_time", 0L);
    }

    public static void setLastPopupTime(Context context, long time) {
        prefs(context).edit().putLong("last_popup_time", time).apply();
    }

    public static boolean isDownloadedPopupShown(Context context) {
        // false until setDownloadedPopupShown stores true.
        return prefs(context).getBoolean("downloaded_popup_shown", false);
    }

    public static void setDownloadedPopupShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("downloaded_popup_shown", shown).apply();
    }

    public static boolean isWifiDownloadEnabled(Context context) {
        // Defaults to true; nothing in this class stores this key.
        return prefs(context).getBoolean("wifi_download_enabled", true);
    }

    public static boolean needResetDownload(Context context) {
        return prefs(context).getBoolean("need_reset_download", false);
    }

    public static void setNeedResetDownload(Context context, boolean need) {
        prefs(context).edit().putBoolean("need_reset_download", need).apply();
    }
}
