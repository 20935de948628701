/*
 * Robolectric tests for the custom widgets: ImageTextView arrangement, measuring, ellipsizing and
 * badges; state and resource handling in QBLinearLayout and QBFrameLayout; 3D drawing and touch
 * handling in QBFrameLayout; and ArcProgressButton, SwitchButton, MenuItemView and NightTextView.
 * Geometry is checked against public layout fields after an exact measure and layout. Drawing is
 * checked by reading pixels from bitmaps rendered in native graphics mode.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.uifw2.base.resource.DensityUtil;
import com.tencent.mtt.miniqb.uifw2.base.resource.ResourceRefreshable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    private Context context;

    @Before
    public void setUp() {
        // A fully set-up Activity supplies the context, and AppContext is given the same instance,
        // so widgets and resource lookups share it.
        context = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(context);
    }

    /**
     * EXACTLY specs force the requested size before laying the view out at the origin.
     */
    static void measureAndLayout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * The text margins (6,4,0,0) appear in the assertions as the horizontal image-to-text gap, the
     * vertical gap in the column layout, and the column text's left shift.
     */
    private ImageTextView iconAndLabel(int layoutType) {
        ImageTextView view = new ImageTextView(context, true);
        view.setLayoutType(layoutType);
        view.setImageDrawable(ResourceHelper.getDrawable("uifw_recycler_refresh_suc"));
        view.setTextSize(20);
        view.setTextColor(0xFF222222);
        view.setText("Label");
        view.setTextMargins(6, 4, 0, 0);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Test
    public void imageAndTextAreArrangedByLayoutType() {
        ImageTextView row = iconAndLabel(0);
        // In layout 0 the icon and text form one row, centred as a block. For example, with a
        // 48-pixel icon and 60-pixel text, rowWidth is 114, imageLeft is (200-114)/2 = 43 and
        // imageTop is (100-48)/2 = 26.
        measureAndLayout(row, 200, 100);
        int icon = row.drawableWidth;
        assertEquals(icon, row.imageRight - row.imageLeft);
        assertEquals(row.imageRight + 6, row.textLeft);
        assertEquals((100 - icon) / 2, row.imageTop);
        int rowWidth = icon + 6 + row.textMeasuredWidth;
        assertEquals((200 - rowWidth) / 2, row.imageLeft);
        assertTrue(row.textMeasuredWidth > 0);

        ImageTextView textFirst = iconAndLabel(1);
        measureAndLayout(textFirst, 200, 100);
        // Layout 1 puts the text before the image.
        assertTrue(textFirst.textRight <= textFirst.imageLeft);

        ImageTextView column = iconAndLabel(2);
        // Layout 2 stacks the image above the text with a gap of 4 and centres the stack
        // vertically. The image is centred horizontally, while the text is centred and then moved
        // right by its 6-pixel left margin.
        measureAndLayout(column, 200, 100);
        int columnHeight = icon + 4 + column.textMeasuredHeight;
        assertEquals((100 - columnHeight) / 2, column.imageTop);
        assertEquals(column.imageBottom + 4, column.textTop);
        assertEquals((200 - icon) / 2, column.imageLeft);
        assertEquals((200 - column.textMeasuredWidth) / 2 + 6, column.textLeft);

        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        column.draw(new Canvas(bitmap));
        // A pixel just inside the icon's top-left corner must carry the drawable's colour, which
        // proves the image was actually drawn.
        assertEquals(0xFF43A047, bitmap.getPixel(column.imageLeft + 2, column.imageTop + 2));
    }

    @Test
    public void fillParentItemsTakeTheFinalSize() {
        ImageTextView row = iconAndLabel(0);
        // A MATCH_PARENT image height under an AT_MOST spec resolves to the view's final measured
        // height, not to the 500 limit.
        row.setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(row.getMeasuredHeight(), row.imageMeasuredHeight);

        ImageTextView column = iconAndLabel(2);
        // A MATCH_PARENT text width fills the measured width less the left margin. Its height must
        // match the same text laid out with wrap size.
        column.setTextLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        column.setTextViewGravity(Gravity.LEFT);
        column.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(column.getMeasuredWidth() - 6, column.textMeasuredWidth);
        ImageTextView plain = iconAndLabel(2);
        plain.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(plain.textMeasuredHeight, column.textMeasuredHeight);
    }

    @Test
    public void singleLineTextIsEllipsized() {
        ImageTextView view = new ImageTextView(context, true);
        view.setTextSize(20);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText("A long label that cannot fit into a narrow view at all");
        measureAndLayout(view, 120, 40);
        // The label collapses to one line whose ellipsized width is the full 120-pixel view and
        // whose drawn width fits inside it.
        assertEquals(1, view.textLayout.getLineCount());
        assertEquals(120, view.textLayout.getEllipsizedWidth());
        assertTrue(view.textLayout.getLineWidth(0) <= 120);
    }

    @Test
    public void badgeShowsHidesAndShowsAgain() {
        ImageTextView view = iconAndLabel(0);
        measureAndLayout(view, 200, 100);
        view.setStateText(true, "3");
        TopRightIcon badge = view.viewResourceManager.topRightIcon;
        assertTrue(badge.shown);
        assertEquals("3", badge.text);
        // The badge's right value is an inset from the view's right edge. For example, width 200,
        // imageRight 120 and offset 4 give 84.
        assertEquals(view.getWidth() - view.imageRight + DensityUtil.DimenConstants.badgeTextOffset, badge.right);
        view.setStateText(false, "3");
        assertFalse(badge.shown);
        // The same badge object is shown again after hiding, so it is reused rather than replaced.
        view.setStateText(true, "3");
        assertTrue(badge.shown);

        ImageTextView early = iconAndLabel(0);
        early.setStateText(true, "");
        // Before the first layout no badge exists yet. The requested state is applied once layout
        // runs.
        assertNull(early.viewResourceManager.topRightIcon);
        measureAndLayout(early, 200, 100);
        assertTrue(early.viewResourceManager.topRightIcon.shown);
    }

    @Test
    public void layoutsHandStatesToTheirResourceManagerAndRefreshChildren() {
        final List<String> refreshed = new ArrayList<String>();
        // Both layouts go through the same checks. The anonymous child records the class of the
        // layout that refreshed it, so the final list proves each layout refreshed its own child
        // exactly once, in loop order.
        for (ViewGroup layout : new ViewGroup[] { new QBLinearLayout(context), new QBFrameLayout(context) }) {
            ResourceManager rm = ((ResourceRefreshable) layout).getQBViewResourceManager();
            if (layout instanceof QBLinearLayout) {
                ((QBLinearLayout) layout).setTextResources("uifw_theme_refresh_bg", "uifw_theme_refresh_tips_bg",
                        ResourceManager.NONE, ResourceManager.DEFAULT_NAME);
            } else {
                ((QBFrameLayout) layout).setResourceNames("uifw_theme_refresh_bg", "uifw_theme_refresh_tips_bg",
                        ResourceManager.DEFAULT_NAME, ResourceManager.NONE, ResourceManager.DEFAULT_NAME, 0xFF);
            }
            // The state drawable follows the view state: one colour when normal, another when
            // pressed, and none when disabled.
            assertEquals(0xFFF2F2F2, ((android.graphics.drawable.ColorDrawable) rm.stateDrawable).getColor());
            layout.setPressed(true);
            assertEquals(0xFF4A90E2, ((android.graphics.drawable.ColorDrawable) rm.stateDrawable).getColor());
            layout.setPressed(false);
            layout.setEnabled(false);
            assertNull(rm.stateDrawable);
            layout.setVisibility(View.INVISIBLE);
            assertEquals(View.INVISIBLE, rm.visibility);
            layout.addView(new BaseWidgetView(context) {
                @Override
                public void refreshResources() {
                    refreshed.add(layout.getClass().getSimpleName());
                }
            });
            ((ResourceRefreshable) layout).onResourceRefresh();
            // onResourceRefresh both reaches the children and clears the pending-refresh flag.
            assertFalse(rm.needsRefresh());
        }
        assertEquals("[QBLinearLayout, QBFrameLayout]", refreshed.toString());
    }

    @Test
    public void frameLayoutDrawsItsLayersIn3D() {
        context.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        QBFrameLayout frame = new QBFrameLayout(context);
        frame.setBackgroundColor(0xFFFFFFFF);
        ImageTextView child = iconAndLabel(0);
        frame.addView(child, new ViewGroup.LayoutParams(200, 100));
        // The same frame is drawn once with 3D mode off and once with it on, and the two bitmaps
        // must differ.
        frame.set3DVisionEnabled(true);
        measureAndLayout(frame, 300, 200);
        Bitmap flat = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        frame.set3DVisionEnabled(false);
        frame.draw(new Canvas(flat));
        Bitmap layers = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        frame.set3DVisionEnabled(true);
        frame.draw(new Canvas(layers));
        assertFalse(flat.sameAs(layers));

        // A gesture with a second pointer is cancelled. A fresh down must then let a move be
        // consumed, so the cancel resets pointer tracking.
        frame.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        frame.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1));
        frame.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0, 1));
        frame.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        assertTrue(frame.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0)));
    }

    /**
     * Builds an event with one pointer per id, pointer i at (50+40i, 50). For example, ids 0 and 1
     * place pointers at (50,50) and (90,50). Time, meta and button state, device, edge flags,
     * source and flags are all 0, and both precisions are 1.
     */
    private static MotionEvent touch(int action, int... ids) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 50 + 40 * i;
            coords[i].y = 50;
        }
        return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void arcButtonSplitsItsLabelsAtTheProgress() {
        ArcProgressButton button = new ArcProgressButton(context, 13);
        ProgressTextView label = new ProgressTextView(context);
        ProgressTextView overlay = new ProgressTextView(context);
        button.bindTextViews(label, overlay);
        button.setStyle(14);
        // Progress 40 gives a 0.4 fraction. The label is clipped from that point and the overlay
        // up to it, and 150 clamps the overlay to 1.
        button.setProgress(40);
        assertEquals(0.4f, label.clipStart, 0.001f);
        assertEquals(0.4f, overlay.clipEnd, 0.001f);
        button.setProgress(150);
        assertEquals(1f, overlay.clipEnd, 0.001f);
        measureAndLayout(button, 200, 40);
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        button.setProgress(50);
        button.draw(new Canvas(bitmap));
        // At progress 50 the left half of the 200-pixel button shows the fill colour and the right
        // half shows the track colour.
        assertEquals(ArcProgressButton.FILL_COLOR, bitmap.getPixel(60, 20));
        assertEquals(ArcProgressButton.TRACK_COLOR, bitmap.getPixel(140, 20));
    }

    @Test
    public void switchTellsItsListenerOncePerChange() {
        SwitchButton button = new SwitchButton(context);
        final List<Boolean> heard = new ArrayList<Boolean>();
        button.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(View switchView, boolean isChecked) {
                // The listener sets the checked state itself. The expected list of exactly two
                // entries shows that this does not trigger a second callback, and that each click
                // reports the state opposite to the one before it.
                heard.add(isChecked);
                ((SwitchButton) switchView).setChecked(isChecked);
            }
        });
        button.setChecked(false);
        button.performClick();
        button.setChecked(true);
        button.performClick();
        assertEquals("[true, false]", heard.toString());
    }

    @Test
    public void menuRowAndNightTextBuildAndDraw() {
        MenuItemView item = new MenuItemView(context);
        item.setTextSize(ResourceHelper.getDimen("textsize_16"));
        item.setTextColorKeys("theme_popup_item_text_normal", "theme_popup_item_text_normal", ResourceManager.NONE, 80);
        item.setImageDrawable(ResourceHelper.getDrawable("uifw_recycler_refresh_fail"));
        item.setText("Share");
        // The colour key is resolved at the time it is set, before any layout.
        assertEquals(0xFF222222, item.content.getCurrentTextColor());
        measureAndLayout(item, 300, 48);
        // Text and a built text layout on the inner content view exist only after measure and
        // layout.
        assertEquals("Share", item.content.textContent);
        assertNotNull(item.content.textLayout);
        NightTextView text = new NightTextView(context);
        text.setTextSize(30);
        // NightTextView reads back the same size number it was given.
        assertEquals(30f, text.getTextSize(), 0.01f);
    }
}
