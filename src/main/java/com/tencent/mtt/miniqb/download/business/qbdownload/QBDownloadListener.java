/*
 * Receives one download's course; each call says whether it is an update, and the dialogs here
 * post these calls to the UI thread.
 */
package com.tencent.mtt.miniqb.download.business.qbdownload;

import android.os.Bundle;

public interface QBDownloadListener {
    void onDownloadStart(boolean isUpdate);

    /**
     * progress runs from 0 to 100.
     */
    void onDownloadProgress(boolean isUpdate, int progress);

    void onDownloadPause(boolean isUpdate, int progress);

    void onDownloadResume(boolean isUpdate, int progress);

    void onDownloadSucess(boolean isUpdate, String path, Bundle extra);

    void onDownloadFailed(boolean isUpdate, Bundle extra);
}
