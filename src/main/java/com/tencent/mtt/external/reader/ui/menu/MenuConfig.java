/*
 * Read-only lookups over three maps handed in by the caller and kept as given, not copied.
 */
package com.tencent.mtt.external.reader.ui.menu;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * A menu row's configuration: the margins by MenuIds.POS_* key, the groups by tab key and the
 * backgrounds by MenuIds.BG_* kind.
 */
public class MenuConfig {
    private final HashMap<String, Integer> positions;
    private final Map<String, MenuGroup> groups;
    private final Map<Integer, Drawable> backgrounds;

    public MenuConfig(HashMap<String, Integer> positions, Map<String, MenuGroup> groups,
            Map<Integer, Drawable> backgrounds) {
        this.positions = positions;
        this.groups = groups;
        this.backgrounds = backgrounds;
    }

    /**
     * Returns the caller's own map, so changes made through it reach this config.
     */
    public HashMap<String, Integer> getPositionConfig() {
        return positions;
    }

    /**
     * Null for a tab key that has no group.
     */
    public MenuGroup getGroup(String tabKey) {
        return groups.get(tabKey);
    }

    /**
     * Null for a kind that has no background; the int is boxed for the lookup.
     */
    public Drawable getBackground(int kind) {
        return backgrounds.get(kind);
    }
}
