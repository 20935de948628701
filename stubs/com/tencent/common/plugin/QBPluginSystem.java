// Replacement for the host's plug-in download system (outside code). A plug-in named N is the
// folder N under the folder that the system property "qbplugin.source" names; downloading copies
// its files into the plug-in's own folder, with start, progress and success callbacks. Preparing
// runs the caller's load callback on the installed copy and reports prepare-finished with the
// load result, and error ERROR_DOWNLOAD or ERROR_LOAD on a failure. Callbacks run on the caller's
// thread.
package com.tencent.common.plugin;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

public class QBPluginSystem {
    public static final String SOURCE_PROPERTY = "qbplugin.source";
    public static final int ERROR_DOWNLOAD = 3001;
    public static final int ERROR_LOAD = 3002;

    public interface ILoadPluginCallback {
        /**
         * 0 when the plug-in is loaded.
         */
        int load(String pluginName, QBPluginItemInfo info, int flags);
    }

    private static QBPluginSystem instance;

    private final Map<String, QBPluginItemInfo> installed = new HashMap<String, QBPluginItemInfo>();

    public static synchronized QBPluginSystem getInstance(Context context) {
        if (instance == null) {
            instance = new QBPluginSystem();
        }
        return instance;
    }

    /**
     * 0 for a plug-in that was never installed; each install raises it by one.
     */
    public synchronized int getPluginVersion(String name) {
        QBPluginItemInfo info = installed.get(name);
        return info == null ? 0 : info.version;
    }

    public void downloadPlugin(String name, String dir, IQBPluginSystemCallback callback, ILoadPluginCallback loader) {
        callback.onPrepareStart(name);
        QBPluginItemInfo info = install(name, dir, callback);
        if (info == null) {
            callback.onPrepareFinished(name, null, 1, ERROR_DOWNLOAD);
        } else {
            finishPrepare(name, info, callback, loader);
        }
    }

    /**
     * Prepares from the copy on disk, downloading it first when it was never installed.
     */
    public void preparePlugin(String name, String dir, IQBPluginSystemCallback callback, ILoadPluginCallback loader) {
        QBPluginItemInfo info;
        synchronized (this) {
            info = installed.get(name);
        }
        if (info == null || !new File(dir).isDirectory()) {
            downloadPlugin(name, dir, callback, loader);
        } else {
            callback.onPrepareStart(name);
            finishPrepare(name, info, callback, loader);
        }
    }

    public int loadPlugin(String name, String dir, ILoadPluginCallback loader) {
        QBPluginItemInfo info;
        synchronized (this) {
            info = installed.get(name);
        }
        return loader.load(name, info != null ? info : new QBPluginItemInfo(name, dir, 0), 0);
    }

    private void finishPrepare(String name, QBPluginItemInfo info, IQBPluginSystemCallback callback,
            ILoadPluginCallback loader) {
        int result = loader.load(name, info, 0);
        callback.onPrepareFinished(name, info, result, result == 0 ? 0 : ERROR_LOAD);
    }

    private QBPluginItemInfo install(String name, String dir, IQBPluginSystemCallback callback) {
        String sourceRoot = System.getProperty(SOURCE_PROPERTY);
        File source = sourceRoot == null ? null : new File(sourceRoot, name);
        File[] files = source == null ? null : source.listFiles();
        if (files == null) {
            return null;
        }
        callback.onDownloadCreateed(name, source.toURI().toString());
        int total = 0;
        for (File file : files) {
            total += (int) file.length();
        }
        callback.onDownloadStart(name, total);
        File target = new File(dir);
        target.mkdirs();
        int done = 0;
        try {
            for (File file : files) {
                Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                done += (int) file.length();
                callback.onDownloadProgress(name, done, total);
            }
        } catch (IOException e) {
            return null;
        }
        callback.onDownloadSuccessed(name, target.getPath());
        synchronized (this) {
            QBPluginItemInfo info = new QBPluginItemInfo(name, dir, getPluginVersion(name) + 1);
            installed.put(name, info);
            return info;
        }
    }
}
