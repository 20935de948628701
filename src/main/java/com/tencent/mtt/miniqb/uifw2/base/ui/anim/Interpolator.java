/*
 * PropertyAnimator's default easing: t = 0.5 gives 1 - 0.25 = 0.75.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.anim;

/**
 * A decelerating curve: fast at the start, easing into the end.
 */
public class Interpolator {
    public float getInterpolation(float t) {
        return 1f - (1f - t) * (1f - t);
    }
}
