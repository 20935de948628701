/*
 * Vertical list of menu rows that measures itself in beforeShow and caches the size the popup
 * window should use, widened to a minimum and capped at maxHeight.
 */
package com.tencent.mtt.miniqb.base.ui.popup;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.miniqb.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.ResourceManager;
import com.tencent.mtt.miniqb.utils.QBUtils;

/**
 * The popup menu's list of rows, at least MIN_WIDTH_DP wide and at most maxHeight high.
 */
public class PopupMenuView extends QBLinearLayout {
    static final float MIN_WIDTH_DP = 160f;

    private final int maxHeight;
    public int layoutWidth;
    public int layoutHeight;

    public PopupMenuView(Context context, int maxHeight, int menuStyle) {
        super(context);
        this.maxHeight = maxHeight;
        setOrientation(VERTICAL);
    }

    public void addItem(QBLinearLayout item) {
        addView(item);
    }

    public void addItem(int index, QBLinearLayout item) {
        // An index past the end is clamped, so with 3 rows, index 10 appends at 3.
        addView(item, Math.min(index, getChildCount()));
    }

    public void setBackgroundKeys(String normal, String pressed, String disabled, String disabledPressed) {
        setResourceNames(normal, pressed, ResourceManager.DEFAULT_NAME, disabled, disabledPressed, 0xFF);
    }

    /**
     * Measures the rows to size the window.
     */
    public void beforeShow() {
        // Unconstrained specs let every row report its natural size.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // If 160dp converts to 320 pixels, a 300-pixel list becomes 320 wide, while a 400-pixel
        // one keeps 400.
        layoutWidth = Math.max(getMeasuredWidth(), QBUtils.dip2px(MIN_WIDTH_DP));
        // Rows beyond maxHeight are cut off by the cap rather than shrunk.
        layoutHeight = Math.min(getMeasuredHeight(), maxHeight);
    }

    /**
     * Stays 0 until beforeShow runs.
     */
    public int getMenuWidth() {
        return layoutWidth;
    }

    public int getMenuHeight() {
        return layoutHeight;
    }
}
