/*
 * Gives an ancestor what drawing the view needs: visibility, the covered rectangle, a switch for
 * its own drawing and a draw call.
 */
package com.tencent.mtt.miniqb.uifw2.base.resource;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A view deep in the tree that its QBFrameLayout ancestor draws over its children instead of the
 * view's own parent.
 */
public interface DeepTreeItem {
    boolean isVisibleState();

    void getDrawingRect(Rect outRect);

    void setCanDraw(boolean canDraw);

    void draw(Canvas canvas);
}
