/*
 * A linear layout holding one ImageTextView that draws both the icon and the label. The public
 * setters forward to that child. Colour keys go through the child's ResourceManager, so a skin
 * refresh recolours the label.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.mtt.miniqb.uifw2.base.resource.DensityUtil;

/**
 * A menu row: an icon and a label in one ImageTextView.
 */
public class MenuItemView extends QBLinearLayout {
    final ImageTextView content;

    public MenuItemView(Context context) {
        super(context);
        content = new ImageTextView(context, true);
        // Sets a left margin only, which separates the text from the icon.
        content.setTextMargins(DensityUtil.DimenConstants.iconGap, 0, 0, 0);
        // 16 is Gravity.CENTER_VERTICAL, so the icon and text centre across the row's height,
        // which the MATCH_PARENT height makes the full row.
        content.setImageViewGravity(16);
        content.setTextViewGravity(16);
        addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTextSize(int px) {
        content.setTextSize(px);
    }

    /**
     * Colour names for the label's normal, pressed and disabled states; pressAlpha is the alpha of
     * the pressed colour.
     */
    public void setTextColorKeys(String normal, String pressed, String disabled, int pressAlpha) {
        // The enabled and disabled-pressed slots take DEFAULT_NAME, so currentName falls back to
        // the normal colour for them. The refresh that follows reloads the child and redraws it.
        content.getQBViewResourceManager().setResourceNames(normal, pressed, ResourceManager.DEFAULT_NAME, disabled,
                ResourceManager.DEFAULT_NAME, pressAlpha);
        content.refreshResources();
    }

    public void setImageDrawable(Drawable drawable) {
        content.setImageDrawable(drawable);
    }

    public void setText(String text) {
        content.setText(text);
    }
}
