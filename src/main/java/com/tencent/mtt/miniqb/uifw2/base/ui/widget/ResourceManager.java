/*
 * Holds the skin state of one view. setResourceNames fills five name slots. Each change of pressed
 * or disabled state calls refreshState, which picks a slot through currentName and resolves it
 * with lookUp into stateDrawable. The host calls drawBeforeChildren for the background,
 * drawAfterChildren for the listener, then drawForeground for the badge and night mask. Setters
 * only store values and invalidate the host, so nothing shows until its next draw pass.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

/**
 * The skin resources of one view: a drawable or colour name for each state (normal, pressed,
 * enabled, disabled, disabled and pressed), drawn as the view's background layer, with the night
 * mask, the top-right badge and an OnDrawListener drawn over it.
 */
public class ResourceManager {
    /**
     * Fills a state slot that takes the normal resource.
     */
    public static final String DEFAULT_NAME = "@default";
    /**
     * Fills a state slot that shows no resource.
     */
    public static final String NONE = "@none";
    static final int NIGHT_MASK_COLOR = 0x66000000;

    final View host;
    /**
     * Slot order: 0 normal, 1 pressed, 2 enabled, 3 disabled, 4 disabled and pressed.
     */
    final String[] names = new String[5];
    /**
     * maxAlpha, backgroundAlpha and resourceAlpha each cap the background's alpha, and the
     * smallest of the three is used.
     */
    int maxAlpha = 0xFF;
    int backgroundAlpha = 0xFF;
    int resourceAlpha = Integer.MAX_VALUE;
    /**
     * Starts at day; only Integer.MAX_VALUE shows the mask, and any other level draws none.
     */
    int maskLevel = Integer.MIN_VALUE;
    int visibility = View.VISIBLE;
    boolean pressed;
    boolean disabled;
    /**
     * Starts true until refresh or finishRefresh clears it; nothing shown here sets it true again.
     */
    boolean refreshNeeded = true;
    Drawable stateDrawable;

    public OnDrawListener onDrawListener;
    public boolean useMaskForNightMode;
    public boolean pressCheckEnabled;
    public boolean skipLayout;
    /**
     * True once the view has resources of its own to manage.
     */
    public boolean enabled;
    public boolean canDraw = true;
    public boolean inDeepViewTree;
    public QBFrameLayout ancestor;
    public TopRightIcon topRightIcon;

    public ResourceManager(View host, boolean useMask) {
        this.host = host;
        this.useMaskForNightMode = useMask;
    }

    public void setResourceNames(String normal, String pressed, String enabled, String disabled,
            String disabledpressed, int maxalpha) {
        names[0] = normal;
        names[1] = pressed;
        names[2] = enabled;
        names[3] = disabled;
        names[4] = disabledpressed;
        maxAlpha = maxalpha;
        this.enabled = true;
        refreshState();
    }

    public boolean isActive() {
        return enabled;
    }

    String currentName() {
        // Enabled and not pressed reads slot 2, not slot 0. A null or DEFAULT_NAME slot falls back
        // to the normal name. Example: disabled and pressed with slot 4 set to DEFAULT_NAME gives
        // names[0].
        String name = disabled ? names[pressed ? 4 : 3] : pressed ? names[1] : names[2];
        return name == null || DEFAULT_NAME.equals(name) ? names[0] : name;
    }

    /**
     * True for a slot that names no resource of its own.
     */
    static boolean isUnset(String name) {
        // NONE also counts as unset, so lookUp gives null and that state draws no background,
        // unlike DEFAULT_NAME, which currentName has already swapped for the normal name.
        return name == null || NONE.equals(name) || DEFAULT_NAME.equals(name);
    }

    /**
     * A drawable of that name, else a colour of that name, else null.
     */
    static Drawable lookUp(String name) {
        if (isUnset(name)) {
            return null;
        }
        try {
            // getResourceId's result is discarded. A NullPointerException in the drawable branch
            // moves on to the colour lookup, and one in that branch gives null.
            ResourceHelper.getResourceId(name, "drawable");
            return ResourceHelper.getDrawable(name);
        } catch (NullPointerException notDrawable) {
            try {
                ResourceHelper.getResourceId(name, "color");
                // A colour resource becomes a ColorDrawable, so both kinds of resource draw the
                // same way.
                return new ColorDrawable(ResourceHelper.getColor(name));
            } catch (NullPointerException notColor) {
                return null;
            }
        }
    }

    public void refreshState() {
        // The drawable is looked up again on every state change.
        stateDrawable = lookUp(currentName());
        host.invalidate();
    }

    public void finishRefresh() {
        refreshNeeded = false;
        host.invalidate();
    }

    public boolean needsRefresh() {
        return refreshNeeded;
    }

    /**
     * Unlike finishRefresh, this reloads the state drawable before clearing the flag.
     */
    public void refresh() {
        refreshState();
        refreshNeeded = false;
    }

    /**
     * Integer.MIN_VALUE is day, Integer.MAX_VALUE the full night mask.
     */
    public void applyMaskLevel(int level) {
        maskLevel = level;
        host.invalidate();
    }

    public void setBackgroundAlpha(int level) {
        backgroundAlpha = level;
        host.invalidate();
    }

    public void setResourceAlpha(int alpha) {
        resourceAlpha = alpha;
        host.invalidate();
    }

    public void setEnabledState(boolean enabled) {
        // Stores the negation, so the field's default of false means enabled.
        disabled = !enabled;
        refreshState();
    }

    public void setPressedState(boolean pressed) {
        this.pressed = pressed;
        refreshState();
    }

    /**
     * Pressed and selected share one active state.
     */
    public void setActive(boolean active) {
        setPressedState(active);
    }

    public void setVisibilityState(int visibility) {
        // Affects only drawBeforeChildren, and does not invalidate, so the change shows on the
        // next draw.
        this.visibility = visibility;
    }

    /**
     * The view runs its animations itself.
     */
    public boolean handleAnimation(Animation animation) {
        return false;
    }

    public void drawBeforeChildren(Canvas canvas) {
        if (stateDrawable != null && visibility == View.VISIBLE) {
            // Bounds are set on every draw, so the background follows the host's current size.
            stateDrawable.setBounds(0, 0, host.getWidth(), host.getHeight());
            // Example: backgroundAlpha 255, maxAlpha 128 and resourceAlpha Integer.MAX_VALUE give
            // alpha 128.
            stateDrawable.setAlpha(Math.min(Math.min(backgroundAlpha, maxAlpha), resourceAlpha));
            stateDrawable.draw(canvas);
        }
    }

    public void drawOverlay(Canvas canvas) {
        if (maskLevel == Integer.MAX_VALUE) {
            canvas.drawColor(NIGHT_MASK_COLOR);
        }
    }

    public void drawAfterChildren(Canvas canvas) {
        if (onDrawListener != null) {
            onDrawListener.onDraw(canvas);
        }
    }

    public void drawForeground(Canvas canvas) {
        if (topRightIcon != null) {
            // The badge is placed against the host's current width, so it stays at the right edge
            // after a resize.
            topRightIcon.draw(canvas, host.getWidth());
        }
        // The mask draws after the badge, so the badge is darkened too.
        drawOverlay(canvas);
    }
}
