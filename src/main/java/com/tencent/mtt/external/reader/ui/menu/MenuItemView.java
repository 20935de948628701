/*
 * Copies everything from the MenuItem in one pass in the constructor, so later changes to the item
 * don't reach the view. Clicks go to the listener given by setMenuClickListener, and the view id
 * tells that listener which item was pressed.
 */
package com.tencent.mtt.external.reader.ui.menu;

import android.content.Context;
import android.view.Gravity;

import com.tencent.mtt.miniqb.uifw2.base.resource.DensityUtil;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.ImageTextView;

/**
 * A menu row's button: the item's icon over its label on the item's background, with the item's
 * id as its view id.
 */
public class MenuItemView extends ImageTextView {
    static final int TEXT_COLOR = 0xFF222222;

    public MenuItemView(Context context, MenuItem item) {
        super(context, true);
        setId(item.id);
        setLayoutType(2);
        setGravity(Gravity.CENTER);
        setImageDrawable(item.icon);
        setTextColor(TEXT_COLOR);
        setTextSize(DensityUtil.dp(14));
        setText(item.text);
        setBackground(item.background);
        setClickable(true);
    }

    public void setMenuClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
