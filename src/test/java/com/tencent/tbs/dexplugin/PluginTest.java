/*
 * Robolectric tests for DexPluginLoader, ReaderPluginAdapter and TbsReaderContainer. setUp writes
 * a 1234-byte reader.jar under a temporary source folder named after the first plugin name, and
 * points QBPluginSystem at that folder through a system property. Host implements both callback
 * interfaces and records every call as a string, so the tests assert on the order and content of
 * the callbacks.
 */
package com.tencent.tbs.dexplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.tencent.common.plugin.QBPluginSystem;
import com.tencent.mtt.external.reader.facade.IDexPluginLoader;
import com.tencent.mtt.filereader.TbsReaderContainer;
import com.tencent.mtt.miniqb.base.StatCollector;
import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.ReaderCoreStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * The plugin class is named so that the loader can instantiate it through the test's class
     * loader.
     */
    static final String CORE_CLASS = ReaderCoreStandIn.class.getName();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    static class Host implements IDexPluginLoader.PluginCallback, ITbsReaderCallback {
        final List<String> heard = new ArrayList<String>();
        final String fileName;
        final String className;

        Host(String fileName, String className) {
            this.fileName = fileName;
            this.className = className;
        }

        public int getPluginId() {
            return 0;
        }

        public String getPluginFileName() {
            return fileName;
        }

        public String getPluginClassName() {
            return className;
        }

        public void onLoadSuccess(int code) {
            heard.add("loaded " + code);
        }

        public void onLoadFailed(int errorCode) {
            heard.add("failed " + errorCode);
        }

        public void onDownloadStart(int size) {
            heard.add("start " + size);
        }

        public void onDownloadProgress(int progress) {
            heard.add("progress " + progress);
        }

        /**
         * Actions are recorded as "type args", for example "10 0" or "12 null".
         */
        public void onCallBackAction(Integer actionType, Object args, Object result) {
            heard.add(actionType + " " + args);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File plugin = new File(tmp.newFolder("source", PluginManager.PLUGIN_NAMES[0]), "reader.jar");
        // The file size is what the loader reports in its start and progress callbacks.
        Files.write(plugin.toPath(), new byte[1234]);
        System.setProperty(QBPluginSystem.SOURCE_PROPERTY, tmp.getRoot() + "/source");
    }

    @Test
    public void loaderDownloadsPreparesAndInstantiatesThePlugin() {
        DexPluginLoader loader = new DexPluginLoader(app, getClass().getClassLoader());
        Host host = new Host("reader.jar", CORE_CLASS);
        loader.setCallback(host);
        // The download completes inside this call: start, progress and loaded are all recorded
        // before it returns.
        loader.startDownload(0);
        assertEquals("start 1234", host.heard.get(0));
        assertEquals("progress 1234", host.heard.get(1));
        assertEquals("loaded 0", host.heard.get(2));
        assertTrue(new File(loader.getPluginDir(), "reader.jar").isFile());
        assertTrue(loader.getPluginVersion() > 0);
        // Reloading from the cached copy reports a successful load again.
        loader.reloadCached(false);
        assertEquals("loaded 0", host.heard.get(host.heard.size() - 1));
        assertTrue(loader.newPluginInstance() instanceof ReaderCoreStandIn);
    }

    @Test
    public void missingPluginFileFailsTheLoadAndClassesStayCached() {
        DexPluginLoader loader = new DexPluginLoader(app, getClass().getClassLoader());
        Host good = new Host("reader.jar", CORE_CLASS);
        loader.setCallback(good);
        loader.startDownload(0);
        Object first = loader.newPluginInstance();
        Host missing = new Host("absent.jar", CORE_CLASS);
        loader.setCallback(missing);
        // A callback that names a missing file makes the reload fail with ERROR_LOAD. The class
        // loaded earlier is still served afterwards.
        loader.reloadCached(false);
        assertEquals("failed " + QBPluginSystem.ERROR_LOAD, missing.heard.get(missing.heard.size() - 1));
        assertSame(first.getClass(), loader.newPluginInstance().getClass());
        loader.setCallback(new Host("absent.jar", "no.such.Plugin"));
        // An unknown class name yields null instead of throwing.
        assertNull(loader.newPluginInstance());
        loader.onPrepareFinished("x", null, 1, 3010);
        // A late prepare-finished call adds no second failure.
        assertEquals(1, missing.heard.stream().filter(s -> s.startsWith("failed")).count());
        Host unknown = new Host("reader.jar", CORE_CLASS);
        loader.setCallback(unknown);
        // Plugin id 9 gets only a download error, with no start or progress callbacks.
        loader.startDownload(9);
        assertEquals("[failed " + QBPluginSystem.ERROR_DOWNLOAD + "]", unknown.heard.toString());
        loader.clearCallback();
        // Once the callback is cleared, the plugin directory reads as an empty string.
        assertEquals("", loader.getPluginDir());
    }

    @Test
    public void adapterReportsReadyOrTheErrorCode() {
        Host host = new Host(null, null);
        ReaderPluginAdapter adapter = new ReaderPluginAdapter(host);
        adapter.initPlugin(app);
        // A known plugin returns 0 and reports action 10 with argument 0. Index 4 and an unknown
        // name both report action 11 with ERROR_DOWNLOAD.
        assertEquals(0, adapter.downloadPlugin(app, PluginManager.PLUGIN_NAMES[0]));
        assertEquals("10 0", host.heard.get(host.heard.size() - 1));
        adapter.downloadPlugin(app, PluginManager.PLUGIN_NAMES[4]);
        assertEquals("11 " + QBPluginSystem.ERROR_DOWNLOAD, host.heard.get(host.heard.size() - 1));
        adapter.downloadPlugin(app, "no.such.plugin");
        assertEquals("11 " + QBPluginSystem.ERROR_DOWNLOAD, host.heard.get(host.heard.size() - 1));
        adapter.onPrepareFinished("x", null, 1, 3010);
        // The stray prepare-finished call adds nothing, leaving exactly three entries.
        assertEquals(3, host.heard.size());
    }

    @Test
    public void containerOpensATextFileInTheCore() throws Exception {
        Host host = new Host(null, null);
        ReaderCoreStandIn core = new ReaderCoreStandIn();
        core.setCallback(host);
        TbsReaderContainer container = new TbsReaderContainer(app, core);
        File txt = tmp.newFile("notes.txt");
        Files.write(txt.toPath(), "hello reader".getBytes("UTF-8"));
        Bundle param = new Bundle();
        param.putString("filePath", txt.getPath());
        param.putString("fileExt", "txt");
        View prompt = new View(app);
        int opened = StatCollector.getInstance().getActionCount("AHNG702");
        // A successful open returns 0, puts the file text into the core and attaches the prompt
        // view to a parent.
        assertEquals(0, container.openFile(param, prompt));
        assertEquals("hello reader", core.getShownText().toString());
        assertNotNull(prompt.getParent());
        // The action-12 callback and the stat count increase arrive only after the main looper
        // runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(host.heard.contains("12 null"));
        assertEquals(opened + 1, StatCollector.getInstance().getActionCount("AHNG702"));
        Bundle out = new Bundle();
        Bundle pwd = new Bundle();
        System.setProperty(ReaderCoreStandIn.PASSWORD_PROPERTY, "pw");
        // The property and the bundle carry the same value, and the command then reports the
        // password as valid.
        pwd.putString("pwd", "pw");
        container.sendCommand(5062, pwd, out);
        assertTrue(out.getBoolean("validpass"));
        param.putString("filePath", tmp.getRoot() + "/absent.txt");
        // A missing file returns the core's unreadable error. After release, and without any core,
        // openFile returns -1.
        assertEquals(ReaderCoreStandIn.ERROR_UNREADABLE, container.openFile(param, null));
        container.release();
        assertEquals(-1, container.openFile(param, null));
        assertEquals(-1, new TbsReaderContainer(app, null).openFile(param, null));
    }
}
