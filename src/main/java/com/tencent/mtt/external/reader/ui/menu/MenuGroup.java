/*
 * Pairs an enabled flag with a TreeMap, which keeps the items sorted by ascending order key, so
 * iterating over it gives the display order.
 */
package com.tencent.mtt.external.reader.ui.menu;

import com.tencent.mtt.external.reader.model.ReaderInfo;

import java.util.TreeMap;

/**
 * A group of menu items keyed by their order.
 */
public class MenuGroup {
    private final boolean enabled;
    private final TreeMap<Integer, MenuItem> items;

    public MenuGroup(boolean enabled, TreeMap<Integer, MenuItem> items) {
        this.enabled = enabled;
        this.items = items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Hands back the group's own map whatever info is passed, so a caller's changes show in the
     * group.
     */
    public TreeMap<Integer, MenuItem> getItems(ReaderInfo info) {
        return items;
    }
}
