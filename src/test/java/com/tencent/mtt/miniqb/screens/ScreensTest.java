/*
 * Robolectric tests of the reader's screens: toasts sent through ToastDispatcher, PopupMenuDialog
 * placement, filtering and dismissal, CommonDialog buttons, the AppChooserDialog callback order,
 * and the MidpageUpdateView upgrade page with and without a network. setUp builds a set-up
 * activity, points AppContext at it, registers the host download service if none is set and resets
 * the download manager, so the upgrade tests start with nothing downloaded. The helpers fake the
 * active network and find the toast among the window manager's root views, which is how the tests
 * see a toast appear and vanish.
 */
package com.tencent.mtt.miniqb.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.host.HostDownloadService;
import com.tencent.mtt.miniqb.base.MiniQBProxyManager;
import com.tencent.mtt.miniqb.base.ui.menu.MidpageUpdateView;
import com.tencent.mtt.miniqb.base.ui.popup.PopupMenuDialog;
import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.ui.ToastDispatcher;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.AppChooserCallback;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.AppChooserDialog;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.CommonDialog;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.CommonDialogBuilder;
import com.tencent.mtt.miniqb.download.business.qbdownload.FileDownloadManager;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadListener;
import com.tencent.mtt.miniqb.download.InstallRecorder;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.MenuItemView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity);
        if (MiniQBProxyManager.getInstance().getDownloadProxy() == null) {
            MiniQBProxyManager.getInstance().setDownloadProxy(new HostDownloadService(activity));
        }
        FileDownloadManager.getInstance().resetDownload();
    }

    /**
     * Installs an active NetworkInfo of the given type that is always available; connected sets
     * both its detailed state and its state to CONNECTED, otherwise both are DISCONNECTED.
     */
    private void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static List<View> windowViews(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's window manager shadow lists every root view added to the window, toast
        // windows included.
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    /**
     * The first root whose first child is a TextView is taken as the toast; null means no toast is
     * on screen, which toastText passes on as null.
     */
    private static View toastWindow(Context context) {
        for (View view : windowViews(context)) {
            View child = view instanceof android.view.ViewGroup ? ((android.view.ViewGroup) view).getChildAt(0) : null;
            if (child instanceof TextView) {
                return view;
            }
        }
        return null;
    }

    private static String toastText(Context context) {
        View window = toastWindow(context);
        return window == null ? null : ((TextView) ((android.view.ViewGroup) window).getChildAt(0)).getText().toString();
    }

    @Test
    public void dispatchedToastIsShownThenRemoved() throws Exception {
        // Dispatching from a worker thread checks that a toast sent off the main thread still
        // appears once the main looper runs; join makes sure dispatch has returned before that.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                ToastDispatcher.dispatch("Saved", 0);
            }
        });
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", toastText(activity));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) toastWindow(activity).getLayoutParams();
        assertEquals(android.view.Gravity.BOTTOM, lp.gravity);
        // Three seconds on, a toast sent with duration 0 has been removed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(toastText(activity));

        // A short toast is followed one second later by a long one; three seconds after that the
        // long text is what shows, and two more seconds remove it.
        ToastDispatcher.dispatch("Saved", Toast.LENGTH_SHORT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ToastDispatcher.dispatch("Could not open the file", Toast.LENGTH_LONG);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Could not open the file", toastText(activity));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(toastText(activity));

        // Trailing whitespace is trimmed from the text.
        ToastDispatcher.dispatch("Saved ", 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", toastText(activity));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void popupMenuOpensInsideTheScreenAtALongClickPoint() {
        // The first flag is true here; the second test, built with false, sees no animation, while
        // this one does.
        PopupMenuDialog popup = new PopupMenuDialog(activity, true, false, 0);
        popup.addMenuItem(1, "uifw_recycler_refresh_suc", null);
        MenuItemView first = popup.addMenuItem(2, ResourceHelper.getDrawable("uifw_recycler_refresh_fail"), "Share", null, 0);
        // The item returned by the second add is expected at child index 0.
        assertEquals(first, popup.getContentView().getChildAt(0));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The point is 5 px inside the bottom-right corner. The menu is placed with its right edge
        // at the point, so x is the point minus the menu width: with a width of 1080 and a 200 px
        // menu, 1075 gives 875. y keeps the menu on screen.
        popup.setLongClickPoint(new Point(width - 5, height - 5));
        popup.show();
        WindowManager.LayoutParams lp = popup.getWindow().getAttributes();
        assertEquals(width - 5 - popup.getContentView().getMenuWidth(), lp.x);
        assertTrue(lp.y + lp.height <= height);
        assertTrue(lp.y >= 0);
        assertNotNull(popup.getContentView().getAnimation());
        // A down event at (-10, -10), outside the menu, is consumed and dismisses the popup.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10, -10, 0);
        assertTrue(popup.onTouchEvent(outside));
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupFiltersItemsAndOpensWithoutAPoint() {
        PopupMenuDialog popup = new PopupMenuDialog(activity, false, false, 0);
        // The filter keeps an item only when it returns true, so id 7 is rejected and add returns
        // null.
        popup.setItemFilter(new PopupMenuDialog.ItemFilter() {
            public boolean filterItem(int id) {
                return id != 7;
            }
        });
        assertNull(popup.addMenuItem(7, "uifw_recycler_refresh_suc", null));
        // Item 8, with no icon and -1 as its last argument, is not added although the filter
        // passes it.
        assertNull(popup.addMenuItem(8, null, "No icon", null, -1));
        assertNotNull(popup.addMenuItem(9, "uifw_recycler_refresh_suc", null));
        popup.show();
        assertTrue(popup.isShowing());
        // Only item 9 made it into the menu.
        assertEquals(1, popup.getContentView().getChildCount());
        // With the first flag false and no long-click point, the popup shows with no animation.
        assertNull(popup.getContentView().getAnimation());
    }

    @Test
    public void retryDialogButtonsCarryTheirIds() {
        CommonDialogBuilder builder = new CommonDialogBuilder();
        builder.addButton("Retry", 1);
        CommonDialog dialog = builder.create(activity);
        final List<Integer> clicked = new ArrayList<Integer>();
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        dialog.setMessage("Wrong password", true);
        dialog.show();
        // The single button added with id 1 is found under view id 100, and a second button exists
        // under 101; both clicks reach the one listener, which records ids in click order.
        Button retry = dialog.findViewById(100);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        dialog.findViewById(101).performClick();
        assertEquals("[100, 101]", clicked.toString());
    }

    @Test
    public void chooserListsTheAppsAndHandsThePickToTheCallback() {
        // A file view intent for a PDF; the package manager shadow resolves it to one activity
        // whose nonLocalizedLabel is the text the chooser shows and the test clicks.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/a.pdf"), "application/pdf");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.pdf";
        info.activityInfo.name = "org.example.pdf.Viewer";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "org.example.pdf";
        info.nonLocalizedLabel = "PDF Viewer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, info);
        final List<String> calls = new ArrayList<String>();
        // The callback only records calls in order; onItemSelected is not reached in this flow, as
        // the expected list has no download entry.
        AppChooserDialog dialog = new AppChooserDialog(activity, new AppChooserCallback() {
            public boolean isChecked() {
                return true;
            }

            public void refresh() {
                calls.add("refresh");
            }

            public boolean isEnabled() {
                return true;
            }

            public void dismiss() {
                calls.add("dismiss");
            }

            public boolean isVisible() {
                return true;
            }

            public void onShown() {
                calls.add("shown");
            }

            public void onCanceled() {
                calls.add("canceled");
            }

            public void onClose() {
                calls.add("close");
            }

            public void onItemSelected(String target, QBDownloadListener listener) {
                calls.add("download " + target);
                listener.onDownloadProgress(false, 40);
            }

            public void onShareTarget(Intent intent, ResolveInfo app, boolean replace) {
                calls.add("share " + app.activityInfo.packageName + " " + replace + " " + intent.getType());
            }

            public File getFile() {
                return null;
            }
        }, view);
        dialog.show();
        ShadowLooper.idleMainLooper();
        ViewCheck.clickText(dialog.getWindow().getDecorView(), "PDF Viewer");
        ShadowLooper.idleMainLooper();
        // Showing the dialog gives refresh then shown; clicking the app shares the intent with its
        // MIME type and true, then closes and dismisses.
        assertEquals("[refresh, shown, share org.example.pdf true application/pdf, close, dismiss]", calls.toString());
    }

    @Test
    public void upgradePageDownloadsShowsProgressAndReportsTheInstall() throws Exception {
        File source = tmp.newFile("companion.apk");
        // 30000 zero bytes serve as the download source, and wifi is connected so the page can
        // download.
        Files.write(source.toPath(), new byte[30000]);
        System.setProperty(HostDownloadService.SOURCE_PROPERTY, source.getPath());
        network(ConnectivityManager.TYPE_WIFI, true);
        InstallRecorder install = new InstallRecorder();
        MidpageUpdateView closed = new MidpageUpdateView(activity);
        closed.configure("Upgrade", null, null, null, 1, 1, 1, 1, 1, -1, 1, true, false, null, null);
        // A first page is shown and closed with back; its arc button type is saved and checked
        // unchanged at the end, so the second page's download leaves it alone.
        closed.showDialog();
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        int closedType = closed.getArcBtnType();
        MidpageUpdateView page = new MidpageUpdateView(activity);
        page.configure("Upgrade", "message", new String[] { "line" }, ResourceHelper.getDrawable("filereader_downloadqb_banner"),
                1, 1, 1, 1, 1, -1, 1, true, false, null, null);
        page.setInstallListener(install);
        // bindDownloadAction wires the arc button to start the download for this page.
        page.bindDownloadAction(new Bundle(), "url", "path", "click", null, "download");
        page.showDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.arcButton.performClick();
        // Polls up to 100 times with 20 ms sleeps, about 2 s, draining the main looper each round
        // so callbacks posted there can run.
        for (int i = 0; i < 100 && !install.installed; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(install.installed);
        assertEquals(14, page.getArcBtnType());
        assertEquals(1f, overlayEnd(page), 0.001f);
        assertTrue(FileDownloadManager.getInstance().isDownloaded());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(closedType, closed.getArcBtnType());
    }

    /**
     * Reads the private float field clipEnd of the progress overlay by reflection; this throws if
     * the field is renamed.
     */
    private static float overlayEnd(MidpageUpdateView page) throws Exception {
        java.lang.reflect.Field end = page.progressOverlay.getClass().getDeclaredField("clipEnd");
        end.setAccessible(true);
        return end.getFloat(page.progressOverlay);
    }

    @Test
    public void upgradePageWithoutNetworkShowsAToast() {
        // Mobile data is set disconnected, so clicking the arc button shows a toast instead of
        // downloading.
        network(ConnectivityManager.TYPE_MOBILE, false);
        MidpageUpdateView page = new MidpageUpdateView(activity);
        page.configure("Upgrade", null, null, null, 1, 1, 1, 1, 1, -1, 1, false, false, null, null);
        page.bindDownloadAction(new Bundle(), "url", "path", null, null, null);
        page.arcButton.performClick();
        ShadowLooper.idleMainLooper();
        // An empty string, not null, means a toast window exists but its text is empty.
        assertEquals("", toastText(activity));
        assertFalse(FileDownloadManager.getInstance().isDownloading());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
