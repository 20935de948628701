/*
 * Robolectric tests that open documents in a FileReaderView through ReaderTestHost. They cover the
 * title, the reader core, the upgrade page and audio player, back handling, the popup menu and its
 * flags, the toolbar for each file type, the companion-app download and launch, core callbacks,
 * the password flow, the app chooser, path parsing, the recent list and the pull-back scroll view.
 * Each test writes its files into its own temporary folder, and reads started activities, dialogs
 * and broadcasts back through Robolectric shadows.
 */
package com.tencent.mtt.filereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.host.HostDownloadService;
import com.tencent.mtt.miniqb.base.StatCollector;
import com.tencent.mtt.miniqb.base.ui.menu.MidpageUpdateView;
import com.tencent.mtt.miniqb.base.ui.popup.PopupMenuDialog;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.AppChooserDialog;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.CommonDialog;
import com.tencent.mtt.miniqb.common.MiniQBUtils;
import com.tencent.mtt.miniqb.download.business.qbdownload.FileDownloadManager;
import com.tencent.mtt.miniqb.screens.ViewCheck;
import com.tencent.tbs.reader.ReaderCoreStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileReaderViewTest {
    /**
     * A host menu description: the package and class that receive click broadcasts, one shown item
     * with id 7 and one hidden item with id 8. The menu test expects 7 to be listed and 8 to be
     * left out until visibility is changed.
     */
    static final String MENU_JSON = "{\"pkgName\":\"org.example.host\",\"className\":\"org.example.host.MenuReceiver\","
            + "\"broadcast\":true,\"menuItems\":[{\"id\":7,\"title\":\"Host item\",\"iconResId\":0,\"isShow\":true},"
            + "{\"id\":8,\"title\":\"Hidden item\",\"iconResId\":0,\"isShow\":false}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReaderTestHost host;

    @Before
    public void setUp() {
        host = new ReaderTestHost();
        // The download manager and the record store are singletons, so they are reset here.
        // Otherwise a finished download or a remembered "pdf" app from an earlier test would
        // change the download and chooser tests.
        FileDownloadManager.getInstance().resetDownload();
        ReadRecordStore.getInstance().removeDefaultPackage("pdf");
    }

    private File file(String name, String content) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // ISO-8859-1 writes one byte per character, so the string's length is the file's size in
        // bytes.
        Files.write(file.toPath(), content.getBytes("ISO-8859-1"));
        return file;
    }

    private static View current(FileReaderView view) {
        return ((FunctionWindow) view.getRootView()).getCurrentView();
    }

    private static String title(FileReaderView view) {
        return ((ReaderTitleBar) view.titleBar).titleView.getText().toString();
    }

    private static void waitForRecorder() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The worker handler runs its posts in order, so once this latch is counted down, every
        // earlier recorder task has finished. The assertion fails if that takes more than five
        // seconds.
        RecentDocRecorder.getInstance().workerHandler.post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private Intent nextStarted() {
        // Each call removes one recorded start and returns null when none are left, which lets a
        // test prove that exactly one activity was started.
        return shadowOf(host.activity).getNextStartedActivity();
    }

    @Test
    public void openShowsTheTitleTheDocumentAndRecordsIt() throws Exception {
        File txt = file("notes.txt", "hello reader");
        FileReaderView view = host.open(txt.getPath(), null);
        assertTrue(host.dialog.isShowing());
        assertEquals("notes.txt", title(view));
        assertEquals("hello reader", host.core.getShownText().toString());
        assertSame(view.mainContainer, view.readerCore.getParent());
        // 4096 is the toolbar type for a .txt file, the same value the extension table below
        // expects.
        assertEquals(4096, view.getToolbarType());
        waitForRecorder();
        assertEquals(txt.getPath(), RecentDocRecorder.getInstance().getRecentDocs().get(0).filePath);
    }

    @Test
    public void unsupportedFilesGetTheUpgradePageAndMp3ThePlayer() throws Exception {
        FileReaderView unsupported = host.open(file("archive.xyz", "x").getPath(), null);
        MidpageUpdateView upgradePage = null;
        for (int i = 0; i < unsupported.mainContainer.getChildCount(); i++) {
            View child = unsupported.mainContainer.getChildAt(i);
            // Keeps the last child that is a MidpageUpdateView, which leaves null if the page was
            // never added.
            upgradePage = child instanceof MidpageUpdateView ? (MidpageUpdateView) child : upgradePage;
        }
        assertNotNull(upgradePage);
        assertNull(host.core);
        // The property points the host download service at a local file as its source, and the
        // shadowed wifi connection lets the download start.
        System.setProperty(HostDownloadService.SOURCE_PROPERTY, file("companion.apk", "apk").getPath());
        shadowOf((ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        upgradePage.arcButton.performClick();
        // Polls for up to about two seconds, letting main-looper work run, until the download has
        // closed the reader.
        for (int i = 0; i < 200 && host.dialog.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(host.dialog.isShowing());
        assertEquals(MiniQBUtils.QB_PACKAGE_NAME, nextStarted().getPackage());

        File mp3 = file("song.mp3", "ID3");
        // ShadowMediaPlayer fails to prepare a data source it has no info for, so the mp3 is given
        // a 60000 ms duration first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        FileReaderView song = new ReaderTestHost().open(mp3.getPath(), null);
        View player = null;
        for (int i = 0; i < song.mainContainer.getChildCount(); i++) {
            View child = song.mainContainer.getChildAt(i);
            // The player is found as the child placed just below the title bar, with a top margin
            // equal to the bar height.
            if (((FrameLayout.LayoutParams) child.getLayoutParams()).topMargin == song.getBarHeight()) {
                player = child;
            }
        }
        assertNotNull(player);
        assertTrue(ViewCheck.find(player, "Pause") != null);
        assertNull(song.readerCore);
    }

    @Test
    public void backClosesTheReaderOnceAndReportsTheMetrics() throws Exception {
        FileReaderView view = host.open(file("notes.txt", "hello").getPath(), null);
        int exits = StatCollector.getInstance().getActionCount("AHNG705");
        ((ReaderTitleBar) view.titleBar).backButton.performClick();
        host.dialog.onBackPressed();
        assertFalse(host.dialog.isShowing());
        assertEquals(exits + 1, StatCollector.getInstance().getActionCount("AHNG705"));
        // After closing, the view drops its activity context and the inner core is released, and
        // the display result "open_success" is recorded.
        assertNull(view.getActivityContext());
        assertNull(view.readerCore.readerCore);
        assertEquals("open_success", StatCollector.getInstance().getEvent("file_sdk_stat").get("readercore_display"));
    }

    @Test
    public void backFromAnOverlayClosesOnlyTheOverlayAndAScreenshotPageEndsTheReader() throws Exception {
        FileReaderView view = host.open(file("notes.txt", "hello").getPath(), null);
        view.setScreenShot(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        view.showJumpPage();
        // 104 is the jump page laid over page 101; the first back returns to 101 and the reader
        // stays open.
        assertEquals(104, current(view).getId());
        view.onBackPressed();
        assertEquals(101, current(view).getId());
        assertTrue(host.dialog.isShowing());
        // With a screenshot set, a back from page 101 closes the reader dialog.
        view.onBackPressed();
        assertFalse(host.dialog.isShowing());
    }

    private PopupMenuDialog openMenu(FileReaderView view) {
        ((ReaderTitleBar) view.titleBar).menuButton.performClick();
        // Idling lets any posted show run before the newest dialog is taken as the popup.
        ShadowLooper.idleMainLooper();
        return (PopupMenuDialog) ShadowDialog.getLatestDialog();
    }

    private static List<Integer> ids(PopupMenuDialog menu) {
        List<Integer> ids = new ArrayList<Integer>();
        ViewGroup content = menu.getContentView();
        for (int i = 0; i < content.getChildCount(); i++) {
            ids.add(content.getChildAt(i).getId());
        }
        return ids;
    }

    @Test
    public void menuShowsHostAndAllowedItemsAndEachDoesItsJob() throws Exception {
        Bundle launch = new Bundle();
        launch.putString("menuData", MENU_JSON);
        FileReaderView view = host.open(file("a.pdf", "%PDF-1.4").getPath(), launch);
        PopupMenuDialog menu = openMenu(view);
        assertTrue(menu.isShowing());
        // Host item 7 comes first and hidden item 8 is left out, followed by the built-in items in
        // the order asserted.
        assertEquals("[7, 131072, 524288, 1048576, 2097152, 16777216]", ids(menu).toString());

        ReaderTestHost.click(menu, 7);
        assertFalse(menu.isShowing());
        Intent broadcast = shadowOf(host.activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("ReaderSdkMenuClicked", broadcast.getAction());
        assertEquals("org.example.host.MenuReceiver", broadcast.getComponent().getClassName());
        assertEquals(7, broadcast.getIntExtra("menuId", 0));

        // Visibility is swapped: 8 is shown and 7 hidden, so 8 becomes the first entry.
        view.applyMenuVisibility("[{\"id\":8,\"isShow\":true},{\"id\":7,\"isShow\":false}]");
        menu = openMenu(view);
        assertEquals(8, (int) ids(menu).get(0));

        // 1048576 opens the jump page and 524288 the zoom view, where one zoom-in reaches a scale
        // of 1.25.
        ReaderTestHost.click(menu, 1048576);
        assertEquals(104, current(view).getId());
        view.closeOverlayView();
        ReaderTestHost.click(openMenu(view), 524288);
        ZoomView zoom = (ZoomView) current(view);
        zoom.zoomIn.performClick();
        assertEquals(1.25f, zoom.scale, 0.001f);
        zoom.fitScreen.performClick();
        assertTrue(view.readerCore != null);
        view.onBackPressed();
        assertEquals(101, current(view).getId());

        // 16777216 shares the file as application/pdf with a stream extra, and 2097152 opens
        // another dialog that has content.
        ReaderTestHost.click(openMenu(view), 16777216);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        ReaderTestHost.click(openMenu(view), 2097152);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildCount() > 0);
    }

    @Test
    public void menuFlagsDecideTheBuiltInItemsAndTheToolbar() throws Exception {
        MenuManager manager = new MenuManager(host.activity);
        // By default flag 268435456 is on and 16 is off; setMenuItems replaces the whole flag set,
        // so 16|524288 turns 268435456 off.
        assertTrue(manager.isFlagEnabled(268435456));
        assertFalse(manager.isFlagEnabled(16));
        manager.setMenuItems(null, 16 | 524288);
        assertFalse(manager.isFlagEnabled(268435456));
        Bundle launch = new Bundle();
        // itemShowFlag 48 is 16 + 32, so after action 5037 the menu lists exactly those two items.
        // param_flag "3" opens the reader with no toolbar.
        launch.putString("menuData", "{\"pkgName\":\"p\",\"className\":\"c\",\"menuItems\":[],\"itemShowFlag\":48}");
        launch.putString("param_flag", "3");
        FileReaderView view = host.open(file("notes.txt", "hello").getPath(), launch);
        assertNull(view.toolBar);
        view.onCallBackAction(5037, new Bundle(), null);
        assertEquals("[16, 32]", ids(openMenu(view)).toString());
        FileReaderView unsupported = new ReaderTestHost().open(file("archive.xyz", "x").getPath(), launch);
        assertTrue(unsupported.getQBInstallListener().onInstallFinished());
    }

    @Test
    public void toolbarDownloadsTheCompanionAppThenInstallsAndOpensTheDocumentOnce() throws Exception {
        // A 40000-byte package file, which the download service copies as the companion app.
        File apk = file("companion.apk", new String(new byte[40000], "ISO-8859-1"));
        System.setProperty(HostDownloadService.SOURCE_PROPERTY, apk.getPath());
        FileReaderView view = host.open(file("slides.ppt", "ppt").getPath(), null);
        assertEquals(8, view.getToolbarType());
        view.toolBar.buttons.get(8).performClick();
        // During the download the progress bar takes the toolbar's place in mainContainer.
        assertNotNull(view.downloadBar);
        assertSame(view.mainContainer, view.downloadBar.getParent());
        assertNull(view.toolBar.getParent());
        // Polls for up to about two seconds for the download to finish, then idles once so the
        // work it posts to the main thread runs and the toolbar returns.
        for (int i = 0; i < 200 && !FileDownloadManager.getInstance().isDownloaded(); i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertNull(view.downloadBar);
        assertSame(view.mainContainer, view.toolBar.getParent());

        view.toolBar.buttons.get(8).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = nextStarted();
        assertEquals("com.tencent.QQBrowser.action.sdk.document", open.getAction());
        assertEquals(MiniQBUtils.QB_PACKAGE_NAME, open.getPackage());
        // The second click started one document intent and nothing else.
        assertNull(nextStarted());
    }

    @Test
    public void toolbarOpensTheDocumentInAnInstalledCompanionApp() throws Exception {
        PackageInfo companion = new PackageInfo();
        companion.packageName = MiniQBUtils.QB_PACKAGE_NAME;
        // With the companion package installed, the txt toolbar button opens the document in it
        // directly and the reader stays open.
        shadowOf(host.activity.getPackageManager()).installPackage(companion);
        FileReaderView view = host.open(file("notes.txt", "hello").getPath(), null);
        view.toolBar.buttons.get(4096).performClick();
        Intent open = nextStarted();
        assertEquals("com.tencent.QQBrowser.action.sdk.document", open.getAction());
        assertEquals("txt", open.getStringExtra("key_reader_sdk_format"));
        assertTrue(host.dialog.isShowing());
    }

    @Test
    public void toolbarTypeFollowsTheExtensionAndThePdfOutline() throws Exception {
        // Maps each extension to the toolbar type it should get; a .chm file gets 0.
        String[][] expected = { { "a.txt", "4096" }, { "a.epub", "8192" }, { "a.ppt", "8" }, { "a.pptx", "2048" },
                { "a.docx", "2048" }, { "a.xls", "2048" }, { "a.chm", "0" } };
        for (String[] row : expected) {
            FileReaderView view = new ReaderTestHost().open(file(row[0], "x").getPath(), null);
            assertEquals(row[0], Integer.parseInt(row[1]), view.getToolbarType());
        }
        // A pdf whose bytes contain "/Outlines" gets the outline type 1024, with that button
        // visible and selected. A pdf without it gets 16384 and no 1024 button.
        FileReaderView outline = new ReaderTestHost().open(file("b.pdf", "%PDF /Outlines 2 0 R").getPath(), null);
        assertEquals(1024, outline.getToolbarType());
        assertEquals(View.VISIBLE, outline.toolBar.getVisibility());
        assertTrue(outline.toolBar.buttons.get(1024).isSelected());
        FileReaderView plain = new ReaderTestHost().open(file("c.pdf", "%PDF").getPath(), null);
        assertEquals(16384, plain.getToolbarType());
        assertNotNull(plain.toolBar.buttons.get(16384));
        assertNull(plain.toolBar.buttons.get(1024));
    }

    @Test
    public void coreCallbacksMoveTheBarsAndAnswerQueries() throws Exception {
        FileReaderView view = host.open(file("notes.txt", "hello").getPath(), null);
        // The tapped view is the first child three levels into the reader core.
        View content = ((ViewGroup) ((ViewGroup) view.readerCore.getChildAt(0)).getChildAt(0)).getChildAt(0);
        content.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One tap slides the title bar up by its full height, and a second tap brings it back,
        // each after a second of animation time.
        assertEquals(-view.getBarHeight(), view.titleBar.getTranslationY(), 0.1f);
        content.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, view.titleBar.getTranslationY(), 0.1f);
        Bundle answer = new Bundle();
        // These four query actions together fill the answer bundle with the bar heights and the
        // two flags checked below.
        view.onCallBackAction(5045, null, answer);
        view.onCallBackAction(5047, null, answer);
        view.onCallBackAction(5060, null, answer);
        view.onCallBackAction(5000, null, answer);
        assertEquals(view.getBarHeight(), answer.getInt("TitleHeight"));
        assertEquals(view.getBarHeight(), answer.getInt("VisbleTitleHeigh"));
        assertTrue(answer.getBoolean("encrypt_support"));
        assertFalse(answer.getBoolean("is_bar_animating"));
        // 5046 with 20 moves the title bar up by 20 pixels, 5050 with false hides the toolbar
        // after its animation, and 19 is passed on to the host.
        view.onCallBackAction(5046, 20, null);
        assertEquals(-20f, view.titleBar.getTranslationY(), 0.1f);
        view.onCallBackAction(5050, false, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, view.toolBar.getVisibility());
        view.onCallBackAction(19, new Bundle(), null);
        assertEquals("[19]", host.actions.toString());
    }

    @Test
    public void passwordDialogKeepsAnEmptyPasswordRetriesAWrongOneAndCancelCloses() throws Exception {
        // Sets the password the reader core accepts for encrypted pdfs.
        System.setProperty(ReaderCoreStandIn.PASSWORD_PROPERTY, "secret");
        host.open(file("locked.pdf", "%PDF /Encrypt 5 0 R").getPath(), null);
        PasswordDialog password = (PasswordDialog) ShadowDialog.getLatestDialog();
        assertTrue(password.isShowing());
        // Confirming an empty password keeps the dialog open. A wrong one closes it and shows a
        // retry dialog whose button 100 opens a fresh password dialog.
        password.confirmButton.performClick();
        assertTrue(password.isShowing());
        password.input.setText("wrong");
        password.confirmButton.performClick();
        assertFalse(password.isShowing());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof CommonDialog);
        ReaderTestHost.click(retry, 100);
        PasswordDialog again = (PasswordDialog) ShadowDialog.getLatestDialog();
        again.input.setText("secret");
        again.confirmButton.performClick();
        // The right password opens no further dialog and leaves the reader showing.
        assertSame(again, ShadowDialog.getLatestDialog());
        assertTrue(host.dialog.isShowing());

        ReaderTestHost other = new ReaderTestHost();
        other.open(file("locked2.pdf", "%PDF /Encrypt 5 0 R").getPath(), null);
        ((PasswordDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        assertFalse(other.dialog.isShowing());
    }

    @Test
    public void openWithAnotherAppUsesTheRememberedAppElseTheChooser() throws Exception {
        File pdf = file("a.pdf", "%PDF");
        Intent viewIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.pdf";
        info.activityInfo.name = "org.example.pdf.Viewer";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "org.example.pdf";
        info.nonLocalizedLabel = "PDF Viewer";
        // Registers one external viewer for this file's view intent, so the chooser has an entry
        // to pick.
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(viewIntent, info);
        FileReaderView view = host.open(pdf.getPath(), null);
        ReaderTestHost.click(openMenu(view), 131072);
        AppChooserDialog chooser = (AppChooserDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        ViewCheck.clickText(chooser.getWindow().getDecorView(), "PDF Viewer");
        ShadowLooper.idleMainLooper();
        assertEquals("org.example.pdf.Viewer", nextStarted().getComponent().getClassName());
        // Picking the viewer starts it, stores its package as the default for "pdf" and closes the
        // reader. The next reader's item 131072 then starts that package directly.
        assertEquals("org.example.pdf", ReadRecordStore.getInstance().getDefaultPackage("pdf"));
        assertFalse(host.dialog.isShowing());

        ReaderTestHost again = new ReaderTestHost();
        FileReaderView second = again.open(pdf.getPath(), null);
        ReaderTestHost.click(openMenu(second), 131072);
        Intent remembered = shadowOf(again.activity).getNextStartedActivity();
        assertEquals("org.example.pdf", remembered.getPackage());
    }

    @Test
    public void navigateToAnotherFileReopensTheReader() throws Exception {
        FileReaderView view = host.open(file("one.txt", "first").getPath(), null);
        File two = file("two.txt", "second");
        view.navigateToFile(two.getPath());
        assertEquals("two.txt", title(view));
        assertEquals("second", host.core.getShownText().toString());
        // Action 5012 with 0 leaves the core showing one page, holding the new text followed by a
        // PromptView.
        view.onCallBackAction(5012, 0, null);
        assertEquals(1, view.readerCore.getChildCount());
        ViewGroup page = (ViewGroup) ((ViewGroup) view.readerCore.getChildAt(0)).getChildAt(0);
        assertEquals("second", ((TextView) page.getChildAt(0)).getText().toString());
        assertTrue(page.getChildAt(1) instanceof PromptView);
    }

    @Test
    public void plainAndJsonPaths() {
        String json = "{\"path\":\"/sdcard/Docs/report.doc\",\"ext\":\"pdf\",\"token\":\"t1\"}";
        // The path comes from the JSON "path" field. The extension is taken from the file name
        // first, so "doc" wins over the "ext" field, which is used only when the name has none.
        assertEquals("/sdcard/Docs/report.doc", FileReaderView.getFilePath(json));
        assertEquals("report.doc", FileReaderView.getFileName(json));
        assertEquals("doc", FileReaderView.getFileExt(json));
        assertEquals("pdf", FileReaderView.getFileExt("{\"path\":\"/sdcard/noext\",\"ext\":\"pdf\"}"));
        // A dot in a directory name does not count as an extension, case is kept, and an empty
        // input gives null.
        assertEquals("", FileReaderView.getFileExt("/a.d/b"));
        assertEquals("b.TXT", FileReaderView.getFileName("/a/b.TXT"));
        assertEquals("/a/b.TXT", FileReaderView.getFilePath("/a/b.TXT"));
        assertNull(FileReaderView.getFilePath(""));
        assertEquals("t1", new FileReaderView(host.activity, json, null, host).getFileToken(json));
    }

    @Test
    public void recentListKeepsTheTenNewestFirst() throws Exception {
        // Twelve adds keep the ten newest, doc11 down to doc2. Re-adding doc5 moves it to the
        // front: doc5, doc11, doc10 … doc6, doc4, doc3, doc2.
        for (int i = 0; i < 12; i++) {
            RecentDocRecorder.getInstance().addRecentDoc(file("doc" + i + ".txt", "x").getPath());
        }
        RecentDocRecorder.getInstance().addRecentDoc(new File(tmp.getRoot(), "doc5.txt").getPath());
        waitForRecorder();
        List<FSFileInfo> docs = RecentDocRecorder.getInstance().getRecentDocs();
        assertEquals(10, docs.size());
        assertEquals("doc5.txt", docs.get(0).fileName);
        assertEquals("doc11.txt", docs.get(1).fileName);
        assertEquals("doc2.txt", docs.get(9).fileName);

        assertTrue(new File(tmp.getRoot(), "doc11.txt").delete());
        final CountDownLatch busy = new CountDownLatch(1);
        // Blocks the worker, so the following add is queued behind this task.
        RecentDocRecorder.getInstance().workerHandler.post(new Runnable() {
            public void run() {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                }
            }
        });
        RecentDocRecorder.getInstance().addRecentDoc(file("new.txt", "x").getPath());
        // While the add is still queued, the list read on this thread has nine entries: doc11's
        // file is gone and new.txt has not been added yet. Once the worker is released, new.txt
        // comes first.
        assertEquals(9, RecentDocRecorder.getInstance().getRecentDocs().size());
        busy.countDown();
        waitForRecorder();
        assertEquals("new.txt", RecentDocRecorder.getInstance().getRecentDocs().get(0).fileName);
    }

    @Test
    public void pulledContentSpringsBackWhenTheDragIsCancelled() {
        ReaderCustomScrollView scroll = new ReaderCustomScrollView(host.activity, null);
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A 100-pixel pull down moves the content by half that, a scroll of -50.
        scroll.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 110, 0));
        assertEquals(-50, scroll.getScrollY());
        scroll.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 10, 110, 0));
        // After the cancel, advances main-looper time in 16 ms frames for up to 100 frames until
        // the spring-back returns the scroll to 0.
        for (int i = 0; i < 100 && scroll.getScrollY() != 0; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            scroll.computeScroll();
        }
        assertEquals(0, scroll.getScrollY());
    }
}
