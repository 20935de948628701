package com.tencent.mtt.miniqb.uifw2.compat.view.util;

import android.view.Gravity;

public class GravityUtils {
    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}
