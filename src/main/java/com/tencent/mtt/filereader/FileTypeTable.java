/*
 * Two plain lookup tables: bare extensions the reader accepts, and pairs of a dotted extension and
 * its MIME type. The MIME keys keep the leading dot while SUPPORTED_EXTS don't, and only some
 * supported types have a MIME entry, so a MIME lookup by extension can find nothing.
 */
package com.tencent.mtt.filereader;

/**
 * The documents the reader opens, and MIME types the system may not know.
 */
public class FileTypeTable {
    public static final String[] SUPPORTED_EXTS = { "txt", "pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "epub",
            "chm", "ini", "log", "bat", "php", "js", "lrc" };

    public static final String[][] MIME_TYPES = { { ".doc", "application/msword" },
            { ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
            { ".ppt", "application/vnd.ms-powerpoint" },
            { ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
            { ".xls", "application/vnd.ms-excel" },
            { ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
            { ".pdf", "application/pdf" }, { ".txt", "text/plain" }, { ".epub", "application/epub+zip" },
            { ".chm", "application/x-chm" } };
}
