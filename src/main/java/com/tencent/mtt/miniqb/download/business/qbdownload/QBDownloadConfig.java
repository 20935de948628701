/*
 * getInstance always returns the same instance, made at class load; it holds no fields.
 */
package com.tencent.mtt.miniqb.download.business.qbdownload;

/**
 * The download settings handed on with a download dialog.
 */
public class QBDownloadConfig {
    private static final QBDownloadConfig INSTANCE = new QBDownloadConfig();

    public static QBDownloadConfig getInstance() {
        return INSTANCE;
    }
}
