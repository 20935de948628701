/*
 * Robolectric tests of the download path. FileDownloadManager and QBDownloadProxy start downloads
 * through a HostDownloadService that takes its bytes from the file named by the SOURCE_PROPERTY
 * system property. A Recorder listener logs each callback and opens a latch on success or failure,
 * which the test awaits because the result may arrive off the test thread. Setup registers the
 * host service once and resets the singleton manager, so each test starts from a clean download
 * state.
 */
package com.tencent.mtt.miniqb.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.tencent.host.HostDownloadService;
import com.tencent.mtt.miniqb.base.MiniQBProxyManager;
import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.download.business.qbdownload.FileDownloadManager;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadListener;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadProxy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private FileDownloadManager manager;

    /**
     * Logs start, progress and terminal callbacks as strings; pause and resume are ignored. The
     * latch counts down from one, so only the first success or failure is waited for.
     */
    static class Recorder implements QBDownloadListener {
        final List<String> events = new ArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        String path;

        /**
         * Writes are synchronized because callbacks can come from another thread; the test reads
         * events after await, which orders the read after the countdown.
         */
        public synchronized void onDownloadStart(boolean isUpdate) {
            events.add("start");
        }

        public synchronized void onDownloadProgress(boolean isUpdate, int progress) {
            events.add("progress " + progress);
        }

        public void onDownloadPause(boolean isUpdate, int progress) {
        }

        public void onDownloadResume(boolean isUpdate, int progress) {
        }

        public synchronized void onDownloadSucess(boolean isUpdate, String path, Bundle extra) {
            events.add("success");
            this.path = path;
            done.countDown();
        }

        public synchronized void onDownloadFailed(boolean isUpdate, Bundle extra) {
            events.add("failed");
            done.countDown();
        }

        void await() throws InterruptedException {
            // A ten-second limit turns a download that never ends into a failed assertion instead
            // of a hung test.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @Before
    public void registerTheHostService() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Registering only when none is set keeps a service left by an earlier test.
        if (MiniQBProxyManager.getInstance().getDownloadProxy() == null) {
            MiniQBProxyManager.getInstance().setDownloadProxy(new HostDownloadService(app));
        }
        manager = FileDownloadManager.getInstance();
        // Clears state such as isDownloaded that the singleton kept from an earlier test.
        manager.resetDownload();
    }

    /**
     * Writes size random bytes seeded by size, so equal sizes give equal content, and points the
     * host service at the file; calling it twice with the same size in one test fails, since
     * newFile will not reuse an existing name.
     */
    private File source(int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = tmp.newFile("package" + size + ".apk");
        Files.write(file.toPath(), bytes);
        System.setProperty(HostDownloadService.SOURCE_PROPERTY, file.getPath());
        return file;
    }

    @Test
    public void downloadSavesTheFileAndInstallReachesTheListener() throws Exception {
        File source = source(50000);
        InstallRecorder install = new InstallRecorder();
        manager.registerInstallListener(install);
        Recorder recorder = new Recorder();
        // startDownload returns 1 once the download has begun; the outcome arrives later through
        // the listener.
        assertEquals(1, manager.startDownload(app, null, "label", "companion.apk", recorder, new Bundle()));
        recorder.await();
        assertEquals("start", recorder.events.get(0));
        // Only the last two events are fixed, progress 100 then success; the progress steps before
        // them may vary.
        assertEquals("progress 100", recorder.events.get(recorder.events.size() - 2));
        assertEquals("success", recorder.events.get(recorder.events.size() - 1));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(recorder.path).toPath()));
        assertTrue(manager.isDownloaded());
        assertFalse(manager.isDownloading());
        assertEquals(100, manager.getDownloadProgress());
        manager.installDownloadFile(app, null, "companion.apk", new Bundle());
        // Draining the main looper lets the install callback run before the flag is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(install.installed);
        manager.unregisterInstallListener(install);
    }

    @Test
    public void missingSourceFailsTheDownload() throws Exception {
        // With no property set, startDownload fails at once with -1; a property naming a missing
        // file still starts, and the failure then comes through the listener.
        System.clearProperty(HostDownloadService.SOURCE_PROPERTY);
        Recorder recorder = new Recorder();
        assertEquals(-1, manager.startDownload(app, null, "label", "companion.apk", recorder, new Bundle()));
        System.setProperty(HostDownloadService.SOURCE_PROPERTY, new File(tmp.getRoot(), "absent.apk").getPath());
        assertEquals(1, manager.startDownload(app, null, "label", "companion.apk", recorder, new Bundle()));
        recorder.await();
        assertEquals("failed", recorder.events.get(recorder.events.size() - 1));
        assertFalse(manager.isDownloaded());
    }

    @Test
    public void aListenerIsWrappedOnceAndUnregistered() throws Exception {
        source(100);
        Recorder registered = new Recorder();
        manager.registerDownloadListener(registered);
        // Registering the same listener twice still gives it one success per download.
        manager.registerDownloadListener(registered);
        Recorder starter = new Recorder();
        // The registered listener hears a download started with a different listener too.
        manager.startDownload(app, null, "label", "a.apk", starter, new Bundle());
        starter.await();
        registered.await();
        assertEquals(1, registered.events.stream().filter("success"::equals).count());
        manager.unregisterDownloadListener(registered);
        Recorder second = new Recorder();
        manager.startDownload(app, null, "label", "b.apk", second, new Bundle());
        second.await();
        // After unregistering, the second download adds no success to it.
        assertEquals(1, registered.events.stream().filter("success"::equals).count());
    }

    @Test
    public void withoutAHostServiceListenersAreIgnoredAndStartFails() throws Exception {
        // The proxy is built through its private constructor while no service is registered, then
        // the service is restored so other tests keep it; startDownload still returns -5, so the
        // proxy fixes its service when it is built.
        Object service = MiniQBProxyManager.getInstance().getDownloadProxy();
        MiniQBProxyManager.getInstance().setDownloadProxy(null);
        Constructor<QBDownloadProxy> create = QBDownloadProxy.class.getDeclaredConstructor();
        create.setAccessible(true);
        QBDownloadProxy proxy = create.newInstance();
        MiniQBProxyManager.getInstance().setDownloadProxy(service);
        Recorder recorder = new Recorder();
        // Registering listeners on this proxy does not throw.
        proxy.registerDownloadListener(recorder);
        proxy.registerInstallListener(new InstallRecorder());
        assertEquals(-5, proxy.startDownload(app, null, "label", "a.apk", recorder, new Bundle()));
    }

    @Test
    public void statKeysAndTextKeys() {
        // getKey returns an unmapped key unchanged and null for null; the second line applies it
        // twice.
        assertEquals("AHNG704", manager.getKey("BMSY1108"));
        assertEquals("AHNG2099", manager.getKey(manager.getKey("BMSY1141")));
        assertEquals("X1", manager.getKey("X1"));
        assertNull(manager.getKey(null));
        assertEquals("Browser app", FileDownloadManager.getText("reader_logo_text"));
        // getText is given the lower-case form of the key.
        assertEquals("Edit this sheet in the browser app", FileDownloadManager.getText("READER_UPGRADE_XLS_EDIT_TITLE".toLowerCase()));
        assertEquals("Retry", FileDownloadManager.getText("reader_encrpyted_failed_retry"));
    }
}
