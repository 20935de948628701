/*
 * Shows a popup menu in a dialog window with a transparent background, where each row is a
 * MenuItemView added to a PopupMenuView content view. The constructor measures a usable content
 * area from the screen size and orientation, builds the content view with that height, and
 * registers the dialog as its own dismiss listener. Each item first passes an optional ItemFilter,
 * and the id of each accepted item is recorded against a running insertion counter. When a
 * long-click point has been set, show() places the window at that point, keeping it on screen, and
 * attaches a short scale-and-fade opening animation. A touch-down outside the window's decor view
 * cancels the dialog.
 */
package com.tencent.mtt.miniqb.base.ui.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.tencent.common.utils.GdiMeasureImpl;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.MenuItemView;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.ResourceManager;

import java.util.HashMap;

public class PopupMenuDialog extends BaseDialog
  implements DialogInterface.OnDismissListener
{
  /**
   * Applied as the content view's background in initContentView, so changing the field afterwards
   * has no effect unless setBackgroundKey is called.
   */
  protected String backgroundKey = "popup_page_bkg";
  /**
   * Text size given to every row that addMenuItem creates.
   */
  protected int textSize = ResourceHelper.getDimen("textsize_16");
  protected String themeColorKey = "x5_midpage_theme_common_color_a5";
  protected PopupMenuView contentView;
  private int itemCount = 0;
  private int headerTop = 0;
  private int footerBottom = 0;
  private int leftInset = 0;
  private int rightInset = 0;
  private int topInset = 0;
  private int bottomInset = 0;
  /**
   * Maps an item id to the number of items added before it, not to its on-screen position when an
   * explicit index was used; adding a repeated id overwrites its earlier entry.
   */
  private HashMap<Integer, Integer> itemIndexMap = new HashMap<>();
  private boolean autoDimOnShow = false;
  /**
   * While null, show() leaves the window position and opening animation untouched.
   */
  private Point longClickPoint;
  private boolean positionAtLongClick = true;
  private AnimationSet animationSet;
  private ScaleAnimation scaleAnimation;
  private Animation alphaAnimation;
  /**
   * Set from the constructor's clearDim argument and only read in show(), where it is passed to
   * handleShowFlag.
   */
  private boolean clearDimOnShow = false;
  private boolean applyStaticFlagOnShow = false;
  private ItemFilter itemFilter = null;
  /**
   * Zero in either dimension means the size has not been measured yet, so the getters measure on
   * demand.
   */
  private int contentWidth = 0;
  private int contentHeight = 0;

  public PopupMenuDialog(Context context, boolean dimBehind, boolean clearDim, int menuStyle)
  {
    super(context);
    // The fields start at zero, so getContentWidth runs measureContentSize and getContentHeight
    // then finds both set; the setter stores the measured values back unchanged.
    setContentSize(getContentWidth(context), getContentHeight(context));
    // Android only accepts FEATURE_NO_TITLE before setContentView, which initContentView calls
    // below.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // With the window background transparent, only the content view's own background is visible.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    if (dimBehind)
      dimBackground();
    // Runs after the size is measured so PopupMenuView receives the measured height.
    initContentView(menuStyle);
    this.clearDimOnShow = clearDim;
    setOnDismissListener(this);
    // Turns off window enter and exit animations; show() supplies its own view animation instead.
    getWindow().setWindowAnimations(0);
  }

  private void setContentSize(int width, int height)
  {
    this.contentWidth = width;
    this.contentHeight = height;
  }

  private int getContentWidth(Context context)
  {
    // Either dimension at zero triggers a full re-measure, which overwrites both values.
    if ((this.contentWidth == 0) || (this.contentHeight == 0))
      measureContentSize(context);
    return this.contentWidth;
  }

  private int getContentHeight(Context context)
  {
    if ((this.contentWidth == 0) || (this.contentHeight == 0))
      measureContentSize(context);
    return this.contentHeight;
  }

  private void measureContentSize(Context context)
  {
    this.contentHeight = 0;
    this.contentWidth = 0;
    int screenWidth = GdiMeasureImpl.getScreenWidth(context);
    int screenHeight = GdiMeasureImpl.getScreenHeight(context);
    boolean landscape = DisplayUtils.isLandscape(context);
    // Takes the longer screen side in landscape and the shorter in portrait, so the result does
    // not depend on which axis the display reports as width. Example: a 1080x1920 display gives
    // width 1080 in portrait and 1920 in landscape, where the height is simply 1080 with nothing
    // subtracted.
    this.contentWidth = (landscape ? Math.max(screenWidth, screenHeight) : Math.min(screenWidth, screenHeight));
    // In portrait the toolbar, a 50dp margin and the status bar are subtracted from the height
    this.contentHeight = (landscape ? Math.min(screenWidth, screenHeight) : Math.max(screenWidth, screenHeight) - ResourceHelper.getDimen("thrdcall_toolbar_min_height") - ResourceHelper.getDimen("dp_50") - DisplayUtils.getStatusBarHeight());
  }

  private void initContentView(int menuStyle)
  {
    this.contentView = new PopupMenuView(getContext(), getContentHeight(getContext()), menuStyle);
    setContentView(this.contentView);
    setCanceledOnTouchOutside(true);
    setBackgroundKey(this.backgroundKey);
  }

  public PopupMenuView getContentView()
  {
    return this.contentView;
  }

  public void dimBackground()
  {
    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // Only takes effect together with FLAG_DIM_BEHIND, added below.
    attributes.dimAmount = 0.5F;
    window.setAttributes(attributes);
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  }

  public void clearDimBackground()
  {
    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.dimAmount = 0.0F;
    window.setAttributes(attributes);
    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  }

  public MenuItemView addMenuItem(int id, String iconName, View.OnClickListener listener)
  {
    // An index of -1 appends the row at the end.
    return addMenuItem(id, iconName, listener, -1);
  }

  public MenuItemView addMenuItem(int id, String iconName, View.OnClickListener listener, int index)
  {
    MenuItemView itemView = null;
    // Returns null when the filter rejects the id; unlike the Drawable overload, this one sets no
    // text and looks the icon up by resource name.
    if ((this.itemFilter == null) || (this.itemFilter.filterItem(id)))
    {
      itemView = new MenuItemView(getContext());
      itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceHelper.getDimen("center_pop_menu_item_height")));
      itemView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      itemView.setTextSize(this.textSize);
      itemView.setTextColorKeys("theme_popup_item_text_normal", "theme_popup_item_text_normal", ResourceManager.NONE, 80);
      itemView.setFocusable(true);
      itemView.setClickable(true);
      itemView.setId(id);
      itemView.setImageDrawable(ResourceHelper.getDrawable(iconName));
      itemView.setOnClickListener(listener);
      addItemView(itemView, id, index);
    }
    return itemView;
  }

  public MenuItemView addMenuItem(int id, Drawable icon, String text, View.OnClickListener listener, int index)
  {
    MenuItemView itemView = null;
    // A missing icon or text, or a rejected id, returns null and adds nothing.
    if ((icon == null) || (text == null) || ((this.itemFilter != null) && (!this.itemFilter.filterItem(id))))
      return null;
    itemView = new MenuItemView(getContext());
    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceHelper.getDimen("center_pop_menu_item_height")));
    itemView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    itemView.setTextSize(this.textSize);
    itemView.setTextColorKeys("theme_popup_item_text_normal", "theme_popup_item_text_normal", ResourceManager.NONE, 80);
    itemView.setFocusable(true);
    itemView.setClickable(true);
    itemView.setId(id);
    itemView.setImageDrawable(icon);
    itemView.setText(text);
    itemView.setOnClickListener(listener);
    addItemView(itemView, id, index);
    return itemView;
  }

  public void addItemView(QBLinearLayout layout, int id, int index)
  {
    // The row is silently dropped when the filter rejects the id or the content view does not
    // exist yet. A negative index appends it, and any other index inserts it at that position.
    if (((this.itemFilter == null) || (this.itemFilter.filterItem(id))) && (this.contentView != null))
    {
      layout.setPadding(ResourceHelper.getDimen("center_pop_menu_item_new_padding_left"), 0, 0, 0);
      if (index < 0)
        this.contentView.addItem(layout);
      else
        this.contentView.addItem(index, layout);
      // The counter follows insertion order, so adding ids 7 and 9 and then id 5 at index 0 maps 7
      // to 0, 9 to 1 and 5 to 2, although 5 is displayed first.
      this.itemIndexMap.put(id, this.itemCount);
      this.itemCount += 1;
    }
  }

  public void setBackgroundKey(String key)
  {
    if (this.contentView != null)
      this.contentView.setBackgroundKeys(key, ResourceManager.NONE, ResourceManager.NONE, ResourceManager.NONE);
  }

  public void setContentBackground(Drawable drawable)
  {
    if (this.contentView != null)
      this.contentView.setBackgroundDrawable(drawable);
  }

  public void onDismiss(DialogInterface dialog)
  {
  }

  public void dismiss()
  {
    super.dismiss();
  }

  public void setItemFilter(ItemFilter filter)
  {
    this.itemFilter = filter;
  }

  public void setLongClickPoint(Point point)
  {
    this.longClickPoint = point;
  }

  public void show()
  {
    // Runs before computeAnchorPosition reads the menu size and before layoutWidth and
    // layoutHeight are copied into the window attributes.
    this.contentView.beforeShow();
    float[] pivots;
    int[] position;
    if (this.positionAtLongClick)
      if (this.longClickPoint != null)
      {
        // These defaults are overwritten by computeAnchorPosition, which always assigns both
        // entries when longClickPoint is non-null.
        pivots = new float[] { 1.0F, 0.0F };
        position = new int[] { 0, 0 };
        computeAnchorPosition(pivots, position);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // x and y are pixel offsets from the top-left corner.
        attributes.gravity = Gravity.TOP | Gravity.LEFT;
        attributes.x = position[0];
        attributes.y = position[1];
        // The window is given exactly the content view's layout size instead of the dialog's
        // default size.
        attributes.height = this.contentView.layoutHeight;
        attributes.width = this.contentView.layoutWidth;
        getWindow().setAttributes(attributes);
        this.animationSet = new AnimationSet(true);
        // Grows from 90% to full size around the computed pivot, given as a fraction of the view's
        // own size, so the menu seems to open from the side nearest the touch; the 80 ms duration
        // set below applies to both animations.
        this.scaleAnimation = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F, Animation.RELATIVE_TO_SELF, pivots[0], Animation.RELATIVE_TO_SELF, pivots[1]);
        this.alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        this.animationSet.addAnimation(this.scaleAnimation);
        this.animationSet.addAnimation(this.alphaAnimation);
        this.animationSet.setDuration(80L);
        this.contentView.setAnimation(this.animationSet);
      }
    if (this.applyStaticFlagOnShow)
      handleShowFlag(this.clearDimOnShow);
    super.show();
  }

  public static void handleShowFlag(boolean flag)
  {
  }

  // Places the menu at the long-click point, flipped or shifted so it stays on screen;
  // pivots receives the relative scale pivot for the opening animation.
  private void computeAnchorPosition(float[] pivots, int[] position)
  {
    if (this.longClickPoint == null)
      return;
    int x = this.longClickPoint.x;
    int y = this.longClickPoint.y;
    int maxWidth = getContentWidth(getContext());
    int maxHeight = getContentHeight(getContext());
    int menuWidth = this.contentView.getMenuWidth();
    int menuHeight = this.contentView.getMenuHeight();
    // Flips to the left only when the menu would overrun the right edge and there is at least as
    // much room left of the point as right of it. Example: maxWidth 1080, x 900, menuWidth 400:
    // 1300 exceeds 1080 and 180 is at most 900, so x becomes 500 with pivot 1.
    if ((x + menuWidth > maxWidth) && (maxWidth - x <= x))
    {
      position[0] = (x - menuWidth);
      pivots[0] = 1.0F;
    }
    else
    {
      position[0] = x;
      pivots[0] = 0.0F;
    }
    // A flipped menu wider than x would start off screen, so it is pinned to the left edge.
    if (position[0] < 0)
      position[0] = 0;
    // The menu opens downward from the point when it fits above maxHeight; otherwise it is pushed
    // up to end exactly at maxHeight.
    if (y + menuHeight < maxHeight - 0)
    {
      position[1] = y;
      pivots[1] = 0.0F;
    }
    else
    {
      position[1] = (maxHeight - 0 - menuHeight);
      // The y pivot is where the touch falls inside the shifted menu, clamped to the range 0 to 1.
      // Example: maxHeight 1600, menuHeight 500, y 1400: y becomes 1100 and the pivot is 300/500 =
      // 0.6.
      pivots[1] = ((float)(y - position[1]) / menuHeight);
      if (pivots[1] > 1.0F)
        pivots[1] = 1.0F;
      if (pivots[1] < 0.0F)
        pivots[1] = 0.0F;
    }
    // A menu taller than maxHeight would otherwise get a negative y and is pinned to the top
    // instead.
    if (position[1] < 0)
      position[1] = 0;
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    boolean handled = false;
    // cancel() is used so cancel listeners fire. All other events return
    // false and are not passed on to the default Dialog handling.
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (isTouchOutside(event)))
    {
      cancel();
      handled = true;
    }
    return handled;
  }

  public boolean isTouchOutside(MotionEvent event)
  {
    // Event coordinates are relative to the window, so points left of or above its origin, or
    // beyond the decor view's width or height, count as outside; a point exactly on the right or
    // bottom edge counts as inside.
    int x = (int)event.getX();
    int y = (int)event.getY();
    View decorView = getWindow().getDecorView();
    return (x < 0) || (y < 0) || (x > decorView.getWidth()) || (y > decorView.getHeight());
  }

  /**
   * Returning true keeps the item. The filter is checked only when an item is added, so setting it
   * later does not remove rows that are already shown.
   */
  public static abstract interface ItemFilter
  {
    public abstract boolean filterItem(int id);
  }
}
