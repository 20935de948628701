/*
 * Keeps its pages as children of one frame, and only visibility marks which ones show: show sets
 * current and makes every child at or below it visible and the rest gone. Adding a page never
 * changes which page is current, so a caller adds a page and then calls prepare or forward to
 * bring it up. The anim flag doesn't change what forward or back do. release empties the stack so
 * it can be used again.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.miniqb.uifw2.base.ui.widget.FunctionAnimationListener;

/**
 * A stack of pages: the current page and those below it show, pages above it are gone. Each step
 * back ends in the listener's onAnimationEnd, with or without animation, and stepping back from
 * the bottom page leaves no current page.
 */
public class FunctionWindow extends FrameLayout {
    static final int ANIMATION_BACK = 1;

    /**
     * -1 means there is no current page, and every page is gone.
     */
    private int current = -1;
    private FunctionAnimationListener listener;

    public FunctionWindow(Context context) {
        super(context);
    }

    /**
     * Pages change only through forward and back; there is no swipe gesture to turn on.
     */
    public void setFunctionWindowNeedGesture(boolean need) {
    }

    public void setAnimationListener(FunctionAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the last page added the current one.
     */
    public void prepare() {
        show(getChildCount() - 1);
    }

    public View getCurrentView() {
        return current >= 0 && current < getChildCount() ? getChildAt(current) : null;
    }

    public void forward(boolean anim) {
        show(getChildCount() - 1);
    }

    public void back(boolean anim) {
        if (listener != null) {
            listener.onAnimationStart(ANIMATION_BACK);
        }
        View from = getCurrentView();
        // From the bottom page indexOfChild gives 0, so show(-1) hides every page and the listener
        // receives NO_ID.
        show(indexOfChild(from) - 1);
        View to = getCurrentView();
        if (listener != null) {
            listener.onAnimationEnd(to != null ? to.getId() : View.NO_ID, true);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // When the removed page was the top one and was current, current now points past the end,
        // so the new top page becomes current; with no pages left it falls to -1.
        if (current >= getChildCount()) {
            show(getChildCount() - 1);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A page inserted at or below the current index pushes the current page up by one, so
        // current is bumped to keep pointing at it. A page added on top, for example at index 2
        // with current 1, stays gone.
        if (indexOfChild(child) <= current) {
            current++;
        }
        show(current);
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i <= current ? View.VISIBLE : View.GONE);
        }
    }

    public void release() {
        listener = null;
        removeAllViews();
        // Set after the removals because onViewRemoved may have moved it on the way.
        current = -1;
    }
}
