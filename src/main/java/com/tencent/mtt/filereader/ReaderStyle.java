/*
 * Holds the reader's look in static fields that ReaderTitleBar reads once, when it is constructed.
 */
package com.tencent.mtt.filereader;

/**
 * The look the host chose for the reader.
 */
public class ReaderStyle {
    public enum StyleType {
        MINIQB_FILEREADER_DEFAULT_STYLE, MINIQB_FILEREADER_WECHAT_STYLE
    }

    public static int sStyle = 0;
    /**
     * -1 is the default white bar.
     */
    public static int sTopBarBgColor = -1;
}
