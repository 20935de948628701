/*
 * Static helpers that build state-dependent drawables and colour lists from resource names or
 * colour values, and convert dp to pixels through DisplayUtils.
 */
package com.tencent.mtt.miniqb.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;

public class UiUtils {
    /**
     * The drawables named for the normal, pressed and focused states.
     */
    public static Drawable createStateDrawable(String normal, String pressed, String focused) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so a view that is both pressed
        // and focused shows the pressed drawable. The empty set added last is the catch-all for
        // every other state, and it would hide the others if it came first.
        drawable.addState(new int[] { android.R.attr.state_pressed }, ResourceHelper.getDrawable(pressed));
        drawable.addState(new int[] { android.R.attr.state_focused }, ResourceHelper.getDrawable(focused));
        drawable.addState(new int[] {}, ResourceHelper.getDrawable(normal));
        return drawable;
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int selected, int disabled) {
        // Disabled is matched first, so a disabled view shows the disabled colour even while
        // pressed or selected. The empty set is the fallback that gives the normal colour.
        int[][] states = { { -android.R.attr.state_enabled }, { android.R.attr.state_pressed },
                { android.R.attr.state_selected }, {} };
        return new ColorStateList(states, new int[] { disabled, pressed, selected, normal });
    }

    public static int dip2px(float dp, Context context) {
        return DisplayUtils.dpToPx(dp, context);
    }
}
