// Replacement for the host's download service, which QBDownloadProxy calls by reflection. It copies
// the package file from the source named by the system property "qbdownload.source" (a local path,
// or a URL on this machine) into <files dir>/download, reports start, progress and success or
// failure to the wrapped listeners, and tells the install listeners on the main looper when an
// install finished (at once after a download that was given an install listener), as a device's
// package-added broadcast does.
// The host registers it with MiniQBProxyManager.getInstance().setDownloadProxy(...).
package com.tencent.host;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.miniqb.download.business.qbdownload.CurrentUrlProvider;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadListener;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBInstallListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class HostDownloadService {
    public static final String SOURCE_PROPERTY = "qbdownload.source";
    static final int STARTED = 1;
    static final int NO_SOURCE = -1;

    public static class DownloadListenerWrapper {
        final QBDownloadListener listener;

        DownloadListenerWrapper(QBDownloadListener listener) {
            this.listener = listener;
        }
    }

    public static class InstallListenerWrapper {
        final QBInstallListener listener;

        InstallListenerWrapper(QBInstallListener listener) {
            this.listener = listener;
        }
    }

    public static class UrlProviderWrapper {
        final CurrentUrlProvider provider;

        UrlProviderWrapper(CurrentUrlProvider provider) {
            this.provider = provider;
        }
    }

    private final File downloadDir;
    private final List<DownloadListenerWrapper> downloadListeners = new ArrayList<DownloadListenerWrapper>();
    private final List<InstallListenerWrapper> installListeners = new ArrayList<InstallListenerWrapper>();
    private volatile File downloaded;
    private volatile boolean downloading;
    private volatile int progress;

    public HostDownloadService(Context context) {
        downloadDir = new File(context.getFilesDir(), "download");
    }

    public Object initQbDownloadListener(Object listener) {
        return new DownloadListenerWrapper((QBDownloadListener) listener);
    }

    public Object initQbInstallListener(Object listener) {
        return new InstallListenerWrapper((QBInstallListener) listener);
    }

    public Object initCurrentUrlProvider(Object provider) {
        return new UrlProviderWrapper((CurrentUrlProvider) provider);
    }

    public synchronized void registerQBDownloadListener(DownloadListenerWrapper wrapper) {
        if (!downloadListeners.contains(wrapper)) {
            downloadListeners.add(wrapper);
        }
    }

    public synchronized void unregisterQBDownloadListener(DownloadListenerWrapper wrapper) {
        downloadListeners.remove(wrapper);
    }

    public synchronized void registerQBInstallListener(InstallListenerWrapper wrapper) {
        if (!installListeners.contains(wrapper)) {
            installListeners.add(wrapper);
        }
    }

    public synchronized void unregisterQBInstallListener(InstallListenerWrapper wrapper) {
        installListeners.remove(wrapper);
    }

    public Boolean isQBDownloaded() {
        File file = downloaded;
        return file != null && file.isFile();
    }

    public Boolean isQBDownloading() {
        return downloading;
    }

    public Integer getQBDownloadProgress() {
        return progress;
    }

    public Integer startDownload(Context context, String oauthKey, String downloadPath, String fileName,
            DownloadListenerWrapper listener, Bundle bundle) {
        return download(fileName, listener, false);
    }

    public Integer startDownload(Context context, String oauthKey, String downloadPath, String fileName,
            DownloadListenerWrapper listener, UrlProviderWrapper provider, Bundle bundle) {
        return download(fileName, listener, false);
    }

    public Integer startDownload(Context context, String oauthKey, String downloadPath, String fileName,
            DownloadListenerWrapper listener, InstallListenerWrapper install, Bundle bundle) {
        registerQBInstallListener(install);
        return download(fileName, listener, true);
    }

    public Integer startDownload(Context context, String oauthKey, String downloadPath, String fileName,
            DownloadListenerWrapper listener, Intent intent, Bundle bundle) {
        return download(fileName, listener, false);
    }

    public void installDownloadFile(Context context, String oauthKey, String fileName, Bundle bundle) {
        install(context, null);
    }

    public void installDownloadFile(Context context, String oauthKey, String fileName, UrlProviderWrapper provider,
            Bundle bundle) {
        install(context, null);
    }

    public void installDownloadFile(Context context, String oauthKey, String fileName, Intent intent, Bundle bundle) {
        install(context, intent);
    }

    public synchronized void clearDownloadFile() {
        if (downloaded != null) {
            downloaded.delete();
            downloaded = null;
        }
        progress = 0;
    }

    /**
     * With installAfter, a downloaded package is installed at once.
     */
    private synchronized Integer download(final String fileName, final DownloadListenerWrapper listener,
            final boolean installAfter) {
        final String source = System.getProperty(SOURCE_PROPERTY);
        if (source == null || source.isEmpty() || downloading) {
            return NO_SOURCE;
        }
        downloading = true;
        progress = 0;
        new Thread(new Runnable() {
            public void run() {
                String name = fileName == null || fileName.isEmpty() ? Uri.parse(source).getLastPathSegment() : fileName;
                File target = new File(downloadDir, name);
                List<QBDownloadListener> targets = listeners(listener);
                for (QBDownloadListener l : targets) {
                    l.onDownloadStart(false);
                }
                try {
                    copy(source, target, targets);
                    downloaded = target;
                    downloading = false;
                    for (QBDownloadListener l : targets) {
                        l.onDownloadSucess(false, target.getPath(), new Bundle());
                    }
                    if (installAfter) {
                        install(null, null);
                    }
                } catch (IOException e) {
                    target.delete();
                    downloading = false;
                    for (QBDownloadListener l : targets) {
                        l.onDownloadFailed(false, new Bundle());
                    }
                }
            }
        }, "HostDownloadService").start();
        return STARTED;
    }

    private synchronized List<QBDownloadListener> listeners(DownloadListenerWrapper extra) {
        List<QBDownloadListener> result = new ArrayList<QBDownloadListener>();
        for (DownloadListenerWrapper wrapper : downloadListeners) {
            if (wrapper.listener != null) {
                result.add(wrapper.listener);
            }
        }
        if (extra != null && extra.listener != null && !downloadListeners.contains(extra)) {
            result.add(extra.listener);
        }
        return result;
    }

    private void copy(String source, File target, List<QBDownloadListener> targets) throws IOException {
        downloadDir.mkdirs();
        File local = new File(source);
        URLConnection connection = local.isFile() ? null : new URL(source).openConnection();
        long total = local.isFile() ? local.length() : connection.getContentLengthLong();
        try (InputStream in = local.isFile() ? new FileInputStream(local) : connection.getInputStream();
                OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != progress && percent < 100) {
                    progress = percent;
                    for (QBDownloadListener l : targets) {
                        l.onDownloadProgress(false, percent);
                    }
                }
            }
        }
        progress = 100;
        for (QBDownloadListener l : targets) {
            l.onDownloadProgress(false, 100);
        }
    }

    private void install(Context context, Intent intent) {
        if (!isQBDownloaded()) {
            return;
        }
        final List<InstallListenerWrapper> targets;
        synchronized (this) {
            targets = new ArrayList<InstallListenerWrapper>(installListeners);
        }
        // Install listeners get onInstallFinished here without any package being installed. On a
        // device, the package-added broadcast comes only after the system has installed the
        // package.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (InstallListenerWrapper wrapper : targets) {
                    wrapper.listener.onInstallFinished();
                }
            }
        });
        if (intent != null) {
            try {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException ignored) {
                // The companion app is not on this machine.
            }
        }
    }
}
