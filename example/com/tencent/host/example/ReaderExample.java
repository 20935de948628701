// The example host app: it does the host's part of starting the reader under Robolectric, and
// nothing of the reader's own logic. It makes the start call, registers the stand-in services,
// loads the stand-in reader core as the reader plug-in through DexPluginLoader, opens the file
// named by -Dexample.file in FileReaderView and FileReaderDialog, prints what the screen shows and
// writes it to target/example-screen.png. -Dexample.menu=true also opens the menu and prints it;
// -Dexample.menuData, -Dexample.style and -Dexample.paramFlag fill the launch bundle.
package com.tencent.host.example;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.host.HostDownloadService;
import com.tencent.host.HostStatManager;
import com.tencent.mtt.external.reader.facade.IDexPluginLoader;
import com.tencent.mtt.filereader.FileReaderDialog;
import com.tencent.mtt.filereader.FileReaderView;
import com.tencent.mtt.filereader.ReaderToolBar;
import com.tencent.mtt.filereader.TbsReaderContainer;
import com.tencent.mtt.filereader.TitleBar;
import com.tencent.mtt.miniqb.base.MiniQBProxyManager;
import com.tencent.mtt.miniqb.base.ReaderHost;
import com.tencent.mtt.miniqb.base.StatManagerFactory;
import com.tencent.mtt.miniqb.base.ui.popup.PopupMenuDialog;
import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.ImageTextView;
import com.tencent.common.plugin.QBPluginSystem;
import com.tencent.tbs.dexplugin.DexPluginLoader;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.ReaderCoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels, which writePng needs to picture the
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderExample implements ReaderHost, IDexPluginLoader.PluginCallback {
    /**
     * The plug-in's folder name under target/example-plugins.
     */
    static final String READER_PLUGIN = "com.tencent.mtt.external.reader";
    /**
     * The file written into that folder, and the name getPluginFileName reports to the loader.
     */
    static final String READER_PLUGIN_FILE = "reader.jar";

    /**
     * Set by installReaderPlugin and read by wrapReaderCallback, so the plug-in must be installed
     * before any reader view is made.
     */
    private DexPluginLoader pluginLoader;

    @Test
    public void open() throws Exception {
        String path = System.getProperty("example.file");
        // A missing or empty property stops the run before anything is set up.
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("name the document with -Dexample.file=/path/to/file");
        }
        // setup takes the activity through create, start and resume, so it can host dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppContext comes first because ReaderEngine and ReadRecordStore, among others, take
        // their context from it.
        AppContext.init(activity);
        MiniQBProxyManager.getInstance().setDownloadProxy(new HostDownloadService(activity));
        StatManagerFactory.registerStatManager(1, new HostStatManager());
        // Installed before the view is made, so pluginLoader is set before the reader can call
        // wrapReaderCallback.
        installReaderPlugin(activity);

        FileReaderView view = new FileReaderView(activity, path, launchBundle(), this);
        FileReaderDialog dialog = new FileReaderDialog(activity, view, true);
        dialog.show();
        // Runs the main looper's pending work, so the dialog's layout and anything the reader
        // posted are done before the screen is read.
        ShadowLooper.idleMainLooper();
        // The decor view is the root of the dialog's window, so the searches below cover the title
        // bar, toolbar and document.
        View screen = dialog.getWindow().getDecorView();
        System.out.println("Title bar: " + texts(find(screen, TitleBar.class)));
        System.out.println("Toolbar: " + texts(find(screen, ReaderToolBar.class)));
        System.out.println("Document: " + texts(find(screen, TbsReaderContainer.class)));
        System.out.println("All texts on screen: " + texts(screen));
        // Robolectric keeps the last dialog shown; when it isn't the reader's own, something
        // opened over the reader and its texts are printed too.
        Dialog top = ShadowDialog.getLatestDialog();
        if (top != dialog) {
            System.out.println("Dialog on top: " + texts(top.getWindow().getDecorView()));
        }
        // Boolean.getBoolean is true only when the property reads true, ignoring case.
        if (Boolean.getBoolean("example.menu")) {
            // The button is found by its text inside the title bar, so a label other than More
            // finds nothing.
            View more = find(find(screen, TitleBar.class), "More");
            more.performClick();
            // Idles again so the popup opened by the click is showing before it is read as the
            // latest dialog.
            ShadowLooper.idleMainLooper();
            System.out.println("Menu: " + texts(((PopupMenuDialog) ShadowDialog.getLatestDialog()).getContentView()));
        }
        // The path is relative to the working directory; writePng creates the target folder if
        // needed.
        File png = new File("target/example-screen.png");
        writePng(screen, png);
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /**
     * The host's plug-in store holds the reader plug-in; the plug-in system installs it and the
     * loader prepares it, as the host does before it opens a document.
     */
    private void installReaderPlugin(Activity activity) throws Exception {
        // Each plug-in gets a folder named by its package under target/example-plugins.
        File source = new File("target/example-plugins/" + READER_PLUGIN);
        source.mkdirs();
        // The plug-in file holds only the class name of ReaderCoreStandIn, encoded as UTF-8.
        Files.write(new File(source, READER_PLUGIN_FILE).toPath(), ReaderCoreStandIn.class.getName().getBytes("UTF-8"));
        // The plug-in system is pointed at the parent folder, target/example-plugins, which holds
        // the per-plug-in folders.
        System.setProperty(QBPluginSystem.SOURCE_PROPERTY, source.getParent());
        pluginLoader = new DexPluginLoader(activity, getClass().getClassLoader());
        // The callback is set before the download starts, so onLoadSuccess or onLoadFailed reaches
        // this class.
        pluginLoader.setCallback(this);
        pluginLoader.startDownload(getPluginId());
    }

    /**
     * Only the properties that are set go in. For example, -Dexample.style=2 adds the int style 2,
     * and a style that isn't a whole number throws NumberFormatException from parseInt.
     */
    private static Bundle launchBundle() {
        Bundle bundle = new Bundle();
        if (System.getProperty("example.menuData") != null) {
            bundle.putString("menuData", System.getProperty("example.menuData"));
        }
        if (System.getProperty("example.style") != null) {
            bundle.putInt("style", Integer.parseInt(System.getProperty("example.style")));
        }
        if (System.getProperty("example.paramFlag") != null) {
            bundle.putString("param_flag", System.getProperty("example.paramFlag"));
        }
        return bundle;
    }

    public boolean isSupportExt(String ext) {
        // Turns the bare extension into a file name for the list check, so pdf becomes
        // document.pdf; the first argument is passed as null.
        return FileReaderView.isExtInList(null, "document." + ext);
    }

    public Object wrapReaderCallback(ITbsReaderCallback callback) {
        // Each call makes a fresh core from the loader and hands it the reader's callback; the
        // cast needs the loader's instance to be a ReaderCoreStandIn.
        ReaderCoreStandIn core = (ReaderCoreStandIn) pluginLoader.newPluginInstance();
        core.setCallback(callback);
        return core;
    }

    public void onReaderAction(int action, Object args) {
        // Actions are only logged; the example acts on none of them.
        Log.i("ReaderExample", "reader action " + action + ": " + args);
    }

    public int getPluginId() {
        return 0;
    }

    public String getPluginFileName() {
        return READER_PLUGIN_FILE;
    }

    public String getPluginClassName() {
        return ReaderCoreStandIn.class.getName();
    }

    public void onLoadSuccess(int code) {
        // Prints the version the loader reports once the plug-in has loaded.
        System.out.println("Reader plug-in loaded, version " + pluginLoader.getPluginVersion());
    }

    public void onLoadFailed(int errorCode) {
        System.out.println("Reader plug-in failed to load: " + errorCode);
    }

    /**
     * Download size and progress are received but not shown.
     */
    public void onDownloadStart(int size) {
    }

    public void onDownloadProgress(int progress) {
    }

    /**
     * Searches depth-first, a parent before its children, and the first match wins. A Class
     * matches any instance of it or of a subclass; anything else is compared with the view's text.
     * A null root gives null, so calls can nest, as in find(find(screen, TitleBar.class), "More").
     */
    static View find(View root, Object wanted) {
        if (root == null) {
            return null;
        }
        // Views without text give null, which a wanted string never equals.
        if (wanted instanceof Class ? ((Class<?>) wanted).isInstance(root) : wanted.equals(text(root))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives the text of a TextView or an ImageTextView; other views give null.
     */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return view instanceof ImageTextView ? ((ImageTextView) view).getText() : null;
    }

    /**
     * The texts that show in a part of the screen, in order.
     */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    /**
     * A view that isn't VISIBLE is skipped together with its whole subtree, so hidden parts add
     * nothing; empty texts are left out as well.
     */
    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = text(view);
        if (text != null && !text.isEmpty()) {
            texts.add(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static void writePng(View screen, File file) throws Exception {
        // Both sides are at least 1 because createBitmap rejects a zero width or height, which a
        // view that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect on PNG output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
