/*
 * Builds a file URI and, as a side effect, adds the read-grant flag to the intent it is for.
 */
package com.tencent.mtt.miniqb.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Hands a file to another app through an intent, with read permission granted.
 */
public class FileUriHelper {
    public static Uri getUriForFile(Context context, File file, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Uri.fromFile(file);
    }

    public static void setDataAndType(Context context, Intent intent, File file, String mimeType) {
        Uri uri = getUriForFile(context, file, intent);
        // Without a MIME type only the data is set, which also clears any type the intent held.
        if (TextUtils.isEmpty(mimeType)) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, mimeType);
        }
    }
}
