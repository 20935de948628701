package com.tencent.mtt.miniqb.uifw2.base.ui.animation.view;

import android.view.View;

public class LayoutDirectionUtils {
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
