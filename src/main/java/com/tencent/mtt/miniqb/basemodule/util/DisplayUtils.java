/*
 * Static display helpers that read orientation, screen size and SDK level from Android, and cache
 * values fixed for the process: SDK version, status bar height and screen density. Each cache uses
 * -1 to mean not yet read and fills on first use without locking.
 */
package com.tencent.mtt.miniqb.basemodule.util;

import android.content.Context;
import android.content.res.Configuration;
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
   * Relies on cachedSdkVersion being declared above it: static fields initialize in textual order,
   * so the cache is already -1 when getSdkVersion runs here, and placed below, its -1 initializer
   * would reset the stored value.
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
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public static int getScreenWidth(Context context)
  {
    return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
  }

  public static int getScreenHeight(Context context)
  {
    return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
  }

  public static int getStatusBarHeight()
  {
    if (cachedStatusBarHeight == -1)
      cachedStatusBarHeight = queryStatusBarHeight();
    return cachedStatusBarHeight;
  }

  // Reads the system status bar height via reflection, falling back to 25dp
  static int queryStatusBarHeight()
  {
    int height = -1;
    try
    {
      Class dimenClass = Class.forName("com.android.internal.R$dimen");
      Object dimen = dimenClass.newInstance();
      int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
      height = AppContext.getContext().getResources().getDimensionPixelSize(resId);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // A failed reflective lookup leaves height at -1, so it falls back to 25dp, as does any result
    // under one pixel.
    if (height < 1)
      return Math.round(dpToPx(25.0F, AppContext.getContext()));
    return height;
  }

  public static int dpToPx(float dp, Context context)
  {
    // Rounds half up by adding 0.5 before truncating; example: 25dp at density 2.75 is 68.75 +
    // 0.5, giving 69. A null context returns 0, and the density cache is filled from the first
    // non-null context.
    int px = 0;
    if (context != null)
    {
      if ((cachedDensity == -1.0F) && (context != null))
        cachedDensity = context.getResources().getDisplayMetrics().density;
      if (cachedDensity != -1.0F)
        px = (int)(dp * cachedDensity + 0.5D);
    }
    return px;
  }

  public static boolean isNotFullscreen(Window window)
  {
    // A model string containing "MediaPad 10" always yields false.
    return (!Build.MODEL.contains("MediaPad 10")) && ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
}
