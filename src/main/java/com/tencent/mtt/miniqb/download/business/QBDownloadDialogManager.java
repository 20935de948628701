/*
 * Builds one ConfirmDialog per call and wires its buttons to FileDownloadManager; the shared
 * instance keeps no state. Confirm either installs a package that is already downloaded or starts
 * the download, while cancel only closes. Stat codes go through report, which skips null or empty
 * ones, so a caller may leave any of them out; the channel bundle supplies the download start and
 * success codes through a listener made per call.
 */
package com.tencent.mtt.miniqb.download.business;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mtt.miniqb.base.ui.AppHost;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.stat.StatManager;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.ConfirmDialog;
import com.tencent.mtt.miniqb.download.business.qbdownload.FileDownloadManager;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadConfig;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadListener;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBInstallListener;

/**
 * Asks before the companion app is downloaded. Confirming installs a downloaded package or starts
 * the download; the popup, confirm and cancel stat codes are reported, and the channel bundle's
 * "stat_downloadStart" and "stat_downloadSuccess" codes when the download starts and succeeds.
 */
public class QBDownloadDialogManager {
    static final int CONFIRM_COLOR = 0xFF1E88E5;
    private static final QBDownloadDialogManager INSTANCE = new QBDownloadDialogManager();

    public static QBDownloadDialogManager getInstance() {
        return INSTANCE;
    }

    public void showDownloadDialog(final Context context, String serviceName, String description,
            String confirmText, Drawable banner, boolean cancelable, boolean silent, final String confirmCode,
            final String cancelCode, String popupCode, final Bundle channelBundle, final QBDownloadListener listener,
            final QBInstallListener installListener, boolean hasWifiContinue, QBDownloadConfig config) {
        final ConfirmDialog dialog = new ConfirmDialog(context, ResourceHelper.getDialogTheme(), cancelable);
        // serviceName alone when there is no description, otherwise serviceName and description on
        // two lines.
        dialog.setMessage(TextUtils.isEmpty(description) ? serviceName : serviceName + "\n" + description);
        dialog.setNegativeButton(ResourceHelper.getString("reader_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(cancelCode);
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(confirmText, CONFIRM_COLOR, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(confirmCode);
                // The dialog closes before the download manager is asked to do anything.
                dialog.dismiss();
                FileDownloadManager manager = FileDownloadManager.getInstance();
                // An already downloaded package goes straight to install; the caller's download
                // listener is not registered on this path.
                if (manager.isDownloaded()) {
                    manager.registerInstallListener(installListener);
                    manager.installDownloadFile(context, null, null, channelBundle);
                } else {
                    // A null listener is skipped here, while the install listener is passed on as
                    // given.
                    if (listener != null) {
                        manager.registerDownloadListener(listener);
                    }
                    // statListener is passed as its own argument, apart from the caller's listener
                    // registered above, so the stat codes are reported whether or not the caller
                    // gave a listener.
                    manager.startDownload(context, null, null, null, statListener(channelBundle), installListener,
                            channelBundle);
                }
            }
        });
        // The host's day mode is read once, just before showing; a later mode change does not
        // recolour this dialog.
        dialog.setDayMode(AppHost.getInstance().isDayMode());
        dialog.show();
        // Reported after show, so the popup code follows the dialog appearing.
        report(popupCode);
    }

    private static void report(String code) {
        if (!TextUtils.isEmpty(code)) {
            StatManager.getInstance().reportUserBehavior(code);
        }
    }

    private static QBDownloadListener statListener(final Bundle channel) {
        return new QBDownloadListener() {
            public void onDownloadStart(boolean isUpdate) {
                // A null channel gives a null code, which report skips.
                report(channel == null ? null : channel.getString("stat_downloadStart"));
            }

            public void onDownloadProgress(boolean isUpdate, int progress) {
            }

            public void onDownloadPause(boolean isUpdate, int progress) {
            }

            public void onDownloadResume(boolean isUpdate, int progress) {
            }

            public void onDownloadSucess(boolean isUpdate, String path, Bundle extra) {
                report(channel == null ? null : channel.getString("stat_downloadSuccess"));
            }

            public void onDownloadFailed(boolean isUpdate, Bundle extra) {
            }
        };
    }
}
