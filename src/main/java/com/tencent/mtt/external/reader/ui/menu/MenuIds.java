/*
 * Shared menu constants: the keys of the position map, the key of the common group and the
 * background kinds for a button's place in its row.
 */
package com.tencent.mtt.external.reader.ui.menu;

public class MenuIds {
    public static final String POS_LEFT_MARGIN = "leftMargin";
    public static final String POS_TOP_MARGIN = "topMargin";
    public static final String POS_RIGHT_MARGIN = "rightMargin";
    public static final String POS_BOTTOM_MARGIN = "bottomMargin";
    /**
     * The group shown on every tab, after the tab's own group.
     */
    public static final String COMMON_TAB_KEY = "common";
    public static final int BG_SINGLE = 0;
    public static final int BG_FIRST = 1;
    public static final int BG_MIDDLE = 2;
    public static final int BG_LAST = 3;
}
