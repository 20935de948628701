/*
 * Keeps the ten most recently opened document paths, newest first, together with their open times.
 * Both lists are stored in ReadRecordStore as '|'-joined strings and matched by position. Adding
 * runs on a background thread: the new path goes first, older entries for the same file are
 * dropped, and the list is cut to ten and saved. Listeners are then notified on the main thread.
 * Reading runs on the caller's thread and returns an FSFileInfo for each entry whose file exists;
 * when some are missing, it queues a worker-thread rewrite without them.
 */
package com.tencent.mtt.filereader;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RecentDocRecorder {
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static RecentDocRecorder instance;

    private RecentDocRecorder() {
        listeners = new HashSet<RecentDocRecorder.Listener>();
        mainHandler = new Handler(Looper.getMainLooper());
        // Every store write in this class is posted to this one background thread, so add and
        // rewrite tasks run one after another in the order they were posted.
        HandlerThread thread = new HandlerThread("DocRecorderThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        workerHandler = new Handler(looper);
    }

    public static RecentDocRecorder getInstance() {
        if (instance == null)
            instance = new RecentDocRecorder();
        return instance;
    }

    public interface Listener {
        void onRecordChanged();
    }

    Looper looper;

    Handler mainHandler;
    Handler workerHandler;

    /**
     * The notification step reads this set under its own lock and loops over a copy, so a listener
     * may change the set from onRecordChanged.
     */
    Set<Listener> listeners = new HashSet<RecentDocRecorder.Listener>();

    public void addRecentDoc(final String strDocPath) {
        TimingLogger.logMessage("DocRecorder",
                "[addRecentReadDocRecord] strDocPath:" + strDocPath);

        // A null or empty path is ignored, and no listener is notified.
        if (TextUtils.isEmpty(strDocPath))
            return;

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                String strRecordPaths = ReadRecordStore.getInstance().getString(
                        "ReadRecord_PATHS", "");
                TimingLogger.logMessage("DocRecorder",
                        "[addRecentReadDocRecord] strRecordPaths:" + strRecordPaths);
                String strRecordTimes = ReadRecordStore.getInstance().getString(
                        "ReadRecord_TIMES", "");
                TimingLogger.logMessage("DocRecorder",
                        "[addRecentReadDocRecord] strRecordTimes:" + strRecordTimes);
                List<String> newRecordPaths = new LinkedList<String>();
                // The new entry always goes first with the current time, so index 0 is the most
                // recent.
                newRecordPaths.add(strDocPath);


                List<String> newRecordTimes = new LinkedList<String>();
                newRecordTimes.add(String.valueOf(System.currentTimeMillis()));
                if (!TextUtils.isEmpty(strRecordPaths)
                        && !TextUtils.isEmpty(strRecordTimes)) {

                    // split takes a regex, so the bar must be escaped; Java's split also drops
                    // trailing empty strings.
                    String[] pathArray = strRecordPaths.split("\\|");
                    String[] timeArray = strRecordTimes.split("\\|");

                    if (pathArray != null && pathArray.length > 0) {
                        for (int idx = 0; idx < pathArray.length; idx++) {
                            // Old entries are compared with the new one by their resolved paths;
                            // an old entry is kept only when both resolve to non-null paths that
                            // differ.
                            String tempPath = FileReaderView.getFilePath(pathArray[idx]);
                            String strPath = FileReaderView.getFilePath(strDocPath);
                            if (strPath != null && tempPath != null
                                    && !tempPath.equals(strPath)) {
                                newRecordPaths.add(pathArray[idx]);
                                // A kept path whose index has no time in the times string is
                                // carried without one.
                                if (idx < timeArray.length)
                                    newRecordTimes.add(timeArray[idx]);
                            }
                        }
                    }

                }
                // Example: nine stored entries plus the new one make ten and are all kept; with
                // ten stored entries, the eleventh, oldest one is cut.
                if (newRecordPaths.size() > 10)
                    newRecordPaths = newRecordPaths.subList(0, 10);

                if (newRecordTimes.size() > 10)
                    newRecordTimes = newRecordTimes.subList(0, 10);
                StringBuilder sbRecordPath = new StringBuilder();
                StringBuilder sbRecordTime = new StringBuilder();
                int newRecordPathsSize = newRecordPaths.size();
                for (int idx = 0; idx < newRecordPathsSize; idx++) {
                    sbRecordPath.append(newRecordPaths.get(idx));
                    if (idx != newRecordPathsSize - 1)
                        sbRecordPath.append("|");
                    if (idx < newRecordTimes.size()) {
                        sbRecordTime.append(newRecordTimes.get(idx));
                        if (idx != newRecordPathsSize - 1)
                            sbRecordTime.append("|");
                    }
                }

                ReadRecordStore.getInstance().putString(
                        "ReadRecord_PATHS", sbRecordPath.toString());
                ReadRecordStore.getInstance().putString("ReadRecord_TIMES",
                        sbRecordTime.toString());

                // Posted only after both putString calls have returned, so listeners run on the
                // main thread once the new strings have been handed to the store.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (listeners) {
                            Set<Listener> set = new HashSet<Listener>();
                            set.addAll(listeners);
                            for (Listener listener : set) {
                                listener.onRecordChanged();
                            }
                        }

                    }
                });
            }
        });
    }


    /**
     * Reads the store on the calling thread and returns records in stored order, newest first;
     * each record gets a Bundle in extras with lastReadTime when the times string has an entry at
     * the same index.
     */
    public ArrayList<FSFileInfo> getRecentDocs() {
        boolean needReSave = false;
        String strRecordPaths = ReadRecordStore.getInstance().getString(
                "ReadRecord_PATHS", "");
        TimingLogger.logMessage("DocRecorder",
                "[getRecentDocFilePath] strRecordPaths:" + strRecordPaths);
        String strRecordTimes = ReadRecordStore.getInstance().getString(
                "ReadRecord_TIMES", "");
        TimingLogger.logMessage("DocRecorder",
                "[getRecentDocFilePath] strRecordTimes:" + strRecordTimes);

        // If either key is empty, the result is an empty list and the store is left unchanged.
        if (TextUtils.isEmpty(strRecordPaths) || TextUtils.isEmpty(strRecordTimes))
            return new ArrayList<FSFileInfo>();
        String[] pathArray = strRecordPaths.split("\\|");
        String[] timeArray = strRecordTimes.split("\\|");
        List<String> newRecordPaths = new LinkedList<String>();
        List<String> newRecordTimes = new LinkedList<String>();
        if (pathArray != null && pathArray.length > 0) {
            ArrayList<FSFileInfo> records = new ArrayList<FSFileInfo>();
            try {

                for (int idx = 0; idx < pathArray.length; idx++) {
                    String tempPath = pathArray[idx];
                    // Empty entries are skipped, and they do not cause a rewrite.
                    if (!TextUtils.isEmpty(tempPath)) {
                        String strPath = FileReaderView.getFilePath(tempPath);
                        File file = new File(strPath);
                        // A missing file is left out of both the result and the lists to save, and
                        // marks the store for rewriting.
                        if (file.exists()) {
                            FSFileInfo record = new FSFileInfo();
                            record.filePath = strPath;
                            record.fileName = file.getName();
                            record.lastModified = file.lastModified();
                            record.fileSize = file.length();
                            record.recordPath = tempPath;
                            if (record != null) {
                                if (idx < timeArray.length) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("lastReadTime", timeArray[idx]);
                                    record.extras = bundle;
                                }
                                records.add(record);
                            }
                            newRecordPaths.add(tempPath);
                            if (idx < timeArray.length)
                                newRecordTimes.add(timeArray[idx]);
                        } else
                            needReSave = true;
                    }
                }
            } catch (Exception e) {
                // Any exception while building records clears both keys on the worker thread and
                // returns the records built up to that point.
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReadRecordStore.getInstance().putString("ReadRecord_PATHS", "");
                        ReadRecordStore.getInstance().putString("ReadRecord_TIMES", "");
                    }
                });
                return records;
            }

            // The lists are not modified after this point, so only the worker task reads them from
            // here on. The rewrite is skipped when an add has changed the store since it was read
            // above; that add kept the missing entries, and the next read drops them.
            if (needReSave)
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!strRecordPaths.equals(ReadRecordStore.getInstance().getString("ReadRecord_PATHS", ""))
                                || !strRecordTimes.equals(ReadRecordStore.getInstance().getString("ReadRecord_TIMES", "")))
                            return;
                        StringBuilder sbRecordPath = new StringBuilder();
                        StringBuilder sbRecordTime = new StringBuilder();
                        int newRecordPathsSize = newRecordPaths.size();
                        for (int idx = 0; idx < newRecordPathsSize; idx++) {
                            sbRecordPath.append(newRecordPaths.get(idx));
                            if (idx != newRecordPathsSize - 1)
                                sbRecordPath.append("|");
                            if (idx < newRecordTimes.size()) {
                                sbRecordTime.append(newRecordTimes.get(idx));
                                if (idx != newRecordPathsSize - 1)
                                    sbRecordTime.append("|");
                            }
                        }

                        ReadRecordStore.getInstance().putString(
                                "ReadRecord_PATHS", sbRecordPath.toString());
                        ReadRecordStore.getInstance().putString(
                                "ReadRecord_TIMES",
                                sbRecordTime.toString());
                    }
                });
            return records;
        }
        return new ArrayList<FSFileInfo>();
    }
}
