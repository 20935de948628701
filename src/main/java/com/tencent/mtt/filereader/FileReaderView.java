/*
 * Shows a single file inside a host app and handles everything around it. Depending on the
 * extension, the file opens in a reader core, a music player or an "unsupported" page, framed by a
 * title bar, an optional bottom toolbar and a popup menu. The constructor reads the launch bundle
 * into flags, menu data and style, and initViews must run next because it sets hostContext and
 * builds the view tree (functionWindow › contentLayout › mainContainer) that most other methods
 * touch. After that the reader core reports events through onCallBackAction, and toolbar, menu and
 * install callbacks route to openInQB, downloads or popups according to the shared openQBType.
 * Exit runs requestExit, then the back animation, then close, then dismiss, which releases every
 * part, broadcasts the file token and finally notifies fileCallback.
 */
package com.tencent.mtt.filereader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tbscommonbasemodule.tencent.common.http.Apn;
import com.tencent.mtt.api.file.IFileCallback;
import com.tencent.mtt.filereader.music.MusicPlayer;
import com.tencent.mtt.miniqb.base.ReaderConfig;
import com.tencent.mtt.miniqb.base.ReaderHost;
import com.tencent.mtt.miniqb.base.SdkInfo;
import com.tencent.mtt.miniqb.base.ui.menu.MidpageUpdateView;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.stat.StatManager;
import com.tencent.mtt.miniqb.basemodule.ui.ToastDispatcher;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.AppChooserCallback;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.AppChooserDialog;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.CommonDialog;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.CommonDialogBuilder;
import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;
import com.tencent.mtt.miniqb.basemodule.util.FileUtils;
import com.tencent.mtt.miniqb.basemodule.util.StorageUtils;
import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;
import com.tencent.mtt.miniqb.common.FileUriHelper;
import com.tencent.mtt.miniqb.common.MiniQBUtils;
import com.tencent.mtt.miniqb.common.ReaderPrefs;
import com.tencent.mtt.miniqb.download.business.QBDownloadDialogManager;
import com.tencent.mtt.miniqb.download.business.qbdownload.FileDownloadManager;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadConfig;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadListener;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBInstallListener;
import com.tencent.mtt.miniqb.log.ReaderLog;
import com.tencent.mtt.miniqb.monitor.DrawMonitor;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.BaseWidgetView;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.FunctionAnimationListener;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.NightTextView;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.tbs.reader.ITbsReaderCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A FrameLayout whose only child after initViews is functionWindow. Implementing
 * ITbsReaderCallback lets the reader core created in handleOpenFile call back into
 * onCallBackAction and getRootView. Most instance methods use hostContext, functionWindow or
 * titleBar, so they must not run before initViews or after dismiss, which clears hostContext and
 * functionWindow.
 */
public class FileReaderView extends FrameLayout implements ITbsReaderCallback {
    private static final String tbsTempDir = Environment.getExternalStorageDirectory() + File.separator + "tencent" + File.separator + "tbs";
    /**
     * Static, so every instance in the process shares it. Case 12 of onCallBackAction checks it
     * and sets it to true, which means that class's silent-download branch can pass at most once
     * until something else clears it.
     */
    static boolean silentDownloadStarted = false;
    /**
     * Compared after lower-casing by isTextFile, so "LOG" and "log" both match; entries must stay
     * lower-case for that to work.
     */
    private static final String[] textExtensions = new String[]{"ini", "log", "bat", "php", "js", "lrc"};

    /**
     * Created lazily in handleOpenFile and reused while non-null. resetReader releases, removes
     * and nulls it so that navigateToFile gets a fresh one. dismiss only releases it.
     */
    TbsReaderContainer readerCore;

    /**
     * Stays 0 until initViews sets it to 48dp in pixels (144 px at density 3). The title bar, the
     * music player's top margin, the content-height sums in handleOpenFile and the heights
     * reported in cases 12, 5045 and 5047 all read it.
     */
    private int barHeight;

    TitleBar titleBar;
    ReaderToolBar toolBar;
    LinearLayout contentLayout;
    FrameLayout mainContainer;
    /**
     * The context passed to initViews, as opposed to getContext(). It launches activities and
     * dialogs and is checked with instanceof Activity for rotation. dismiss sets it to null, so
     * anything that reaches it after dismiss, including a delayed popup runnable, sees null.
     */
    Context hostContext;

    /**
     * Optional host callback. notifyClosed calls its onClose, and the mainContainer configuration
     * handler asks it for the reader width, height and whether to resize.
     */
    IFileCallback fileCallback;

    private MusicPlayer musicPlayer = null;
    /**
     * Makes requestExit start the back animation only once. The class only sets it to true, so a
     * second back press or title-bar tap does nothing while the first exit is in progress.
     */
    private boolean exitPending = false;

    /**
     * Toggled by the toolbar listener around bar animations. Case 5000 copies it into the output
     * bundle so the reader core can hold off while a bar slides.
     */
    private boolean barAnimating = false;

    private String featureIdKey = "REQ_FEATURE_ID";
    /**
     * Hosts contentLayout (id 101), the optional screenshot view (id 100, at index 0) and overlays
     * such as the jump page (104) and zoom page (106). forward/back switch between them, and
     * onAnimationEnd decides from the resulting current view id whether to close.
     */
    private FunctionWindow functionWindow = null;

    private MenuManager menuManager = null;

    private boolean topBarOffset = false;
    private boolean fullHeight = false;
    /**
     * Read from the "style" int in the launch bundle by applyStyle. It is also copied into static
     * ReaderStyle.sStyle, so the last instance constructed sets the style for all instances.
     */
    int readerStyle = 0;
    Bitmap screenShotBitmap = null;
    Map<String, String> extraParams = null;
    /**
     * Bit flags parsed from the "param_flag" string. Bit 0 (value 1) drives isWxChatSource and bit
     * 1 (value 2) drives isWxFloatWindowOpen; for example 3 turns both on. A value that does not
     * parse as an int leaves 0.
     */
    int thirdFlag = 0;

    private Bundle launchBundle = null;

    /**
     * thirdContext, callbackComponent and sendBroadcastMode all come from the "menuData" JSON in
     * parseMenuData. They decide where host-defined menu clicks go: broadcast or activity start,
     * with thirdCtx attached as a string.
     */
    JSONObject thirdContext = null;
    ComponentName callbackComponent = null;
    boolean sendBroadcastMode = false;
    private String exitBroadcastKey = "filereader_exit_broadcast_data";
    private String broadcastPermission = "com.tencent.mm.permission.MM_MESSAGE";
    private String callbackAction = "com.tencent.mm.ui.ACTION_MINIQB_CALLBACK";
    /**
     * Field initializers run in declaration order before the constructor body, and barHeight is
     * still 0 here, so this starts at 0. resetReader later sets it to the real bar height, and
     * case 5046 overwrites it with each scroll report.
     */
    int currentScrollY = barHeight;
    /**
     * Set from the reader core's answer to command 58 in case 12. While true, canToggleBars
     * rejects the core's hide/show requests (5001/5002) unless PPT play or PDF fit-screen is
     * active.
     */
    boolean canUseScrollFullScreen = false;

    private PromptView promptView = null;

    /**
     * Holds at most one overlay. showJumpPage and showZoomPage overwrite it without closing the
     * previous one, and closeOverlayView clears it.
     */
    private View overlayView = null;
    SecondaryView secondaryView = null;
    boolean visibleFlag = true;
    private boolean pdfFitScreen = false;
    private boolean pdfFitScreenSet = false;
    /**
     * PDF outline state: -1 means unknown (the initial value, also restored by resetReader), 0
     * means no outline and 1 means an outline exists. Case 5037 sets 0 or 1. getToolbarType gives
     * 16384 only for 0, and the outline button is shown selected only for 1.
     */
    private int pdfOutlineState = -1;
    boolean pptPlaying = false;
    boolean topBarHidden = false;

    /**
     * Says what installListener does once an install finishes. -1 does nothing. 0 opens the file
     * according to the toolbar type. 1 opens the file manager. 2 opens in edit mode with feature
     * 4020 and closes the reader. Each entry point sets it before its download or install dialog.
     */
    private int openQBType = -1;
    private ReaderHost hostCallback = null;
    /**
     * Created once by initDownloadListener and reused. The toolbar download path writes its start
     * and success stat codes before every startDownload, and close blanks both and unregisters it.
     */
    private QBDownloadListenerImp downloadListener = null;

    /**
     * Created on the first download whose startDownload result is -3 or 1 and swapped in for the
     * toolbar. The null check in the toolbar handler keeps a second click from adding another bar.
     */
    QBLinearLayout downloadBar = null;
    NightTextView downloadProgressText = null;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread even when the
     * install or outline callback arrives on another thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered with FileDownloadManager by the toolbar download path and attached to the midpage
     * views. onUninstallFinished and onInstalling return false, and onInstallFinished does the
     * real work based on openQBType.
     */
    private QBInstallListener installListener = new QBInstallListener() {
        public boolean onUninstallFinished() {
            return false;
        }

        public boolean onInstalling() {
            return false;
        }

        @Override
        public boolean onInstallFinished() {
            // The fallback branch below uses this value. Only toolbar type 8 changes it (to 4012),
            // and that branch does not pass it on, so the fallback always calls openInQB with -1
            // and no feature id gets added.
            int featureId = -1;
            TimingLogger.logMessage("FileReaderView", "onInstallFinished mOpenType: " + openQBType);
            // With type 0 the feature id comes from the current toolbar type. For example, a docx
            // file gives type 512, which leads to openInQB(false, 4014, false, null), so the
            // reader stays open. The 1024 (PDF outline) case instead sends command 5036 to the
            // reader core and updates the toolbar.
            if (openQBType != -1) {
                if (openQBType == 0) {
                    if (FileReaderView.this.getToolbarType() == 8) {
                        FileReaderView.this.openInQB(false, 4012, false, null);
                        featureId = 4012;
                    } else if (FileReaderView.this.getToolbarType() == 16384) {
                        FileReaderView.this.openInQB(false, 4012, false, null);
                    } else if (FileReaderView.this.getToolbarType() == 4096) {
                        FileReaderView.this.openInQB(false, 4013, false, null);
                    } else if (FileReaderView.this.getToolbarType() == 8192) {
                        FileReaderView.this.openInQB(false, 4013, false, null);
                    } else if (FileReaderView.this.getToolbarType() == 2048) {
                        FileReaderView.this.openInQB(false, 4020, false, null);
                    } else if (FileReaderView.this.getToolbarType() == 512) {
                        FileReaderView.this.openInQB(false, 4014, false, null);
                    } else if (FileReaderView.this.getToolbarType() == 1024) {
                        // Toolbar changes are posted to mainHandler because this callback may not
                        // arrive on the UI thread, and the toolBar null check runs inside the
                        // runnable because the toolbar may be gone by then.
                        FileReaderView.this.readerCore.sendCommand(5036, null, null);
                        FileReaderView.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (FileReaderView.this.toolBar != null) {
                                    FileReaderView.this.toolBar.onOutlineShown();
                                }
                            }
                        });
                    } else {
                        // Reached when the toolbar type is 0, for example when there is no
                        // toolbar-specific rule for the extension. It opens with no feature id and
                        // closes this reader afterwards.
                        FileReaderView.this.openInQB(false, featureId, true, null);
                    }
                } else if (FileReaderView.this.openQBType == 2) {
                    // Type 2 is set by showUpgradePopup. It opens the document in edit mode with
                    // feature 4020 and closes the reader.
                    FileReaderView.this.openInQB(true, 4020, true, null);
                } else if (FileReaderView.this.openQBType == 1) {
                    FileReaderView.this.startQBForFileManager();
                }
            }
            // Returns true on every path, including openQBType -1 where nothing was done.
            return true;
        }
    };
    /**
     * The argument bundle from the last handleOpenFile. Case 5012 passes it back to
     * readerCore.openFile to retry the same file with the same height and temp path.
     */
    Bundle readerBundle = null;
    PasswordDialog.Callback passwordCallback = null;
    PasswordDialog passwordDialog = null;
    /**
     * Collects "filePath", "readercore_err", "readercore_display" and "packgename" during the
     * view's life. dismiss sends all of them in one "file_sdk_stat" metrics report.
     */
    HashMap<String, String> statParams = new HashMap<>();
    /**
     * filePath is the currently shown file and navigateToFile replaces it. originalPath keeps the
     * launch value, so menu intents and the exit-broadcast token always refer to the first file.
     * Either may be a plain path or a JSON string with path/ext/token.
     */
    private String filePath;
    private String originalPath;
    Context appContext;

    /**
     * Only parses data and prepares the menu; no child views are built until initViews.
     * menuManager must exist before parseMenuData and applyStyle because both write into it.
     */
    public FileReaderView(Context context, String filePath, Bundle menuBundle, ReaderHost callback) {
        super(context);
        this.statParams.put("filePath", filePath);
        this.filePath = filePath;
        this.originalPath = filePath;
        this.hostCallback = callback;
        this.launchBundle = menuBundle;
        TimingLogger.logMessage("FileReaderView", "FileReaderView() context: " + context);
        // A missing, null or non-numeric "param_flag" leaves thirdFlag at 0, so both Wx checks
        // report false.
        if (menuBundle != null && menuBundle.containsKey("param_flag")) {
            try {
                this.thirdFlag = Integer.parseInt(menuBundle.getString("param_flag"));
            } catch (Exception e) {
            }
            TimingLogger.logMessage("FileReaderView", "FileReaderView(),mThirdFlag=" + this.thirdFlag);
        }
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
        FileExtStat.getInstance().onFileOpened(getFileExt(filePath));
        // Constructed before parseMenuData and applyStyle, which call setMenuItems,
        // setMenuShowFlag and setBackgroundColor on it.
        this.menuManager = new MenuManager(context);
        parseMenuData(menuBundle);
        applyStyle(menuBundle);
        // Bit 1 of thirdFlag records the float-window open as a stat; the suffix is added by
        // reportWxBehavior, which also requires bit 0.
        TimingLogger.logMessage("miniqb", "isOpenfromWxFloatWindow:" + isWxFloatWindowOpen() + ",mThirdFlag=" + this.thirdFlag);
        if (isWxFloatWindowOpen()) {
            reportWxBehavior("BCYU0005_");
        }
    }

    public void setIFileCallback(IFileCallback call) {
        TimingLogger.logMessage("FileReaderView", "FileReaderView(),setIFileClose");
        this.fileCallback = call;
    }

    public void notifyClosed() {
        if (this.fileCallback != null) {
            this.fileCallback.onClose();
        }
    }

    /**
     * Reads the "menuData" JSON string. Reading happens in separate try blocks so that one missing
     * key does not stop the others. If the JSON itself fails to parse, the outer catch returns
     * before the pre-configured menu show flag is applied.
     */
    private void parseMenuData(Bundle menuBundle) {
        JSONArray menuItemDataArray = null;
        if (menuBundle != null) {
            try {
                if (menuBundle.containsKey("menuData")) {
                    String jsonString = menuBundle.getString("menuData");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String className = null;
                    String pkgName = null;
                    // These three reads share one try, so they stop at the first missing key. If
                    // "pkgName" is missing, className and menuItems stay null. If only "menuItems"
                    // is missing, the callback component is still built from the first two.
                    try {
                        pkgName = jsonObject.getString("pkgName");
                        className = jsonObject.getString("className");
                        menuItemDataArray = jsonObject.getJSONArray("menuItems");
                    } catch (Exception e) {
                    }
                    // "broadcast" has its own try, so a non-boolean value leaves sendBroadcastMode
                    // false without affecting the reads below.
                    try {
                        if (!jsonObject.isNull("broadcast")) {
                            this.sendBroadcastMode = jsonObject.getBoolean("broadcast");
                        }
                    } catch (Exception e) {
                    }
                    int itemShowFlag = -1;
                    // "thirdCtx" and "itemShowFlag" share a try. If "thirdCtx" is present but not
                    // an object, the exception skips itemShowFlag, which then stays -1.
                    try {
                        if (!jsonObject.isNull("thirdCtx")) {
                            this.thirdContext = jsonObject.getJSONObject("thirdCtx");
                        }
                        if (!jsonObject.isNull("itemShowFlag")) {
                            itemShowFlag = jsonObject.getInt("itemShowFlag");
                        }
                    } catch (Exception e) {
                    }
                    // A component is built only when both names were read. Otherwise
                    // callbackComponent stays null and the default menu branch sends an intent
                    // with no explicit target.
                    if (pkgName != null && className != null) {
                        this.callbackComponent = new ComponentName(pkgName, className);
                    }
                    // Called even when menuItemDataArray is null, that is, when "menuItems" was
                    // missing, together with the item flag, -1 by default.
                    this.menuManager.setMenuItems(menuItemDataArray, itemShowFlag);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Reached when there is no bundle, no "menuData", or it parsed. Only a positive configured
        // flag overrides the menu's own show flag; 0 or negative leaves it as is.
        int menuShowFlag = ReaderConfig.getInstance().getPreMenuShowFlag();
        TimingLogger.logMessage("FileReaderView", "FileReaderView():preMenuShowFlag: " + menuShowFlag);
        if (menuShowFlag > 0) {
            this.menuManager.setMenuShowFlag(menuShowFlag);
        }
    }

    /**
     * A new listener is built each time the menu button is pressed. It dismisses the menu first
     * and then routes by the clicked view id. Built-in ids are single bits; any other id is
     * treated as a host-defined item and forwarded to the host app.
     */
    OnClickListener createMenuListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                FileReaderView.this.menuManager.dismiss();
                TimingLogger.logMessage("FileReaderView", "createMenuListener:id=" + v.getId());
                switch (v.getId()) {
                    case 16:
                        FileDownloadManager.getInstance().resetDownload();
                        break;
                    // Ids 32 and 64 go through the same 5049 handler the reader core uses, with
                    // action_type 0 and 1. Only action_type 1 leads to showUpgradePopup; 0 is
                    // logged and ignored.
                    case 32: {
                        Bundle args = new Bundle();
                        args.putInt("action_type", 0);
                        FileReaderView.this.onCallBackAction(5049, args, null);
                        break;
                    }
                    case 64: {
                        Bundle args = new Bundle();
                        args.putInt("action_type", 1);
                        FileReaderView.this.onCallBackAction(5049, args, null);
                        break;
                    }
                    case 131072:
                        FileReaderView.this.openWithThirdParty();
                        break;
                    case 262144:
                        FileReaderView.this.finishPlayPPT();
                        break;
                    case 524288:
                        FileReaderView.this.showZoomPage();
                        break;
                    case 1048576:
                        FileReaderView.this.showJumpPage();
                        break;
                    case 2097152:
                        FileReaderView.this.showUpgradeFileService();
                        break;
                    case 16777216:
                        FileReaderView.this.shareFile();
                        break;
                    // A host-defined item. It first records one of two stats, depending on whether
                    // the menu contains one of two fixed item titles. It then sends
                    // "ReaderSdkMenuClicked" with the item id, the launch file's resolved path and
                    // thirdCtx when present.
                    default:
                        if (FileReaderView.this.menuManager.containsItem("\u6d6e\u7a97", true)) {
                            FileReaderView.this.reportWxBehavior("BCYU0002_");
                        } else if (FileReaderView.this.menuManager.containsItem("\u53d6\u6d88\u6d6e\u7a97", true)) {
                            FileReaderView.this.reportWxBehavior("BCYU0006_");
                        }
                        try {
                            // The component may be null when parseMenuData could not read both
                            // names. Any failure to deliver is only logged, because the catch
                            // covers the whole block.
                            Intent menuIntent = new Intent("ReaderSdkMenuClicked");
                            menuIntent.setComponent(FileReaderView.this.callbackComponent);
                            menuIntent.putExtra("menuId", v.getId());
                            menuIntent.putExtra("filePath", FileReaderView.getFilePath(FileReaderView.this.originalPath));
                            if (FileReaderView.this.thirdContext != null) {
                                menuIntent.putExtra("thirdCtx", FileReaderView.this.thirdContext.toString());
                                TimingLogger.logMessage("FileReaderView", "thirdCtx: " + FileReaderView.this.thirdContext.toString());
                            }
                            // Whether the host is reached by broadcast or by activity start
                            // depends on the "broadcast" flag from menuData. Both break out of the
                            // switch.
                            if (FileReaderView.this.sendBroadcastMode) {
                                FileReaderView.this.hostContext.sendBroadcast(menuIntent);
                                break;
                            }
                            FileReaderView.this.hostContext.startActivity(menuIntent);
                            break;
                        } catch (Exception e) {
                            TimingLogger.logMessage("FileReaderView", "menu: " + v.getId() + "handled with error!!!");
                            break;
                        }
                }
            }
        };
    }

    /**
     * Sends the current file to other apps with ACTION_SEND. It first resolves a MIME type, then
     * switches to a fixed target activity when the host package name contains a fixed fragment. A
     * missing file only shows a toast, and every exception is swallowed.
     */
    private void shareFile() {
        Intent sendIntent = new Intent();
        try {
            String fileExt = getFileExt(this.filePath);
            String mtype = getMimeTypeOrDefault(fileExt, "*/*");
            if ("*/*".equals(mtype)) {
                mtype = getFallbackMimeType(fileExt);
            }
            TimingLogger.logMessage("MINIQBfile", "sendFile:type=" + mtype + ",path=" + this.filePath);
            // The host package is checked by substring, so any package name containing the
            // fragment gets the fixed target class, and a different stat code is reported for each
            // branch.
            if (this.hostContext.getApplicationContext().getApplicationInfo().packageName.contains("com.tencent.mm")) {
                sendIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                StatManager.getInstance().reportUserBehavior("AHNG882");
            } else {
                StatManager.getInstance().reportUserBehavior("AHNG883");
            }
            sendIntent.setAction("android.intent.action.SEND");
            sendIntent.setType(mtype);
            // FLAG_ACTIVITY_NEW_TASK is needed because hostContext need not be an Activity.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The file is resolved through getFilePath so a JSON-wrapped path is unwrapped before
            // the existence check. FileUriHelper gets the intent too, so it can shape the URI for
            // it.
            File file = new File(getFilePath(this.filePath));
            if (!file.exists()) {
                ToastDispatcher.dispatch("no file", 0);
            } else {
                sendIntent.putExtra("android.intent.extra.STREAM", FileUriHelper.getUriForFile(this.hostContext, file, sendIntent));
                this.hostContext.startActivity(sendIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String getFallbackMimeType(String fileExt) {
        return "chm".equals(fileExt) ? "text/plain" : "epub".equals(fileExt) ? "application/epub" : "*/*";
    }

    static String getMimeTypeOrDefault(String fileExt, String defaultType) {
        if (!TextUtils.isEmpty(fileExt)) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
            if (!TextUtils.isEmpty(mimeType)) {
                defaultType = mimeType;
            }
        }
        return defaultType;
    }

    /**
     * Opens the file in another app. A default package remembered for this extension is tried
     * first. Any exception there drops that default and falls through to a chooser dialog, whose
     * callbacks launch the chosen app, may store it as the new default, or start a download. Stats
     * report whether a download already exists.
     */
    private void openWithThirdParty() {
        TimingLogger.logMessage("fileReaderKey", "key=" + FileDownloadManager.getInstance().getKey("BMSY1108"));
        StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1107"));
        StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1108"));
        final String fileExt = getFileExt(this.filePath);
        TimingLogger.logMessage("MINIQBfile", "openThirdParty");
        // The default comes from ReadRecordStore, keyed by extension, so "a.pdf" and "b.pdf" share
        // it. The chooser callback stores it when setDefault is true.
        String pkgName = ReadRecordStore.getInstance().getDefaultPackage(fileExt);
        TimingLogger.logMessage("FileReaderView", "extension: " + fileExt + "=== packageName: " + pkgName);
        if (pkgName != null) {
            try {
                Intent intent = createViewIntent(this.filePath, fileExt);
                intent.setPackage(pkgName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.hostContext.startActivity(intent);
                return;
            } catch (Exception e) {
                // Any failure, including the remembered app no longer handling the intent, forgets
                // the default so the next attempt shows the chooser again.
                ReadRecordStore.getInstance().removeDefaultPackage(fileExt);
            }
        }
        // createViewIntent returns null for an empty path or a missing file, having already shown
        // a toast, and then no chooser is shown.
        Intent viewIntent = createViewIntent(this.filePath, fileExt);
        if (viewIntent != null) {
            // The SDK id extra is 1 when the host package name contains the fixed fragment and 3
            // otherwise; startDocumentIntent uses the same rule.
            if (this.hostContext.getApplicationContext().getApplicationInfo().packageName.contains("com.tencent.mm")) {
                viewIntent.putExtra("key_reader_sdk_id", 1);
            } else {
                viewIntent.putExtra("key_reader_sdk_id", 3);
            }
            // The chooser's callbacks keep their own downloadStarted and downloadListener.
            // isEnabled reports whether a download was started from this dialog, and dismiss
            // unregisters the listener that onItemSelected registered.
            new AppChooserDialog(this.hostContext, new AppChooserCallback() {
                boolean downloadStarted = false;
                QBDownloadListener downloadListener = null;

                @Override
                public void onShareTarget(Intent intent, ResolveInfo appInfo, boolean setDefault) {
                    // The chosen activity is targeted by class when activityInfo.name is set and
                    // by package otherwise, and NEW_TASK is added because hostContext need not be
                    // an Activity.
                    try {
                        FileExtStat.getInstance().onThirdPartyOpened(FileReaderView.getFileExt(FileReaderView.this.filePath));
                        ActivityInfo actInfo = appInfo.activityInfo;
                        if (actInfo.name != null) {
                            intent.setClassName(actInfo.packageName, actInfo.name);
                        } else {
                            intent.setPackage(actInfo.packageName);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FileReaderView.this.hostContext.startActivity(intent);
                        TimingLogger.logMessage("FileReaderView", "onSendingIntent11:" + actInfo.packageName);
                        // The chosen package is remembered as this extension's default when
                        // setDefault is true.
                        if (setDefault) {
                            ReadRecordStore.getInstance().setDefaultPackage(fileExt, actInfo.packageName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TimingLogger.logError("FileReaderView", e);
                        TimingLogger.logMessage("FileReaderView", "onSendingIntent:" + e.getMessage());
                    }
                }

                @Override
                public void dismiss() {
                    // Unregisters only the listener handed over in onItemSelected, so closing the
                    // chooser without starting a download leaves nothing to clean up.
                    if (this.downloadListener != null) {
                        FileDownloadManager.getInstance().unregisterDownloadListener(this.downloadListener);
                    }
                }

                @Override
                public boolean isChecked() {
                    return true;
                }

                @Override
                public File getFile() {
                    return null;
                }

                @Override
                public boolean isEnabled() {
                    return this.downloadStarted;
                }

                @Override
                public boolean isVisible() {
                    return false;
                }

                @Override
                public void refresh() {
                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1110"));
                    StatManager.getInstance().reportUserBehavior(FileExtStat.getInstance().getStatKey("BMLLD43_", FileReaderView.getFileExt(FileReaderView.this.filePath)));
                }

                @Override
                public void onItemSelected(String otherPkgName, QBDownloadListener callBack) {
                    // Records that a download started, so isEnabled turns true, and keeps the
                    // dialog's callback so dismiss can unregister it. Package and URL come from
                    // FileDownloadManager keys.
                    TimingLogger.logMessage("FileReaderView", "startDownload:");
                    this.downloadStarted = true;
                    this.downloadListener = callBack;
                    TimingLogger.logMessage("fileReaderKey", "key=" + FileDownloadManager.getInstance().getKey("BMSY1109"));
                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1109"));
                    Bundle args = MidpageUpdateView.buildArgsWithChannel(SdkInfo.posId, "MiniQB", FileReaderView.getLocalText("FILEREADER_THIRD_PARTY_OPEN"), "11266");
                    FileDownloadManager.getInstance().startDownload(FileReaderView.this.hostContext, FileDownloadManager.getInstance().getKey("BMSY1112"), FileDownloadManager.getInstance().getKey("BMSY1113"), null, callBack, args);
                    StatManager.getInstance().reportUserBehavior(FileExtStat.getInstance().getStatKey("BMLLD11_", FileReaderView.getFileExt(FileReaderView.this.filePath)));
                }

                @Override
                public void onShown() {
                }

                @Override
                public void onCanceled() {
                }

                @Override
                public void onClose() {
                    // Closing from the chooser tears down the whole reader, not just the dialog.
                    FileReaderView.this.close();
                    StatManager.getInstance().reportUserBehavior(FileExtStat.getInstance().getStatKey("BMLLD44_", FileReaderView.getFileExt(FileReaderView.this.filePath)));
                }
            }, viewIntent).show();
            // Clears openQBType so an install that finishes after this chooser causes no automatic
            // open.
            setOpenQBType(-1);
            // A download that already exists reports one stat and returns; otherwise another stat
            // is reported.
            if (FileDownloadManager.getInstance().isDownloaded()) {
                TimingLogger.logMessage("fileReaderKey", "key=" + FileDownloadManager.getInstance().getKey("AHNG718"));
                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG718"));
                return;
            }
            TimingLogger.logMessage("fileReaderKey", "key=" + FileDownloadManager.getInstance().getKey("AHNG706"));
            StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG706"));
        }
    }

    /**
     * Runs in a fixed order. Clearing pptPlaying also restores the toolbar flag and shows the bars
     * with animation; command 5035 then tells the core to stop play; finally the bars are shown
     * again without animation.
     */
    void finishPlayPPT() {
        TimingLogger.logMessage("FileReaderView", "finishPlayPPT");
        setPPTModePlay(false);
        this.readerCore.sendCommand(5035, null, null);
        setBarsHidden(false, false);
    }

    /**
     * Does nothing for a null bundle, so static ReaderStyle keeps whatever an earlier instance
     * set. Otherwise it picks a top-bar color from the style, lets an explicit "topBarBgColor"
     * override it, and passes the result to extraParams and the menu.
     */
    private void applyStyle(Bundle menuBundle) {
        if (menuBundle != null) {
            try {
                if (menuBundle != null && menuBundle.containsKey("style")) {
                    this.readerStyle = menuBundle.getInt("style", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // ReaderStyle fields are static, so this style and color apply to every FileReaderView
            // in the process until another instance changes them.
            ReaderStyle.sStyle = this.readerStyle;
            // Only the first two StyleType ordinals set a color. Other style values keep the
            // previous static color unless "topBarBgColor" is given.
            if (this.readerStyle == ReaderStyle.StyleType.MINIQB_FILEREADER_DEFAULT_STYLE.ordinal()) {
                ReaderStyle.sTopBarBgColor = -1;
            } else if (this.readerStyle == ReaderStyle.StyleType.MINIQB_FILEREADER_WECHAT_STYLE.ordinal()) {
                ReaderStyle.sTopBarBgColor = -13223363;
            }
            try {
                // An explicit color overrides the style choice. A key whose value is not an int
                // makes getInt return the default -1.
                if (menuBundle != null && menuBundle.containsKey("topBarBgColor")) {
                    ReaderStyle.sTopBarBgColor = menuBundle.getInt("topBarBgColor", -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recreated on each call, so it holds only the final color as a decimal string.
            this.extraParams = new HashMap<>();
            this.extraParams.put("topBarBgColor", Integer.toString(ReaderStyle.sTopBarBgColor));
            if (this.menuManager != null) {
                this.menuManager.setBackgroundColor(ReaderStyle.sTopBarBgColor);
            }
        }
    }

    @Override
    public FrameLayout getRootView() {
        // Overrides View.getRootView to return functionWindow, which is null before initViews and
        // after dismiss.
        return this.functionWindow;
    }

    public void onSizeChanged(int w, int h) {
        // -1 for either side means "use the view's current width or height". When both are given
        // they pass to the reader core unchanged, with no orientation fix-up.
        int screenWidth = w == -1 ? getWidth() : w;
        int screenHeight = h == -1 ? getHeight() : h;
        // With the host Activity's rotation known, the sides are reassigned: rotations 90 and 270
        // make width the longer side. For example, a 1080×1920 view at rotation 90 reports
        // 1920×1080, and at rotation 0 it reports 1080×1920.
        if (w == -1 || h == -1) {
            int maxSide = Math.max(screenWidth, screenHeight);
            int minSide = Math.min(screenWidth, screenHeight);
            if (this.hostContext instanceof Activity) {
                int rotation = ((Activity) this.hostContext).getWindowManager().getDefaultDisplay().getRotation();
                // Rotations of 90 and 270 degrees are landscape
                if (rotation != Surface.ROTATION_270 && rotation != Surface.ROTATION_90) {
                    screenHeight = maxSide;
                    screenWidth = minSide;
                } else {
                    screenHeight = minSide;
                    screenWidth = maxSide;
                }
            }
        }
        TimingLogger.logMessage("FileReaderView", "onConfigurationChanged:onConfigSizeChanged,w=" + screenWidth + ",h:" + screenHeight);
        if (this.readerCore != null) {
            this.readerCore.notifySizeChanged(screenWidth, screenHeight);
        }
    }

    /**
     * Must run after construction and before most other methods. It sets hostContext, builds the
     * view tree, chooses the content by file type, attaches functionWindow, builds the toolbar and
     * shows the bars. The order matters: setBarsHidden needs titleBar and the toolbar to exist,
     * and initToolBar adds the toolbar after the content so it sits above it.
     */
    public void initViews(Context context) {
        this.hostContext = context;
        this.contentLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setLayoutParams(contentParams);
        // 48dp converted to pixels is the height of the title bar and the toolbar slot, and the
        // margin the music player and offset content sit below.
        this.barHeight = MiniQBUtils.dp2px(48.0f);
        // The content container reacts to configuration changes. Returning to portrait ends PPT
        // play, new sizes are sent to the core when the host allows it, and an open menu is
        // dismissed.
        this.mainContainer = new FrameLayout(getContext()) {
            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                TimingLogger.logMessage("FileReaderView", "onConfigurationChanged");
                // PPT play is tied to landscape, so it ends on any change to portrait.
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (FileReaderView.this.pptPlaying) {
                        FileReaderView.this.finishPlayPPT();
                    }
                }
                // The host's reported reader size wins when positive; otherwise the container's
                // own size is used. The same rotation swap as in onSizeChanged then makes the
                // sides match the screen orientation.
                int screenWidth = getWidth();
                if (fileCallback != null && fileCallback.getReaderWidth() > 0) {
                    screenWidth = fileCallback.getReaderWidth();
                }
                int screenHeight = getHeight();
                if (fileCallback != null && fileCallback.getReaderHeight() > 0) {
                    screenHeight = fileCallback.getReaderHeight();
                }
                int maxSide = Math.max(screenWidth, screenHeight);
                int minSide = Math.min(screenWidth, screenHeight);
                if (FileReaderView.this.hostContext instanceof Activity) {
                    int rotation = ((Activity) FileReaderView.this.hostContext).getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation != Surface.ROTATION_270 && rotation != Surface.ROTATION_90) {
                        screenHeight = maxSide;
                        screenWidth = minSide;
                    } else {
                        screenHeight = minSide;
                        screenWidth = maxSide;
                    }
                }
                // Resizing happens only when the host callback exists and asks for it; without
                // fileCallback the core is not told about the new size here.
                if (FileReaderView.this.readerCore != null && fileCallback != null && fileCallback.shouldResizeOnConfigChange()) {
                    FileReaderView.this.readerCore.notifySizeChanged(screenWidth, screenHeight);
                }
                // The menu is positioned from the title bar's width, so an open menu is dismissed
                // rather than left at an outdated place.
                if (FileReaderView.this.menuManager != null && FileReaderView.this.menuManager.isShowing()) {
                    FileReaderView.this.menuManager.dismiss();
                }
                super.onConfigurationChanged(newConfig);
            }

            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Children are drawn first, then DrawMonitor is told a frame was drawn.
                super.dispatchDraw(canvas);
                DrawMonitor.getInstance().onDraw();
            }
        };
        this.mainContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.contentLayout.addView(this.mainContainer);
        this.titleBar = new ReaderTitleBar(getContext(), this.barHeight);
        this.titleBar.setBarHeight(this.barHeight);
        // The title bar's left button exits through requestExit and its animation, not by closing
        // directly.
        this.titleBar.setLeftBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimingLogger.logMessage("fileReaderKey", "key=" + FileDownloadManager.getInstance().getKey("AHNG75"));
                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG75"));
                FileReaderView.this.requestExit();
            }
        });
        // getFileName returns null for an empty path or a JSON path with ext but no path; a fixed
        // fallback title is used then.
        String fileName = getFileName(this.filePath);
        if (TextUtils.isEmpty(fileName)) {
            fileName = "\u6587\u4ef6";
        }
        this.titleBar.setTitle(fileName);
        this.titleBar.setMenuButton(true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TimingLogger.logMessage("fileReaderKey", "key=" + FileDownloadManager.getInstance().getKey("AHNG703"));
                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG703"));
                    OnClickListener menuListener = FileReaderView.this.createMenuListener();
                    // Mode 101 while a PPT is playing and 100 otherwise, so the menu can show
                    // play-specific items such as the finish-play id.
                    FileReaderView.this.menuManager.setMode(FileReaderView.this.pptPlaying ? 101 : 100);
                    FileReaderView.this.menuManager.setOnItemClickListener(menuListener);
                    // The menu opens just under the title bar, right-aligned with an 8dp margin.
                    // For a 1080-px bar, a 600-px menu and density 3, x = 1080 - 600 - 24 = 456
                    // and y is the bar's real height.
                    int offsetY = FileReaderView.this.titleBar.getRealHeight();
                    int offsetX = (FileReaderView.this.titleBar.getRealWidth() - FileReaderView.this.menuManager.getMenuWidth()) - MiniQBUtils.dp2px(8.0f);
                    FileReaderView.this.menuManager.show(offsetX, offsetY);
                    if (FileReaderView.this.isWxChatSource()) {
                        FileReaderView.this.reportWxBehavior("BCYU0001_");
                    }
                } catch (Exception e) {
                }
            }
        });
        // A hidden top bar is never added to mainContainer but still exists, so setBarsHidden can
        // keep calling it. Case 5045 then stops reporting its height.
        this.topBarHidden = this.launchBundle != null ? this.launchBundle.getBoolean("file_reader_top_bar_hide", false) : false;
        if (!this.topBarHidden) {
            this.mainContainer.addView(this.titleBar);
        }
        // contentLayout gets id 101, which onBackPressed reads as "main page, exit". An optional
        // screenshot view with id 100 sits beneath it, and reaching that view by back() is what
        // closes the reader.
        this.functionWindow = new FunctionWindow(this.hostContext);
        this.functionWindow.setFunctionWindowNeedGesture(false);
        this.contentLayout.setId(101);
        this.functionWindow.addView(this.contentLayout);
        this.functionWindow.prepare();
        this.functionWindow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.functionWindow.setAnimationListener(new FunctionAnimationListener() {
            @Override
            public void onAnimationStart(int animationType) {
            }

            @Override
            public void onAnimationEnd(int toId, boolean isBack) {
                // After any animation, a current view with id 100 or no current view at all means
                // the user has backed out of the content, so the reader closes.
                int id;
                if (FileReaderView.this.functionWindow.getCurrentView() != null) {
                    id = FileReaderView.this.functionWindow.getCurrentView().getId();
                } else {
                    id = 100;
                }
                TimingLogger.logMessage("FileReaderView", "onAnimationEnd\uff1a " + toId + " id: " + id);
                if (id == 100) {
                    FileReaderView.this.close();
                    TimingLogger.logMessage("fileReaderKey", "key=" + FileDownloadManager.getInstance().getKey("AHNG705"));
                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG705"));
                }
            }

            @Override
            public void onAnimationProgress(float progress, int animationType) {
            }

            @Override
            public void onAnimationCancel() {
            }
        });
        // The content is chosen in order. An unsupported extension shows the upgrade page, mp3
        // (when music is enabled) gets the music player, and anything else is recorded as a recent
        // document and opened in the reader core.
        if (!isSupportedFile(this.hostContext, this.filePath)) {
            showUnsupportedView();
        } else if (isMp3Path(this.hostContext, this.filePath)) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The player sits below the title bar by the bar height, while the reader core in
            // handleOpenFile is offset only when topBarOffset is set.
            lp.topMargin = this.barHeight;
            if (this.musicPlayer == null) {
                this.musicPlayer = new MusicPlayer(this.hostContext, getFilePath(this.filePath), this);
            }
            this.mainContainer.addView(this.musicPlayer.getView(), lp);
        } else {
            RecentDocRecorder.getInstance().addRecentDoc(this.filePath);
            handleOpenFile(this.hostContext, this.filePath);
        }
        // functionWindow joins this view only now, after its content is in place.
        addView(this.functionWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        initToolBar();
        setBarsHidden(false, false);
        // For the PDF outline type the toolbar is also hidden. Case 5037 shows it again once the
        // core reports whether an outline exists.
        if (this.toolBar != null && (getToolbarType() & 1024) != 0) {
            this.toolBar.setHidden(true, false);
        }
    }

    public static boolean isMp3Path(Context context, String filePath) {
        // Returns true only when music is enabled in ReaderConfig and the extension is "mp3" in
        // any case. "song.MP3" gives true; "song.mp3" with music disabled gives false.
        boolean ret = false;
        if (ReaderConfig.from(context).isMusicEnabled()) {
            String extName = getFileExt(filePath);
            if (!TextUtils.isEmpty(extName)) {
                ret = extName.toLowerCase().equals("mp3");
            }
        }
        return ret;
    }

    public static boolean isMp3Ext(Context context, String extName) {
        // Same test as isMp3Path on an extension already extracted.
        return ReaderConfig.from(context).isMusicEnabled() && !TextUtils.isEmpty(extName) ? extName.toLowerCase().equals("mp3") : false;
    }

    public boolean isSupportedFile(Context context, String path) {
        boolean ret;
        // Supported means the host accepts the extension or it is an mp3 that isMp3Path accepts. A
        // rejected file reports a stat whose code ends with the extension, for example "...abc"
        // for "x.abc".
        if (!this.hostCallback.isSupportExt(getFileExt(path)) && !isMp3Path(context, path)) {
            ret = false;
        } else {
            ret = true;
        }
        TimingLogger.logMessage("FileReaderView", "isSupportExt: " + ret + ", filePath: " + path + ", getFileExt: " + getFileExt(path));
        if (!ret) {
            StatManager.getInstance().reportUserBehavior("AHNG711_" + getFileExt(path));
        }
        return ret;
    }

    public static boolean isExtInList(Context context, String filePath) {
        // The context is not used. Matching against FileTypeTable.SUPPORTED_EXTS ignores case, and
        // an empty extension gives false.
        boolean ret = false;
        String extName = getFileExt(filePath);
        if (!TextUtils.isEmpty(extName)) {
            String[] exts = FileTypeTable.SUPPORTED_EXTS;
            for (String ext : exts) {
                if (ext.equalsIgnoreCase(extName)) {
                    return true;
                }
            }
            return ret;
        }
        return ret;
    }

    private void handleOpenFile(Context context, String filePath) {
        TimingLogger.logMessage("FileReaderView", "handleOpenFile: " + filePath);
        // Builds the arguments for readerCore.openFile. The path has any JSON wrapper removed and
        // the temp directory comes from getTempDir, which may be null.
        Bundle args = new Bundle();
        args.putString("filePath", getFilePath(this.filePath));
        args.putBoolean("menu_show", false);
        args.putString("fileExt", getFileExt(filePath));
        args.putString("tempPath", getTempDir(context));
        // Picks the content height from three layouts: below the title bar (screen minus bar minus
        // status bar), full screen, or screen minus status bar. With a 2340-px screen, a 144-px
        // bar and a 72-px status bar that gives 2124, 2340 or 2268. A failure leaves the key out.
        if (this.topBarOffset) {
            try {
                int screenHeight = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                int contentHeight = (screenHeight - this.barHeight) - DisplayUtils.getStatusBarHeight();
                TimingLogger.logMessage("FileReaderView", "screenHeight:" + screenHeight + " contentHeight: " + contentHeight + "statusBarHeight: " + DisplayUtils.getStatusBarHeight());
                args.putInt("set_content_view_height", contentHeight);
            } catch (Throwable th) {
            }
        } else if (this.fullHeight) {
            try {
                int screenHeight = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                TimingLogger.logMessage("FileReaderView", "screenHeight:" + screenHeight + " contentHeight: " + screenHeight + "statusBarHeight: " + DisplayUtils.getStatusBarHeight());
                args.putInt("set_content_view_height", screenHeight);
            } catch (Throwable th) {
            }
        } else {
            try {
                int screenHeight = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                int contentHeight = screenHeight - DisplayUtils.getStatusBarHeight();
                TimingLogger.logMessage("FileReaderView", "screenHeight:" + screenHeight + " contentHeight: " + contentHeight + "statusBarHeight: " + DisplayUtils.getStatusBarHeight());
                args.putInt("set_content_view_height", contentHeight);
            } catch (Throwable th) {
            }
        }
        // Saved so case 5012 can reopen with exactly these arguments.
        this.readerBundle = args;
        // Reused if it already exists. The core gets the host-wrapped version of this view as its
        // callback, so events reach onCallBackAction through the host.
        if (this.readerCore == null) {
            this.readerCore = new TbsReaderContainer(context, this.hostCallback.wrapReaderCallback(this));
        }
        boolean success = this.readerCore != null;
        if (success) {
            // The core's error code goes into statParams and the view is attached regardless; 0 or
            // any other value is only recorded.
            int errCode = this.readerCore.openFile(args, createPromptView());
            this.statParams.put("readercore_err", String.valueOf(errCode));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin is applied only in the below-title-bar layout, matching the height chosen
        // above.
        if (this.topBarOffset) {
            layoutParams.topMargin = this.barHeight;
        }
        this.mainContainer.addView(this.readerCore, layoutParams);
    }

    private View createPromptView() {
        // A prompt view is given to the core only when enabled and no download is running. The
        // same instance is reused until resetReader or dismiss clears it.
        if (ReaderConfig.from(this.hostContext).isPromptViewEnabled() && !QBDownloadState.getInstance().isDownloading()) {
            if (this.promptView == null) {
                this.promptView = new PromptView(this.hostContext, this);
            }
            return this.promptView;
        }
        return null;
    }

    public void setScreenShot(Bitmap bmp) {
        try {
            // The view gets id 100 and is inserted at index 0, under contentLayout. onAnimationEnd
            // treats reaching it as "backed out" and closes. A null bitmap gives a transparent
            // view with the same role.
            View v = new View(this.hostContext);
            v.setId(100);
            if (bmp != null) {
                this.screenShotBitmap = bmp;
                v.setBackgroundDrawable(new BitmapDrawable(this.screenShotBitmap));
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            // Needs functionWindow from initViews; before that the exception is caught and only
            // printed.
            this.functionWindow.addView(v, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void closeSecondaryView() {
        // Goes back one step and removes the view but keeps the secondaryView reference.
        if (this.secondaryView != null) {
            this.functionWindow.back(false);
            this.functionWindow.removeView(this.secondaryView);
        }
    }

    public void refresh() {
    }

    public void closeOverlayView() {
        // The jump page (id 104) gets onClose before the window steps back and the overlay is
        // removed and forgotten.
        if (this.overlayView != null) {
            if (this.overlayView.getId() == 104) {
                ((JumpPageView) this.overlayView).onClose();
            }
            this.functionWindow.back(false);
            this.functionWindow.removeView(this.overlayView);
            this.overlayView = null;
        }
    }

    public void showUnsupportedView() {
        // Builds the inline upgrade page shown instead of content for an unsupported extension.
        // Null args mean nothing is shown and no stats are reported.
        Bundle args = MidpageUpdateView.buildArgs(SdkInfo.posId, "MiniQB", getLocalText("FILEREADER_UNSUPPORT_FILE"));
        if (args != null) {
            String fileExt = getFileExt(this.filePath);
            StatManager.getInstance().reportUserBehavior("AHNG71_" + fileExt);
            StatManager.getInstance().reportUserBehavior("AHNG72");
            // The first description line is built from fixed text plus the upper-cased extension,
            // or a fixed word when the extension is empty.
            String unsupportedLine = "\u6682\u4e0d\u652f\u6301" + (TextUtils.isEmpty(fileExt) ? "\u6b64" : fileExt.toUpperCase()) + "\u683c\u5f0f\uff0c";
            String[] descriptions = {unsupportedLine, "\u5347\u7ea7QQ\u6d4f\u89c8\u5668\uff0c\u7acb\u5373\u67e5\u770b\u3002"};
            Drawable watermark = ResourceHelper.getDrawable("reader_filesystem_watermark_default");
            MidpageUpdateView midpageView = new MidpageUpdateView(this.hostContext);
            midpageView.setStatIds("BMSY1116", "BMSY1117");
            midpageView.configure("\u5347\u7ea7\u6587\u4ef6\u670d\u52a1", null, descriptions, watermark, MiniQBUtils.dp2px(32.0f), MiniQBUtils.dp2px(16.0f), MiniQBUtils.dp2px(4.0f), MiniQBUtils.dp2px(28.0f), MiniQBUtils.dp2px(76.0f), -1, MiniQBUtils.dp2px(264.0f), false, false, null, null);
            // The install listener and openQBType 0 together make a finished install open the file
            // by toolbar type, which for most unsupported extensions is type 0 and so opens and
            // closes this reader.
            midpageView.setInstallListener(this.installListener);
            setOpenQBType(0);
            midpageView.bindDownloadAction(args, "AHNG73", "AHNG74", "AHNG84", null, "AHNG1012");
            midpageView.attachDownloadListener();
            midpageView.markFinished();
            this.mainContainer.addView(midpageView);
        }
    }

    public void showUpgradeFileService() {
        // Same midpage flow as showUnsupportedView, but shown as a dialog from the menu and with a
        // different channel and stats.
        Bundle args = MidpageUpdateView.buildArgsWithChannel(SdkInfo.posId, "MiniQB", getLocalText("FILEREADER_MENU_UPDATEFILE"), "11258");
        if (args != null) {
            StatManager.getInstance().reportUserBehavior(FileExtStat.getInstance().getStatKey("BMLLD10_", getFileExt(this.filePath)));
            String[] withEditTip = {"46\u79cd\u6587\u6863\u683c\u5f0f\u5168\u652f\u6301\uff0c\u538b\u7f29\u5305\u8f7b\u677e\u67e5\u770b", "XLSX\u53ef\u7f16\u8f91\uff0c\u5feb\u901f\u4fee\u6539", "\u67e5\u770b\u5168\u90e8\u624b\u673a\u6587\u4ef6\uff0c\u4fbf\u6377\u5206\u7c7b"};
            String[] withoutEditTip = {"46\u79cd\u6587\u6863\u683c\u5f0f\u5168\u652f\u6301\uff0c\u538b\u7f29\u5305\u8f7b\u677e\u67e5\u770b", "\u67e5\u770b\u5168\u90e8\u624b\u673a\u6587\u4ef6\uff0c\u4fbf\u6377\u5206\u7c7b"};
            // The description list with the extra XLSX-edit line is used only when that tip is
            // enabled in config.
            String[] descriptions = !ReaderConfig.from(this.hostContext).isXlsxEditTipEnabled() ? withoutEditTip : withEditTip;
            Drawable upgradeFile = ResourceHelper.getDrawable("filereader_downloadqb_banner");
            MidpageUpdateView midpageView = new MidpageUpdateView(this.hostContext);
            midpageView.setStatIds("BMSY1116", FileExtStat.getInstance().getStatKey("BMLLD41_", getFileExt(this.filePath)));
            midpageView.configure("\u5347\u7ea7\u6587\u4ef6\u670d\u52a1", "\u5347\u7ea7QQ\u6d4f\u89c8\u5668\uff0c \u4eab\u53d7\u66f4\u591a\u6587\u4ef6\u7279\u6743", descriptions, upgradeFile, MiniQBUtils.dp2px(32.0f), MiniQBUtils.dp2px(28.0f), MiniQBUtils.dp2px(4.0f), MiniQBUtils.dp2px(32.0f), MiniQBUtils.dp2px(76.0f), -1, MiniQBUtils.dp2px(264.0f), false, true, null, null);
            midpageView.setInstallListener(this.installListener);
            setOpenQBType(0);
            midpageView.bindDownloadAction(args, FileDownloadManager.getInstance().getKey("BMSY1119"), FileExtStat.getInstance().getStatKey("BMLLD42_", getFileExt(this.filePath)), FileDownloadManager.getInstance().getKey("AHNG86"), null, "AHNG1015");
            midpageView.showDialog();
            StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1114"));
        }
    }

    public QBInstallListener getQBInstallListener() {
        return this.installListener;
    }

    public void setOpenQBType(int type) {
        // Only stores the value; installListener reads it when an install finishes.
        this.openQBType = type;
    }

    public void startQBDownload(Context context, String servieName, String resID, String data, Drawable bannerDrawable, boolean hasWifiContinue, int opentype, DownloadStatCodes downloadStatCodes, Bundle channelBundle) {
        // openQBType is set before the dialog so an install started from it knows what to open.
        // DownloadStatCodes fields are passed as confirm, cancel, popup.
        setOpenQBType(opentype);
        QBDownloadDialogManager.getInstance().showDownloadDialog(getContext(), servieName, resID, data, bannerDrawable, true, false, downloadStatCodes.confirmCode, downloadStatCodes.cancelCode, downloadStatCodes.popupCode, channelBundle, null, this.installListener, hasWifiContinue, QBDownloadConfig.getInstance());
    }

    public void showJumpPage() {
        // Adds the jump page as the tracked overlay (id 104) and moves forward to it;
        // closeOverlayView or back press undoes this.
        StatManager.getInstance().reportUserBehavior("AHNG76");
        JumpPageView jumpPage = new JumpPageView(this.hostContext, this);
        jumpPage.setId(104);
        this.overlayView = jumpPage;
        this.functionWindow.addView(this.overlayView);
        // Uses the same overlay slot as showJumpPage, so opening one while the other is open
        // replaces the reference to the first.
        this.functionWindow.forward(false);
    }

    public void showZoomPage() {
        StatManager.getInstance().reportUserBehavior("AHNG81");
        ZoomView zoomPage = new ZoomView(this.hostContext, this);
        zoomPage.setId(106);
        this.overlayView = zoomPage;
        this.functionWindow.addView(this.overlayView);
        this.functionWindow.forward(false);
    }

    public void requestExit() {
        // The first call starts the back animation and onAnimationEnd closes; later calls do
        // nothing.
        if (!this.exitPending) {
            this.exitPending = true;
            this.functionWindow.back(false);
        }
    }

    public String getFileToken(String filePath) {
        String fileToken = null;
        TimingLogger.logMessage("FileReaderView", "FileReaderView::getFileToken: " + filePath);
        // Only a JSON path with a non-empty "token" yields a value. A plain path fails to parse
        // and returns null, and {"token":""} also gives null.
        if (!TextUtils.isEmpty(filePath)) {
            JSONObject filePathJsonObject;
            try {
                filePathJsonObject = new JSONObject(filePath);
            } catch (Exception e) {
                e.printStackTrace();
                return fileToken;
            }
            // A JSON null token is skipped by isNull, so {"token":null} gives null rather than the
            // text "null".
            if (filePathJsonObject != null && !filePathJsonObject.isNull("token")) {
                String token = filePathJsonObject.optString("token");
                TimingLogger.logMessage("FileReaderView", "FileReaderView::getFileToken 1: " + token);
                if (!TextUtils.isEmpty(token)) {
                    fileToken = token;
                }
            }
        }
        return fileToken;
    }

    // The path may be plain or a JSON object with "path" and "ext" fields
    public static String getFilePath(String filePath) {
        // Unwraps JSON-wrapped paths. A plain string that does not parse as a JSON object comes
        // back unchanged.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // parsed marks the string as a real wrapper. {"path":"/x/a.pdf"} gives "/x/a.pdf".
        // {"ext":"pdf"} is parsed but has no path, so the JSON text itself comes back. {"foo":1}
        // also comes back unchanged.
        boolean parsed = false;
        JSONObject filePathJsonObject;
        try {
            filePathJsonObject = new JSONObject(filePath);
        } catch (Exception e) {
            TimingLogger.logMessage("MINIQBfile", e.getMessage());
            return filePath;
        }
        String resolvedPath = filePath;
        if (filePathJsonObject != null) {
            if (!filePathJsonObject.isNull("ext") && !TextUtils.isEmpty(filePathJsonObject.optString("ext"))) {
                parsed = true;
            }
            if (!filePathJsonObject.isNull("path")) {
                resolvedPath = filePathJsonObject.optString("path");
                parsed = true;
            }
        }
        // Unwrapped only when a non-null "path" was present or a non-empty "ext" was found; with
        // ext and no path, resolvedPath still holds the original string.
        if (!parsed) {
            return filePath;
        }
        return resolvedPath;
    }

    public static String getFileName(String filePath) {
        // Unlike getFilePath, a "path" value is used only when a non-empty "ext" is also present.
        // {"path":"/x/a.pdf","ext":"pdf"} gives the name of /x/a.pdf, while {"path":"/x/a.pdf"}
        // passes the whole JSON text to FileUtils.getFileName.
        String fileName = null;
        if (!TextUtils.isEmpty(filePath)) {
            boolean parsed = false;
            JSONObject filePathJsonObject = null;
            try {
                filePathJsonObject = new JSONObject(filePath);
            } catch (Exception e) {
                TimingLogger.logMessage("MINIQBfile", e.getMessage());
            }
            String resolvedPath = filePath;
            // A string that does not parse leaves filePathJsonObject null, so plain paths go
            // straight to FileUtils.getFileName.
            if (filePathJsonObject != null) {
                if (!filePathJsonObject.isNull("ext")) {
                    String jsonExt = filePathJsonObject.optString("ext");
                    TimingLogger.logMessage("MINIQBfile", "getFileName: " + jsonExt);
                    if (!TextUtils.isEmpty(jsonExt)) {
                        parsed = true;
                    }
                }
                if (!filePathJsonObject.isNull("path")) {
                    resolvedPath = filePathJsonObject.optString("path");
                    TimingLogger.logMessage("MINIQBfile", "getFileName: " + resolvedPath);
                }
            }
            // With a non-empty ext but an empty or missing path the name is null, and callers such
            // as initViews fall back to a fixed title.
            if (parsed) {
                if (!TextUtils.isEmpty(resolvedPath)) {
                    fileName = FileUtils.getFileName(resolvedPath);
                } else {
                    fileName = null;
                }
            } else {
                fileName = FileUtils.getFileName(filePath);
            }
            TimingLogger.logMessage("MINIQBfile", "getFileName: " + fileName);
        }
        return fileName;
    }

    public static String getFileExt(String filePath) {
        // Never returns null; "" means no extension was found. The path's own suffix is preferred
        // over the JSON "ext" value, which is kept only when the path yields nothing usable.
        String fileExt = "";
        if (!TextUtils.isEmpty(filePath)) {
            JSONObject filePathJsonObject = null;
            try {
                filePathJsonObject = new JSONObject(filePath);
            } catch (Exception e) {
                TimingLogger.logMessage("MINIQBfile", e.getMessage());
            }
            String resolvedPath = filePath;
            if (filePathJsonObject != null) {
                // The JSON "ext" is a first guess. {"path":"/x/report.pdf","ext":"doc"} ends up
                // "pdf", while {"path":"/x/noext","ext":"doc"} stays "doc".
                if (!filePathJsonObject.isNull("ext")) {
                    fileExt = filePathJsonObject.optString("ext");
                }
                if (!filePathJsonObject.isNull("path")) {
                    resolvedPath = filePathJsonObject.optString("path");
                }
            }
            // An empty JSON path falls back to the raw string, which for a JSON input is the JSON
            // text itself.
            if (TextUtils.isEmpty(resolvedPath)) {
                resolvedPath = filePath;
            }
            // This finds the last dot anywhere in the path, including in directory names; the
            // separator check below throws those cases out.
            int startPos = resolvedPath.lastIndexOf('.');
            // A trailing dot is ignored, so "a." gives "" (or the JSON ext), and the case of the
            // suffix is kept: "/x/Y.TXT" gives "TXT".
            if (startPos > -1 && startPos < resolvedPath.length() - 1) {
                String candidate = resolvedPath.substring(startPos + 1);
                // "/a.b/c" has its last dot in a directory name, so the candidate "b/c" contains a
                // separator and is rejected, leaving "".
                if (candidate.indexOf(File.separatorChar) <= -1) {
                    fileExt = candidate;
                }
            }
            TimingLogger.logMessage("MINIQBfile", "getfileext: " + fileExt);
        }
        return fileExt;
    }

    public void dismiss() {
        // Tears the view down. It releases every part, resets openQBType, sends the exit broadcast
        // and stat report, clears hostContext and notifies the host last. close calls it after
        // unregistering listeners, and the password dialog's cancel calls it directly.
        TimingLogger.logMessage("FileReaderView", "FileReaderView::dismiss");
        ReaderLog.log("FileReaderView", "FileReaderView::dismiss");
        if (this.readerCore != null) {
            this.readerCore.release();
        }
        if (this.musicPlayer != null) {
            this.musicPlayer.release();
            this.musicPlayer = null;
        }
        if (this.titleBar != null) {
            this.titleBar.release();
        }
        if (this.toolBar != null) {
            this.toolBar.release();
        }
        if (this.menuManager != null) {
            this.menuManager.release();
        }
        if (this.secondaryView != null) {
            this.secondaryView.release();
        }
        if (this.functionWindow != null) {
            this.functionWindow.release();
        }
        // getContext() is used for the broadcast because hostContext is cleared at the end of this
        // method.
        Context cx = getContext();
        setOpenQBType(-1);
        this.secondaryView = null;
        this.functionWindow = null;
        this.promptView = null;
        TimingLogger.logMessage("FileReaderView", "cx: " + cx);
        if (cx != null) {
            try {
                // The package name also goes into statParams before the equality check.
                String pkgName = cx != null ? cx.getPackageName() : null;
                if (!TextUtils.isEmpty(pkgName)) {
                    this.statParams.put("packgename", pkgName);
                }
                TimingLogger.logMessage("FileReaderView", "packagename: " + (pkgName == null ? "null" : pkgName));
                // The exit broadcast is sent only when this context's package equals the fixed
                // package exactly, unlike the substring checks elsewhere.
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals("com.tencent.mm")) {
                    Intent readerCallIntent = new Intent(this.callbackAction);
                    readerCallIntent.setPackage(pkgName);
                    if (cx != null) {
                        // The token comes from originalPath, so after navigateToFile it still
                        // belongs to the launch file; a missing token is sent as "".
                        String token = getFileToken(this.originalPath);
                        String tokenExtra;
                        if (TextUtils.isEmpty(token)) {
                            tokenExtra = "";
                        } else {
                            tokenExtra = token;
                        }
                        readerCallIntent.putExtra(this.exitBroadcastKey, tokenExtra);
                        ReaderLog.log("FileReaderView", "showFileReaderView: sendbroadcast token=" + token);
                        TimingLogger.logMessage("FileReaderView", "send broadcast " + pkgName + ", token: " + tokenExtra);
                    }
                    // Sent with the fixed permission, so only receivers holding that permission
                    // get it, and setPackage keeps it inside the host package.
                    cx.sendBroadcast(readerCallIntent, this.broadcastPermission);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Sends everything gathered in statParams during the view's life in one report.
        StatManager.getInstance().reportMetrics("file_sdk_stat", this.statParams);
        // After this, methods that use hostContext, such as showPasswordDialog or a delayed popup
        // runnable, see null.
        this.hostContext = null;
        // The host's onClose runs last, after all parts are released and the broadcast is sent.
        notifyClosed();
    }

    public void close() {
        // Blanking the stat codes before unregistering means a download callback already in flight
        // reports nothing. dismiss then does the teardown.
        TimingLogger.logMessage("FileReaderView", "FileReaderView::close");
        ReaderLog.log("FileReaderView", "FileReaderView::close");
        if (this.downloadListener != null) {
            this.downloadListener.startStatCode = "";
            this.downloadListener.successStatCode = "";
            FileDownloadManager.getInstance().unregisterDownloadListener(this.downloadListener);
        }
        if (this.installListener != null) {
            FileDownloadManager.getInstance().unregisterInstallListener(this.installListener);
        }
        // Listeners are unregistered before dismiss releases the views they may update.
        dismiss();
        TimingLogger.logMessage("FileReaderView", "FileReaderView::close end");
    }

    boolean isSupportedByQB(String ext) {
        // Uses appContext, which is null when the constructor got a null context.
        return MiniQBUtils.isQBSupportExt(this.appContext, ext);
    }

    /**
     * The extension is stored on the toolbar when there is one. The first matching rule wins,
     * so a QB-supported extension with xls editing enabled gets 2048 even if it is a ppt or pdf.
     * No match gives 0. For pdf, only a known "no outline" state (0) gives 16384; unknown (-1) and
     * present (1) both give 1024.
     */
    int getToolbarType() {
        int type = 0;
        // Side effect: the toolbar, if any, is told the extension on each call. The 2048 branch of
        // the toolbar handler reads it back through getExtType.
        String ext = getFileExt(this.filePath);
        if (this.toolBar != null) {
            this.toolBar.setExtType(ext);
        }
        // Worked case: "report.PDF" with xls editing off or PDF unsupported by isSupportedByQB,
        // the PDF tool on and outline state -1 gives 1024; the same file after case 5037 reports
        // no outline gives 16384.
        if (isSupportedByQB(ext) && ReaderConfig.getInstance().isXlsEditEnabled()) {
            type = 2048;
        } else if ((ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) && ReaderConfig.getInstance().isPptToolEnabled()) {
            type = 8;
        } else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
            type = 512;
        } else if (ext.equalsIgnoreCase("pdf") && ReaderConfig.getInstance().isPdfToolEnabled()) {
            if (this.pdfOutlineState == 0) {
                type = 16384;
            } else {
                type = 1024;
            }
        } else if (ext.equalsIgnoreCase("txt") && ReaderConfig.getInstance().isTxtToolEnabled()) {
            type = 4096;
        } else if (ext.equalsIgnoreCase("epub")) {
            type = 8192;
        }
        return type;
    }

    public static boolean isTextFile(String ext) {
        // Lower-cases the extension before comparing with textExtensions; empty or null gives
        // false.
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
            for (String val : textExtensions) {
                if (ext.equals(val)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initToolBar() {
        // A toolbar is built only when the config enables it and the menu flag bit 268435456 (1 <<
        // 28) is set. Otherwise toolBar stays null and every toolbar call elsewhere is skipped by
        // its null check.
        if (ReaderConfig.from(this.hostContext).isToolBarEnabled() && this.menuManager.isFlagEnabled(268435456)) {
            // A new toolbar is created on each call. navigateToFile calls this again only after
            // resetReader has removed the old one.
            this.toolBar = new ReaderToolBar(getContext());
            int flag = getToolbarType();
            this.toolBar.setToolBarFlag(flag);
            this.toolBar.refreshButtons();
            // The listener tracks animation state for case 5000 and handles button actions. Action
            // 4 toggles PDF fit-screen, and the feature actions either open the file with the
            // installed app or download or install it first.
            this.toolBar.setListener(new ReaderToolBar.Listener() {
                @Override
                public void onBarShown() {
                }

                @Override
                public void onBarHidden() {
                }

                @Override
                public void onBarAnimationStart() {
                    // The barAnimating pair is what case 5000 reports; the other listener methods
                    // ignore their events.
                    FileReaderView.this.barAnimating = true;
                }

                @Override
                public void onBarAnimationEnd() {
                    FileReaderView.this.barAnimating = false;
                }

                @Override
                public void onBarReleased() {
                }

                @Override
                public void onButtonStateChanged(int push) {
                }

                @Override
                public void onToolbarBtnClick(int action) {
                    TimingLogger.logMessage("FileReaderView", "onToolbarBtnClick:" + action);
                    switch (action) {
                        case 4:
                            // Fit-screen only toggles after it has been enabled once through
                            // setPdfFitScreen.
                            if (FileReaderView.this.pdfFitScreenSet) {
                                FileReaderView.this.setPdfFitScreen(!FileReaderView.this.pdfFitScreen);
                            }
                            break;
                        case 8:
                        case 512:
                        case 1024:
                        case 2048:
                        case 4096:
                        case 8192:
                        // Each feature action value equals the toolbar type that shows it, so the
                        // action maps to a feature id: 8 and 16384 give 4012, 4096 and 8192 give
                        // 4013, 2048 gives 4020, 512 gives 4014. 1024 only reports stats when
                        // installed.
                        case 16384: {
                            boolean hasInstalledQb = MiniQBUtils.isQBInstalled(FileReaderView.this.appContext);
                            boolean hasDownloaded = FileDownloadManager.getInstance().isDownloaded();
                            TimingLogger.logMessage("FileReaderView", "onToolbarBtnClick: hasInstalledQb=" + hasInstalledQb + ",hasDownloaded=" + hasDownloaded);
                            // When the app is installed the file opens there directly and this
                            // reader stays open, since closeFile is false.
                            if (hasInstalledQb) {
                                if (action == 8) {
                                    FileReaderView.this.openInQB(false, 4012, false, null);
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1143"));
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG809"));
                                } else if (action == 4096) {
                                    FileReaderView.this.openInQB(false, 4013, false, null);
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1164"));
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG817"));
                                } else if (action == 8192) {
                                    FileReaderView.this.openInQB(false, 4013, false, null);
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1171"));
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG856"));
                                } else if (action == 2048) {
                                    FileReaderView.this.openInQB(false, 4020, false, null);
                                    if ("xlsx".equalsIgnoreCase(FileReaderView.this.toolBar.getExtType())) {
                                        StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1129"));
                                        StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG841"));
                                    } else if ("xls".equalsIgnoreCase(FileReaderView.this.toolBar.getExtType())) {
                                        StatManager.getInstance().reportUserBehavior("BZDC102");
                                        StatManager.getInstance().reportUserBehavior("BZDC109");
                                    } else if ("pptx".equalsIgnoreCase(FileReaderView.this.toolBar.getExtType())) {
                                        StatManager.getInstance().reportUserBehavior("AHNG896");
                                        StatManager.getInstance().reportUserBehavior("AHNG899");
                                    } else if ("docx".equalsIgnoreCase(FileReaderView.this.toolBar.getExtType())) {
                                        StatManager.getInstance().reportUserBehavior("AHNG889");
                                        StatManager.getInstance().reportUserBehavior("AHNG892");
                                    } else if ("doc".equalsIgnoreCase(FileReaderView.this.toolBar.getExtType())) {
                                        StatManager.getInstance().reportUserBehavior("BZDC202");
                                        StatManager.getInstance().reportUserBehavior("BZDC209");
                                    }
                                } else if (action == 1024) {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1157"));
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG813"));
                                } else if (action == 16384) {
                                    FileReaderView.this.openInQB(false, 4012, false, null);
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1150"));
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG853"));
                                } else if (action == 512) {
                                    FileReaderView.this.openInQB(false, 4014, false, null);
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1136"));
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG859"));
                                }
                                break;
                            }
                            // When not installed, each action fills these download parameters.
                            // Some branches leave fields "" (for example the xls branch has no
                            // package name or start code, and 8192 has no channel), and those
                            // blanks are passed on unchanged.
                            String pkgName = "";
                            String url = "";
                            String downloadStartStatCode = "";
                            String downloadSuccessStatCode = "";
                            String title = "";
                            String channel = "";
                            if (action == 1024) {
                                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1157"));
                                if (!hasDownloaded) {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG2057"));
                                } else {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1160"));
                                }
                                channel = "11260";
                                url = FileDownloadManager.getInstance().getKey("BMSY1162");
                                title = FileReaderView.getLocalText("FILEREADER_PDF_OUTLINE_DOWNLOAD");
                                pkgName = FileDownloadManager.getInstance().getKey("BMSY1161");
                                downloadStartStatCode = FileDownloadManager.getInstance().getKey("BMSY1158");
                                downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BMSY1159");
                            } else if (action == 8) {
                                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1143"));
                                if (!hasDownloaded) {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG2075"));
                                } else {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1146"));
                                }
                                channel = "11259";
                                url = FileDownloadManager.getInstance().getKey("BMSY1148");
                                title = FileReaderView.getLocalText("FILEREADER_PPT_PLAY_DOWNLOAD");
                                pkgName = FileDownloadManager.getInstance().getKey("BMSY1147");
                                downloadStartStatCode = FileDownloadManager.getInstance().getKey("BMSY1144");
                                downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BMSY1145");
                            } else if (action == 4096) {
                                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1164"));
                                if (!hasDownloaded) {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG2063"));
                                } else {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1167"));
                                }
                                channel = "11262";
                                url = FileDownloadManager.getInstance().getKey("BMSY1169");
                                title = FileReaderView.getLocalText("FILEREADER_TXT_READMODE_DOWNLOAD");
                                pkgName = FileDownloadManager.getInstance().getKey("BMSY1168");
                                downloadStartStatCode = FileDownloadManager.getInstance().getKey("BMSY1165");
                                downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BMSY1166");
                            } else if (action == 8192) {
                                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1171"));
                                if (!hasDownloaded) {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG2091"));
                                } else {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1174"));
                                }
                                url = FileDownloadManager.getInstance().getKey("BMSY1176");
                                title = FileReaderView.getLocalText("FILEREADER_EPUB_READMODE_DOWNLOAD");
                                pkgName = FileDownloadManager.getInstance().getKey("BMSY1175");
                                downloadStartStatCode = FileDownloadManager.getInstance().getKey("BMSY1172");
                                downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BMSY1173");
                            } else if (action == 2048) {
                                if ("xlsx".equalsIgnoreCase(FileReaderView.this.toolBar.getExtType())) {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1129"));
                                    if (!hasDownloaded) {
                                        StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG2069"));
                                    } else {
                                        StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1132"));
                                    }
                                    channel = "11256";
                                    url = FileDownloadManager.getInstance().getKey("BMSY1134");
                                    title = FileReaderView.getLocalText("FILEREADER_XLS_TOOLBAR");
                                    pkgName = FileDownloadManager.getInstance().getKey("BMSY1133");
                                    downloadStartStatCode = FileDownloadManager.getInstance().getKey("BMSY1130");
                                    downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BMSY1131");
                                } else if ("xls".equalsIgnoreCase(FileReaderView.this.toolBar.getExtType())) {
                                    StatManager.getInstance().reportUserBehavior("BZDC102");
                                    if (!hasDownloaded) {
                                        StatManager.getInstance().reportUserBehavior("BZDC106");
                                    } else {
                                        StatManager.getInstance().reportUserBehavior("BZDC107");
                                    }
                                    channel = "11382";
                                    url = "BZDC108";
                                    title = FileReaderView.getLocalText("FILEREADER_XLS_TOOLBAR");
                                    downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BZXLS999");
                                } else if ("pptx".equalsIgnoreCase(FileReaderView.this.toolBar.getExtType())) {
                                    StatManager.getInstance().reportUserBehavior("AHNG896");
                                    if (hasDownloaded) {
                                        StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG897"));
                                    }
                                    channel = "11264";
                                    url = FileDownloadManager.getInstance().getKey("AHNG898");
                                    title = FileReaderView.getLocalText("FILEREADER_PPTX_EDIT_DOWNLOAD");
                                    downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BZPTX999");
                                } else if ("docx".equalsIgnoreCase(FileReaderView.this.toolBar.getExtType())) {
                                    StatManager.getInstance().reportUserBehavior("AHNG889");
                                    if (hasDownloaded) {
                                        StatManager.getInstance().reportUserBehavior("AHNG890");
                                    }
                                    channel = "11263";
                                    url = "AHNG891";
                                    title = FileReaderView.getLocalText("FILEREADER_DOCX_EDIT_DOWNLOAD");
                                    downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BZDCX999");
                                } else if ("doc".equalsIgnoreCase(FileReaderView.this.toolBar.getExtType())) {
                                    StatManager.getInstance().reportUserBehavior("BZDC202");
                                    if (hasDownloaded) {
                                        StatManager.getInstance().reportUserBehavior("BZDC207");
                                    } else {
                                        StatManager.getInstance().reportUserBehavior("BZDC206");
                                    }
                                    channel = "11383";
                                    url = "BZDC208";
                                    title = FileReaderView.getLocalText("FILEREADER_DOCX_EDIT_DOWNLOAD");
                                    downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BZDC999");
                                }
                            } else if (action == 16384) {
                                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1150"));
                                if (!hasDownloaded) {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG2085"));
                                } else {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1153"));
                                }
                                channel = "11257";
                                url = FileDownloadManager.getInstance().getKey("BMSY1155");
                                title = FileReaderView.getLocalText("FILEREADER_PDF_DISPLAY_DOWNLOAD");
                                pkgName = FileDownloadManager.getInstance().getKey("BMSY1154");
                                downloadStartStatCode = FileDownloadManager.getInstance().getKey("BMSY1151");
                                downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BMSY1152");
                            } else if (action == 512) {
                                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1136"));
                                if (!hasDownloaded) {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG2097"));
                                } else {
                                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1139"));
                                }
                                channel = "11255";
                                url = FileDownloadManager.getInstance().getKey("BMSY1141");
                                title = FileReaderView.getLocalText("FILEREADER_DOC_SEARCH_DOWNLOAD");
                                pkgName = FileDownloadManager.getInstance().getKey("BMSY1140");
                                downloadStartStatCode = FileDownloadManager.getInstance().getKey("BMSY1137");
                                downloadSuccessStatCode = FileDownloadManager.getInstance().getKey("BMSY1138");
                            }
                            // Registering the install listener with openQBType 0 makes a finished
                            // install open the file by toolbar type through onInstallFinished.
                            FileDownloadManager.getInstance().registerInstallListener(FileReaderView.this.installListener);
                            FileReaderView.this.setOpenQBType(0);
                            Bundle args = MidpageUpdateView.buildArgsWithChannel(SdkInfo.posId, "MiniQB", title, channel);
                            // An existing download is installed right away and no progress bar
                            // appears.
                            if (hasDownloaded) {
                                FileDownloadManager.getInstance().installDownloadFile(FileReaderView.this.hostContext, pkgName, url, args);
                                break;
                            }
                            // The shared listener gets this action's stat codes before the
                            // download starts; close clears them again.
                            FileReaderView.this.initDownloadListener();
                            FileReaderView.this.downloadListener.startStatCode = downloadStartStatCode;
                            FileReaderView.this.downloadListener.successStatCode = downloadSuccessStatCode;
                            int result = FileDownloadManager.getInstance().startDownload(FileReaderView.this.hostContext, pkgName, url, "", FileReaderView.this.downloadListener, args);
                            // The progress bar replaces the toolbar only for results -3 and 1, and
                            // only once. Other results, or an existing bar, leave the toolbar in
                            // place.
                            if ((result != -3 && result != 1) || FileReaderView.this.downloadBar != null) {
                                break;
                            }
                            // Replace the toolbar with a download progress bar
                            FileReaderView.this.downloadBar = new QBLinearLayout(FileReaderView.this.hostContext) {
                                // Draws a 2-px line along the top edge (y = 0) so the bar is set
                                // off from the content above it.
                                Paint paint = new Paint();
                                int lineColor = ResourceHelper.getColor("theme_reader_popup_item_line_normal");

                                @Override
                                protected void onDraw(Canvas canvas) {
                                    // The paint is reconfigured on each draw; the line color is
                                    // read once when the bar is created.
                                    super.onDraw(canvas);
                                    this.paint.setColor(this.lineColor);
                                    this.paint.setStrokeWidth(2.0f);
                                    this.paint.setStyle(Paint.Style.STROKE);
                                    canvas.drawLine(0.0f, 0.0f, getWidth(), 0.0f, this.paint);
                                }
                            };
                            FileReaderView.this.downloadBar.setBackgroundColor(Color.WHITE);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FileReaderView.this.toolBar.getBarHeight());
                            // The bar takes the toolbar's place and height.
                            layoutParams.gravity = Gravity.BOTTOM;
                            FileReaderView.this.downloadBar.setLayoutParams(layoutParams);
                            FileReaderView.this.downloadProgressText = new NightTextView(FileReaderView.this.hostContext);
                            FileReaderView.this.downloadProgressText.setGravity(Gravity.CENTER);
                            FileReaderView.this.downloadProgressText.setTextColor(ResourceHelper.getColor("reader_titlebar_title"));
                            FileReaderView.this.downloadProgressText.setTextSize(ResourceHelper.getDimen("common_fontsize_t2"));
                            FileReaderView.this.downloadProgressText.setText(ResourceHelper.getFormattedString("reader_downloading_qqbrowser", new Object[]{0}));
                            FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            progressLayoutParams.gravity = Gravity.CENTER;
                            FileReaderView.this.downloadProgressText.setLayoutParams(progressLayoutParams);
                            LinearLayout.LayoutParams weightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            weightLayoutParams.weight = 1.0f;
                            // Two weight-1 spacer views around the text split the leftover width
                            // evenly, which centres the progress text horizontally.
                            FileReaderView.this.downloadBar.addView(new BaseWidgetView(FileReaderView.this.hostContext), weightLayoutParams);
                            FileReaderView.this.downloadBar.addView(FileReaderView.this.downloadProgressText);
                            FileReaderView.this.downloadBar.addView(new BaseWidgetView(FileReaderView.this.hostContext), weightLayoutParams);
                            // The toolbar is removed only if mainContainer is still its parent,
                            // and the download bar is added in its place.
                            if (FileReaderView.this.toolBar.getParent() == FileReaderView.this.mainContainer) {
                                FileReaderView.this.mainContainer.removeView(FileReaderView.this.toolBar);
                            }
                            FileReaderView.this.mainContainer.addView(FileReaderView.this.downloadBar);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            // The toolbar sits at the bottom of mainContainer, over the content, with its own
            // height.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.toolBar.getBarHeight());
            lp.gravity = Gravity.BOTTOM;
            this.toolBar.setLayoutParams(lp);
            this.mainContainer.addView(this.toolBar);
            // INVISIBLE keeps the bar's space while the outline state is still unknown.
            if ((flag & 1024) != 0) {
                this.toolBar.setVisibility(View.INVISIBLE);
            }
            TimingLogger.logMessage("MINIQBfile", "initBar: flag=" + flag);
            // Text and epub flags only log here; their toolbar stays visible.
            if (flag == 4096 || flag == 8192) {
                TimingLogger.logMessage("MINIQBfile", "initBar: gone");
            }
        }
    }

    private void initDownloadListener() {
        // One listener per view, reused by every toolbar download; the stat codes set by the
        // caller are its only per-download state.
        if (this.downloadListener == null) {
            this.downloadListener = new FileReaderDownloadListener(this);
        }
    }

    void setPPTModePlay(boolean enable) {
        // Entering play hides both bars with animation and switches the toolbar to play buttons.
        // Leaving shows them again and restores the flag from getToolbarType, since the extension
        // may map differently now, for example for PDF once the outline state is known.
        this.pptPlaying = enable;
        if (this.pptPlaying) {
            setBarsHidden(true, true);
            if (this.toolBar != null) {
                this.toolBar.enterPlayMode();
                this.toolBar.refreshButtons();
            }
        } else {
            setBarsHidden(false, true);
            if (this.toolBar != null) {
                this.toolBar.setToolBarFlag(getToolbarType());
                this.toolBar.refreshButtons();
            }
        }
    }

    private boolean shouldShowUpgradePopup() {
        // A popup is due when more than 86400000 ms (24 hours) have passed since the last one. For
        // example, a last time of 0 (never shown) always passes.
        long lastTime = ReaderPrefs.getLastPopupTime(this.hostContext);
        long now = System.currentTimeMillis();
        // At most one popup per day
        boolean hasArrivedInterval = now - lastTime > 86400000L;
        TimingLogger.logMessage("FileReaderView", "shouldShowUpdataQBPopup: now - lastTime:" + (now - lastTime));
        // A finished download also allows a popup within the 24 hours, but only until
        // showSilentDownloadFinishPopup marks the downloaded-popup as shown.
        return hasArrivedInterval || (FileDownloadManager.getInstance().isDownloaded() && !ReaderPrefs.isDownloadedPopupShown(this.hostContext));
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object obj) {
        // The reader core reports events by number. args carries its input and obj is a bundle it
        // expects to be filled in for queries. Unknown numbers fall to the empty default.
        boolean remoteSwitch = false;
        TimingLogger.logMessage("FileReaderView", "onCallBackAction actionType:" + actionType + " args" + args + " result" + obj);
        switch (actionType) {
            // 12 follows a successful open. The core is asked with command 58 whether
            // scroll-driven full screen works given the bar height, and its answer sets
            // canUseScrollFullScreen.
            case 12: {
                Bundle query = new Bundle();
                query.putBoolean("extra_scroll_query_support", true);
                query.putInt("extra_bottom_height", this.barHeight);
                Bundle queryResult = new Bundle();
                this.readerCore.sendCommand(58, query, queryResult);
                this.canUseScrollFullScreen = queryResult.getBoolean("extra_supported", false);
                TimingLogger.logMessage("FileReaderView", "mCanUseScrollFullScreenMode:" + this.canUseScrollFullScreen);
                // All five conditions must hold: Wi-Fi, the static flag not yet set, the remote
                // switch, no download running and the user's Wi-Fi switch. Passing only sets the
                // static flag.
                boolean wifiSwitch = ReaderPrefs.isWifiDownloadEnabled(this.hostContext);
                try {
                    remoteSwitch = ReaderConfig.from(this.hostContext).isSilentDownloadEnabled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean isWifi = Apn.isWifiMode();
                TimingLogger.logMessage("FileReaderView", "onCallBackAction actionType:,remoteSwich=" + remoteSwitch + ",wifiSwitch=" + wifiSwitch);
                if (isWifi && !silentDownloadStarted && remoteSwitch && !QBDownloadState.getInstance().isDownloading() && wifiSwitch) {
                    TimingLogger.logMessage("FileReaderView", "startSilentDownload");
                    silentDownloadStarted = true;
                }
                // The success marker goes into the stats sent by dismiss.
                this.statParams.put("readercore_display", "open_success");
                break;
            }
            // 19 is passed to the host unchanged; the menu flag is read only for the log.
            case 19:
                if (args instanceof Bundle) {
                    TimingLogger.logMessage("FileReaderView", "onCallBackAction menu=" + ((Bundle) args).getBoolean("more_menu"));
                }
                this.hostCallback.onReaderAction(actionType, args);
                break;
            case 5000: {
                // 5000 asks whether a bar animation is running. When obj is not a Bundle the
                // answer goes into a throwaway bundle and the core gets nothing.
                Bundle status = obj instanceof Bundle ? (Bundle) obj : new Bundle();
                status.putBoolean("is_bar_animating", this.barAnimating);
                break;
            }
            case 5001:
                // 5001 hides and 5002 shows both bars with animation, but only when canToggleBars
                // allows it.
                if (canToggleBars()) {
                    setBarsHidden(true, true);
                }
                break;
            case 5002:
                if (canToggleBars()) {
                    setBarsHidden(false, true);
                }
                break;
            case 5008:
                // 5008 opens the file with feature 4011 and hands over the core's bundle, from
                // which openInQB copies "outlinedata".
                openInQB(false, 4011, false, (Bundle) args);
                break;
            case 5009: {
                Bundle bundle = new Bundle();
                bundle.putInt(this.featureIdKey, 4012);
                String text = (String) args;
                break;
            }
            case 5010: {
                Bundle bundle = new Bundle();
                bundle.putInt(this.featureIdKey, 4013);
                String text = (String) args;
                break;
            }
            case 5012:
                // 5012 retries with the saved bundle when the core reports 0.
                if ((Integer) args == 0) {
                    this.readerCore.openFile(this.readerBundle, createPromptView());
                }
                break;
            case 5030:
                // 5030 shows the silent-download popup when the 24-hour or downloaded rule allows
                // it.
                if (shouldShowUpgradePopup()) {
                    showSilentDownloadFinishPopup();
                }
                break;
            case 5037: {
                // 5037 reports whether the PDF has an outline via "bflag". A missing or non-Bundle
                // argument counts as no outline.
                boolean bflag = false;
                if (args instanceof Bundle) {
                    bflag = ((Bundle) args).getBoolean("bflag");
                }
                // The state maps to 1 or 0 and is stored before getToolbarType is called, so the
                // calls below already see the new state.
                this.pdfOutlineState = bflag ? 1 : 0;
                String string = "mPDFOutlineExist:" + this.pdfOutlineState + " mToolBar:" + (this.toolBar != null) + " getToolbarType:" + getToolbarType() + " ext:" + getFileExt(this.filePath) + " config:" + ReaderConfig.getInstance().isPdfToolEnabled();
                // No outline: the outline button is removed, the toolbar switches to 16384 and
                // becomes visible. The posted branch below is skipped.
                if (this.pdfOutlineState == 0 && this.toolBar != null) {
                    this.toolBar.removeButton(1024);
                    this.toolBar.setToolBarFlag(16384);
                    this.toolBar.refreshButtons();
                    this.toolBar.setVisibility(View.VISIBLE);
                    break;
                }
                // An outline exists, so type 1024 still applies. The toolbar is shown with the
                // outline button selected on the main thread, and one of three stats says whether
                // the app is installed, downloaded or neither.
                if (this.toolBar != null && (getToolbarType() & 1024) != 0) {
                    StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1156"));
                    final boolean hasInstalledQb = MiniQBUtils.isQBInstalled(this.appContext);
                    final boolean hasDownloaded = FileDownloadManager.getInstance().isDownloaded();
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FileReaderView.this.toolBar.setVisibility(View.VISIBLE);
                            FileReaderView.this.toolBar.setButtonSelected(1024, FileReaderView.this.pdfOutlineState == 1);
                            if (hasInstalledQb) {
                                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG2055"));
                            } else if (hasDownloaded) {
                                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG2056"));
                            } else {
                                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("AHNG2054"));
                            }
                        }
                    });
                }
                break;
            }
            case 5042: {
                TimingLogger.logMessage("FileReaderView", args.toString());
                int curIdx = ((Bundle) args).getInt("curIdx");
                boolean isSearchFinished = ((Bundle) args).getBoolean("isSearchFinished");
                int total = ((Bundle) args).getInt("total");
                break;
            }
            case 5045:
                // 5045 reports the title height only when the top bar is shown; obj stays
                // untouched otherwise.
                if ((obj instanceof Bundle) && !this.topBarHidden) {
                    ((Bundle) obj).putInt("TitleHeight", this.barHeight);
                }
                break;
            case 5046:
                // 5046 passes the scroll offset to the title bar and keeps it in currentScrollY;
                // non-Integer values are ignored.
                if (args instanceof Integer) {
                    if (this.titleBar != null) {
                        this.titleBar.onContentScroll((Integer) args);
                    }
                    this.currentScrollY = (Integer) args;
                    TimingLogger.logMessage("FileReaderView", "mCurrScrollY: " + this.currentScrollY);
                }
                break;
            case 5047:
                if (obj instanceof Bundle) {
                    ((Bundle) obj).putInt("VisbleTitleHeigh", this.barHeight);
                }
                break;
            case 5049:
                // 5049 is also reached from menu ids 32 and 64. Only action_type 1 shows the
                // upgrade popup; other values, including the -1 default, only log.
                if (args instanceof Bundle) {
                    final int actionTypeValue = ((Bundle) args).getInt("action_type", -1);
                    TimingLogger.logMessage("FileReaderView", "NOTIFY_Common_Info type: " + actionTypeValue);
                    // new Handler() binds to the calling thread's looper, so the popup runs later
                    // on that thread rather than inside the callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (actionTypeValue == 1) {
                                FileReaderView.this.showUpgradePopup("AHNG92", FileReaderView.getLocalText("FILEREADER_XLS_DOUBLE_CLICK"));
                            }
                        }
                    });
                }
                break;
            case 5050:
                // 5050 true shows the toolbar and hides the prompt view, and false does the
                // reverse; non-Boolean values are ignored.
                if (args instanceof Boolean) {
                    boolean state = (Boolean) args;
                    if (this.toolBar != null) {
                        this.toolBar.setHidden(!state, true);
                    }
                    if (this.promptView != null) {
                        this.promptView.setShowing(!state);
                    }
                }
                break;
            case 5060:
                TimingLogger.logMessage("MINIQBfile", "NOTIFY_QUERY_ENCRYPT_SUPPORT: ");
                // 5060 answers yes to the question of whether encrypted files are supported.
                if (obj != null && (obj instanceof Bundle)) {
                    ((Bundle) obj).putBoolean("encrypt_support", true);
                }
                break;
            case 5061:
                TimingLogger.logMessage("MINIQBfile", "NOTIFY_REQUEST_ENCRYPT_INPUT_PWD: ");
                // 5061 means the core needs a password for an encrypted file.
                showPasswordDialog();
                break;
            case 5063:
                TimingLogger.logMessage("MINIQBfile", "NOTIFY_RESPONSE_ENCRYPT_PASSWORD_VERIFY: ");
                // 5063 is the core's password check result. Only an explicit false "validpass"
                // shows the retry dialog, so a missing key counts as success.
                if (args instanceof Bundle && !((Bundle) args).getBoolean("validpass", false)) {
                    TimingLogger.logMessage("MINIQBfile", "NOTIFY_RESPONSE_ENCRYPT_PASSWORD_VERIFY: err");
                    showRetryDialog(ResourceHelper.getString("reader_encrpyted_error_txt"), ResourceHelper.getString("reader_encrpyted_failed_retry"));
                }
                break;
            case 6000:
                if (args instanceof Bundle) {
                    Bundle findResult = (Bundle) args;
                    findResult.getInt("find_curIdx");
                    findResult.getInt("find_total");
                }
                break;
            default:
                break;
        }
    }

    private void showUpgradePopup(String statCode, String bannerText) {
        // Shown only while hostContext is set and the menu flag bit 4194304 (1 << 22) is on, and
        // only when isQBInstalled reports false and xls editing is enabled.
        if (this.hostContext != null && this.menuManager.isFlagEnabled(4194304)) {
            boolean hasInstalledQb = MiniQBUtils.isQBInstalled(this.appContext);
            if (!hasInstalledQb && ReaderConfig.from(this.hostContext).isXlsEditEnabled()) {
                // A reset requested through the preferences runs once here and then clears the
                // preference, so the next popup starts its download afresh.
                if (ReaderPrefs.needResetDownload(this.hostContext)) {
                    FileDownloadManager.getInstance().resetDownload();
                    ReaderPrefs.setNeedResetDownload(this.hostContext, false);
                }
                StatManager.getInstance().reportUserBehavior(statCode);
                StatManager.getInstance().reportUserBehavior("AHNG93");
                StatManager.getInstance().reportUserBehavior(FileDownloadManager.getInstance().getKey("BMSY1121"));
                String servieName = FileDownloadManager.getText("reader_upgrade_xls_edit_title");
                Bundle args = MidpageUpdateView.buildArgsWithChannel(SdkInfo.posId, "MiniQB", bannerText, "11261");
                // Constructor order is popup, confirm, cancel, so these keys fill popupCode,
                // confirmCode and cancelCode in that order.
                DownloadStatCodes stats = new DownloadStatCodes(FileDownloadManager.getInstance().getKey("BMSY1122"), FileDownloadManager.getInstance().getKey("BMSY1126"), FileDownloadManager.getInstance().getKey("BMSY1127"));
                args.putString("stat_downloadStart", FileDownloadManager.getInstance().getKey("BMSY1123"));
                args.putString("stat_downloadSuccess", FileDownloadManager.getInstance().getKey("BMSY1124"));
                // Open type 2 makes a finished install open the file in edit mode with feature
                // 4020 and close this reader.
                startQBDownload(getContext(), servieName, null, "\u5347\u7ea7", null, false, 2, stats, args);
            }
        }
    }

    private void showSilentDownloadFinishPopup() {
        // The popup appears only when enabled in config and no download is running, and it is
        // posted 50 ms later on the calling thread's looper.
        TimingLogger.logMessage("FileReaderView", "showSilentDownloadFinishPopupUpgrade");
        // By the time the runnable runs, hostContext may have been cleared by dismiss.
        if (ReaderConfig.from(this.hostContext).isSilentPopupEnabled() && !QBDownloadState.getInstance().isDownloading()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatManager.getInstance().reportUserBehavior("AHNG50");
                    String title = FileDownloadManager.getText("reader_upgrade_common_title");
                    String packageDescription = ReaderConfig.from(FileReaderView.this.hostContext).isXlsEditEnabled()
                            ? "46\u79cd\u6587\u6863\u683c\u5f0f\u5168\u652f\u6301\uff0c\u538b\u7f29\u5305\u8f7b\u677e\u67e5\u770b\nXLSX\u53ef\u7f16\u8f91\uff0c\u624b\u673a\u5feb\u901f\u4fee\u6539\n\u67e5\u770b\u5168\u90e8\u624b\u673a\u6587\u6863\uff0c\u4fbf\u6377\u5206\u7c7b"
                            : "46\u79cd\u6587\u6863\u683c\u5f0f\u5168\u652f\u6301\uff0c\u538b\u7f29\u5305\u8f7b\u677e\u67e5\u770b\n\u67e5\u770b\u5168\u90e8\u624b\u673a\u6587\u6863\uff0c\u4fbf\u6377\u5206\u7c7b";
                    Bundle args = MidpageUpdateView.buildArgs(SdkInfo.posId, "MiniQB", FileReaderView.getLocalText("FILEREADER_SILENT_DOWNLOAD_POPUP"));
                    DownloadStatCodes stats = new DownloadStatCodes("AHNG51", "AHNG52", "AHNG53");
                    FileReaderView.this.startQBDownload(FileReaderView.this.getContext(), title, packageDescription, "\u5347\u7ea7", ResourceHelper.getDrawable("filereader_downloadqb_banner_small"), false, 0, stats, args);
                    // Exactly one preference is updated, and each matches a branch of
                    // shouldShowUpgradePopup. A popup shown for a finished download sets the
                    // "shown" flag; any other sets the time, starting a new 24-hour wait.
                    if (FileDownloadManager.getInstance().isDownloaded() && !ReaderPrefs.isDownloadedPopupShown(FileReaderView.this.hostContext)) {
                        ReaderPrefs.setDownloadedPopupShown(FileReaderView.this.hostContext, true);
                    } else {
                        ReaderPrefs.setLastPopupTime(FileReaderView.this.hostContext, System.currentTimeMillis());
                    }
                }
            }, 50L);
        }
    }

    private boolean canToggleBars() {
        // Bars may toggle when scroll full screen is not in use, or in PPT play or PDF fit-screen.
        // For example, a core that supports scroll full screen with neither mode active gets
        // false.
        return !this.canUseScrollFullScreen || this.pptPlaying || this.pdfFitScreen;
    }

    private void setBarsHidden(boolean hide, boolean needAnim) {
        // When showing, the bars are brought to the front first so they draw above the reader core
        // added later. Hiding skips this.
        if (!hide) {
            if (this.toolBar != null) {
                this.toolBar.bringToFront();
            }
            this.titleBar.bringToFront();
        }
        // titleBar is used without a null check, so this needs initViews to have run; the toolbar
        // is optional.
        if (this.toolBar != null) {
            this.toolBar.setHidden(hide, needAnim);
        }
        this.titleBar.setHidden(hide, needAnim);
    }

    public int getBarHeight() {
        return this.barHeight;
    }

    private String lookupMimeType(String path) {
        // Returns null when the path has no extension or no table or MimeTypeMap entry.
        String mimeType = null;
        String fileExt = getFileExt(path);
        if (!TextUtils.isEmpty(fileExt)) {
            // FileTypeTable.MIME_TYPES rows hold the extension with a leading dot, and matching is
            // case-sensitive. "a.pdf" looks up ".pdf", while "a.PDF" misses the table and falls to
            // MimeTypeMap.
            String dotExt = "." + fileExt;
            for (int i = 0; i < FileTypeTable.MIME_TYPES.length; i++) {
                if (dotExt.equals(FileTypeTable.MIME_TYPES[i][0])) {
                    return FileTypeTable.MIME_TYPES[i][1];
                }
            }
            // Reached only when the table has no match for the extension.
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
        }
        return mimeType;
    }

    /**
     * Returns null when the path is empty or the resolved file is missing; a toast tells the user.
     * FLAG_ACTIVITY_NO_HISTORY is applied to everything except .apk files.
     */
    private Intent createViewIntent(String filePath, String fileExt) {
        Intent intent = null;
        if (!TextUtils.isEmpty(filePath)) {
            String path = getFilePath(filePath);
            File file = new File(path);
            if (!file.exists()) {
                ToastDispatcher.dispatch("no file", 0);
            } else {
                intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The ".apk" check is on the resolved path and case-sensitive, so "x.APK" still
                // gets NO_HISTORY.
                if (!path.endsWith(".apk")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                }
                try {
                    String mtype = lookupMimeType(filePath);
                    // epub gets a fixed type when neither lookup knows it; other unknown types
                    // pass null on.
                    if (mtype == null && fileExt.equals("epub")) {
                        mtype = "application/epub+zip";
                    }
                    // Sets the data URI and type on the intent; a failure is printed and the
                    // intent is still returned.
                    startIntentWithFile(getContext(), intent, file, mtype);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return intent;
    }

    public static String getTempDir(Context context) {
        // Returns null when neither storage location is available or anything throws.
        // handleOpenFile passes that null on as "tempPath".
        String tempPath = null;
        try {
            File tempDir;
            // External storage uses the app's own "tbs" files directory; otherwise FileUtils
            // supplies an internal one.
            if (StorageUtils.hasExternalStorage(context)) {
                tempDir = context.getExternalFilesDir("tbs");
            } else {
                tempDir = FileUtils.getInternalDir(context);
            }
            if (tempDir != null) {
                // mkdir creates only the last path level, and its result is not checked;
                // FileUtils.getChildDir then gives the "TbsReaderTemp" child.
                if (!tempDir.exists()) {
                    tempDir.mkdir();
                }
                tempPath = FileUtils.getChildDir(tempDir, "TbsReaderTemp").getAbsolutePath();
            }
        } catch (Exception e) {
        }
        return tempPath;
    }

    public void onBackPressed() {
        // Back press is handled by priority. It is ignored with no current view; PPT play ends
        // first; then the secondary view (102) closes; the view with id 103 is ignored; zoom (106)
        // closes; the main page (101) exits; any other view closes a tracked overlay.
        TimingLogger.logMessage("FileReaderView", "midpage::onBackPressed");
        if (this.functionWindow != null && this.functionWindow.getCurrentView() != null) {
            if (this.pptPlaying) {
                finishPlayPPT();
            } else if (this.functionWindow.getCurrentView().getId() == 102) {
                closeSecondaryView();
            } else if (this.functionWindow.getCurrentView().getId() != 103) {
                if (this.functionWindow.getCurrentView().getId() == 106) {
                    closeOverlayView();
                } else if (this.functionWindow.getCurrentView().getId() == 101) {
                    requestExit();
                } else if (this.overlayView != null) {
                    closeOverlayView();
                }
            }
        }
    }

    void setPdfFitScreen(boolean enable) {
        // enable true also marks fit-screen as set, which toolbar action 4 needs before it
        // toggles; disabling keeps that mark.
        if (enable) {
            this.pdfFitScreenSet = true;
        }
        this.pdfFitScreen = enable;
        if (this.toolBar != null) {
            // The outline button is selected only with fit-screen off and a known outline. Turning
            // fit-screen on clears it.
            this.toolBar.setButtonSelected(1024, !enable && this.pdfOutlineState == 1);
        }
    }

    public void startQBForFileManager() {
        // Opens the file-manager page in the fixed package, passing the read-record path and time
        // strings (empty by default), then closes this reader. A launch failure is only printed
        // and leaves the reader open.
        TimingLogger.logMessage("FileReaderView", "startQBForFileManager");
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage("com.tencent.mtt");
            intent.setData(Uri.parse("mttbrowser://url=qb://filesystem"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String recordPaths = ReadRecordStore.getInstance().getString("ReadRecord_PATHS", "");
            String recordTimes = ReadRecordStore.getInstance().getString("ReadRecord_TIMES", "");
            TimingLogger.logMessage("FileReaderView", "resent_doc_list path: " + recordPaths);
            TimingLogger.logMessage("FileReaderView", "resent_doc_list time: " + recordTimes);
            intent.putExtra("resent_doc_list_paths", recordPaths);
            intent.putExtra("resent_doc_list_times", recordTimes);
            getContext().startActivity(intent);
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openInQB(boolean editMode, int featureId, boolean closeFile, Bundle bundle) {
        TimingLogger.logMessage("FileReaderView", "startQBForThisDocument: " + this.filePath);
        // Launches the document in the other app through startDocumentIntent. stats carry the
        // process name and position id, and a menu bundle is added only for sources without bit 0
        // of thirdFlag. When closeFile is set the reader closes after launching.
        try {
            HashMap<String, String> statParams = new HashMap<>();
            statParams.put("ChannelID", this.hostContext.getApplicationContext().getApplicationInfo().processName);
            statParams.put("PosID", Integer.toString(SdkInfo.posId));
            if (editMode) {
                statParams.put("EditMode", "true");
            }
            String filePath = getFilePath(this.filePath);
            String fileExt = getFileExt(this.filePath);
            Bundle menuBundle = null;
            // Wx-chat sources send no menu bundle, so no feature id or outline data travels with
            // them.
            if (!isWxChatSource()) {
                menuBundle = buildMenuBundle(this.hostContext, this.launchBundle);
            }
            // -1 means no feature, so {"REQ_FEATURE_ID"} is added only for a real id and only when
            // a menu bundle exists.
            if (menuBundle != null && featureId != -1) {
                menuBundle.putInt("REQ_FEATURE_ID", featureId);
            }
            // Outline data is copied from the core's bundle (case 5008) into the menu bundle; a
            // missing entry puts null.
            if (bundle != null && menuBundle != null) {
                menuBundle.putParcelableArrayList("outlinedata", bundle.getParcelableArrayList("outlinedata"));
            }
            startDocumentIntent(this.hostContext, filePath, 0, fileExt, statParams, menuBundle);
            // Closes even when startDocumentIntent returned false, because its return value is not
            // checked here.
            if (closeFile) {
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean openWithQBSdk(Context context, String filePath) {
        // The static path for callers without a view: no menu bundle and no feature id.
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ChannelID", context.getApplicationContext().getApplicationInfo().processName);
        statParams.put("PosID", Integer.toString(SdkInfo.posId));
        return startDocumentIntent(context, getFilePath(filePath), 0, getFileExt(filePath), statParams, null);
    }

    public static boolean startDocumentIntent(Context context, String filePath, int pathType, String filetype, HashMap<String, String> statParams, Bundle launchBundle) {
        boolean ret;
        try {
            // Builds an explicit intent for the fixed package. It carries the non-empty stat
            // parameters, an SDK id, the path or URL by pathType, the format and an "mtt/"+ext
            // type. It returns false only if something throws, including startActivity.
            Intent intent = new Intent("com.tencent.QQBrowser.action.sdk.document");
            // Empty or null stat values are skipped, so an empty processName adds no "ChannelID"
            // extra.
            if (statParams != null) {
                Set<String> keys = statParams.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        String val = statParams.get(key);
                        if (!TextUtils.isEmpty(val)) {
                            intent.putExtra(key, val);
                        }
                    }
                }
            }
            File itemFile = new File(filePath);
            // 1 for hosts whose package name contains the fixed fragment, 3 otherwise, the same
            // rule as in openWithThirdParty.
            if (context.getApplicationContext().getApplicationInfo().packageName.contains("com.tencent.mm")) {
                intent.putExtra("key_reader_sdk_id", 1);
            } else {
                intent.putExtra("key_reader_sdk_id", 3);
            }
            intent.putExtra("key_reader_sdk_type", pathType);
            // pathType 0 sends the value as a local path and 1 as a URL; other values send
            // neither.
            if (pathType == 0) {
                intent.putExtra("key_reader_sdk_path", filePath);
            } else if (pathType == 1) {
                intent.putExtra("key_reader_sdk_url", filePath);
            }
            intent.putExtra("key_reader_sdk_format", filetype);
            // The type is "mtt/" plus the extension, for example "mtt/pdf", and the URI is built
            // from the resolved file.
            startIntentWithFile(context, intent, itemFile, "mtt/" + filetype);
            // The launch bundle is nested as one extra; null adds nothing.
            if (launchBundle != null) {
                intent.putExtra("key_reader_sdk_extrals", launchBundle);
            }
            intent.setPackage("com.tencent.mtt");
            context.startActivity(intent);
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private static Bundle buildMenuBundle(Context context, Bundle menuArgs) {
        // Repackages the launch bundle for the other app. Style becomes a string, the color is
        // kept, and menu icons are decoded into bitmaps whose list indexes replace the resource
        // ids. A null input or any outer failure gives null.
        Bundle result;
        if (menuArgs == null) {
            result = null;
        } else {
            try {
                result = new Bundle();
                // The style is re-sent as a String, unlike the int this class reads; for example,
                // style 1 becomes "1".
                result.putString("style", String.valueOf(menuArgs.getInt("style", 0)));
                try {
                    result.putInt("topBarBgColor", menuArgs.getInt("topBarBgColor", -1));
                } catch (Exception e) {
                }
                if (menuArgs != null && menuArgs.containsKey("menuData")) {
                    String jsonString = menuArgs.getString("menuData");
                    JSONObject menuDataJsonObject = new JSONObject(jsonString);
                    JSONArray menuItemDataArray = menuDataJsonObject.getJSONArray("menuItems");
                    if (menuItemDataArray != null) {
                        ArrayList<Bitmap> resArray = new ArrayList<>();
                        // An item whose icon fails to load keeps its original iconResId and adds
                        // no bitmap. With three items where the second fails, resArray has two
                        // bitmaps, the first item gets 0, the second keeps its resource id and the
                        // third gets 1.
                        for (int i = 0; i < menuItemDataArray.length(); i++) {
                            try {
                                JSONObject menuItem = (JSONObject) menuItemDataArray.get(i);
                                int iconResId = menuItem.getInt("iconResId");
                                resArray.add(BitmapFactory.decodeResource(context.getResources(), iconResId));
                                // Icons are passed as bitmaps, so the item refers to its index instead
                                menuItem.put("iconResId", resArray.size() - 1);
                            } catch (Exception e) {
                            }
                        }
                        result.putParcelableArrayList("resArray", resArray);
                    }
                    result.putString("menuData", menuDataJsonObject.toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A bad menuData string or a missing "menuItems" array discards the whole bundle,
                // style and color included.
                result = null;
            }
        }
        return result;
    }

    public void navigateToFile(String toFilePath) {
        // Switches this view to another file without rebuilding the frame. The same path does
        // nothing. Otherwise the old content is reset, the title updated, a fresh toolbar built,
        // the file opened and the bars shown.
        TimingLogger.logMessage("FileReaderView", "navigateToFile:" + this.filePath + " ==>>" + toFilePath);
        if (!this.filePath.equals(toFilePath)) {
            resetReader();
            // filePath must change before initToolBar and handleOpenFile, which read it for the
            // toolbar type and the open arguments. originalPath keeps the launch file.
            this.filePath = toFilePath;
            String fileName = getFileName(this.filePath);
            if (TextUtils.isEmpty(fileName)) {
                fileName = "\u6587\u4ef6";
            }
            this.titleBar.setTitle(fileName);
            // resetReader has already removed the old toolbar, so this adds only one.
            initToolBar();
            handleOpenFile(this.hostContext, toFilePath);
            setBarsHidden(false, false);
        }
    }

    void resetReader() {
        // Clears per-file views and state so the next file starts like a fresh open.
        this.secondaryView = null;
        this.promptView = null;
        if (this.toolBar != null) {
            this.mainContainer.removeView(this.toolBar);
            this.toolBar = null;
        }
        // The reader core and music player are released before their views are removed; readerCore
        // is set to null afterwards so handleOpenFile creates a new one.
        if (this.readerCore != null) {
            this.readerCore.release();
            this.mainContainer.removeView(this.readerCore);
        }
        if (this.musicPlayer != null) {
            this.musicPlayer.release();
            this.mainContainer.removeView(this.musicPlayer.getView());
            this.musicPlayer = null;
        }
        // The PDF, PPT, scroll and overlay state goes back to its starting values, so
        // getToolbarType and the toolbar flow see an unknown outline again.
        this.readerCore = null;
        this.currentScrollY = this.barHeight;
        this.canUseScrollFullScreen = false;
        this.overlayView = null;
        this.secondaryView = null;
        this.visibleFlag = true;
        this.pdfFitScreen = false;
        this.pdfFitScreenSet = false;
        this.pdfOutlineState = -1;
        this.pptPlaying = false;
    }

    public Context getActivityContext() {
        return this.hostContext;
    }

    protected void showPasswordDialog() {
        // A new callback is built on each call, but an existing dialog is reused and keeps the
        // callback it was created with.
        this.passwordCallback = new PasswordDialog.Callback() {
            @Override
            public void onConfirm() {
                TimingLogger.logMessage("MINIQBfile", "commandHandler:1");
                if (FileReaderView.this.passwordDialog != null) {
                    String pwd = FileReaderView.this.passwordDialog.getPassword();
                    TimingLogger.logMessage("MINIQBfile", "commandHandler: password received");
                    // An empty password does nothing, and the dialog stays referenced.
                    if (pwd != null && !TextUtils.isEmpty(pwd)) {
                        Bundle input = new Bundle();
                        input.putString("pwd", pwd);
                        Bundle output = new Bundle();
                        // Command 5062 sends the password. The reference is cleared so the next
                        // request builds a new dialog.
                        FileReaderView.this.readerCore.sendCommand(5062, input, output);
                        FileReaderView.this.passwordDialog = null;
                        // No "validpass" key means the answer comes later through case 5063; an
                        // explicit false shows the retry dialog right away.
                        if (!output.containsKey("validpass")) {
                            TimingLogger.logMessage("MINIQBfile", "commandHandler:check");
                        } else if (!output.getBoolean("validpass", false)) {
                            TimingLogger.logMessage("MINIQBfile", "commandHandler:check err");
                            FileReaderView.this.showRetryDialog(ResourceHelper.getString("reader_encrpyted_error_txt"), ResourceHelper.getString("reader_encrpyted_failed_retry"));
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the password tears the reader down through dismiss directly, not
                // through close, so the download and install listeners stay registered.
                TimingLogger.logMessage("MINIQBfile", "commandHandlerCancel:1");
                if (FileReaderView.this.passwordDialog != null) {
                    FileReaderView.this.dismiss();
                    FileReaderView.this.passwordDialog = null;
                }
            }
        };
        // Nothing is shown after dismiss has cleared hostContext.
        if (this.hostContext != null) {
            if (this.passwordDialog == null) {
                this.passwordDialog = new PasswordDialog(this.hostContext, this.passwordCallback);
            }
            this.passwordDialog.show();
        }
    }

    void showRetryDialog(String message, String retryTipMessage) {
        // One button is added, and clicks are routed by view id: 100 dismisses and asks for the
        // password again, 101 only dismisses.
        CommonDialogBuilder builder = new CommonDialogBuilder();
        builder.addButton(retryTipMessage, 1);
        final CommonDialog dialog = builder.create(getContext());
        dialog.setOnButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == 100) {
                    dialog.dismiss();
                    FileReaderView.this.showPasswordDialog();
                } else if (v.getId() == 101) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setMessage(message, true);
        dialog.show();
    }

    static void startIntentWithFile(Context context, Intent intent, File file, String fallbackMimeType) {
        // Delegates to FileUriHelper, which sets data and type on the intent; the last argument is
        // the MIME type handed over with the file.
        FileUriHelper.setDataAndType(context, intent, file, fallbackMimeType);
    }

    public void applyMenuVisibility(String jsonString) {
        // Expects a JSON array of {"id", "isShow"} objects. Entries are applied in order and the
        // first bad one stops the loop silently; for example, with [{ok}, {bad}, {ok}] only the
        // first applies.
        try {
            JSONArray menuVisibilityDataArray = new JSONArray(jsonString);
            for (int i = 0; i < menuVisibilityDataArray.length(); i++) {
                JSONObject menuVisibilityItem = (JSONObject) menuVisibilityDataArray.get(i);
                setMenuItemVisible(menuVisibilityItem.getInt("id"), menuVisibilityItem.getBoolean("isShow"));
            }
        } catch (Exception ex) {
        }
    }

    void setMenuItemVisible(int id, boolean isShow) throws Exception {
        // Changes the first item with a matching id in place in menuManager's array. An unknown
        // id, or no menu items, changes nothing.
        if (this.menuManager.getMenuItems() != null) {
            JSONArray menuVisibilityArray = this.menuManager.getMenuItems();
            for (int i = 0; i < menuVisibilityArray.length(); i++) {
                JSONObject menuVisibilityObject = (JSONObject) menuVisibilityArray.get(i);
                if (id == menuVisibilityObject.getInt("id")) {
                    menuVisibilityObject.put("isShow", isShow);
                    return;
                }
            }
        }
    }

    /**
     * The code suffix comes from the file's extension.
     */
    public void reportWxBehavior(String code) {
        // Reported only for sources with bit 0 of thirdFlag. The code is the given prefix plus a
        // suffix from the current extension, for example "BCYU0001_" plus the pdf code.
        if (isWxChatSource()) {
            String buttonCode = WxStatCodes.getExtCode(getFileExt(this.filePath));
            StatManager.getInstance().reportUserBehavior(code + buttonCode);
            TimingLogger.logMessage("miniqb", "userBehaviorWxFW:" + code + buttonCode);
        }
    }

    boolean isWxChatSource() {
        // Tests bit 0, so thirdFlag values 1 and 3 count and 2 does not.
        return (this.thirdFlag & 1) == 1;
    }

    boolean isWxFloatWindowOpen() {
        // Tests bit 1, so values 2 and 3 count and 1 does not.
        return (this.thirdFlag & 2) == 2;
    }

    public static String getLocalText(String key) {
        return "";
    }

    /**
     * Reports its start and success stat codes only when non-empty. Callers set them before
     * startDownload and close blanks them, so late callbacks after close report nothing.
     */
    class QBDownloadListenerImp implements QBDownloadListener {
        String startStatCode = "";
        String successStatCode = "";

        public void onDownloadStart(boolean isUpdate) {
            if (!TextUtils.isEmpty(this.startStatCode)) {
                StatManager.getInstance().reportUserBehavior(this.startStatCode);
            }
        }

        public void onDownloadProgress(boolean isUpdate, int progress) {
        }

        public void onDownloadPause(boolean isUpdate, int progress) {
        }

        public void onDownloadResume(boolean isUpdate, int progress) {
        }

        public void onDownloadSucess(boolean isUpdate, String absoluteFilePath, Bundle extradata) {
            if (!TextUtils.isEmpty(this.successStatCode)) {
                StatManager.getInstance().reportUserBehavior(this.successStatCode);
            }
        }

        public void onDownloadFailed(boolean isUpdate, Bundle extradata) {
        }
    }

    /**
     * Holds the three stat codes for a download dialog; startQBDownload passes them as confirm,
     * cancel, popup.
     */
    public static class DownloadStatCodes {
        public String popupCode;
        public String cancelCode;
        public String confirmCode;

        /**
         * Arguments come in popup, confirm, cancel order, which differs from both the field order
         * and startQBDownload's use, so keep call sites in this order.
         */
        public DownloadStatCodes(String popupStatCode, String confirmStatCode, String cancelStatCode) {
            this.popupCode = popupStatCode;
            this.cancelCode = cancelStatCode;
            this.confirmCode = confirmStatCode;
        }
    }
}
