/*
 * Holds the menu's settings (host items, show flag, mode, background and click listener) and turns
 * them into a PopupMenuDialog in build. The built popup is kept and reused: show builds only when
 * none is kept, getMenuWidth always rebuilds and keeps the new popup, and dismiss drops it. After
 * changing items, flag or mode, a caller has to call getMenuWidth or dismiss before show, or the
 * old menu comes back.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.mtt.miniqb.base.ui.popup.PopupMenuDialog;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reader's "more" menu: the host's items from the menu JSON ({"id", "title", "iconResId",
 * "isShow"}), then the built-in items whose id bit is set in the show flag. The flag's other bits
 * allow the toolbar and the xls upgrade popup; "finish play" shows only while a presentation plays.
 * Each item view carries its id.
 */
public class MenuManager {
    public static final int MODE_NORMAL = 100;
    public static final int MODE_PPT_PLAYING = 101;
    public static final int FINISH_PLAY_ID = 262144;
    /**
     * The built-in ids, with the names of their label and icon.
     */
    static final int[] BUILT_IN_IDS = { 16, 32, 64, 131072, FINISH_PLAY_ID, 524288, 1048576, 2097152, 16777216 };
    static final String[] BUILT_IN_NAMES = { "reader_menu_reset_download", "reader_menu_common_info",
            "reader_menu_edit_upgrade", "reader_menu_open_with", "reader_menu_finish_play", "reader_menu_zoom",
            "reader_menu_jump", "reader_menu_upgrade", "reader_menu_share" };

    private final Context context;
    private JSONArray items;
    /**
     * A bit mask, tested by isFlagEnabled, that starts at the resource default.
     */
    private int showFlag;
    private int mode = MODE_NORMAL;
    /**
     * Null until setBackgroundColor is called; until then the popup keeps its own background.
     */
    private Integer backgroundColor;
    private View.OnClickListener listener;
    private PopupMenuDialog popup;

    public MenuManager(Context context) {
        this.context = context;
        // Read once here; setMenuItems and setMenuShowFlag replace it later.
        showFlag = context.getResources().getInteger(ResourceHelper.getResourceId("reader_default_menu_show_flag", "integer"));
    }

    /**
     * A flag of -1 keeps the current one.
     */
    public void setMenuItems(JSONArray items, int itemShowFlag) {
        this.items = items;
        if (itemShowFlag != -1) {
            showFlag = itemShowFlag;
        }
    }

    public JSONArray getMenuItems() {
        return items;
    }

    public void setMenuShowFlag(int flag) {
        showFlag = flag;
    }

    public boolean isFlagEnabled(int bit) {
        // Any set bit of the argument counts. For example, with showFlag 16|1048576 the calls for
        // 16 and for 1048576 pass and the call for 32 fails.
        return (showFlag & bit) != 0;
    }

    public void setBackgroundColor(int argb) {
        backgroundColor = argb;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * True when a host item has this title; visibleOnly counts only the items shown.
     */
    public boolean containsItem(String title, boolean visibleOnly) {
        // Null items mean no match, and an item without isShow counts as shown.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && title.equals(item.optString("title")) && (!visibleOnly || item.optBoolean("isShow", true))) {
                return true;
            }
        }
        return false;
    }

    private PopupMenuDialog build() {
        // Each build makes a new popup and keeps it in popup for show, isShowing and dismiss.
        popup = new PopupMenuDialog(context, true, false, 0);
        if (backgroundColor != null) {
            popup.setContentBackground(new ColorDrawable(backgroundColor));
        }
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Host items come first, in JSON order; null entries and items with isShow false are
            // skipped, and a missing isShow means shown.
            if (item != null && item.optBoolean("isShow", true)) {
                popup.addMenuItem(item.optInt("id"), hostIcon(item.optInt("iconResId")), item.optString("title"),
                        listener, -1);
            }
        }
        for (int i = 0; i < BUILT_IN_IDS.length; i++) {
            int id = BUILT_IN_IDS[i];
            // Built-in items follow in array order. For example, flag 16|262144 in MODE_NORMAL
            // adds only reset download, because finish play waits for MODE_PPT_PLAYING.
            if (isFlagEnabled(id) && (id != FINISH_PLAY_ID || mode == MODE_PPT_PLAYING)) {
                popup.addMenuItem(id, ResourceHelper.getDrawable(BUILT_IN_NAMES[i]),
                        ResourceHelper.getString(BUILT_IN_NAMES[i]), listener, -1);
            }
        }
        popup.getContentView().beforeShow();
        return popup;
    }

    /**
     * The host's icon, or the plain item icon when the host has none under that id.
     */
    private Drawable hostIcon(int resId) {
        try {
            // An item without iconResId gives optInt 0, and getDrawable(0) throws
            // Resources.NotFoundException, a RuntimeException, so the item gets the plain icon.
            return context.getResources().getDrawable(resId, null);
        } catch (RuntimeException e) {
            return ResourceHelper.getDrawable("reader_menu_host_item");
        }
    }

    /**
     * Builds the menu afresh from the current items, flag and mode, for the next show.
     */
    public int getMenuWidth() {
        return build().getContentView().getMenuWidth();
    }

    public void show(int x, int y) {
        // A popup kept from getMenuWidth or from an earlier show is reused as it stands.
        PopupMenuDialog dialog = popup != null ? popup : build();
        dialog.setLongClickPoint(new Point(x, y));
        dialog.show();
    }

    public boolean isShowing() {
        // False after dismiss, since dismiss drops the kept popup.
        return popup != null && popup.isShowing();
    }

    /**
     * Closes the menu.
     */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            // Dropping the popup makes the next show build a fresh one.
            popup = null;
        }
    }

    public void release() {
        dismiss();
        // Dismisses first; the listener is then dropped, so any later build passes null as the
        // listener.
        listener = null;
    }
}
