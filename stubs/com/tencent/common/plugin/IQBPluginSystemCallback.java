// Outside interface of the host's plug-in system: what it tells a caller about a plug-in.
package com.tencent.common.plugin;

public interface IQBPluginSystemCallback {
    void onPrepareStart(String pluginName);

    void onPrepareFinished(String pluginName, QBPluginItemInfo itemInfo, int result, int errorCode);

    void onDownloadCreateed(String pluginName, String url);

    void onDownloadStart(String pluginName, int size);

    void onDownloadProgress(String pluginName, int progress, int total);

    void onDownloadSuccessed(String pluginName, String filePath);

    void onNeedDownloadNotify(String pluginName, boolean needNotify);
}
