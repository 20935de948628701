/*
 * Passes a tag and message straight to TimingLogger.logMessage.
 */
package com.tencent.mtt.miniqb.log;

import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;

public class ReaderLog {
    public static void log(String tag, String msg) {
        TimingLogger.logMessage(tag, msg);
    }
}
