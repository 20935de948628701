/*
 * The id, icon and label are fixed; the background stays unset until setBackground, which has to
 * run before a MenuItemView is built from the item.
 */
package com.tencent.mtt.external.reader.ui.menu;

import android.graphics.drawable.Drawable;

/**
 * One button of a menu row: its id, icon and label, and the background its position gives it.
 */
public class MenuItem {
    final int id;
    final Drawable icon;
    final String text;
    Drawable background;

    public MenuItem(int id, Drawable icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }
}
