package com.tencent.mtt.miniqb.uifw2.base.ui.compat.view;

import android.view.View;

public class LayoutDirectionUtils {
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
