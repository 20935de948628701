/*
 * Passes download progress and completion callbacks to the reader view's main handler, so the
 * view's widgets are only touched from runnables run by that handler.
 */
package com.tencent.mtt.filereader;

import android.os.Bundle;

import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;

class FileReaderDownloadListener extends FileReaderView.QBDownloadListenerImp {
    final FileReaderView fileReaderView;

    FileReaderDownloadListener(FileReaderView fileReaderView) {
        // The superclass is an inner class of FileReaderView, so it needs an enclosing instance,
        // which this qualified super call supplies.
        fileReaderView.super();
        this.fileReaderView = fileReaderView;
    }

    @Override
    public void onDownloadProgress(boolean isCloudAccelerate, int percent) {
        TimingLogger.logMessage("MINIQBfile", "onDownloadProgress: " + percent);
        fileReaderView.mainHandler.post(new DownloadProgressRunnable(this, percent));

    }

    @Override
    public void onDownloadSucess(boolean isCloudAccelerate, String filePath,
                                 Bundle bundle) {
        // The base handling runs first, on the calling thread, before the swap from download bar
        // to toolbar is queued.
        super.onDownloadSucess(isCloudAccelerate, filePath, bundle);
        TimingLogger.logMessage("MINIQBfile", "onDownloadSucess: " + filePath);
        fileReaderView.mainHandler.post(new DownloadSuccessRunnable(this));
    }

}
