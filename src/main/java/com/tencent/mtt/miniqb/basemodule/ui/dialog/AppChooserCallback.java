/*
 * Contract for the host of an app chooser dialog: state queries (checked, enabled, visible),
 * lifecycle notifications, target selection and share hand-off with a listener or intent, and the
 * file being offered.
 */
package com.tencent.mtt.miniqb.basemodule.ui.dialog;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadListener;

import java.io.File;

public interface AppChooserCallback {
    boolean isChecked();
    void refresh();
    boolean isEnabled();
    void dismiss();
    boolean isVisible();
    void onShown();
    void onCanceled();
    void onClose();
    void onItemSelected(String target, QBDownloadListener listener);
    void onShareTarget(Intent intent, ResolveInfo app, boolean replace);
    File getFile();
}
