/*
 * The loader's contract: set a PluginCallback, which names the plug-in by id, file name and class
 * name, then start the download. The callback hears progress and success or failure, and
 * newPluginInstance makes an instance of the named class.
 */
package com.tencent.mtt.external.reader.facade;

/**
 * Downloads, prepares and instantiates the plug-in that its PluginCallback names.
 */
public interface IDexPluginLoader {
    void startDownload(int pluginId);

    void reload();

    void clearCallback();

    void reloadCached(boolean flag);

    void setCallback(PluginCallback callback);

    int getPluginVersion();

    Object newPluginInstance();

    String getPluginDir();

    interface PluginCallback {
        int getPluginId();

        String getPluginFileName();

        String getPluginClassName();

        void onLoadSuccess(int code);

        void onLoadFailed(int errorCode);

        void onDownloadStart(int size);

        void onDownloadProgress(int progress);
    }
}
