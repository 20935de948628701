/*
 * Sends statistics reports either to the StatCollector singleton or, for common-data events, to a
 * separate stat manager object whose method is found by name and called through reflection. One
 * StatManager exists per process through the synchronized getInstance, and its constructor gets
 * the reflective target from StatManagerFactory; each reflective call tries again while the target
 * is still null. An entry report becomes a common-data event with entry and entry_url fields.
 * Every path except the metrics methods logs at debug level through TimingLogger before
 * forwarding.
 */
package com.tencent.mtt.miniqb.basemodule.stat;

import android.text.TextUtils;

import com.tencent.common.utils.ReflectionUtils;
import com.tencent.mtt.miniqb.base.StatCollector;
import com.tencent.mtt.miniqb.base.StatManagerFactory;
import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;

import java.util.HashMap;

public class StatManager
{
  private static StatManager sInstance = null;
  private static String REPORT_METRICS_METHOD = "onReportMetrics";
  private static String ENTRY_METHOD = "statMiniqbEntry";
  private static String COMMON_DATA_METHOD = "statCommonData";
  /**
   * Empty array used only as the lock for the double-checked initialization; the field below is
   * volatile so the second check sees a value written by another thread.
   */
  private byte[] lockBytes = new byte[0];
  private volatile Object statManagerInstance = null;

  private StatManager()
  {
    initStatManager();
  }

  public static synchronized StatManager getInstance()
  {
    if (sInstance == null)
      sInstance = new StatManager();
    return sInstance;
  }

  private void initStatManager()
  {
    // The unlocked read skips locking once the target is set, and the locked re-read stops two
    // threads from both creating it; if the factory returns null, the next call tries again.
    if (this.statManagerInstance == null)
      synchronized (this.lockBytes)
      {
        if (this.statManagerInstance == null)
        {
          this.statManagerInstance = StatManagerFactory.getStatManager(1);
        }
      }
  }

  public void reportUserBehavior(String action)
  {
    // Counts one occurrence with accumulation on.
    reportAction(action, 1, true);
  }

  public void reportAction(String action, int value, boolean accumulate)
  {
    // A null or empty action is dropped without logging.
    if (!TextUtils.isEmpty(action))
    {
      TimingLogger.logMessage("TBSStatManager", "userBehaviorStatistics action: " + action + " value: " + value + " isAccu: " + accumulate);
      StatCollector.getInstance().reportUserAction(action, value, accumulate);
    }
  }

  public void reportCommonData(String event, HashMap<String, String> info)
  {
    if ((event == null) || (info == null))
      return;
    TimingLogger.logMessage("TBSStatManager", "statCommonData called, event = " + event + ", info=" + info.toString());
    // Declares String and HashMap, the parameter signature passed along with the method name to
    // the reflective call.
    Class[] parameterTypes = new Class[2];
    parameterTypes[0] = String.class;
    parameterTypes[1] = HashMap.class;
    invokeStatManager(COMMON_DATA_METHOD, parameterTypes, new Object[] { event, info });
  }

  public void reportMiniqbEntry(String entryId, String entryUrl)
  {
    // An empty id returns before anything is sent, while a missing URL is still reported as an
    // empty entry_url.
    if (TextUtils.isEmpty(entryId))
      return;
    TimingLogger.logMessage("TBSStatManager", "statMiniqbEntryId called, id = " + entryId);
    HashMap<String, String> info = new HashMap<String, String>();
    info.put("entry", new String(entryId));
    if (!TextUtils.isEmpty(entryUrl))
      info.put("entry_url", new String(entryUrl));
    else
      info.put("entry_url", "");
    reportCommonData("file_component_login", info);
    TimingLogger.logMessage("TBSStatManager", "statMiniqbEntryId ends, id = " + entryId);
  }

  public void reportMetrics(String event, HashMap<String, String> info)
  {
    // Always passes false for flag.
    sendMetrics(event, info, false);
  }

  public void sendMetrics(String event, HashMap<String, String> info, boolean flag)
  {
    StatCollector.getInstance().reportEvent(event, true, -1L, -1L, info, flag);
  }

  // Calls the named method on the stat manager instance via reflection
  private Object invokeStatManager(String methodName, Class<?>[] parameterTypes, Object... args)
  {
    Object result = null;
    // Returns the reflective call's result, or null when the name is empty or no target could be
    // obtained; none of the callers here read the result.
    if (TextUtils.isEmpty(methodName))
      return null;
    initStatManager();
    if (this.statManagerInstance != null)
    {
      result = ReflectionUtils.invokeInstance(this.statManagerInstance, methodName, parameterTypes, args);
      TimingLogger.logMessage("TBSStatManager", "invokeStatManager called, invoke " + methodName);
    }
    else
    {
      TimingLogger.logMessage("TBSStatManager", "invokeStatManager called, but statManagerInstance is still null, methodName = " + methodName);
    }
    return result;
  }
}
