/*
 * Sets a volatile flag when onInstallFinished runs, so a polling test thread sees the change; the
 * other callbacks return false and do nothing.
 */
package com.tencent.mtt.miniqb.download;

import com.tencent.mtt.miniqb.download.business.qbdownload.QBInstallListener;

/**
 * An install listener that remembers a finished install.
 */
public class InstallRecorder implements QBInstallListener {
    public volatile boolean installed;

    public boolean onInstallFinished() {
        installed = true;
        return true;
    }

    public boolean onInstalling() {
        return false;
    }

    public boolean onUninstallFinished() {
        return false;
    }
}
