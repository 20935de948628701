/*
 * Formats with String.format and logs under a level-and-id tag.
 */
package com.tencent.mtt.miniqb.logging;

import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;

/**
 * printf-style module log: the tag is the level and the module id, for example "m2000".
 */
public class ModuleLog {
    public static void log(char level, int id, String format, Object[] args) {
        // String.valueOf keeps char plus int from adding numerically.
        TimingLogger.logMessage(level + String.valueOf(id), String.format(format, args));
    }
}
