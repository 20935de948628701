/*
 * A single-method hook with no arguments and no result, so a lambda or an anonymous class fits it.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.refresh;

/**
 * Called once when the host's offset animation has finished.
 */
public interface Callback {
    void call();
}
