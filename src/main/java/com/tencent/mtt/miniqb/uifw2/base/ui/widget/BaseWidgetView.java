/*
 * A plain View that hands skin handling to a ResourceManager created in the constructor. Refresh
 * requests arrive through onResourceRefresh and end in refreshResources, which reloads the state
 * drawable and redraws. setContent edits the manager's top-right badge. drawBackgroundLayer paints
 * only the state background; the badge, night mask and listener draw through the manager's other
 * draw methods.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.mtt.miniqb.uifw2.base.resource.DeepTreeItem;
import com.tencent.mtt.miniqb.uifw2.base.resource.ResourceRefreshable;

/**
 * A skin-aware view: its ResourceManager draws the background layer for its state and the
 * top-right badge. The constructor calls none of the overridable methods, since a subclass builds
 * its own resources only after it.
 */
public class BaseWidgetView extends View implements DeepTreeItem, ResourceRefreshable {
    /**
     * Protected so subclasses reach the same manager that getQBViewResourceManager returns.
     */
    protected ResourceManager viewResourceManager;

    public BaseWidgetView(Context context) {
        this(context, true);
    }

    /**
     * useDynamicResource becomes the manager's night-mask flag.
     */
    public BaseWidgetView(Context context, boolean useDynamicResource) {
        super(context);
        viewResourceManager = new ResourceManager(this, useDynamicResource);
    }

    protected void clearResourceStates() {
        viewResourceManager.setPressedState(false);
        // Integer.MAX_VALUE lifts the resource alpha cap, since drawing takes the smallest of the
        // alphas.
        viewResourceManager.setResourceAlpha(Integer.MAX_VALUE);
    }

    protected void setResourceAlpha(int resOrder) {
        viewResourceManager.setResourceAlpha(resOrder);
    }

    @Override
    public ResourceManager getQBViewResourceManager() {
        return viewResourceManager;
    }

    @Override
    public void onResourceRefresh() {
        refreshResources();
    }

    public void refreshResources() {
        viewResourceManager.refresh();
        invalidate();
    }

    /**
     * Shows or hides the top-right badge: a dot when text is empty, a bubble with the text
     * otherwise, top pixels from the top and right pixels from the right edge.
     */
    public void setContent(boolean show, String text, int top, int right, int lines, byte direction) {
        // The badge is created the first time it is shown; hiding before any show creates nothing
        // and only redraws.
        if (show && viewResourceManager.topRightIcon == null) {
            viewResourceManager.topRightIcon = new TopRightIcon();
        }
        TopRightIcon icon = viewResourceManager.topRightIcon;
        if (icon != null) {
            icon.shown = show;
            icon.setText(text, null);
            icon.top = top;
            icon.right = right;
        }
        invalidate();
    }

    public void setStateText(boolean show, String text) {
        // Places the badge at the very top-right corner, with zero offsets.
        setContent(show, text, 0, 0, 1, (byte) 1);
    }

    @Override
    public boolean isVisibleState() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setCanDraw(boolean canDraw) {
        viewResourceManager.canDraw = canDraw;
    }

    protected void drawBackgroundLayer(Canvas canvas) {
        viewResourceManager.drawBeforeChildren(canvas);
    }
}
