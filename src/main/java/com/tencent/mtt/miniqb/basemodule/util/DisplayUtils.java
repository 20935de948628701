package com.tencent.mtt.miniqb.basemodule.util;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mtt.miniqb.basemodule.app.AppContext;

public class DisplayUtils
{
  private static int cachedSdkVersion = -1;
  private static boolean cachedTabletFlag = false;
  private static boolean cachedFullscreenFlag = false;
  /**
   * Must stay declared after cachedSdkVersion. Otherwise that field's -1 initializer would run
   * after this call and reset the cache.
   */
  public static boolean isSdkBelow11 = getSdkVersion() < 11;
  private static int cachedStatusBarHeight = -1;
  private static float cachedDensity = -1.0F;
  private static float cachedUnusedScale = -1.0F;

  public static int getSdkVersion()
  {
    if (-1 == cachedSdkVersion)
      cachedSdkVersion = Integer.parseInt(Build.VERSION.SDK);
    return cachedSdkVersion;
  }

  public static boolean isLandscape(Context context)
  {
    // 2 is ORIENTATION_LANDSCAPE.
    return context.getResources().getConfiguration().orientation == 2;
  }

  public static int getScreenWidth(Context context)
  {
    return ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getWidth();
  }

  public static int getScreenHeight(Context context)
  {
    return ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getHeight();
  }

  public static int getStatusBarHeight()
  {
    // -1 marks "not yet queried". The query never returns -1, so it runs at most once per process.
    if (cachedStatusBarHeight == -1)
      cachedStatusBarHeight = queryStatusBarHeight();
    return cachedStatusBarHeight;
  }

  // Reads the system status bar height via reflection, falling back to 25dp
  static int queryStatusBarHeight()
  {
    int i = -1;
    try
    {
      Class dimenClass = Class.forName("com.android.internal.R$dimen");
      Object dimen = dimenClass.newInstance();
      int j = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
      i = AppContext.getContext().getResources().getDimensionPixelSize(j);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Used when reflection fails or yields less than 1. For example, 25dp at density 3.0 gives 75
    // px.
    if (i < 1)
      return Math.round(dpToPx(25.0F, AppContext.getContext()));
    return i;
  }

  public static int dpToPx(float dp, Context context)
  {
    int i = 0;
    if (context != null)
    {
      // The density from the first non-null context is cached for all later calls. Adding 0.5
      // rounds, so 25dp at 2.0 gives 50. A null context gives 0.
      if ((cachedDensity == -1.0F) && (context != null))
        cachedDensity = context.getResources().getDisplayMetrics().density;
      if (cachedDensity != -1.0F)
        i = (int)(dp * cachedDensity + 0.5D);
    }
    return i;
  }

  public static boolean isNotFullscreen(Window window)
  {
    // 0x400 is FLAG_FULLSCREEN. A model string containing "MediaPad 10" always yields false.
    return (!Build.MODEL.contains("MediaPad 10")) && ((window.getAttributes().flags & 0x400) != 1024);
  }
}
