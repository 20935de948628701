/*
 * Static shortcuts that pass dp conversion and the browser install check on to MiniQBUtils; the
 * install check uses the context from AppContext.
 */
package com.tencent.mtt.miniqb.utils;

import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.common.MiniQBUtils;

public class QBUtils {
    public static int dip2px(float dp) {
        return MiniQBUtils.dp2px(dp);
    }

    public static boolean isQBInstalled() {
        return MiniQBUtils.isQBInstalled(AppContext.getContext());
    }
}
