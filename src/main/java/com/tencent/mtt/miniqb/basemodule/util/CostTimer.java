/*
 * Measures wall-clock time between startTimer and stopTimer in shared static fields, so only one
 * timing runs at once and a second start restarts it.
 */
package com.tencent.mtt.miniqb.basemodule.util;

public class CostTimer
{
  private static long startMillis = -1L;
  private static long lapMillis = -1L;
  private static String timerTag;

  public static void startTimer(String tag)
  {
    timerTag = tag;
    lapMillis = System.currentTimeMillis();
    startMillis = lapMillis;
  }

  public static void stopTimer()
  {
    TimingLogger.logMessage(timerTag, "[Time Cost TOTAL: " + (System.currentTimeMillis() - startMillis) + " ] ");
    lapMillis = -1L;
    startMillis = -1L;
  }
}
