/*
 * Callbacks for a page-switch animation: start, progress updates, then either an end with the
 * target id and direction or a cancel.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

/**
 * Hears a function window move between its pages.
 */
public interface FunctionAnimationListener {
    void onAnimationStart(int animationType);

    void onAnimationEnd(int toId, boolean isBack);

    void onAnimationProgress(float progress, int animationType);

    void onAnimationCancel();
}
