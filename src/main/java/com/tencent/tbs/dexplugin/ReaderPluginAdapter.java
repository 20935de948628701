/*
 * Forwards plugin-system events to a reader callback, sending a numbered action when a plugin
 * finishes preparing. initPlugin must run before downloadPlugin because it creates the
 * PluginManager that downloads use, and destroy drops that manager again. Download and load
 * notifications are accepted but ignored.
 */
package com.tencent.tbs.dexplugin;

import android.content.Context;

import com.tencent.common.plugin.IQBPluginSystemCallback;
import com.tencent.common.plugin.QBPluginItemInfo;
import com.tencent.common.plugin.QBPluginSystem;
import com.tencent.tbs.reader.ITbsReader;
import com.tencent.tbs.reader.ITbsReaderCallback;

public class ReaderPluginAdapter
        implements IQBPluginSystemCallback, QBPluginSystem.ILoadPluginCallback, ITbsReader.IReaderPlugin
{
    Context context = null;
    /**
     * Null until initPlugin and again after destroy, while downloadPlugin uses it without a check.
     */
    PluginManager pluginManager;
    ITbsReaderCallback readerCallback = null;

    public ReaderPluginAdapter(ITbsReaderCallback readerCallback)
    {
        this.readerCallback = readerCallback;
    }

    @Override
    public int downloadPlugin(Context context, String pluginName) {
        // The plugin name is turned into an id by PluginManager.getPluginId. The method always
        // returns 0, so the caller is not told whether the download started.
        pluginManager.downloadPlugin(PluginManager.getPluginId(pluginName), this, this, false, false);
        return 0;
    }

    public void destroy() {
        this.pluginManager = null;
    }

    @Override
    public int initPlugin(Context context)
    {
        this.pluginManager = new PluginManager(context);
        return 0;
    }

    public void onDownloadCreateed(String pluginName, String url)
    {
    }

    public void onDownloadProgress(String pluginName, int progress, int total)
    {
    }

    public void onDownloadStart(String pluginName, int size)
    {
    }

    public void onDownloadSuccessed(String pluginName, String filePath)
    {
    }

    void dispatchCallback(int action, Object value)
    {
        if (readerCallback != null) {
            // The third argument is always null.
            readerCallback.onCallBackAction(action, value, null);
        }
    }

    public int load(String pluginName, QBPluginItemInfo itemInfo, int flags)
    {
        // Always reports 0 to the plugin system without checking any file.
        return 0;
    }

    public void onNeedDownloadNotify(String pluginName, boolean needNotify)
    {
    }

    @Override
    public void onPrepareFinished(String pluginName, QBPluginItemInfo itemInfo, int result, int errorCode) {
        if (readerCallback != null)
        {
            // Success sends action 10 with value 0. Failure sends action 11 with the error code,
            // except code 3010, which sends nothing.
            if (result == 0) {
                dispatchCallback(10, 0);
            } else if (errorCode != 3010) {
                dispatchCallback(11, errorCode);
            }
        }
    }

    public void onPrepareStart(String pluginName)
    {
    }

}
