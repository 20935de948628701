/*
 * Robolectric tests for the base layer the reader sits on: context holders, named resource lookup,
 * file-type checks by extension, asset copying, large-txt detection, FSFileInfo parceling and
 * equality, the clipboard, display and view helpers, and timing and error logging. Before each
 * test, start points AppContext at the test application; the first test shows that this one call
 * also fills ContextHolder, AppHost and ReaderEngine. Tests that touch disk use the per-test
 * TemporaryFolder, so they need no cleanup.
 */
package com.tencent.mtt.miniqb.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;


import com.tencent.mtt.external.reader.engine.ReaderEngine;
import com.tencent.mtt.external.reader.utils.ClipboardHelper;
import com.tencent.mtt.external.reader.utils.ReaderFileHelper;
import com.tencent.mtt.external.reader.utils.ViewHelper;
import com.tencent.mtt.filereader.FSFileInfo;
import com.tencent.mtt.filereader.FileTypeCodes;
import com.tencent.mtt.miniqb.base.ContextHolder;
import com.tencent.mtt.miniqb.base.ui.AppHost;
import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.util.CostTimer;
import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;
import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // This runs before every test because Robolectric gives each test a new application, which
        // the holders must be pointed at again.
        AppContext.init(app);
    }

    @Test
    public void startCallSetsEveryHolderAndTheResourceHelper() {
        assertSame(app, AppContext.getContext());
        assertSame(app, ContextHolder.getInstance().getContext());
        assertSame(app, AppHost.getInstance().getContext());
        assertSame(app, ReaderEngine.getInstance().getContext());
        assertTrue(AppHost.getInstance().isDayMode());
        // The integer is formatted into the string, so 42 becomes the "42%" at its end.
        assertEquals("Downloading the browser app… 42%",
                ResourceHelper.getFormattedString("reader_downloading_qqbrowser", 42));
        assertEquals(0xFF222222, ResourceHelper.getColor("reader_titlebar_title"));
        float density = app.getResources().getDisplayMetrics().density;
        // getDimen returns pixels rounded from 48 dp, so at density 2 it would be 96.
        assertEquals(Math.round(48 * density), ResourceHelper.getDimen("center_pop_menu_item_height"));
        BitmapDrawable drawable = (BitmapDrawable) ResourceHelper.getDrawable("uifw_recycler_refresh_suc");
        assertEquals(32, drawable.getBitmap().getWidth());
        assertEquals("Browser app", ResourceHelper.getResource("reader_logo_text_qb"));
        assertNotEquals(0, ResourceHelper.getDialogTheme());
        assertNotEquals(0, ResourceHelper.getThemedContext(app, "x5_dialogTheme").getTheme().hashCode());
    }

    @Test
    public void unknownResourceNameFailsTheIdLookup() {
        // An unknown name comes out as a NullPointerException whose message is the name; fail()
        // catches the case where nothing is thrown.
        try {
            ResourceHelper.getResourceId("no_such_name", "string");
            fail();
        } catch (NullPointerException e) {
            assertEquals("no_such_name", e.getMessage());
        }
    }

    @Test
    public void fileTypesByExtension() {
        // Extension checks ignore case and return false for null or empty input rather than
        // throwing.
        assertTrue(ReaderFileHelper.isDocumentFile("PDF"));
        assertFalse(ReaderFileHelper.isDocumentFile("mp3"));
        assertFalse(ReaderFileHelper.isDocumentFile(null));
        assertTrue(ReaderFileHelper.isTextFile("Txt"));
        assertTrue(ReaderFileHelper.isTextFile("log"));
        assertFalse(ReaderFileHelper.isTextFile(""));
        assertTrue(ReaderFileHelper.isCodeFile("js"));
        assertFalse(ReaderFileHelper.isCodeFile("txt"));
        // getTypeCode has three outcomes: a code for a known extension, an empty string for empty
        // input and null for an unknown one.
        assertEquals("4", FileTypeCodes.getTypeCode("PDF"));
        assertEquals("", FileTypeCodes.getTypeCode(""));
        assertNull(FileTypeCodes.getTypeCode("mp3"));
    }

    @Test
    public void assetCopyWithAndWithoutClean() throws IOException {
        // The parent folder dir does not exist yet, so the copy has to create it.
        File out = new File(tmp.getRoot(), "dir/sample.txt");
        ReaderFileHelper.copyAssetToFile(app, "sample.txt", out, false);
        assertEquals("sample asset\n", new String(Files.readAllBytes(out.toPath())));
        File dir = tmp.newFolder("target");
        new File(dir, "old").createNewFile();
        // With clean set, the directory at the target, together with the file inside it, is
        // replaced by the copied file.
        ReaderFileHelper.copyAssetToFile(app, "sample.txt", dir, true);
        assertTrue(dir.isFile());
        try {
            // A missing asset throws IOException, and with clean set the earlier copy at out is
            // gone afterwards.
            ReaderFileHelper.copyAssetToFile(app, "missing.txt", out, true);
            fail();
        } catch (IOException expected) {
            assertFalse(out.exists());
        }
    }

    @Test
    public void largeChineseTxt() throws IOException {
        // A non-Latin file name; the Latin-named file below of the same size is not flagged, so
        // the name decides as well as the size.
        File big = tmp.newFile("\u6587\u6863.txt");
        try (FileOutputStream os = new FileOutputStream(big)) {
            // 102401 bytes is one byte over 100 KiB; the test only shows that this size counts as
            // large.
            os.write(new byte[102401]);
        }
        assertTrue(ReaderFileHelper.isLargeChineseTxt(big.getPath(), "TXT"));
        assertFalse(ReaderFileHelper.isLargeChineseTxt(big.getPath(), "pdf"));
        File latin = tmp.newFile("doc.txt");
        Files.write(latin.toPath(), new byte[102401]);
        assertFalse(ReaderFileHelper.isLargeChineseTxt(latin.getPath(), "txt"));
        // A file that does not exist gives false rather than an exception.
        assertFalse(ReaderFileHelper.isLargeChineseTxt(new File(tmp.getRoot(), "\u7f3a.txt").getPath(), "txt"));
    }

    @Test
    public void fileInfoParcelAndEquality() {
        FSFileInfo info = new FSFileInfo();
        info.fileName = "a.pdf";
        info.filePath = "/sdcard/a.pdf";
        info.fileSize = 12;
        info.isReadOnly = true;
        info.extras = new Object();
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinding to the start is needed before reading; otherwise CREATOR would read from the
        // end of the written data.
        parcel.setDataPosition(0);
        FSFileInfo back = FSFileInfo.CREATOR.createFromParcel(parcel);
        assertEquals("a.pdf", back.fileName);
        assertTrue(back.isReadOnly);
        // extras are not carried through the parcel, yet the equality check below still passes, so
        // equals does not compare them.
        assertNull(back.extras);
        assertEquals(info, back);
        back.fileType = 3;
        // A fileType set on one side only keeps the two equal, while two differing set types (4
        // and 3) do not; with types matched, a null filePath on one side breaks equality.
        assertEquals(info, back);
        info.fileType = 4;
        assertNotEquals(info, back);
        back.fileType = 4;
        back.filePath = null;
        assertNotEquals(info, back);
    }

    @Test
    public void clipboardGetsTheText() {
        ClipboardHelper.copyText(app, "copied");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void displayMeasures() {
        float density = app.getResources().getDisplayMetrics().density;
        // dpToPx adds 0.5 and truncates, so 25 dp at density 1.5 gives 38; a null context gives 0.
        assertEquals((int) (25 * density + 0.5), DisplayUtils.dpToPx(25, app));
        assertEquals(0, DisplayUtils.dpToPx(25, null));
        assertTrue(DisplayUtils.getStatusBarHeight() > 0);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // isNotFullscreen follows FLAG_FULLSCREEN on the window: true before the flag is added,
        // false after.
        assertTrue(DisplayUtils.isNotFullscreen(activity.getWindow()));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(DisplayUtils.isNotFullscreen(activity.getWindow()));
    }

    @Test
    public void viewHelperSetsDirection() {
        View view = new View(app);
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        ViewHelper.setLtrLayoutDirection(view);
        // The raw direction is the value stored on the view, not the resolved one, so this checks
        // what the helper set.
        assertEquals(View.LAYOUT_DIRECTION_LTR, view.getRawLayoutDirection());
        ViewHelper.postInvalidate(view);
    }

    @Test
    public void timingLoggerWritesItsLinesAndLogErrorNamesItsCaller() {
        TimingLogger.logMessage("reader", "opened");
        TimingLogger.markStart("open");
        TimingLogger.logElapsed("reader", "shown", "open");
        CostTimer.startTimer("timer");
        // CostTimer logs under the tag given to startTimer, checked below as "timer".
        CostTimer.stopTimer();
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("reader");
        assertEquals(Log.DEBUG, lines.get(0).type);
        assertEquals("opened", lines.get(0).msg);
        // The second line for the tag starts with the label and then the elapsed cost; only the
        // prefix is checked since the time varies.
        assertTrue(lines.get(1).msg.startsWith("shown, cost time:"));
        assertTrue(ShadowLog.getLogsForTag("timer").get(0).msg.startsWith("[Time Cost TOTAL: "));

        TimingLogger.logError("tag", new IllegalStateException("boom"));
        // A null throwable logs nothing, since the tag ends up with a single line.
        TimingLogger.logError("tag", null);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("tag").get(0);
        assertEquals(1, ShadowLog.getLogsForTag("tag").size());
        // The message names the calling class, here the test itself, followed by its line.
        assertTrue(item.msg.startsWith("class : " + BaseLayerTest.class.getName() + "; line : "));
        assertEquals("boom", item.throwable.getMessage());
    }
}
