/*
 * Extends FrameLayout with skin resources and an optional exploded 3D debug view of its own
 * subtree. Enabled, pressed, selected, visibility, animation and layout-request changes are
 * forwarded to a ResourceManager, which also draws before and after the children and applies the
 * night-mode mask. When set3DVisionEnabled(true) runs in a debuggable app, it builds the drawing
 * objects and turns on layer interaction. From then on draw() renders each visible descendant as a
 * separate layer offset by its depth, and onTouchEvent turns one-finger drags into rotation and
 * two-finger drags into zoom or layer spacing. The gesture code and draw() share the rotation,
 * zoom and spacing fields, and every change invalidates the view.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.tencent.mtt.miniqb.uifw2.NightModeConfig;
import com.tencent.mtt.miniqb.uifw2.base.resource.DeepTreeItem;
import com.tencent.mtt.miniqb.uifw2.base.resource.ResourceRefreshable;
import com.tencent.mtt.miniqb.uifw2.base.ui.compat.layout.LayoutDirectionUtils;
import com.tencent.mtt.miniqb.uifw2.base.ui.util.AndroidVersion;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Deque;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class QBFrameLayout extends FrameLayout implements ResourceRefreshable {
  /**
   * When true, onTouchEvent consumes every event without passing it on.
   */
  private boolean touchLocked;

  /**
   * Created by every constructor; the skin, state and drawing overrides below delegate to it.
   */
  protected ResourceManager resourceManager;

  /**
   * Delegates to the useMask constructor with true, the same mask setting the attribute
   * constructors use.
   */
  public QBFrameLayout(Context context) {
    this(context, true);
  }

  public QBFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutDirectionUtils.applyLayoutDirection(this);
    resourceManager = new ResourceManager(this, true);
  }

  public QBFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutDirectionUtils.applyLayoutDirection(this);
    resourceManager = new ResourceManager(this, true);
  }

  /**
   * Only this constructor lets the caller choose useMask; the others always pass true.
   */
  public QBFrameLayout(Context context, boolean useMask) {
    super(context);
    LayoutDirectionUtils.applyLayoutDirection(this);
    resourceManager = new ResourceManager(this, useMask);
  }

  /**
   * Last colours applied to chromePaint; the setters compare against these so a repeated value
   * causes no repaint.
   */
  private int chromeColor;
  private int chromeShadowColor;

  /**
   * Both layerInteractionEnabled and threeDVisionEnabled must be true for the 3D path in draw,
   * onInterceptTouchEvent and the gesture part of onTouchEvent.
   */
  private boolean layerInteractionEnabled = false;
  private boolean drawViews = true;
  /**
   * Ids of the first and second tracked pointers, -1 when none; gestureMode is 0 while undecided,
   * 1 for a vertical (zoom) drag and -1 for a horizontal (layer spacing) drag.
   */
  private int primaryPointerId = -1;
  private int secondaryPointerId = -1;
  private int gestureMode = 0;

  /**
   * Last positions of the tracked pointers; ACTION_MOVE measures its deltas from these.
   */
  private float firstPointerX;
  private float firstPointerY;
  private float secondPointerX;
  private float secondPointerY;

  /**
   * Set only by set3DVisionEnabled; density scales the layer spacing and the id label size and
   * offset.
   */
  private float density;
  private float textSize;
  private float textOffsetX;

  private Resources resources;
  private Camera camera;
  private Matrix matrix;
  private int[] location;
  private boolean threeDVisionEnabled;

  private boolean drawIds;
  /**
   * Scratch state reused by draw: the indices of a group's children hidden while the group itself
   * is drawn, and the rectangle for each layer's outline.
   */
  private BitSet hiddenChildren;
  private Rect viewBounds;

  /**
   * Pool and breadth-first queue of (view, depth) nodes used by draw; the queue is empty between
   * frames.
   */
  private ViewPool<DrawNode> viewPool;
  private Deque<DrawNode> drawQueue;

  /**
   * Cache mapping an id to its resource entry name, for the id labels.
   */
  private SparseArray<String> idNames;
  private Paint chromePaint;

  /**
   * View angles in degrees, each kept within -60..60 by the drag code; zoomScale is kept in
   * 0.33..2 and layerSpacing in 10..100, in dp because draw multiplies it by density.
   */
  private float rotationY = 15;
  private float rotationX = -10;
  private float zoomScale = 0.6f;
  private float layerSpacing = 25;
  public boolean enabledFlag = true;
  public boolean[] flags = null;

  /**
   * Scaled touch slop; two-finger movement must exceed twice this before a gesture mode is chosen.
   */
  private float touchSlop;

  /**
   * chromePaint exists only after set3DVisionEnabled(true) in a debuggable app, so neither colour
   * setter may be called before that.
   */
  public void setChromeColor(int color) {
    if (chromeColor != color) {
      chromePaint.setColor(color);
      chromeColor = color;
      invalidate();
    }
  }

  public int getChromeColor() {
    return chromeColor;
  }

  public void setChromeShadowColor(int chromeShadowColor) {
    if (this.chromeShadowColor != chromeShadowColor) {
      // Adds a shadow with radius 1, offset one pixel left and one pixel down, behind outlines and
      // labels.
      chromePaint.setShadowLayer(1, -1, 1, chromeShadowColor);
      this.chromeShadowColor = chromeShadowColor;
      invalidate();
    }
  }

  public int getChromeShadowColor() {
    return chromeShadowColor;
  }

  public void setLayerInteractionEnabled(boolean enabled) {
    if (layerInteractionEnabled != enabled) {
      layerInteractionEnabled = enabled;
      // Clearing willNotDraw is needed for the framework to call draw on this ViewGroup, where the
      // 3D rendering happens.
      setWillNotDraw(!enabled);
      invalidate();
    }
  }

  public void setDrawViews(boolean draw) {
    if (drawViews != draw) {
      drawViews = draw;
      invalidate();
    }
  }

  public void setDrawIds(boolean draw) {
    if (drawIds != draw) {
      drawIds = draw;
      invalidate();
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // In interactive 3D mode every event is taken from the children, so drags move the scene
    // instead of reaching child views.
    if (threeDVisionEnabled && layerInteractionEnabled) {
      return true;
    }

    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (touchLocked) return true;

    if (!threeDVisionEnabled) {
      boolean r = super.onTouchEvent(event);
      // Below API 16, a DOWN re-syncs the pressed state once the tap timeout passes, and any other
      // action re-syncs it at once, through resetPressedState.
      if (AndroidVersion.getSdkVersion() < 16) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          postDelayed(pressCheck, ViewConfiguration.getTapTimeout());
        } else {
          resetPressedState();
        }
      }

      return r;
    }

    if (!layerInteractionEnabled) {
      return super.onTouchEvent(event);
    }

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN: {
        // ACTION_DOWN always concerns index 0, while a POINTER_DOWN uses the index of the pointer
        // that went down. A third or later pointer is ignored.
        final int index = event.getActionMasked() == MotionEvent.ACTION_DOWN ? 0 : event.getActionIndex();
        if (primaryPointerId == -1) {
          primaryPointerId = event.getPointerId(index);
          firstPointerX = event.getX(index);
          firstPointerY = event.getY(index);
        } else if (secondaryPointerId == -1) {
          secondaryPointerId = event.getPointerId(index);
          secondPointerX = event.getX(index);
          secondPointerY = event.getY(index);
        }
        break;
      }

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_CANCEL: {
        // If the primary pointer goes up, the secondary pointer takes its place; if either
        // tracked pointer goes up, the gesture mode is reset.
        final int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
            ? event.getActionIndex() : 0;
        final int pointerId = event.getPointerId(index);

        if (primaryPointerId == pointerId) {
          primaryPointerId = secondaryPointerId;
          firstPointerX = secondPointerX;
          firstPointerY = secondPointerY;
          secondaryPointerId = -1;
          gestureMode = 0;
        } else if (secondaryPointerId == pointerId) {
          secondaryPointerId = -1;
          gestureMode = 0;
        }
        // A cancel ends every pointer of the gesture, so neither stays tracked.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
          primaryPointerId = -1;
          secondaryPointerId = -1;
        }

        break;
      }

      case MotionEvent.ACTION_MOVE: {
        // Only the primary and secondary pointers are tracked; other pointers are ignored.

        if (secondaryPointerId == -1) { // If only one pointer is down.
          int pointerCount = event.getPointerCount();
          for (int i = 0; i < pointerCount; i++) {
            if (primaryPointerId == event.getPointerId(i)) {
              float currentX = event.getX(i);
              float currentY = event.getY(i);
              float deltaX = currentX - firstPointerX;
              float deltaY = currentY - firstPointerY;
              // Rotate by the pointer's movement, clamped to +/-60 degrees.
              float rotY = (deltaX / getWidth()) * 90f;
              float rotX = -(deltaY / getHeight()) * 90f;
              // Example: a 108px drag to the right on a 1080px-wide view gives rotY 9, moving
              // rotationY from 15 to 24; a drag across the full width maps to 90 degrees before
              // clamping.
              rotationY = Math.min(Math.max(rotY + rotationY, -60f), 60f);
              rotationX = Math.min(Math.max(rotX + rotationX, -60f), 60f);
              // The last position advances on every move, so each event adds only its own
              // increment.
              firstPointerX = currentX;
              firstPointerY = currentY;
              invalidate();
            }
          }
        } else { // If two pointers are down, check for a zoom or layer spacing gesture.
          float lastX1, lastY1, lastX2, lastY2;
          // Both ids are tracked only while their pointers are down, so these lookups find them in
          // the event.
          final int index1 = event.findPointerIndex(primaryPointerId);
          final int index2 = event.findPointerIndex(secondaryPointerId);
          lastX1 = event.getX(index1);
          lastY1 = event.getY(index1);
          lastX2 = event.getX(index2);
          lastY2 = event.getY(index2);
          float xDiff1 = lastX1 - firstPointerX;
          float yDiff1 = lastY1 - firstPointerY;
          float xDiff2 = lastX2 - secondPointerX;
          float yDiff2 = lastY2 - secondPointerY;

          // The mode is chosen once per two-finger gesture: when the summed travel of both
          // pointers passes 2*touchSlop on either axis, the larger axis wins. Until then the start
          // positions are kept, so travel accumulates across moves.
          if (gestureMode == 0) {
            float xDiffAbs = Math.abs(xDiff1) + Math.abs(xDiff2);
            float yDiffAbs = Math.abs(yDiff1) + Math.abs(yDiff2);
            if (xDiffAbs > 2.f * touchSlop || yDiffAbs > 2.f * touchSlop) {
              if (xDiffAbs > yDiffAbs) {
                gestureMode = -1;
              } else {
                gestureMode = 1;
              }
            }
          }
          if (gestureMode == 1) {
            // Pointer order decides the sign: moving the lower pointer down or the upper one up
            // (spreading) grows the zoom. Example: height 1000, lower pointer +50 and upper
            // pointer -50 adds 0.1.
            if (lastY1 >= lastY2) {
              zoomScale += (yDiff1 / getHeight()) - (yDiff2 / getHeight());
            } else {
              zoomScale += (yDiff2 / getHeight()) - (yDiff1 / getHeight());
            }
            zoomScale = Math.min(Math.max(zoomScale, 0.33f), 2f);
            invalidate();
          } else if (gestureMode == (-1)) {
            // The same rule applies horizontally, scaled to 100 per view width: with width 1000,
            // the right pointer at +50 and the left at -50 add 10 to layerSpacing.
            if (lastX1 >= lastX2) {
              layerSpacing += ((xDiff1 / getWidth()) * 100) - (xDiff2 / getWidth()) * 100;
            } else {
              layerSpacing += ((xDiff2 / getWidth()) * 100) - (xDiff1 / getWidth()) * 100;
            }
            layerSpacing = Math.min(Math.max(layerSpacing, 10), 100);
            invalidate();
          }
          // Positions are rebased only after a mode is set, which keeps the accumulation above
          // working while the mode is undecided.
          if (gestureMode != 0) {
            firstPointerX = lastX1;
            firstPointerY = lastY1;
            secondPointerX = lastX2;
            secondPointerY = lastY2;
          }

        }
        break;
      }
    }

    // In interactive 3D mode every event is consumed.
    return true;
  }

  @SuppressLint("NewApi")
  @Override
  public void draw(Canvas canvas) {
    // The objects used below exist only after set3DVisionEnabled has set up a debuggable app,
    // which is also the only place layer interaction is switched on here.
    if (!layerInteractionEnabled || !threeDVisionEnabled) {
      super.draw(canvas);
      return;
    }

    // Window position of this container; each layer is later placed at its own window position
    // minus this one.
    getLocationInWindow(location);
    final float x = location[0];
    final float y = location[1];

    final int count = canvas.save();

    float centerX = getWidth() / 2.0f;
    float centerY = getHeight() / 2.0f;

    // Build the rotation matrix from the camera
    camera.save();

    // Below API 12 the camera stays unrotated, so only the zoom and layer offsets apply.
    if (Build.VERSION.SDK_INT >= 12) {
      camera.rotate(rotationX, rotationY, 0.0f);
    }

    camera.getMatrix(matrix);
    camera.restore();

    // Apply the camera's pretranslate / posttranslate so that the rotation's center is the
    // container's center
    matrix.preTranslate(-centerX, -centerY);
    matrix.postTranslate(centerX, centerY);
    canvas.concat(matrix);

    // Zoom is applied about the centre, after the rotation has been concatenated.
    canvas.scale(zoomScale, zoomScale, centerX, centerY);

    // The loop below always drains the queue, so it must start empty.
    if (!drawQueue.isEmpty()) {
      throw new AssertionError("View queue is not empty.");
    }

    // Direct children start at depth 0; this container's own content is not drawn as a layer.
    for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
      DrawNode node = viewPool.acquire();
      node.set(getChildAt(i), 0);
      drawQueue.add(node);
    }

    while (!drawQueue.isEmpty()) {
      DrawNode node = drawQueue.removeFirst();
      View v = node.view;
      int depth = node.depth;
      // The node goes back to the pool at once; only its view and depth are kept, in locals.
      node.clear();
      viewPool.release(node);

      if (v instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) v;
        // Visible children are made INVISIBLE so that v.draw paints only the group's own content,
        // and their indices are kept so they can be restored and enqueued afterwards. Children
        // that were already INVISIBLE or GONE are neither drawn nor descended into.
        hiddenChildren.clear();

        for (int i = 0, childCount = group.getChildCount(); i < childCount; i++) {
          View child = group.getChildAt(i);
          if (child.getVisibility() == VISIBLE) {
            hiddenChildren.set(i);
            child.setVisibility(INVISIBLE);
          }
        }
      }

      int save = canvas.save();

      {
        float rotationalBaseY = rotationY / 60f;
        float rotationalBaseX = rotationX / 60f;
        // Each depth level is shifted along the view angle. Example: depth 2, spacing 25 and
        // density 2 give 100px; with rotationY 15 and rotationX -10 that is 25px right and about
        // 16.7px down.
        float space = depth * layerSpacing * density;
        canvas.translate(rotationalBaseY * space, -(rotationalBaseX * space));
      }
      v.getLocationInWindow(location);
      // Moves the origin to this view's window position relative to the container.
      canvas.translate(location[0] - x, location[1] - y);

      viewBounds.set(0, 0, v.getWidth(), v.getHeight());
      // Every layer gets a stroked outline in the chrome colour, even when drawViews is off.
      canvas.drawRect(viewBounds, chromePaint);

      if (drawViews) {
        v.draw(canvas);
      }

      if (drawIds) {
        int id = v.getId();
        if (id != View.NO_ID) {
          String name = getIdName(id);
          // The label baseline sits textSize below the layer's top, inset textOffsetX from its
          // left.
          canvas.drawText(name, textOffsetX, textSize, chromePaint);
        }
      }

      canvas.restoreToCount(save);

      // Restores visibility and enqueues the children at depth+1, which makes the walk breadth
      // first; hiddenChildren is cleared for each group and read before the next group is handled.
      if (v instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) v;
        for (int i = 0, childCount = group.getChildCount(); i < childCount; i++) {
          if (hiddenChildren.get(i)) {
            View child = group.getChildAt(i);
            child.setVisibility(VISIBLE);

            DrawNode childNode = viewPool.acquire();
            childNode.set(child, depth + 1);
            drawQueue.add(childNode);
          }
        }
      }
    }

    canvas.restoreToCount(count);
  }

  /**
   * Looks each id up once and caches the result; an id without a resource entry is shown as
   * space-padded hex and is cached too.
   */
  private String getIdName(int id) {
    //noinspection ConstantConditions
    String name = idNames.get(id);
    if (name == null) {
      try {
        name = resources.getResourceEntryName(id);
      } catch (Resources.NotFoundException e) {
        name = String.format("0x%8x", id);
      }
      idNames.put(id, name);
    }
    return name;
  }

  /**
   * The flag is stored even in a non-debuggable app, but then nothing is created and layer
   * interaction stays off, so draw and onInterceptTouchEvent keep their normal behaviour.
   */
  public void set3DVisionEnabled(boolean threeDVisionEnabled) {
    this.threeDVisionEnabled = threeDVisionEnabled;
    ApplicationInfo app = getContext().getApplicationInfo();
    if (!threeDVisionEnabled || (app.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) return;
    viewBounds = new Rect();
    chromePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    camera = new Camera();
    matrix = new Matrix();
    location = new int[2];
    hiddenChildren = new BitSet(25);
    idNames = new SparseArray<String>();
    drawQueue = new ArrayDeque<DrawNode>();
    // The pool is prefilled with 25 nodes; more are created on demand when a frame needs them.
    viewPool = new ViewPool<DrawNode>(25) {
      @Override protected DrawNode create() {
        return newNode();
      }

      protected DrawNode newNode() {
        return new DrawNode();
      }
    };
    Context context = getContext();
    resources = context.getResources();
    density = context.getResources().getDisplayMetrics().density;
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    textSize = 10 * density;
    textOffsetX = 2 * density;
    // These setters use chromePaint, so they must run after it is created. The stored colours are
    // cleared first, so each setter applies its colour to the new paint, also on a second enable.
    chromeColor = 0;
    chromeShadowColor = 0;
    setChromeColor(0xFF888888);
    chromePaint.setStyle(Paint.Style.STROKE);
    chromePaint.setTextSize(textSize);
    setChromeShadowColor(0xFF000000);
    if (Build.VERSION.SDK_INT >= 16)
        chromePaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
    // Turns on draw callbacks and invalidates, so the 3D view appears.
    setLayerInteractionEnabled(true);
  }

  @Override
  public ViewParent invalidateChildInParent(int[] location, Rect rect) {
    // In 3D mode a child's dirty rect does not match where the child appears after rotation and
    // offsets, so the whole container is redrawn.
    if (threeDVisionEnabled) {
      invalidate();
    }

    return super.invalidateChildInParent(location, rect);
  }

  /*
   * Restrict a view to one or two resources
   */
  public void setTextResources(String normal, String press) {
    // Only the normal and pressed names are set; the other states use DEFAULT_NAME, and maxalpha
    // is 0xFF.
    setResourceNames(normal, press, ResourceManager.DEFAULT_NAME,
        ResourceManager.DEFAULT_NAME, ResourceManager.DEFAULT_NAME, 0xFF);
  }

  public void setResourceNames(String normal, String pressed, String enabled,
                               String disabled, String disabledpressed, int maxalpha) {
    resourceManager.setResourceNames(normal, pressed, enabled, disabled, disabledpressed, maxalpha);
  }

  // skin related
  @Override
  public void onResourceRefresh() {
    // This view's own state is refreshed first, then each direct child that implements
    // ResourceRefreshable; finishRefresh and the night mask run last.
    if (resourceManager.isActive()) {
      resourceManager.refreshState();
    }
    int cc = getChildCount();
    if (cc > 0) {
      View child;
      ResourceRefreshable rchild;
      for (int i = 0; i < cc; i++) {
        child = getChildAt(i);
        if (child instanceof ResourceRefreshable) {
          rchild = (ResourceRefreshable) child;
          rchild.onResourceRefresh();
        }
      }
    }
    resourceManager.finishRefresh();
    refreshNightMask();
  }

  @Override
  public ResourceManager getQBViewResourceManager() {
    return resourceManager;
  }

  public void setOnDrawListener(OnDrawListener listener) {
    resourceManager.onDrawListener = listener;
    // A ViewGroup skips its draw pass while willNotDraw is set, so the flag is cleared for drawing
    // to run with the listener.
    setWillNotDraw(false);
  }

  // Mask functions
  private void applyMask(int maskLevel) {
    resourceManager.applyMaskLevel(maskLevel);
  }

  private void applyFullMask() {
    resourceManager.applyMaskLevel(Integer.MAX_VALUE);
  }

  public void setUseMaskForNightMode(boolean can) {
    resourceManager.useMaskForNightMode = can;
    refreshNightMask();
  }

  /**
   * Acts only when masking is on: day mode applies level Integer.MIN_VALUE and night mode
   * Integer.MAX_VALUE.
   */
  private void refreshNightMask() {
    if (resourceManager.useMaskForNightMode) {
      if (!NightModeConfig.isNightMode) {
        applyMask(Integer.MIN_VALUE);
      } else {
        applyFullMask();
      }
    }
  }

  // InDeepDrawEvent
  private List<DeepTreeItem> deepTreeItems;
  private Rect deepTreeRect;

  /**
   * The list and its scratch rect are created on the first add; an item already present is not
   * added again.
   */
  public void addDeepTreeItem(DeepTreeItem item) {
    if (deepTreeItems == null) {
      deepTreeItems = new ArrayList<DeepTreeItem>();
      deepTreeRect = new Rect();
    }
    if (!deepTreeItems.contains(item)) {
      deepTreeItems.add(item);
    }
  }

  public void removeDeepTreeItem(DeepTreeItem item) {
    if (deepTreeItems == null || deepTreeItems.isEmpty()) {
      return;
    }
    deepTreeItems.remove(item);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Drawing order: resource background, children, deep tree items, overlay, then after-children
    // resources.
    resourceManager.drawBeforeChildren(canvas);
    super.dispatchDraw(canvas);

    if (deepTreeItems != null) {
      for (int i = 0; i < deepTreeItems.size(); i++) {
        DeepTreeItem item = deepTreeItems.get(i);
        if (item.isVisibleState()) {
          // Each visible item is drawn again on top of the children, clipped to its own bounds
          // mapped into this layout. The cast requires every item to be a View inside this layout,
          // and the item's draw flag is true only during this call.
          item.getDrawingRect(deepTreeRect);

          offsetDescendantRectToMyCoords((View) item, deepTreeRect);

          canvas.save();
          canvas.translate(deepTreeRect.left, deepTreeRect.top);
          canvas.clipRect(0, 0, deepTreeRect.width(), deepTreeRect.height());
          item.setCanDraw(true);
          item.draw(canvas);
          item.setCanDraw(false);
          canvas.restore();
        }
      }
    }
    resourceManager.drawOverlay(canvas);
    resourceManager.drawAfterChildren(canvas);
  }

  /**
   * Sets the background alpha level if the resource manager is active.
   * @param level The new background alpha level.
   */
  public void setBackgroundAlpha(int level) {
    if (resourceManager.isActive()) {
      resourceManager.setBackgroundAlpha(level);
    }
  }

  // Support resource changing triggered by some user actions

  @Override
  public void setEnabled(boolean enabled) {
    // In each of these overrides the resource state is updated before the View state.
    resourceManager.setEnabledState(enabled);
    super.setEnabled(enabled);
  }

  @Override
  public void setPressed(boolean pressed) {
    resourceManager.setPressedState(pressed);
    super.setPressed(pressed);
  }

  @Override
  public void setSelected(boolean selected) {
    // Selection drives the same pressed resource state as a press.
    resourceManager.setPressedState(selected);
    super.setSelected(selected);
  }

  @Override
  public void setVisibility(int value) {
    resourceManager.setVisibilityState(value);
    super.setVisibility(value);
  }

  // Animation support
  @Override
  public void setAnimation(Animation animation) {
    // The resource manager may take over the animation; the view gets it only if the manager
    // declines.
    if (!resourceManager.handleAnimation(animation)) {
      super.setAnimation(animation);
    }
  }

  // Re-applies the current pressed state when press checking is enabled
  void resetPressedState() {
    // Passes the View's own pressed flag back through setPressed so the resource manager's pressed
    // state matches it; does nothing unless press checking is enabled.
    if (resourceManager.pressCheckEnabled) {
      if (this.isPressed()) {
        setPressed(true);
      } else {
        setPressed(false);
      }
    }
  }

  private Runnable pressCheck = new Runnable() {
    @Override
    public void run() {
      resetPressedState();
    }
  };

  // Skip one requestLayout if the resource manager asks for it
  @Override
  public void requestLayout() {
    // The null check covers calls made before the constructors assign resourceManager; when
    // skipLayout is set, one request is dropped and the flag cleared.
    if ((resourceManager != null) && (resourceManager.skipLayout == true)) {
      resourceManager.skipLayout = false;
    } else {
      super.requestLayout();
    }
  }

  @Override
  public void setChildrenDrawingCacheEnabled(boolean enabled) {
    super.setChildrenDrawingCacheEnabled(enabled);
  }

  /**
   * Stack of reusable objects: it is filled with size instances when built, acquire takes the last
   * one or creates one when empty, and release pushes back without limit.
   */
  private static abstract class ViewPool<T> {
    private final Deque<T> pool;

    ViewPool(int size) {
      pool = new ArrayDeque<T>(size);
      for (int i = 0; i < size; i++) {
        pool.addLast(create());
      }
    }

    T acquire() {
      return pool.isEmpty() ? create() : pool.removeLast();
    }

    void release(T view) {
      pool.addLast(view);
    }

    protected abstract T create();
  }

  /**
   * A pending layer for draw: a view and its depth below this container; clear sets depth to -1.
   */
  private static class DrawNode {
    View view;
    int depth;

    void set(View view, int depth) {
      this.view = view;
      this.depth = depth;
    }

    void clear() {
      this.view = null;
      this.depth = -1;
    }
  }
}
