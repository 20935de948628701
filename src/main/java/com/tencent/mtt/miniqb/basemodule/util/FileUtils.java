/*
 * Helpers for a path's name, the app's private files folder and child folders.
 */
package com.tencent.mtt.miniqb.basemodule.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /**
     * The part after the last separator.
     */
    public static String getFileName(String path) {
        // With no separator lastIndexOf gives -1, so the whole string returns; "a/b.txt" gives
        // "b.txt".
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    public static File getInternalDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * The child folder, made when missing.
     */
    public static File getChildDir(File parent, String name) {
        File dir = new File(parent, name);
        // mkdirs also creates any missing parents.
        dir.mkdirs();
        return dir;
    }
}
