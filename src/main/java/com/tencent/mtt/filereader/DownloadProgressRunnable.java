/*
 * Main-thread task that puts one download percentage into the reader view's progress text.
 */
package com.tencent.mtt.filereader;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

class DownloadProgressRunnable implements Runnable{
    final FileReaderDownloadListener listener;
    final int percent;
    DownloadProgressRunnable(FileReaderDownloadListener listener, int percent){
        this.listener = listener;
        this.percent = percent;
    }

    public void run() {
        // The success task nulls this text when it removes the download bar, so a progress update
        // that runs after it changes nothing.
        if (listener.fileReaderView.downloadProgressText != null) {
            listener.fileReaderView.downloadProgressText.setText(ResourceHelper.getFormattedString(
                    "reader_downloading_qqbrowser", new Object[]{percent}));
        }
    }
}
