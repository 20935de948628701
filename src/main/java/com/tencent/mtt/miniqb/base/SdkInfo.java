/*
 * One static int the host writes; it starts at 0.
 */
package com.tencent.mtt.miniqb.base;

/**
 * The position id the host reports its reader downloads under.
 */
public class SdkInfo {
    public static int posId = 0;
}
