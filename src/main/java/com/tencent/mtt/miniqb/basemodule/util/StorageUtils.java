/*
 * True only while external storage is mounted for reading and writing; a read-only mount gives
 * false.
 */
package com.tencent.mtt.miniqb.basemodule.util;

import android.content.Context;
import android.os.Environment;

public class StorageUtils {
    public static boolean hasExternalStorage(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
