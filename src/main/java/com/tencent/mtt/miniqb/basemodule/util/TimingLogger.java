/*
 * Thin wrapper over android.util.Log: messages go out at debug level, errors are logged with the
 * caller's class and line, and named timestamps measure the time between calls.
 */
package com.tencent.mtt.miniqb.basemodule.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TimingLogger
{
  private static Map<String, Long> lastTimestamps = new HashMap<>();

  public static void logMessage(String tag, String msg)
  {
    logWithLevel(tag, msg, 1);
  }

  public static void logError(String tag, Throwable throwable)
  {
    if (throwable != null)
    {
      String location = null;
      // Index 0 of a fresh Throwable's trace is logError itself, so index 1 is its caller.
      StackTraceElement[] stackTrace = new Throwable().getStackTrace();
      if (stackTrace.length > 1)
      {
        StringBuilder builder = new StringBuilder();
        builder.append("class : ").append(stackTrace[1].getClassName()).append("; line : ").append(stackTrace[1].getLineNumber());
        location = builder.toString();
      }
      Log.e(tag, location, throwable);
    }
  }

  /**
   * Any level other than 1 is discarded.
   */
  public static void logWithLevel(String tag, String msg, int level)
  {
    // Level 1, logMessage's, is debug.
    switch (level)
    {
    case 1:
      Log.d(tag, msg);
      return;
    default:
      return;
    }
  }

  public static void markStart(String key)
  {
    long now = System.currentTimeMillis();
    lastTimestamps.put(key, now);
  }

  public static void logElapsed(String tag, String msg, String key)
  {
    // A key with no mark measures from 0, so the first call without markStart logs the whole epoch
    // time; each call then resets the key to now, so later calls log the time since the previous
    // one.
    long start = lastTimestamps.containsKey(key) ? lastTimestamps.get(key) : 0L;
    long now = System.currentTimeMillis();
    logMessage(tag, msg + ", cost time:" + (now - start));
    lastTimestamps.put(key, now);
  }
}
