// Replacement for the host's screen measure utility (outside code): hands on to DisplayUtils.
package com.tencent.common.utils;

import android.content.Context;

import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;

public class GdiMeasureImpl {
    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }
}
