// Replacement for the host's plug-in record (outside code): one installed plug-in.
package com.tencent.common.plugin;

public class QBPluginItemInfo {
    public final String name;
    public final String installDir;
    public final int version;

    QBPluginItemInfo(String name, String installDir, int version) {
        this.name = name;
        this.installDir = installDir;
        this.version = version;
    }
}
