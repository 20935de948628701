/*
 * Turns a file extension into FileTypeCodes' type code, or an empty string when there is none.
 */
package com.tencent.mtt.filereader;

/**
 * The file-type suffix of the chat host's stat codes.
 */
public class WxStatCodes {
    public static String getExtCode(String ext) {
        String code = FileTypeCodes.getTypeCode(ext);
        return code != null ? code : "";
    }
}
