/*
 * One shared instance that reports file opens to StatManager under keys from getStatKey. For
 * example, prefix file_open_ with pdf gives file_open_ plus the code FileTypeCodes has for pdf, or
 * file_open_pdf when it has none.
 */
package com.tencent.mtt.filereader;

import com.tencent.mtt.miniqb.basemodule.stat.StatManager;

/**
 * Stat keys per file type: a prefix and the type's code, or the extension for a type with none.
 */
public class FileExtStat {
    private static final FileExtStat INSTANCE = new FileExtStat();

    public static FileExtStat getInstance() {
        return INSTANCE;
    }

    public String getStatKey(String prefix, String ext) {
        String code = FileTypeCodes.getTypeCode(ext);
        return prefix + (code != null ? code : ext);
    }

    public void onFileOpened(String ext) {
        StatManager.getInstance().reportUserBehavior(getStatKey("file_open_", ext));
    }

    public void onThirdPartyOpened(String ext) {
        StatManager.getInstance().reportUserBehavior(getStatKey("file_third_party_open_", ext));
    }
}
