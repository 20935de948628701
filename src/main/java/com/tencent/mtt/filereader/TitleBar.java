/*
 * Base for the reader's top bar. It stores the bar's height and moves the bar vertically by
 * translation: setHidden slides it out or back, and onContentScroll tracks the document.
 * Subclasses supply the back, title and menu views.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The bar over the document: back button, title and menu button.
 */
public abstract class TitleBar extends FrameLayout {
    static final long ANIMATION_MS = 200;

    /**
     * Set by setBarHeight and 0 until then. It is both the hide distance and the scroll clamp.
     */
    protected int barHeight;

    public TitleBar(Context context) {
        super(context);
    }

    public void setBarHeight(int height) {
        barHeight = height;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public abstract void setLeftBtnClickListener(View.OnClickListener listener);

    public abstract void setTitle(String title);

    public abstract void setMenuButton(boolean show, View.OnClickListener listener);

    public int getRealHeight() {
        return barHeight;
    }

    public int getRealWidth() {
        // Before layout the width is 0, so the screen width stands in.
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Slides the bar up out of sight, or back down.
     */
    public void setHidden(boolean hide, boolean needAnim) {
        float target = hide ? -barHeight : 0f;
        animate().cancel();
        if (needAnim) {
            animate().translationY(target).setDuration(ANIMATION_MS).start();
        } else {
            setTranslationY(target);
        }
    }

    /**
     * Follows the document while it scrolls within the bar's height.
     */
    public void onContentScroll(int scrollY) {
        // With barHeight 120, a scroll of 50 gives -50, a scroll of 300 gives -120, and a negative
        // scroll gives 0.
        setTranslationY(-Math.max(0, Math.min(scrollY, barHeight)));
    }

    public void release() {
        animate().cancel();
        removeAllViews();
    }
}
