/*
 * Callbacks a reader view makes to the window holding it: closing, screen size and cancelability,
 * with size defaults that leave the reader at the view's own size.
 */
package com.tencent.mtt.api.file;

/**
 * What a reader view asks of the window that holds it.
 */
public interface IFileCallback {
    void onClose();

    int getScreenWidth();

    int getScreenHeight();

    boolean isCancelable();

    /**
     * The width the reader lays out at; 0 or less means the view's own width.
     */
    default int getReaderWidth() {
        return -1;
    }

    /**
     * As with the width, the -1 default means the view's own height.
     */
    default int getReaderHeight() {
        return -1;
    }

    /**
     * Whether a configuration change passes the new size on to the reader core.
     */
    default boolean shouldResizeOnConfigChange() {
        return true;
    }
}
