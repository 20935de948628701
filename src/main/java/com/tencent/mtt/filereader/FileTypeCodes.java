/*
 * Maps a file extension, ignoring case, to a fixed numeric type-code string for eight document
 * formats.
 */
package com.tencent.mtt.filereader;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FileTypeCodes {
    static Map<String, String> codesByExtension = new HashMap<String, String>();

    static {
        codesByExtension.put("txt", "1");
        codesByExtension.put("pptx", "2");
        codesByExtension.put("ppt", "3");
        codesByExtension.put("pdf", "4");
        codesByExtension.put("doc", "5");
        codesByExtension.put("docx", "6");
        codesByExtension.put("xlsx", "7");
        codesByExtension.put("xls", "8");
    }

    public static String getTypeCode(String strExtension) {
        // Null or empty input gives an empty string, while an extension missing from the table
        // gives null; for example "PDF" gives "4" and "png" gives null.
        if (TextUtils.isEmpty(strExtension))
            return "";
        else
            strExtension = strExtension.toLowerCase();

        return codesByExtension.get(strExtension);
    }

}
