/*
 * Robolectric tests that build a MenuView from a MenuConfig of margins, item groups and row
 * backgrounds. They check the row's item order, backgrounds, placement and click routing, what
 * invalid configs produce, and the fade-in. setUp fills the shared maps, each test adds its
 * groups, and only then does build pass them to the MenuView constructor.
 */
package com.tencent.mtt.external.reader.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mtt.external.reader.model.ReaderInfo;
import com.tencent.mtt.miniqb.basemodule.app.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
    private Activity activity;
    private final Map<Integer, Drawable> backgrounds = new HashMap<Integer, Drawable>();
    private final HashMap<String, Integer> positions = new HashMap<String, Integer>();
    private final Map<String, MenuGroup> groups = new HashMap<String, MenuGroup>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity);
        // Each kind gets its own ColorDrawable instance, so assertSame can tell which background a
        // cell received.
        for (int kind = MenuIds.BG_SINGLE; kind <= MenuIds.BG_LAST; kind++) {
            backgrounds.put(kind, new ColorDrawable(kind));
        }
        // Each side gets a different margin so the layout assertions can tell them apart; only the
        // right and bottom margins are checked.
        positions.put(MenuIds.POS_LEFT_MARGIN, 1);
        positions.put(MenuIds.POS_TOP_MARGIN, 2);
        positions.put(MenuIds.POS_RIGHT_MARGIN, 30);
        positions.put(MenuIds.POS_BOTTOM_MARGIN, 40);
    }

    private static MenuGroup group(boolean enabled, int... ids) {
        // A TreeMap keeps items in ascending id order whatever order the arguments come in, so ids
        // 30 and 10 give cells 10 then 30.
        TreeMap<Integer, MenuItem> items = new TreeMap<Integer, MenuItem>();
        for (int id : ids) {
            items.put(id, new MenuItem(id, new ColorDrawable(0xFF43A047), "item" + id));
        }
        return new MenuGroup(enabled, items);
    }

    private MenuView build(View.OnClickListener listener) {
        return new MenuView(activity, new MenuConfig(positions, groups, backgrounds), new ReaderInfo(), "pdf", listener);
    }

    @Test
    public void rowHoldsTheTabGroupThenTheCommonGroupAtTheBottomRight() {
        // The "pdf" key matches the type that build passes, so this is the tab group. The "txt"
        // group must not show up in the row.
        groups.put("pdf", group(true, 30, 10));
        groups.put(MenuIds.COMMON_TAB_KEY, group(true, 20));
        groups.put("txt", group(true, 99));
        final List<Integer> clicked = new ArrayList<Integer>();
        MenuView menu = build(new View.OnClickListener() {
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        LinearLayout row = menu.container;
        assertEquals(3, row.getChildCount());
        // The tab items come first in id order, followed by the common group's 20. With three
        // cells, they take the first, middle and last backgrounds.
        int[] ids = { 10, 30, 20 };
        int[] kinds = { MenuIds.BG_FIRST, MenuIds.BG_MIDDLE, MenuIds.BG_LAST };
        for (int i = 0; i < 3; i++) {
            assertEquals(ids[i], row.getChildAt(i).getId());
            assertSame(backgrounds.get(kinds[i]), row.getChildAt(i).getBackground());
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) row.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(30, lp.rightMargin);
        assertEquals(40, lp.bottomMargin);
        // The second cell has id 30, so the click must reach the listener and record 30.
        row.getChildAt(1).performClick();
        assertEquals("[30]", clicked.toString());
    }

    @Test
    public void singleItemAndDisabledGroups() {
        // The disabled tab group adds nothing. That leaves one common cell, which gets the
        // single-item background.
        groups.put("pdf", group(false, 1, 2));
        groups.put(MenuIds.COMMON_TAB_KEY, group(true, 5));
        MenuView menu = build(null);
        assertEquals(1, menu.container.getChildCount());
        assertSame(backgrounds.get(MenuIds.BG_SINGLE), menu.container.getChildAt(0).getBackground());
    }

    @Test
    public void invalidConfigsLeaveTheViewWithoutARow() {
        // A null config, and a config with no groups, both leave the menu with no children. A
        // group with no positions adds an empty inner layout but no row.
        assertEquals(0, new MenuView(activity, null, null, "pdf", null).getChildCount());
        assertEquals(0, build(null).getChildCount());
        groups.put("pdf", group(true, 1));
        positions.clear();
        MenuView noPosition = build(null);
        assertEquals(1, noPosition.getChildCount());
        assertEquals(0, ((RelativeLayout) noPosition.getChildAt(0)).getChildCount());
    }

    @Test
    public void showAndHideWithAndWithoutTheFade() {
        groups.put("pdf", group(true, 1));
        MenuView menu = build(null);
        // Hiding without the fade takes effect at once, even before the view is attached.
        menu.setMenuVisible(false, false);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        activity.setContentView(menu);
        // After the view is attached, showing it with the fade keeps it invisible while animating.
        // It becomes visible once 600 ms of main-looper time have run.
        menu.setMenuVisible(true, true);
        assertTrue(menu.isAnimating());
        assertEquals(View.INVISIBLE, menu.getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(false, menu.isAnimating());
    }
}
