/*
 * Builds a view's text ColorStateList from the colour names held in the inherited names array,
 * turning each name into a colour through ResourceHelper. An unset pressed or disabled name falls
 * back to the normal colour, and the selected state reuses the pressed colour.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.content.res.ColorStateList;
import android.view.View;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

/**
 * The text colours of a view, one colour name per state.
 */
public class TextResource extends ResourceManager {
    public TextResource(View host, boolean useDynamicResource) {
        super(host, useDynamicResource);
    }

    /**
     * Null until colour names are set.
     */
    public ColorStateList getTextColors() {
        // Without a normal colour name there is nothing to fall back on, so no list is built.
        if (names[0] == null) {
            return null;
        }
        int normal = colorOf(names[0], 0);
        // ColorStateList uses the first entry whose states match. Disabled is therefore tested
        // before pressed and selected, and the empty set, which matches any state, has to stay
        // last.
        int[][] states = { { -android.R.attr.state_enabled }, { android.R.attr.state_pressed },
                { android.R.attr.state_selected }, {} };
        int pressedColor = colorOf(names[1], normal);
        // Slots 3 and 1 supply the disabled and pressed colours; slot 2 is never read here. For
        // example, names of {n, unset, x, unset} give all four entries the normal colour.
        int[] colors = { colorOf(names[3], normal), pressedColor, pressedColor, normal };
        return new ColorStateList(states, colors);
    }

    private static int colorOf(String name, int fallback) {
        if (isUnset(name)) {
            return fallback;
        }
        return ResourceHelper.getColor(name);
    }
}
