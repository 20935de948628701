/*
 * The single drawing hook that ResourceManager.drawAfterChildren calls with the host's canvas.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.graphics.Canvas;

/**
 * Draws over a layout after its children.
 */
public interface OnDrawListener {
    void onDraw(Canvas canvas);
}
