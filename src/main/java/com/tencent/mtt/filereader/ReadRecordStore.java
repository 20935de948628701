/*
 * Wraps one private preferences file, fetched again on every call, behind one shared instance.
 * Reads and writes lock that instance, and each write commits, so the value is on disk when the
 * call returns. Default-app entries are stored under DefaultPackage_ plus the extension, for
 * example DefaultPackage_pdf.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mtt.miniqb.basemodule.app.AppContext;

/**
 * The reader's records (recent documents, the default app per extension) in the app's
 * preferences, safe to use from any thread.
 */
public class ReadRecordStore {
    static final String PREFS = "reader_records";
    static final String DEFAULT_PACKAGE_PREFIX = "DefaultPackage_";
    private static final ReadRecordStore INSTANCE = new ReadRecordStore();

    public static ReadRecordStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public synchronized void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /**
     * Null when no app has been stored for the extension.
     */
    public String getDefaultPackage(String ext) {
        return getString(DEFAULT_PACKAGE_PREFIX + ext, null);
    }

    public void setDefaultPackage(String ext, String pkg) {
        putString(DEFAULT_PACKAGE_PREFIX + ext, pkg);
    }

    public synchronized void removeDefaultPackage(String ext) {
        prefs().edit().remove(DEFAULT_PACKAGE_PREFIX + ext).commit();
    }
}
