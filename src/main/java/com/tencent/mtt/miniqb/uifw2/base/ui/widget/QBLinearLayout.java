/*
 * A LinearLayout whose enabled, pressed, selected, visibility, animation and layout-request
 * changes are forwarded to a ResourceManager, which supplies skin resources and the night-mode
 * mask. A skin refresh runs on this view and then on each direct child that implements
 * ResourceRefreshable. Drawing wraps the resource layers around the children and drops exceptions
 * raised while drawing.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.tencent.mtt.miniqb.uifw2.NightModeConfig;
import com.tencent.mtt.miniqb.uifw2.base.resource.ResourceRefreshable;
import com.tencent.mtt.miniqb.uifw2.base.ui.compat.layout.LayoutDirectionUtils;
import com.tencent.mtt.miniqb.uifw2.base.ui.util.AndroidVersion;

@SuppressLint("NewApi")
public class QBLinearLayout extends LinearLayout implements ResourceRefreshable {
  protected ResourceManager resourceManager;
  private boolean touchLocked;

  public QBLinearLayout(Context context) {
    // Same as the two-argument form with useMask true; the attribute constructors also pass true.
    this(context, true);
  }

  public QBLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutDirectionUtils.applyLayoutDirection(this);
    resourceManager = new ResourceManager(this, true);
  }

  public QBLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutDirectionUtils.applyLayoutDirection(this);
    resourceManager = new ResourceManager(this, true);
  }

  public QBLinearLayout(Context context, boolean useMask) {
    super(context);
    LayoutDirectionUtils.applyLayoutDirection(this);
    resourceManager = new ResourceManager(this, useMask);
  }

  /*
   * Restrict a view to one or two resources
   */
  public void setTexts(String normal, String focus) {
    // focus fills the pressed slot; enabled, disabled and disabled-pressed use DEFAULT_NAME, with
    // maxalpha 0xFF.
    setResourceNames(normal, focus, ResourceManager.DEFAULT_NAME, ResourceManager.DEFAULT_NAME,
        ResourceManager.DEFAULT_NAME, 0xFF);
  }

  public void setTextResources(String normal, String press, String disable, String pressdisable) {
    // Sets the normal, pressed, disabled and disabled-pressed names; only the enabled slot keeps
    // DEFAULT_NAME.
    setResourceNames(normal, press, ResourceManager.DEFAULT_NAME, disable, pressdisable, 0xFF);
  }

  public void setResourceNames(String normal, String pressed, String enabled,
                               String disabled, String disabledpressed, int maxalpha) {
    resourceManager.setResourceNames(normal, pressed, enabled, disabled, disabledpressed, maxalpha);
  }

  // skin related
  @Override
  public void onResourceRefresh() {
    // This view's own state is refreshed first, then direct ResourceRefreshable children, then
    // finishRefresh and the night mask.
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
    // Clears willNotDraw so this ViewGroup's draw pass runs for the listener.
    setWillNotDraw(false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean r;
    // A locked layout consumes events without passing them on.
    if (touchLocked) {
      return true;
    } else {
      r = super.onTouchEvent(event);
    }


    // Below API 16, the pressed state is re-synced after the tap timeout on DOWN, and at once on
    // any other action.
    if (AndroidVersion.getSdkVersion() < 16) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        postDelayed(pressCheck, ViewConfiguration.getTapTimeout());
      } else {
        resetPressedState();
      }
    }

    return r;
  }

  // Mask functions
  private void applyMask(int maskLevel) {
    resourceManager.applyMaskLevel(maskLevel);
  }

  private void applyFullMask() {
    resourceManager.applyMaskLevel(Integer.MAX_VALUE);
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    try {
      // Draws the resource background, children, overlay and after-children layers in that order.
      // Any IllegalArgumentException, other RuntimeException or StackOverflowError is caught and
      // dropped, which skips the rest of this pass.
      resourceManager.drawBeforeChildren(canvas);
      super.dispatchDraw(canvas);
      resourceManager.drawOverlay(canvas);
      resourceManager.drawAfterChildren(canvas);
    } catch (IllegalArgumentException e) {
      ;
    } catch (RuntimeException e) {
    } catch (StackOverflowError e) {
    }
  }

  public void setUseMaskForNightMode(boolean can) {
    resourceManager.useMaskForNightMode = can;
    refreshNightMask();
  }

  private void refreshNightMask() {
    if (resourceManager.useMaskForNightMode) {
      // Only when masking is on: day mode applies level Integer.MIN_VALUE and night mode the full
      // mask Integer.MAX_VALUE.
      if (!NightModeConfig.isNightMode) {
        applyMask(Integer.MIN_VALUE);
      } else {
        applyFullMask();
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    try {
      // Runtime exceptions from the superclass drawing are dropped.
      super.onDraw(canvas);
    } catch (IllegalArgumentException e) {
    } catch (RuntimeException e) {
    }
  }

  public void setBackgroundAlpha(int level) {
    // Ignored while the resource manager is inactive.
    if (resourceManager.isActive()) {
      resourceManager.setBackgroundAlpha(level);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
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
    // Selection uses the pressed resource state.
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
    // The view keeps the animation only if the resource manager does not handle it.
    if (!resourceManager.handleAnimation(animation))
      super.setAnimation(animation);
  }

  // Re-applies the current pressed state when press checking is enabled
  void resetPressedState() {
    // Re-sends the View's own pressed flag so the resource state matches it; only when press
    // checking is on.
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
    // The null check covers calls made before the constructors assign resourceManager; a set
    // skipLayout drops one request and is then cleared.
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
}
