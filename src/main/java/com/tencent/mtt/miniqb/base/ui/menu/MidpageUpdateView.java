/*
 * Builds, entirely in code, a full-screen dialog page that offers a download and shows its
 * progress on an arc progress button with two text labels layered on top. Callers run configure
 * first: it stores texts, margins and download options, lays out the views, seeds the progress and
 * creates the download listener. bindDownloadAction then wires the button click and the optional
 * auto-start, and showDialog places the view in a dialog and registers the listener. Every
 * download query and command goes through small delegates at the end of the class, which pick one
 * of two managers by useSecondaryManager. Listener callbacks post their view changes to a
 * main-looper handler, and success, full progress or a failed retry end in releaseDownload.
 */
package com.tencent.mtt.miniqb.base.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbscommonbasemodule.tencent.common.http.Apn;
import com.tbscommonbasemodule.tencent.common.log.Logger;
import com.tencent.mtt.miniqb.base.ContextHolder;
import com.tencent.mtt.miniqb.base.ui.AppHost;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.stat.StatManager;
import com.tencent.mtt.miniqb.basemodule.ui.ToastDispatcher;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.ConfirmDialog;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.mtt.miniqb.download.business.qbdownload.CurrentUrlProvider;
import com.tencent.mtt.miniqb.download.business.qbdownload.FileDownloadManager;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadListener;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadProxy;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBInstallListener;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.ArcProgressButton;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.ProgressTextView;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.SwitchButton;
import com.tencent.mtt.miniqb.utils.QBUtils;
import com.tencent.mtt.miniqb.utils.SettingUtils;
import com.tencent.mtt.miniqb.utils.UiUtils;

/**
 * The switch row, when shown, reports toggles back through onSwitched, which stores the new state
 * with SettingUtils.
 */
public class MidpageUpdateView extends LinearLayout implements SwitchButton.OnSwitchListener {

    /**
     * Created only by showDialog, so the back button's click, which dismisses it, needs showDialog
     * to have run first.
     */
    private BaseDialog dialog;
    private ImageView backButton;
    private TextView titleView;
    private TextView switchLabel;
    private FrameLayout progressContainer;

    /**
     * These widgets are public so outside code can reach them; arcButton is null until configure
     * has run buildUi.
     */
    public SwitchButton switchButton;
    public ProgressTextView progressLabel;
    public ProgressTextView progressOverlay;
    public ArcProgressButton arcButton;

    private Context appContext;
    /**
     * Bound to the main looper, so listener callbacks can post view updates from whatever thread
     * the download manager calls them on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Configure stores these fields before it calls buildUi, which reads them; setting them after
     * configure has no effect on views already built.
     */
    String title;
    String message;
    String[] messages;

    Drawable icon;
    int iconTopMargin;
    int messageBottomMargin;
    int itemTopMargin;
    int progressTopMargin;
    int progressBottomMargin;
    int extraPadding;
    int extraMargin;

    boolean showSwitch;
    Drawable scrimDrawable;

    /**
     * Set true only when the user confirms a download over mobile data, and cleared on a plain
     * click; retryOrClose reads it to allow one retry after a failure.
     */
    private boolean pendingDownload = false;
    /**
     * Created by initDownloadListener and set to null by releaseDownload; only configure creates
     * it again.
     */
    private QBDownloadListener downloadListener = null;
    private QBInstallListener installListener = null;
    /**
     * Stored by bindDownloadAction; retryOrClose retries only when this is non-null.
     */
    private Bundle extras = null;
    /**
     * When downloadIntent is also set, the intent wins: each start path checks downloadIntent
     * first, then downloadRequest, then falls back to the installer variant.
     */
    private CurrentUrlProvider downloadRequest = null;
    private Intent downloadIntent = null;

    String buttonText = "";
    String downloadingText = "";
    /**
     * Configure keeps this true only on Wi-Fi; for example, autoStart true on mobile data stores
     * false.
     */
    boolean autoDownload = false;

    /**
     * Empty ids are skipped; the listener reads both fields when its callbacks fire, so a later
     * setStatIds call still affects later callbacks.
     */
    String startStatId = "";
    String finishStatId = "";

    /**
     * When true, every delegate at the end of the class uses QBDownloadProxy, otherwise
     * FileDownloadManager; it starts false.
     */
    boolean useSecondaryManager = false;

    /**
     * The context kept here is compared with getContext() in releaseDownload.
     */
    public MidpageUpdateView(Context context) {
        super(context);
        appContext = context;
    }

    /**
     * Packs the three ids as strings; positionID becomes its decimal text, so 7 is stored as "7".
     */
    public static Bundle buildArgs(int positionID, String featureId, String functionId) {
        Bundle args = new Bundle();
        args.putString("param_key_positionid", Integer.toString(positionID));
        args.putString("param_key_featureid", featureId);
        args.putString("param_key_functionid", functionId);
        return args;
    }

    /**
     * Same keys as buildArgs plus the download channel, which is also logged.
     */
    public static Bundle buildArgsWithChannel(int positionID, String featureId, String functionId, String channelID) {
        Bundle args = new Bundle();
        args.putString("param_key_positionid", Integer.toString(positionID));
        args.putString("param_key_featureid", featureId);
        args.putString("param_key_functionid", functionId);
        args.putString("param_key_download_channel", channelID);
        Logger.log("miniqbfile", "channelID= " + channelID);
        return args;
    }

    public void setStatIds(String start, String finish) {
        startStatId = start;
        finishStatId = finish;
    }

    /**
     * Must run once before bindDownloadAction, showDialog or setProgress, because those need
     * arcButton and downloadListener, which exist only after the calls at the end of this method.
     */
    public void configure(String title, String msg, String[] entries, Drawable qqTipIcon,
                          int iconMarginTop, int qqTipMessageBottomMargin, int entryMarginTop, int progressTop,
                          int progressBottom, int scrimHeight, int updateRightMargin, boolean showSwitch,
                          boolean autoStart, CurrentUrlProvider currentUrlProvider, Intent intent) {

        this.title = title;
        this.message = msg;
        this.messages = entries;
        this.icon = qqTipIcon;
        this.iconTopMargin = iconMarginTop;
        this.messageBottomMargin = qqTipMessageBottomMargin;
        this.itemTopMargin = entryMarginTop;
        this.progressTopMargin = progressTop;
        this.progressBottomMargin = progressBottom;
        this.extraMargin = updateRightMargin;
        this.extraPadding = scrimHeight;
        this.showSwitch = showSwitch;
        // Auto-start is honoured only when the network is Wi-Fi at configure time.
        this.autoDownload = !Apn.isWifiMode() ? false : autoStart;
        this.downloadRequest = currentUrlProvider;
        this.downloadIntent = intent;

        // The installed check comes before the downloaded check, so an installed package takes
        // that branch even if a file is also downloaded.
        if (isQBInstalled()) {
            buttonText = "";
        } else if (isDownloaded()) {
            buttonText = "";
        }

        // Order matters: refreshProgress calls setProgress, which dereferences arcButton, created
        // in buildUi.
        buildUi();
        refreshProgress();
        initDownloadListener();
    }

    /**
     * Stacks a white 48dp header, a white content column (icon, message, entry lines, progress
     * frame), then either the switch row with hairline dividers or a white spacer filling the rest
     * of the height.
     */
    private void buildUi() {
        setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        setOrientation(LinearLayout.VERTICAL);

        FrameLayout headerBar = new FrameLayout(getContext());
        // Sizes go through QBUtils.dip2px, so layout sizes and the pixel text sizes below follow
        // screen density.
        addView(headerBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, QBUtils.dip2px(48.0f)));
        headerBar.setBackgroundColor(Color.WHITE);

        backButton = new ImageView(getContext());
        backButton.setImageDrawable(UiUtils.createStateDrawable(
                "x5_midpage_update_qb_back_normal",
                "x5_midpage_update_qb_back_pressed",
                "x5_midpage_update_qb_back_pressed"));
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        // The back button is 32dp wide, full header height, 16dp from the left and vertically
        // centred.
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(QBUtils.dip2px(32.0f), LayoutParams.MATCH_PARENT);
        backParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        backParams.leftMargin = QBUtils.dip2px(16.0f);
        headerBar.addView(backButton, backParams);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#FF222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, QBUtils.dip2px(18.0f));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        headerBar.addView(titleView, titleParams);

        LinearLayout paddingContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paddingContainer.setBackgroundColor(Color.WHITE);
        paddingContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        paddingContainer.setOrientation(LinearLayout.VERTICAL);
        addView(paddingContainer, paddingParams);

        ImageView iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setBackgroundDrawable(icon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.topMargin = iconTopMargin;
        paddingContainer.addView(iconView, iconParams);

        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#FF222222"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, QBUtils.dip2px(18.0f));
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The message uses the icon's top margin as its own top margin.
        messageParams.topMargin = iconTopMargin;
        messageParams.bottomMargin = messageBottomMargin;
        // When there is no message, its bottom margin moves to the icon, so the space above the
        // entry lines stays the same.
        if (message != null) {
            paddingContainer.addView(messageView, messageParams);
        } else {
            iconParams.bottomMargin = messageBottomMargin;
        }

        // Entries are shown in order until the first null or empty one; for {"a", "", "b"} only
        // "a" appears.
        if (messages != null && messages.length > 0) {
            for (int i = 0; i < messages.length; i++) {
                TextView entryView = new TextView(getContext());
                if (TextUtils.isEmpty(messages[i])) {
                    break;
                }
                entryView.setText(messages[i]);
                entryView.setTextColor(Color.parseColor("#FF666666"));
                entryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, QBUtils.dip2px(15.0f));
                LinearLayout.LayoutParams entryParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                entryParams.gravity = Gravity.CENTER_HORIZONTAL;
                entryParams.topMargin = itemTopMargin;
                paddingContainer.addView(entryView, entryParams);
            }
        }

        // The progress frame is 40dp tall with 40dp side margins and stacks three children in add
        // order: arcButton, progressOverlay, then progressLabel on top.
        int progressHeight = QBUtils.dip2px(40.0f);
        int progressTextSize = QBUtils.dip2px(16.0f);
        progressContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, progressHeight);
        progressParams.topMargin = progressTopMargin;
        progressParams.bottomMargin = progressBottomMargin;
        progressParams.leftMargin = QBUtils.dip2px(40.0f);
        progressParams.rightMargin = QBUtils.dip2px(40.0f);
        paddingContainer.addView(progressContainer, progressParams);

        // The downloading style is chosen only when a download is running and FileDownloadManager
        // reports isDownloadSupported false; the same test picks downloadingText over buttonText
        // for all three views below.
        int initialStyle = isDownloading() && !FileDownloadManager.getInstance().isDownloadSupported()
                ? ArcProgressButton.STYLE_DOWNLOADING : ArcProgressButton.STYLE_NORMAL;
        arcButton = new ArcProgressButton(getContext(), initialStyle);
        FrameLayout.LayoutParams arcParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        arcParams.gravity = Gravity.CENTER_HORIZONTAL;
        arcButton.setLayoutParams(arcParams);
        arcButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressTextSize);

        if (isDownloading() && !FileDownloadManager.getInstance().isDownloadSupported()) {
            arcButton.setText(downloadingText);
        } else {
            arcButton.setText(buttonText);
        }
        progressContainer.addView(arcButton);

        // The overlay shares arcParams with the button so all three views cover the same full
        // frame.
        progressOverlay = new ProgressTextView(appContext);
        progressOverlay.setLayoutParams(arcParams);
        progressOverlay.setGravity(Gravity.CENTER);
        progressOverlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressTextSize);
        progressOverlay.setTextColor(ResourceHelper.getColor("theme_common_color_b1"));

        if (isDownloading() && !FileDownloadManager.getInstance().isDownloadSupported()) {
            progressOverlay.setText(downloadingText);
        } else {
            progressOverlay.setText(buttonText);
        }
        // Hidden until onDownloadStart makes it visible.
        progressOverlay.setVisibility(View.INVISIBLE);
        progressContainer.addView(progressOverlay);

        progressLabel = new ProgressTextView(appContext);
        progressLabel.setLayoutParams(arcParams);
        progressLabel.setGravity(Gravity.CENTER);
        progressLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressTextSize);
        progressLabel.setText(buttonText);
        progressLabel.setTextColor(ResourceHelper.getColor("theme_common_color_a5"));

        if (isDownloading() && !FileDownloadManager.getInstance().isDownloadSupported()) {
            progressLabel.setText(downloadingText);
            progressLabel.setVisibility(View.VISIBLE);
        } else {
            progressLabel.setVisibility(View.INVISIBLE);
        }
        // Links both labels to the button so it can drive them while it draws progress.
        arcButton.bindTextViews(progressLabel, progressOverlay);
        progressContainer.addView(progressLabel);

        // With the switch: hairline, a 16dp gap, hairline, the 48dp switch row, then a closing
        // hairline.
        if (showSwitch) {
            LinearLayout dividerTop = new LinearLayout(getContext());
            LinearLayout.LayoutParams dividerTopParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, QBUtils.dip2px(0.33f));
            dividerTop.setBackgroundColor(-2763307);
            addView(dividerTop, dividerTopParams);

            LinearLayout dividerBottom = new LinearLayout(getContext());
            dividerBottom.setBackgroundColor(-2763307);
            LinearLayout.LayoutParams dividerBotParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, QBUtils.dip2px(0.33f));
            dividerBotParams.setMargins(0, QBUtils.dip2px(16.0f), 0, 0);
            addView(dividerBottom, dividerBotParams);

            LinearLayout switchRow = new LinearLayout(getContext());
            LinearLayout.LayoutParams switchRowParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, QBUtils.dip2px(48.0f));
            switchRow.setOrientation(LinearLayout.HORIZONTAL);
            switchRow.setBackgroundColor(Color.WHITE);
            addView(switchRow, switchRowParams);

            switchLabel = new TextView(getContext());
            // Weight 1 lets the label take all width the switch leaves, pushing the switch to the
            // right edge with a 24dp margin.
            LinearLayout.LayoutParams switchLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
            switchLabelParams.gravity = Gravity.CENTER_VERTICAL;
            switchLabel.setTextColor(UiUtils.createColorStateList(
                    Color.parseColor("#FF222222"),
                    Color.parseColor("#FF1E88E5"),
                    Color.parseColor("#FF1E88E5"),
                    Color.parseColor("#FFBBBBBB")
            ));
            switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, QBUtils.dip2px(16.0f));
            switchLabel.setText("");
            switchLabel.setPadding(UiUtils.dip2px(24.0f, getContext()), 0, QBUtils.dip2px(24.0f), 0);
            switchRow.addView(switchLabel, switchLabelParams);

            switchButton = new SwitchButton(getContext());
            LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            switchParams.gravity = Gravity.CENTER_VERTICAL;
            switchParams.rightMargin = QBUtils.dip2px(24.0f);
            switchButton.setLayoutParams(switchParams);
            switchRow.addView(switchButton);
            // The switch takes this view's own id.
            switchButton.setId(getId());
            switchButton.setOnSwitchListener(this);

            // The switch starts from the stored setting, not from a default.
            boolean switchOn = SettingUtils.isSwitchEnabled(appContext);
            switchButton.setChecked(switchOn);

            LinearLayout dividerFinal = new LinearLayout(getContext());
            LinearLayout.LayoutParams dividerFinalParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, QBUtils.dip2px(0.33f));
            dividerFinal.setBackgroundColor(-2763307);
            addView(dividerFinal, dividerFinalParams);
        } else {
            LinearLayout spacer = new LinearLayout(getContext());
            // MATCH_PARENT height makes the spacer fill whatever height is left below the content.
            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            spacer.setBackgroundColor(Color.WHITE);
            addView(spacer, spacerParams);
        }
    }

    /**
     * Does nothing unless on Wi-Fi. The intent and request branches pass this.extras and no
     * listener; only the installer branch passes downloadListener and installListener.
     */
    private void launchDownload(Bundle extras, String downloadUrl, String destPath) {
        if (!Apn.isWifiMode()) {
            return;
        }

        if (downloadIntent != null) {
            startDownloadWithIntent(ContextHolder.getInstance().getContext(), downloadUrl, destPath, null,
                    null, downloadIntent, this.extras);
        } else if (downloadRequest != null) {
            startDownloadWithRequest(ContextHolder.getInstance().getContext(), downloadUrl, destPath, null,
                    null, downloadRequest, this.extras);
        } else {
            startDownloadWithInstaller(appContext, downloadUrl, destPath, "",
                    downloadListener, installListener, extras);
        }
    }

    /**
     * Used for a file that is already downloaded, so there is no Wi-Fi check; the intent and
     * request branches call installDownloadFile instead of starting a download.
     */
    private void launchDownloadDirect(Bundle extras, String downloadUrl, String destPath) {
        if (downloadIntent != null) {
            sendDownloadIntent(ContextHolder.getInstance().getContext(), downloadUrl, destPath,
                    downloadIntent, this.extras);
        } else if (downloadRequest != null) {
            sendDownloadRequest(ContextHolder.getInstance().getContext(), downloadUrl, destPath,
                    downloadRequest, this.extras);
        } else {
            startDownloadWithInstaller(appContext, downloadUrl, destPath, "",
                    downloadListener, installListener, extras);
        }
    }

    /**
     * The downloaded state is read once here and kept for every later click, whereas the installed
     * state is checked again on each click.
     */
    public void bindDownloadAction(final Bundle extras, final String downloadUrl,
                                   final String destPath, final String clickStatId,
                                   final String showStatId, final String downloadStatId) {
        this.extras = extras;
        final boolean downloaded = isDownloaded();

        Logger.log("", "handleDownload:");
        // Posted rather than run inline, so the start happens after the current message on the
        // calling thread's looper.
        if (autoDownload && !downloaded) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    launchDownload(extras, downloadUrl, destPath);
                }
            });
        }

        // The click handler works through three cases in order: package installed, file already
        // downloaded, or a fresh download.
        setActClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(downloadStatId)) {
                    StatManager.getInstance().reportUserBehavior(downloadStatId);
                }
                Logger.log("", "updateQBView,onClick:isQbDownloaded=" + downloaded);

                // Installed: report the show stat, release the page, then notify the install
                // listener if one was set.
                if (QBUtils.isQBInstalled()) {
                    if (!TextUtils.isEmpty(showStatId)) {
                        StatManager.getInstance().reportUserBehavior(showStatId);
                    }
                    releaseDownload();
                    Logger.log("", "updateQBView,onClick:1");
                    if (installListener != null) {
                        installListener.onInstallFinished();
                    }
                } else if (downloaded) {
                    // Already downloaded: release the page, then hand the file over through
                    // launchDownloadDirect.
                    releaseDownload();
                    launchDownloadDirect(extras, downloadUrl, destPath);
                } else {
                    Logger.log("", "updateQBView,onClick:2");
                    // A fresh click clears any earlier mobile-data confirmation, so retryOrClose
                    // will not retry this attempt.
                    pendingDownload = false;

                    if (!TextUtils.isEmpty(clickStatId)) {
                        StatManager.getInstance().reportUserBehavior(clickStatId);
                    }

                    // No network shows a toast; Wi-Fi starts at once; mobile data asks first
                    // through the confirm dialog.
                    if (!Apn.isNetworkConnected()) {
                        ToastDispatcher.dispatch("", 0);
                    } else if (Apn.isWifiMode()) {
                        launchDownload(extras, downloadUrl, destPath);
                    } else {
                        // On mobile data, ask for confirmation before downloading
                        final ConfirmDialog dialog = new ConfirmDialog(getContext(),
                                ResourceHelper.getDialogTheme(), false);
                        dialog.setMessage("\u5f53\u524d\u5904\u4e8e\u79fb\u52a8\u6570\u636e\u7f51\u7edc\uff0c\u786e\u5b9a\u4e0b\u8f7d\uff1f");
                        dialog.setNegativeButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Confirming marks pendingDownload and starts the download directly,
                        // skipping launchDownload's Wi-Fi check that would otherwise return
                        // without starting.
                        dialog.setPositiveButton("", -767945, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pendingDownload = true;

                                if (downloadIntent != null) {
                                    startDownloadWithIntent(ContextHolder.getInstance().getContext(), downloadUrl,
                                            destPath, null, null, downloadIntent, MidpageUpdateView.this.extras);
                                } else if (downloadRequest != null) {
                                    startDownloadWithRequest(ContextHolder.getInstance().getContext(), downloadUrl,
                                            destPath, null, null, downloadRequest, MidpageUpdateView.this.extras);
                                } else {
                                    startDownloadWithInstaller(appContext, downloadUrl,
                                            destPath, "", downloadListener, installListener, extras);
                                }

                                // The button is disabled only while a network is connected, so a
                                // tap without a network leaves it usable for another try.
                                if (arcButton != null && Apn.isNetworkConnected()) {
                                    arcButton.setEnabled(false);
                                }
                                dialog.dismiss();
                            }
                        });
                        // The confirm dialog closes only through its buttons, and its day or night
                        // look follows the host.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setDayMode(AppHost.getInstance().isDayMode());
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Registers the current listener with whichever manager useSecondaryManager selects;
     * showDialog also registers it.
     */
    public void attachDownloadListener() {
        if (useSecondaryManager) {
            QBDownloadProxy.getInstance().registerDownloadListener(downloadListener);
        } else {
            FileDownloadManager.getInstance().registerDownloadListener(downloadListener);
        }
    }

    /**
     * Fills the arc to 100 when the file is already downloaded; setProgress changes the arc only
     * in the progress style, otherwise only the text changes.
     */
    public void markFinished() {
        if (isDownloaded()) {
            setProgress(100);
            arcButton.setText("");
        }
    }

    /**
     * Wraps this view in a themed BaseDialog whose window is transparent, has no title, does not
     * resize for the keyboard and fills the screen.
     */
    @SuppressLint({"NewApi"})
    public void showDialog() {
        Context dialogContext = ResourceHelper.getThemedContext(getContext(), "x5_dialogTheme");
        dialog = new BaseDialog(dialogContext) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                return super.onKeyUp(keyCode, event);
            }
        };

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Fitting system windows is applied only on API 14 and newer, and the page background is
        // set again with it.
        if (Build.VERSION.SDK_INT >= 14) {
            setFitsSystemWindows(true);
            setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        }

        dialog.getWindow().setContentView(this);

        // Both window dimensions are set to MATCH_PARENT after the content is attached, so the
        // page covers the whole screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        // However the dialog closes, the page stops following the download.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (downloadListener != null) {
                    unregisterDownloadListener(downloadListener);
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        dialog.show();
        // Registration happens after show and is undone by the dismiss listener, so the page
        // follows the download only while the dialog is open.
        registerDownloadListener(downloadListener);

        // Reopening after a finished download shows the arc full at once.
        if (isDownloaded()) {
            setProgress(100);
            arcButton.setText("");
        }
    }

    /**
     * Called on download failure. It retries at most once: only on Wi-Fi, after a mobile-data
     * confirmation, and with extras set. pendingDownload is cleared first, so a second failure
     * closes the page; a start result other than 1 also closes it.
     */
    protected void retryOrClose() {
        if (Apn.isWifiMode() && pendingDownload) {
            pendingDownload = false;
            if (extras != null) {
                int result = startDownloadWithRequest(ContextHolder.getInstance().getContext(), "", "",
                        null, null, downloadRequest, extras);
                if (1 != result) {
                    releaseDownload();
                }
            } else {
                releaseDownload();
            }
        } else {
            releaseDownload();
        }
    }

    /**
     * Unregisters the listener and dismisses the dialog only when the view's context and the
     * constructor's context share one application context; downloadListener is set to null in
     * every case.
     */
    public void releaseDownload() {
        if (appContext != null && getContext() != null
                && appContext.getApplicationContext() == getContext().getApplicationContext()) {
            if (downloadListener != null) {
                unregisterDownloadListener(downloadListener);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        downloadListener = null;
    }

    /**
     * Does nothing before buildUi has created arcButton.
     */
    public void setActClickListener(OnClickListener clickListener) {
        if (arcButton != null) {
            arcButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Acts only in the progress style; it re-applies the current background and posts invalidates
     * to the button and both labels, which postInvalidate allows from any thread.
     */
    public void setProgress(int progress) {
        if (arcButton.getStyle() == ArcProgressButton.STYLE_PROGRESS) {
            arcButton.setProgress(progress);
            Drawable drawable = arcButton.getBackground();
            arcButton.setBackgroundDrawable(drawable);
            arcButton.postInvalidate();
            progressLabel.postInvalidate();
            progressOverlay.postInvalidate();
        }
    }

    /**
     * The listener is stored for the click path and also registered with the manager selected by
     * useSecondaryManager.
     */
    public void setInstallListener(QBInstallListener listener) {
        installListener = listener;
        if (useSecondaryManager) {
            QBDownloadProxy.getInstance().registerInstallListener(listener);
        } else {
            FileDownloadManager.getInstance().registerInstallListener(listener);
        }
    }

    /**
     * Seeds the arc only when FileDownloadManager reports isDownloadSupported false: 100 if
     * downloaded, else the manager's current progress; setProgress still ignores it unless the
     * style is already progress.
     */
    private void refreshProgress() {
        if (!FileDownloadManager.getInstance().isDownloadSupported()) {
            if (isDownloaded()) {
                setProgress(100);
            } else {
                setProgress(getQBDownloadProgress());
            }
        }
    }

    /**
     * Each callback does its view work through mainHandler; stat reports run directly on the
     * calling thread.
     */
    private void initDownloadListener() {
        downloadListener = new QBDownloadListener() {
            @Override
            public void onDownloadStart(boolean isBDownloadMgr) {
                if (!TextUtils.isEmpty(startStatId)) {
                    StatManager.getInstance().reportUserBehavior(startStatId);
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only arcButton is null-checked, since both labels exist whenever buildUi
                        // has run.
                        if (arcButton != null) {
                            arcButton.setEnabled(false);
                            arcButton.setText(downloadingText);
                        }
                        progressLabel.setText(downloadingText);
                        progressLabel.setVisibility(View.VISIBLE);
                        progressOverlay.setText(downloadingText);
                        progressOverlay.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onDownloadProgress(final boolean isBDownloadMgr, final int progress) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ignores callbacks flagged isBDownloadMgr and values outside 1..100; for
                        // example 0 is skipped, while 37 switches the button to the progress style
                        // if needed and fills the arc to 37.
                        if (!isBDownloadMgr && progress > 0 && progress <= 100) {
                            if (getArcBtnType() != ArcProgressButton.STYLE_PROGRESS) {
                                setArcBtnType(ArcProgressButton.STYLE_PROGRESS);
                            }

                            setProgress(progress);

                            // Reaching 100 reports the finish stat and releases the page.
                            if (progress == 100) {
                                if (!TextUtils.isEmpty(finishStatId)) {
                                    StatManager.getInstance().reportUserBehavior(finishStatId);
                                }
                                releaseDownload();
                            }
                        }
                    }
                });
            }

            @Override
            public void onDownloadPause(boolean isBDownloadMgr, int progress) {
                // A paused download lets the user tap the button again; a resumed one disables it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (arcButton != null) {
                            arcButton.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void onDownloadResume(boolean isBDownloadMgr, int reason) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (arcButton != null) {
                            arcButton.setEnabled(false);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed(boolean isBDownloadMgr, Bundle b) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure goes through retryOrClose, which either retries once or releases
                        // the page.
                        retryOrClose();
                    }
                });
            }

            @Override
            public void onDownloadSucess(boolean isBDownloadMgr, String path, Bundle b) {
                if (!TextUtils.isEmpty(finishStatId)) {
                    StatManager.getInstance().reportUserBehavior(finishStatId);
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fills the arc before releasing, so the page closes showing completion.
                        setProgress(100);
                        releaseDownload();
                    }
                });
            }
        };
    }

    /**
     * Returns 1 before buildUi has created the button.
     */
    public int getArcBtnType() {
        return arcButton == null ? 1 : arcButton.getStyle();
    }

    public void setArcBtnType(int type) {
        if (arcButton != null) {
            arcButton.setStyle(type);
        }
    }

    /**
     * In night mode, after the children are drawn, a ColorDrawable covering the whole view is
     * painted over them; it is created once and kept in scrimDrawable.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (!AppHost.getInstance().isDayMode()) {
            if (scrimDrawable == null) {
                scrimDrawable = new ColorDrawable(Integer.MIN_VALUE);
            }
            scrimDrawable.setBounds(0, 0, getWidth(), getHeight());
            scrimDrawable.draw(canvas);
        }
    }

    @Override
    public void onSwitched(View switchView, boolean isChecked) {
        // The new state is saved first, then set back on the switch.
        SettingUtils.setSwitchEnabled(appContext, isChecked);

        if (isChecked) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
    }

    // Delegates to one of the two download managers, chosen by useSecondaryManager

    boolean isDownloaded() {
        if (useSecondaryManager) {
            return QBDownloadProxy.getInstance().isDownloaded();
        }
        return FileDownloadManager.getInstance().isDownloaded();
    }

    /**
     * buildUi uses this to choose the initial style and texts.
     */
    boolean isDownloading() {
        if (useSecondaryManager) {
            return QBDownloadProxy.getInstance().isDownloading();
        }
        return FileDownloadManager.getInstance().isDownloading();
    }

    /**
     * The click handler calls QBUtils.isQBInstalled directly; configure goes through this method.
     */
    boolean isQBInstalled() {
        return QBUtils.isQBInstalled();
    }

    /**
     * The title and listener arguments are not forwarded; both managers receive null for them.
     * retryOrClose compares the returned int with 1.
     */
    int startDownloadWithRequest(Context ctx, String url, String path, String title,
                                 QBDownloadListener listener, CurrentUrlProvider urlProvider,
                                 Bundle extras) {
        if (useSecondaryManager) {
            return QBDownloadProxy.getInstance().startDownload(ctx, url, path,
                    null, null, urlProvider, extras);
        }
        return FileDownloadManager.getInstance().startDownload(ctx, url, path,
                null, null, urlProvider, extras);
    }

    int startDownloadWithIntent(Context ctx, String url, String path, String title,
                                QBDownloadListener listener, Intent intent, Bundle extras) {
        if (useSecondaryManager) {
            return QBDownloadProxy.getInstance().startDownload(ctx, url, path,
                    null, null, intent, extras);
        }
        return FileDownloadManager.getInstance().startDownload(ctx, url, path,
                null, null, intent, extras);
    }

    /**
     * The only start variant that forwards the download and install listeners.
     */
    int startDownloadWithInstaller(Context ctx, String url, String path, String title,
                                   QBDownloadListener dlListener, QBInstallListener installListener,
                                   Bundle extras) {
        if (useSecondaryManager) {
            return QBDownloadProxy.getInstance().startDownload(ctx, url, path,
                    "", dlListener, installListener, extras);
        }
        return FileDownloadManager.getInstance().startDownload(ctx, url, path,
                "", dlListener, installListener, extras);
    }

    /**
     * Hands an already downloaded file to installDownloadFile with the caller's intent.
     */
    void sendDownloadIntent(Context ctx, String url, String path, Intent intent, Bundle extras) {
        if (useSecondaryManager) {
            QBDownloadProxy.getInstance().installDownloadFile(ctx, url, path, intent, extras);
        } else {
            FileDownloadManager.getInstance().installDownloadFile(ctx, url, path, intent, extras);
        }
    }

    /**
     * Same as sendDownloadIntent but passes the url provider instead of an intent.
     */
    void sendDownloadRequest(Context ctx, String url, String path,
                             CurrentUrlProvider urlProvider, Bundle extras) {
        if (useSecondaryManager) {
            QBDownloadProxy.getInstance().installDownloadFile(ctx, url, path, urlProvider, extras);
        } else {
            FileDownloadManager.getInstance().installDownloadFile(ctx, url, path, urlProvider, extras);
        }
    }

    /**
     * Paired with unregisterDownloadListener; both must use the same manager, so
     * useSecondaryManager should not change while the dialog is open.
     */
    void registerDownloadListener(QBDownloadListener listener) {
        if (useSecondaryManager) {
            QBDownloadProxy.getInstance().registerDownloadListener(listener);
        } else {
            FileDownloadManager.getInstance().registerDownloadListener(listener);
        }
    }

    void unregisterDownloadListener(QBDownloadListener listener) {
        if (useSecondaryManager) {
            QBDownloadProxy.getInstance().unregisterDownloadListener(listener);
        } else {
            FileDownloadManager.getInstance().unregisterDownloadListener(listener);
        }
    }

    /**
     * Read by refreshProgress when the page opens during a download.
     */
    int getQBDownloadProgress() {
        if (useSecondaryManager) {
            return QBDownloadProxy.getInstance().getDownloadProgress();
        }
        return FileDownloadManager.getInstance().getDownloadProgress();
    }
}
