/*
 * One shared instance that answers isDownloading by asking FileDownloadManager on each call,
 * keeping no state of its own.
 */
package com.tencent.mtt.filereader;

import com.tencent.mtt.miniqb.download.business.qbdownload.FileDownloadManager;

public class QBDownloadState {
    private static final QBDownloadState INSTANCE = new QBDownloadState();

    public static QBDownloadState getInstance() {
        return INSTANCE;
    }

    public boolean isDownloading() {
        return FileDownloadManager.getInstance().isDownloading();
    }
}
