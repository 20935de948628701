/*
 * Forwards download, install and listener calls to the QBDownloadProxy singleton, logging some of
 * them first, and adds two lookup helpers of its own. A caller gets the single manager through
 * getInstance. The download operations then go through QBDownloadProxy.getInstance(), which holds
 * the reflective target and the listener wrapper maps, so this class keeps no download state.
 * getText turns a resource key into a string from ResourceHelper, adding a suffix for a fixed set
 * of keys. getKey translates statistics keys through a table that initKeyMappings builds on first
 * use.
 */
package com.tencent.mtt.miniqb.download.business.qbdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mtt.miniqb.basemodule.log.MiniQBLogger;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileDownloadManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static FileDownloadManager instance;

    /**
     * Null until the first getKey call, which fills it through initKeyMappings.
     */
    Map<String, String> keyMappings = null;

    private Map<QBDownloadListener, Object> downloadListeners = new HashMap<>();
    private Map<QBInstallListener, Object> installListeners = new HashMap<>();

    private FileDownloadManager() {
    }

    /**
     * Synchronized on the class, so two threads making the first call still end up with one
     * instance; every later call returns that same object.
     */
    public static synchronized FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    //监听文件下载
    public void registerDownloadListener(QBDownloadListener listener) {
        MiniQBLogger.logMessage("MINIQBfile", "FileDownload:registerQBDownloadListener:");
        // The proxy wraps the listener once and reuses that wrapper, so registering and later
        // unregistering the same listener object refer to the same proxy-side wrapper.
        QBDownloadProxy.getInstance().registerDownloadListener(listener);

    }

    public void unregisterDownloadListener(QBDownloadListener listener) {
        MiniQBLogger.logMessage("MINIQBfile", "FileDownload:unregisterQBDownloadListener:");
        QBDownloadProxy.getInstance().unregisterDownloadListener(listener);
    }

    public void registerInstallListener(QBInstallListener listener) {
        MiniQBLogger.logMessage("MINIQBfile", "FileDownload:registerQBInstallListener:");
        QBDownloadProxy.getInstance().registerInstallListener(listener);
    }

    public void unregisterInstallListener(QBInstallListener listener) {
        MiniQBLogger.logMessage("MINIQBfile", "FileDownload:unregisterQBInstallListener:");
        QBDownloadProxy.getInstance().unregisterInstallListener(listener);
    }

    /**
     * Holds this manager's lock in addition to the proxy's own lock; the answer is false whenever
     * the reflective call fails or yields something other than a Boolean.
     */
    public synchronized boolean isDownloaded() {
        return QBDownloadProxy.getInstance().isDownloaded();
    }

    public synchronized boolean isDownloading() {
        return QBDownloadProxy.getInstance().isDownloading();
    }

    /**
     * Constant false with no proxy call, whatever isDownloaded or isDownloading report.
     */
    public boolean isDownloadSupported() {
        return false;
    }

    /**
     * Returns 0 when the reflective call fails or does not yield an Integer, so 0 cannot be told
     * apart from a failed lookup.
     */
    public int getDownloadProgress() {
       return QBDownloadProxy.getInstance().getDownloadProgress();
    }

    /**
     * Arguments map by position onto the proxy's parameters: url goes to oauthKey, fileLabel to
     * downloadPath and path to fileName. Returns the proxy's integer result, or -5 when the
     * listener wrapper cannot be made or the call yields no Integer.
     */
    public int startDownload(Context context, String url, String fileLabel, String path, QBDownloadListener listener, Bundle args) {
        MiniQBLogger.logMessage("MINIQBfile", "FileDownload:startDownload:");
        return QBDownloadProxy.getInstance().startDownload(context, url, fileLabel, path, listener, args);
    }

    public int startDownload(Context context, String url, String fileLabel, String path, QBDownloadListener listener, CurrentUrlProvider currentUrlProvider, Bundle args) {
        return QBDownloadProxy.getInstance().startDownload(context, url, fileLabel, path, listener, args);
    }

    /**
     * Both listeners are wrapped by the proxy; if either wrapper cannot be made the result is -5
     * and the proxy's startDownload is not called.
     */
    public int startDownload(Context context, String url, String fileLabel, String path, QBDownloadListener listener, QBInstallListener installListener, Bundle args) {
        return QBDownloadProxy.getInstance().startDownload(context, url, fileLabel, path, listener, installListener, args);
    }

    /**
     * The Intent is passed through unchanged as the proxy's sixth argument; only the download
     * listener is wrapped.
     */
    public int startDownload(Context context, String url, String fileLabel, String path, QBDownloadListener listener, Intent intent, Bundle args) {
        return QBDownloadProxy.getInstance().startDownload(context, url, fileLabel, path, listener, intent, args);
    }

    /**
     * Returns nothing, so a failed install shows only in the proxy's log output.
     */
    public void installDownloadFile(Context context, String url, String fileLabel, Bundle args) {
        MiniQBLogger.logMessage("MINIQBfile", "FileDownload:installDownloadFile:");
        QBDownloadProxy.getInstance().installDownloadFile(context, url, fileLabel, args);
    }

    public void installDownloadFile(Context context, String url, String fileLabel, CurrentUrlProvider currentUrlProvider, Bundle args) {
        QBDownloadProxy.getInstance().installDownloadFile(context, url, fileLabel, args);
    }

    public void installDownloadFile(Context context, String url, String fileLabel, Intent intent, Bundle args) {
        QBDownloadProxy.getInstance().installDownloadFile(context, url, fileLabel, intent, args);
    }

    /**
     * Calls clearDownloadFile on the proxy; listener registrations and cached wrappers are left as
     * they are.
     */
    public void resetDownload() {
        QBDownloadProxy.getInstance().clearDownloadFile();
    }

    /**
     * Returns the mapped statistics key, or the input itself when it has no entry; for example
     * "BMSY1108" gives "AHNG704" and "XYZ" gives "XYZ". A null key is not in the table, so null
     * comes back.
     */
    public String getKey(String key) {
        initKeyMappings();
        String val = key;
        if (keyMappings.containsKey(key)) {
            val = keyMappings.get(key);
        }
        return val;
    }

    /**
     * Key matching ignores case, but the suffix is appended to the key as given:
     * "reader_logo_text" becomes "reader_logo_text_qb", and "READER_LOGO_TEXT" becomes
     * "READER_LOGO_TEXT_qb". A null key throws NullPointerException at the first equalsIgnoreCase.
     */
    public static String getText(String key) {
        if ((key.equalsIgnoreCase("reader_open_qqbrowser") ||
                key.equalsIgnoreCase("reader_open_qqbrowser_txtread") ||
                key.equalsIgnoreCase("reader_open_qqbrowser_xlsxedit") ||
                key.equalsIgnoreCase("reader_open_qqbrowser_pdfindex") ||
                key.equalsIgnoreCase("reader_open_qqbrowser_search") ||
                key.equalsIgnoreCase("reader_install_qqbrowser") ||
                key.equalsIgnoreCase("reader_install_qqbrowser_txtread") ||
                key.equalsIgnoreCase("reader_install_qqbrowser_xlsxedit") ||
                key.equalsIgnoreCase("reader_install_qqbrowser_pdfindex") ||
                key.equalsIgnoreCase("reader_install_qqbrowser_search") ||
                key.equalsIgnoreCase("reader_download_qqbrowser") ||
                key.equalsIgnoreCase("reader_download_qqbrowser_txtread") ||
                key.equalsIgnoreCase("reader_download_qqbrowser_xlsxedit") ||
                key.equalsIgnoreCase("reader_download_qqbrowser_pdfindex") ||
                key.equalsIgnoreCase("reader_download_qqbrowser_search") ||
                key.equalsIgnoreCase("reader_upgrade_xls_edit_title") ||
                key.equalsIgnoreCase("reader_upgrade_common_title") ||
                key.equalsIgnoreCase("reader_logo_text"))
                ) {
            key += "_qb";
        }
        // The log shows the final key after any suffix, which is the exact name looked up in
        // ResourceHelper.
        MiniQBLogger.logMessage("QBFileDownloadManager", "getResId ,ret=" + key);
        // The cast requires the resource stored under this key to be a String or null; any other
        // type throws ClassCastException here.
        return (String) ResourceHelper.getResource(key);
    }

    // Maps behavior statistics keys to the keys that are reported instead
    void initKeyMappings() {
        // Only the first call fills the table, and entries are never changed afterwards. A
        // LinkedHashMap keeps entries in insertion order. Self-mapped entries such as "AHNG718"
        // return the same value an unmapped key would.
        if (keyMappings == null) {
            keyMappings = new LinkedHashMap<String, String>();
            keyMappings.put("BMSY1108", "AHNG704");
            keyMappings.put("BMSY1112", "AHNG707");
            keyMappings.put("AHNG718", "AHNG718");
            keyMappings.put("BMSY1113", "AHNG719");
            keyMappings.put("BMSY1115", "AHNG80");
            keyMappings.put("BMSY1109", "AHNG1011");
            keyMappings.put("BMSY1156", "AHNG823");
            keyMappings.put("BMSY1157", "AHNG810");
            keyMappings.put("AHNG2054", "AHNG2054");
            keyMappings.put("AHNG2055", "AHNG2055");
            keyMappings.put("AHNG2056", "AHNG2056");
            keyMappings.put("AHNG2057", "AHNG2057");
            keyMappings.put("BMSY1160", "AHNG2058");
            keyMappings.put("BMSY1162", "AHNG2059");
            keyMappings.put("AHNG813", "AHNG813");
            keyMappings.put("BMSY1163", "AHNG824");
            keyMappings.put("BMSY1164", "AHNG814");
            keyMappings.put("AHNG2060", "AHNG2060");
            keyMappings.put("AHNG2061", "AHNG2061");
            keyMappings.put("AHNG2062", "AHNG2062");
            keyMappings.put("AHNG2063", "AHNG2063");
            keyMappings.put("BMSY1167", "AHNG2064");
            keyMappings.put("BMSY1169", "AHNG2065");
            keyMappings.put("AHNG817", "AHNG817");
            keyMappings.put("BMSY1128", "AHNG836");
            keyMappings.put("BMSY1129", "AHNG837");
            keyMappings.put("AHNG2066", "AHNG2066");
            keyMappings.put("AHNG2067", "AHNG2067");
            keyMappings.put("AHNG2068", "AHNG2068");
            keyMappings.put("AHNG2069", "AHNG2069");
            keyMappings.put("BMSY1132", "AHNG2070");
            keyMappings.put("BMSY1134", "AHNG2071");
            keyMappings.put("AHNG841", "AHNG841");
            keyMappings.put("BMSY1142", "AHNG825");
            keyMappings.put("BMSY1143", "AHNG806");
            keyMappings.put("AHNG2072", "AHNG2072");
            keyMappings.put("AHNG2073", "AHNG2073");
            keyMappings.put("AHNG2074", "AHNG2074");
            keyMappings.put("AHNG2075", "AHNG2075");
            keyMappings.put("BMSY1146", "AHNG2076");
            keyMappings.put("BMSY1148", "AHNG2077");
            keyMappings.put("AHNG809", "AHNG809");
            keyMappings.put("BMSY1149", "AHNG851");
            keyMappings.put("BMSY1150", "AHNG852");
            keyMappings.put("AHNG2082", "AHNG2082");
            keyMappings.put("AHNG2083", "AHNG2083");
            keyMappings.put("AHNG2084", "AHNG2084");
            keyMappings.put("AHNG2085", "AHNG2085");
            keyMappings.put("BMSY1153", "AHNG2086");
            keyMappings.put("BMSY1155", "AHNG2087");
            keyMappings.put("AHNG853", "AHNG853");
            keyMappings.put("BMSY1170", "AHNG854");
            keyMappings.put("BMSY1171", "AHNG855");
            keyMappings.put("AHNG2088", "AHNG2088");
            keyMappings.put("AHNG2089", "AHNG2089");
            keyMappings.put("AHNG2090", "AHNG2090");
            keyMappings.put("AHNG2091", "AHNG2091");
            keyMappings.put("BMSY1174", "AHNG2092");
            keyMappings.put("BMSY1176", "AHNG2093");
            keyMappings.put("AHNG856", "AHNG856");
            keyMappings.put("BMSY1135", "AHNG857");
            keyMappings.put("BMSY1136", "AHNG858");
            keyMappings.put("AHNG2094", "AHNG2094");
            keyMappings.put("AHNG2095", "AHNG2095");
            keyMappings.put("AHNG2096", "AHNG2096");
            keyMappings.put("AHNG2097", "AHNG2097");
            keyMappings.put("BMSY1139", "AHNG2098");
            keyMappings.put("BMSY1141", "AHNG2099");
            keyMappings.put("AHNG859", "AHNG859");
            keyMappings.put("BMSY1114", "AHNG85");
            keyMappings.put("BMSY1119", "AHNG87");
            keyMappings.put("BMSY1120", "AHNG88");
            keyMappings.put("BMSY1121", "AHNG93");
            keyMappings.put("BMSY1122", "AHNG94");
            keyMappings.put("BMSY1126", "AHNG95");
            keyMappings.put("BMSY1127", "AHNG96");
        }
    }


}
