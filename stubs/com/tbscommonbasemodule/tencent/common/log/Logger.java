// Stand-in for the host's common logger (outside code): hands on to android.util.Log.
package com.tbscommonbasemodule.tencent.common.log;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
