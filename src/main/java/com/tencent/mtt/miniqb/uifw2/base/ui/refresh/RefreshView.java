/*
 * Lets a header part such as PullBall ask for a redraw without holding a concrete view type.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.refresh;

/**
 * What a refresh header's parts draw through.
 */
public interface RefreshView {
    void postInvalidate();
}
