/*
 * Each method turns a plug-in id into its name from PLUGIN_NAMES and its folder from
 * getPluginPath, then forwards to the QBPluginSystem instance for this context. Only
 * downloadPlugin checks the id. The other methods expect an id from 0 to 4 and index the array
 * directly.
 */
package com.tencent.tbs.dexplugin;

import android.content.Context;

import com.tencent.common.plugin.IQBPluginSystemCallback;
import com.tencent.common.plugin.QBPluginSystem;

import java.io.File;

/**
 * Bridges plug-in ids to the host's plug-in system, which knows plug-ins by name. Each plug-in
 * lives in its own folder under the app's "plugins" folder.
 */
public class PluginManager {
    /**
     * The plug-ins the reader loads; a plug-in's id is its index.
     */
    static final String[] PLUGIN_NAMES = { "com.tencent.mtt.external.reader", "com.tencent.mtt.external.reader.pdf",
            "com.tencent.mtt.external.reader.office", "com.tencent.mtt.external.reader.epub",
            "com.tencent.mtt.external.reader.chm" };

    private final Context context;

    public PluginManager(Context context) {
        this.context = context;
    }

    /**
     * -1 for a name that is not one of the reader's plug-ins.
     */
    public static int getPluginId(String pluginName) {
        // A linear search; a null name matches no entry and gives -1. For example, the epub
        // plug-in's name gives 3.
        for (int i = 0; i < PLUGIN_NAMES.length; i++) {
            if (PLUGIN_NAMES[i].equals(pluginName)) {
                return i;
            }
        }
        return -1;
    }

    public String getPluginPath(int id) {
        // getDir creates the private folder if it is missing. The plug-in's name becomes a
        // subfolder, so each id has its own fixed path.
        return new File(context.getDir("plugins", Context.MODE_PRIVATE), PLUGIN_NAMES[id]).getAbsolutePath();
    }

    public int getPluginVersion(int id) {
        return QBPluginSystem.getInstance(context).getPluginVersion(PLUGIN_NAMES[id]);
    }

    public void downloadPlugin(int id, IQBPluginSystemCallback callback, QBPluginSystem.ILoadPluginCallback loader,
            boolean silent, boolean update) {
        if (id < 0 || id >= PLUGIN_NAMES.length) {
            // An id that names none of the reader's plug-ins fails as an absent plug-in does.
            callback.onPrepareFinished(null, null, 1, QBPluginSystem.ERROR_DOWNLOAD);
            // Returning here keeps an out-of-range index away from PLUGIN_NAMES and from the
            // plug-in system.
            return;
        }
        QBPluginSystem.getInstance(context).downloadPlugin(PLUGIN_NAMES[id], getPluginPath(id), callback, loader);
    }

    public void loadPlugin(int id, QBPluginSystem.ILoadPluginCallback loader) {
        QBPluginSystem.getInstance(context).loadPlugin(PLUGIN_NAMES[id], getPluginPath(id), loader);
    }

    public void preparePlugin(int id, IQBPluginSystemCallback callback, QBPluginSystem.ILoadPluginCallback loader,
            boolean flag) {
        QBPluginSystem.getInstance(context).preparePlugin(PLUGIN_NAMES[id], getPluginPath(id), callback, loader);
    }
}
