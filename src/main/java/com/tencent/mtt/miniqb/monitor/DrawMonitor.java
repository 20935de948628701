/*
 * The singleton's creation time is the start point, and only the first onDraw call logs; later
 * calls do nothing.
 */
package com.tencent.mtt.miniqb.monitor;

import android.os.SystemClock;

import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;

/**
 * Logs how long after start-up the reader drew its first frame.
 */
public class DrawMonitor {
    private static final DrawMonitor INSTANCE = new DrawMonitor();
    /**
     * Taken when the class loads and makes INSTANCE, not at process start; uptimeMillis pauses in
     * deep sleep.
     */
    private final long created = SystemClock.uptimeMillis();
    private boolean drawn;

    public static DrawMonitor getInstance() {
        return INSTANCE;
    }

    public void onDraw() {
        if (!drawn) {
            drawn = true;
            TimingLogger.logMessage("DrawMonitor", "first draw after " + (SystemClock.uptimeMillis() - created) + " ms");
        }
    }
}
