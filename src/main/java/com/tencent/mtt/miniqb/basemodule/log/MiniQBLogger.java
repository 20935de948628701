/*
 * Passes a tag and message unchanged to TimingLogger.logMessage.
 */
package com.tencent.mtt.miniqb.basemodule.log;

import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;

public class MiniQBLogger {
    public static void logMessage(String tag, String msg) {
        TimingLogger.logMessage(tag, msg);
    }
}
