/*
 * One ValueAnimator runs linearly over the tween time plus every chained part's length; its update
 * listener rescales that fraction onto the tween alone, eases it and writes each property through
 * its setter. Chained parts only lengthen the run, so once the tween ends the values hold at their
 * targets until the run finishes. The animator field marks the current run, and start and cancel
 * replace or clear it first.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Animates named float properties of a target through its setters ("x" is set by setX(float)); a
 * property's current value is read from getX() or the field x. The tween is followed by the
 * chained animations, and the listeners hear the end of the whole chain; a cancelled run ends
 * silently.
 */
public class PropertyAnimator extends Animation2 {
    private final Object target;
    /**
     * Each entry names one property; only its first and last keys are read.
     */
    private final PropertyValues[] values;
    private final List<Animation2> chain = new ArrayList<Animation2>();
    private final List<AnimListenerAdapter> listeners = new ArrayList<AnimListenerAdapter>();
    private long duration = 300;
    private Interpolator interpolator = new Interpolator();
    private ValueAnimator animator;

    private PropertyAnimator(Object target, PropertyValues[] values) {
        this.target = target;
        this.values = values;
    }

    public static PropertyAnimator ofPropertyValues(Object target, PropertyValues... values) {
        return new PropertyAnimator(target, values);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getDuration() {
        long total = duration;
        for (Animation2 next : chain) {
            total += next.getDuration();
        }
        return total;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addAnimation(Animation2 animation) {
        chain.add(animation);
    }

    public void addListener(AnimListenerAdapter listener) {
        listeners.add(listener);
    }

    public void removeListener(AnimListenerAdapter listener) {
        listeners.remove(listener);
    }

    public void start() {
        cancel();
        final float[] from = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            float[] keys = values[i].values;
            // With one key the tween starts from the property's present value, read once here;
            // with more keys it starts from the first.
            from[i] = keys.length > 1 ? keys[0] : currentValue(values[i].property);
        }
        final long total = getDuration();
        final ValueAnimator run = ValueAnimator.ofFloat(0f, 1f);
        run.setDuration(total);
        // A null interpolator makes ValueAnimator linear, so all easing comes from the
        // interpolator field.
        run.setInterpolator(null);
        run.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction is rescaled onto the tween alone: a 300 ms tween plus a 300 ms
                // AnimDelay gives a total of 600, so fraction 0.25 gives t = 0.5 and eased 0.75,
                // and from fraction 0.5 on t stays 1. Math.max keeps a zero duration from dividing
                // by zero.
                float t = Math.min(1f, animation.getAnimatedFraction() * total / Math.max(1, duration));
                float eased = interpolator.getInterpolation(t);
                for (int i = 0; i < values.length; i++) {
                    float[] keys = values[i].values;
                    float to = keys[keys.length - 1];
                    set(values[i].property, from[i] + (to - from[i]) * eased);
                }
            }
        });
        run.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel clears animator before cancelling, and start replaces it, so only the
                // current run reaches the listeners.
                if (animator == run) {
                    animator = null;
                    // Copied so a listener may remove itself while being called.
                    for (AnimListenerAdapter listener : new ArrayList<AnimListenerAdapter>(listeners)) {
                        listener.onAnimationEnd(PropertyAnimator.this);
                    }
                }
            }
        });
        animator = run;
        run.start();
    }

    public void cancel() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    private static String capitalized(String property) {
        // "alpha" becomes "Alpha"; an empty name throws.
        return Character.toUpperCase(property.charAt(0)) + property.substring(1);
    }

    private void set(String property, float value) {
        try {
            // Looked up on every frame; it must be a public setter taking a primitive float, or
            // the update callback throws IllegalStateException.
            Method setter = target.getClass().getMethod("set" + capitalized(property), float.class);
            setter.invoke(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no setter for " + property, e);
        }
    }

    private float currentValue(String property) {
        try {
            return ((Number) target.getClass().getMethod("get" + capitalized(property)).invoke(target)).floatValue();
        } catch (ReflectiveOperationException noGetter) {
            try {
                // getDeclaredField searches only the target's own class, while getMethod above
                // also finds inherited public getters.
                Field field = target.getClass().getDeclaredField(property);
                field.setAccessible(true);
                return field.getFloat(target);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no value for " + property, e);
            }
        }
    }
}
