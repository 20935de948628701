/*
 * Holds a property name and the keyframe array handed to of. The array is stored as given, so a
 * caller that later changes its own array changes these keyframes too.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.anim;

/**
 * A named float property and its keyframes: one value animates from the current value to it, two
 * from the first to the second.
 */
public class PropertyValues {
    final String property;
    final float[] values;

    private PropertyValues(String property, float[] values) {
        this.property = property;
        this.values = values;
    }

    public static PropertyValues of(String property, float... values) {
        return new PropertyValues(property, values);
    }
}
