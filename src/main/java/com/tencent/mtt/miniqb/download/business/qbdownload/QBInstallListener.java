/*
 * Callbacks for installing and uninstalling the package, each returning a boolean.
 */
package com.tencent.mtt.miniqb.download.business.qbdownload;

public interface QBInstallListener {
    boolean onInstallFinished();

    boolean onInstalling();

    boolean onUninstallFinished();
}
