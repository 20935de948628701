/*
 * One static flag, false at start, so the day skin is the default.
 */
package com.tencent.mtt.miniqb.uifw2;

/**
 * The skin mode every widget reads: true while the night skin is on.
 */
public class NightModeConfig {
    public static boolean isNightMode = false;
}
