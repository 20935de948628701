/*
 * Main-thread task, run once a download finishes, that swaps the download bar in the reader view's
 * main container for the toolbar.
 */
package com.tencent.mtt.filereader;

class DownloadSuccessRunnable implements Runnable{
    final FileReaderDownloadListener listener;
    DownloadSuccessRunnable(FileReaderDownloadListener listener){
        this.listener = listener;

    }
    public void run() {
        // Acts only while the bar is still a child of mainContainer; a second run finds the bar
        // null and does nothing.
        if (listener.fileReaderView.downloadBar != null && listener.fileReaderView.downloadBar.getParent() ==
                listener.fileReaderView.mainContainer) {
            listener.fileReaderView.mainContainer.removeView(listener.fileReaderView.downloadBar);
            listener.fileReaderView.downloadBar = null;
            listener.fileReaderView.downloadProgressText = null;
            // The toolbar is added only when it has no parent, because Android's addView throws
            // for a child that already has one.
            if (listener.fileReaderView.toolBar != null && listener.fileReaderView.toolBar.getParent() ==
                    null) {
                listener.fileReaderView.toolBar.reset();
                listener.fileReaderView.mainContainer.addView(listener.fileReaderView.toolBar);
            }
        }
    }
}
