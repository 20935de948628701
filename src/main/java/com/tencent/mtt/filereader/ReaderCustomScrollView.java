/*
 * A LinearLayout whose content can be pulled down past its rest position, with resistance, and
 * springs back when released. onInterceptTouchEvent leaves taps and multi-finger gestures to the
 * children. It takes over a single-finger drag once the finger is more than 5 pixels below where
 * it went down. onTouchEvent then moves scrollY by half the finger's travel, keeping it between
 * -800 and 0. On release the OverScroller springs back to 0, and computeScroll and onOverScrolled
 * apply that animation frame by frame.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class ReaderCustomScrollView extends LinearLayout {
    private OverScroller scroller;
    /**
     * -1 means no tracked pointer; move handling skips any event where this pointer's index cannot
     * be found.
     */
    private int activePointerId = -1;
    private PointF lastTouch = new PointF();
    public boolean isBottom = false;
    public boolean isTop = false;
    private OffsetProvider offsetProvider = null;

    private float downX;
    private float downY;

    public ReaderCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context, attrs);
    }

    public ReaderCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller(context, attrs);
    }

    protected void initScroller(Context context, AttributeSet attrs) {
        Interpolator interpolator = new AccelerateDecelerateInterpolator();
        // 惯性滚动相关
        scroller = new OverScroller(getContext(), interpolator);
        // Needed because overScrollBy drops the overscroll allowance to zero unless the mode is
        // ALWAYS or the content can scroll, and this view never reports scrollable content.
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Keep intercepting while the scroller is still animating
        if (!scroller.isFinished()) {
            return true;
        }
        if (offsetProvider != null && offsetProvider.getOffset() > 0) {
            return false;
        }

        if (event.getPointerCount() > 1) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) scroller.abortAnimation();
                float x = event.getX();
                float y = event.getY();
                downX = x;
                downY = y;
                lastTouch.set(x, y);
                // Recorded here as well as in onTouchEvent, because when a child takes the down
                // event, onTouchEvent first sees this gesture at the move that started the
                // interception.
                activePointerId = event.getPointerId(0);
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                // downY - y is negative when the finger moves down: a down at 100 and a move at
                // 106 give -6, which starts interception, while upward drags never do.
                if ((downY - y) < -5) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) scroller.abortAnimation();
                float x = event.getX();
                float y = event.getY();
                lastTouch.set(x, y);
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index >= 0) {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    int deltaX = (int) (lastTouch.x - x);
                    // The cast happens before the halving, so the content moves half as far as the
                    // finger: an 11-pixel downward move gives -11 / 2 = -5.
                    int deltaY = (int) (lastTouch.y - y) / 2;
                    // Keeps scrollY at 0 or below, so the content can only be pulled downward,
                    // never pushed above its rest position.
                    if (getScrollY() + deltaY > 0) {
                        deltaY = 0;
                    }
                    // With zero scroll ranges, the 800 vertical allowance clamps scrollY to
                    // -800..800, of which only -800..0 is reachable here, and the zero horizontal
                    // allowance holds scrollX at 0.
                    overScrollBy(deltaX, deltaY, getScrollX(), getScrollY(),
                            0, 0, 0, 800, true);
                    lastTouch.set(x, y);
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // springBack to the 0..0 range animates scrollY back to 0, and computeScroll
                // drives the animation. A cancelled drag springs back as a lifted finger does.
                if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, 0)) {
                    invalidate();
                }
                activePointerId = -1;
                break;
            }
        }

        // Consuming every event keeps the rest of the gesture's moves and its up event coming to
        // this view.
        return true;
    }


    // 滚动相关特效
    @Override
    public void computeScroll() {
        // Called on each redraw; while a spring-back is running, it moves the view to the
        // scroller's current position and asks for another frame.
        if (null != scroller && scroller.computeScrollOffset()) {
            // scrollTo本质上是移动的画布
            int oldX = getScrollX();
            int oldY = getScrollY();

            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {
                overScrollBy(x - oldX, y - oldY, oldX, oldY,
                        0, 0, 0, 800, false);
            }
            // 通知View重绘-invalidate()->onDraw()->computeScroll()
            postInvalidate();
        }

    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        // Both branches apply the position; during an animation a clamped result starts a new
        // spring-back toward 0 from where the view now is.
        if (!scroller.isFinished()) {
            super.scrollTo(scrollX, scrollY);
            if (clampedX || clampedY) {
                scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, 0);
            }
        } else {
            super.scrollTo(scrollX, scrollY);
        }
        // Shows the scroll bars, sized and placed by the extent and offset methods below.
        awakenScrollBars();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }


    /**
     * Lets an owner report an offset; any value above 0 stops this view from taking over touches,
     * unless a spring-back is still running.
     */
    public interface OffsetProvider {
        int getOffset();
    }

}
