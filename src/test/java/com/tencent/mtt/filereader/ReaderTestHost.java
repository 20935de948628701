/*
 * Builds the ReaderHost that FileReaderView tests open files with, on a fully set-up Robolectric
 * Activity. The constructor points AppContext at that activity. It registers a HostDownloadService
 * only when no download proxy exists yet, so one left by an earlier test is kept. open creates the
 * view with this host, shows it in a FileReaderDialog and drains the main looper. While the reader
 * runs, wrapReaderCallback stores the core it hands out in core, and onReaderAction appends each
 * action code to actions for the test to inspect.
 */
package com.tencent.mtt.filereader;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.tencent.host.HostDownloadService;
import com.tencent.mtt.miniqb.base.MiniQBProxyManager;
import com.tencent.mtt.miniqb.base.ReaderHost;
import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.screens.ViewCheck;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.ReaderCoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part in the reader tests: the start call, the download service, the stand-in core,
 * and a reader opened in its dialog.
 */
class ReaderTestHost implements ReaderHost {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final List<Integer> actions = new ArrayList<Integer>();
    ReaderCoreStandIn core;
    FileReaderView view;
    FileReaderDialog dialog;

    ReaderTestHost() {
        AppContext.init(activity);
        if (MiniQBProxyManager.getInstance().getDownloadProxy() == null) {
            MiniQBProxyManager.getInstance().setDownloadProxy(new HostDownloadService(activity));
        }
    }

    public boolean isSupportExt(String ext) {
        // For ext "pdf" this checks the name "file.pdf".
        return FileReaderView.isExtInList(activity, "file." + ext);
    }

    public Object wrapReaderCallback(ITbsReaderCallback callback) {
        // Each call replaces core, so it holds only the latest wrap.
        core = new ReaderCoreStandIn();
        core.setCallback(callback);
        return core;
    }

    public void onReaderAction(int action, Object args) {
        actions.add(action);
    }

    FileReaderView open(String path, Bundle launch) {
        view = new FileReaderView(activity, path, launch, this);
        dialog = new FileReaderDialog(activity, view, true);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return view;
    }

    static void click(Dialog dialog, int id) {
        ViewCheck.find(dialog.getWindow().getDecorView(), id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
