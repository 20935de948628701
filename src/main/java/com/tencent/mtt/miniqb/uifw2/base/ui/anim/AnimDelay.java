/*
 * Moves nothing; it only reports a length that lengthens a PropertyAnimator's run.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.anim;

/**
 * A pause of n units of UNIT_MS, chained after an animation.
 */
public class AnimDelay extends Animation2 {
    static final long UNIT_MS = 300;

    private final int units;

    public AnimDelay(int units) {
        this.units = units;
    }

    @Override
    public long getDuration() {
        // 2 units give 600 ms.
        return units * UNIT_MS;
    }
}
