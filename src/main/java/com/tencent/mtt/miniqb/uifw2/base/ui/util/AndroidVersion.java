/*
 * Reads the device's API level from Build.VERSION.SDK_INT so version checks go through one place.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.util;

import android.os.Build;

public class AndroidVersion {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
