/*
 * PropertyAnimator sums these durations to size its single run.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.anim;

/**
 * A part of an animation chain that lasts a known time.
 */
public abstract class Animation2 {
    public abstract long getDuration();
}
