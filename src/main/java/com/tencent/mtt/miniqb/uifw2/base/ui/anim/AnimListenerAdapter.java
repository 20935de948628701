/*
 * PropertyAnimator calls onAnimationEnd once per completed, uncancelled run.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.anim;

/**
 * Hears an animation chain end; override what is needed.
 */
public class AnimListenerAdapter {
    public void onAnimationEnd(Animation2 animation) {
    }
}
