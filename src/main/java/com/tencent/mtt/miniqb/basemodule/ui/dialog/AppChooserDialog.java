/*
 * Builds one row per activity that can handle the intent, then a download entry for the companion
 * app and an "always open with" check box, all in one vertical list. A tapped row goes through
 * pick, which reports a copy of the intent, the row's ResolveInfo and the check box state, then
 * closes the dialog. The download entry asks the callback for the companion package and passes a
 * listener that rewrites the entry's label and enabled state as the download moves on. The
 * callback decides at build time whether that entry shows, whether it is enabled and how the check
 * box starts.
 */
package com.tencent.mtt.miniqb.basemodule.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.mtt.miniqb.common.MiniQBUtils;
import com.tencent.mtt.miniqb.download.business.qbdownload.QBDownloadListener;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.MenuItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that handle an intent. Picking one hands it to the callback with the "always use
 * this app" choice and closes the chooser; the companion app's download entry shows its progress.
 * Showing, cancelling and dismissing are reported to the callback.
 */
public class AppChooserDialog extends BaseDialog {
    static final int TEXT_COLOR = 0xFF222222;

    /**
     * Kept in the order the package manager returned the handlers, which is also the order of the
     * rows.
     */
    final List<AppEntry> entries = new ArrayList<AppEntry>();
    final CheckBox setDefault;
    final TextView downloadEntry;
    private final AppChooserCallback callback;
    private final Intent intent;

    public AppChooserDialog(Context context, final AppChooserCallback callback, Intent intent) {
        super(context);
        this.callback = callback;
        this.intent = intent;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        // The same height is used for every app row and for the download entry.
        int rowHeight = ResourceHelper.getDimen("center_pop_menu_item_height");
        // If no activity matches, the loop adds no rows and only the download entry and the check
        // box show.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            final AppEntry entry = new AppEntry(context, info);
            entries.add(entry);
            MenuItemView row = new MenuItemView(context);
            row.setPadding(ResourceHelper.getDimen("center_pop_menu_item_new_padding_left"), 0, 0, 0);
            row.setTextSize(ResourceHelper.getDimen("textsize_16"));
            row.setTextColorKeys("theme_popup_item_text_normal", "theme_popup_item_text_normal", null, 0xFF);
            row.setImageDrawable(entry.getIcon());
            row.setText(entry.getLabel());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(entry);
                }
            });
            content.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        downloadEntry = new TextView(context);
        downloadEntry.setTextColor(TEXT_COLOR);
        downloadEntry.setText(ResourceHelper.getString("reader_download_qqbrowser_qb"));
        // Visibility and enabled state are read from the callback once, while the dialog is built.
        downloadEntry.setVisibility(callback.isVisible() ? View.VISIBLE : View.GONE);
        downloadEntry.setEnabled(callback.isEnabled());
        downloadEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is made on every tap, and each one drives this same entry.
                callback.onItemSelected(MiniQBUtils.QB_PACKAGE_NAME, progressListener());
            }
        });
        content.addView(downloadEntry, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        setDefault = new CheckBox(context);
        setDefault.setTextColor(TEXT_COLOR);
        setDefault.setText(ResourceHelper.getString("reader_always_open_with"));
        setDefault.setChecked(callback.isChecked());
        content.addView(setDefault);
        setContentView(content);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // On every show, refresh is called before onShown.
                callback.refresh();
                callback.onShown();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCanceled();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling also dismisses the dialog, so a cancel reaches onCanceled and then
                // this.
                callback.dismiss();
            }
        });
    }

    void pick(AppEntry entry) {
        // The copy keeps the intent the rows were queried with apart from whatever the callback
        // does to the one it receives; the check box is read before the dialog closes.
        callback.onShareTarget(new Intent(intent), entry.getResolveInfo(), setDefault.isChecked());
        // The dismiss listener set in the constructor also fires for this close, so the callback
        // hears both dismiss and onClose.
        dismiss();
        callback.onClose();
    }

    private QBDownloadListener progressListener() {
        return new QBDownloadListener() {
            public void onDownloadStart(boolean isUpdate) {
                show(0);
            }

            public void onDownloadProgress(boolean isUpdate, int progress) {
                show(progress);
            }

            public void onDownloadPause(boolean isUpdate, int progress) {
            }

            public void onDownloadResume(boolean isUpdate, int progress) {
            }

            public void onDownloadSucess(boolean isUpdate, String path, Bundle extra) {
                // Success shows 100 and leaves the entry disabled, so it cannot request the
                // download again.
                show(100);
            }

            public void onDownloadFailed(boolean isUpdate, Bundle extra) {
                downloadEntry.post(new Runnable() {
                    public void run() {
                        // Failure re-enables the entry and restores its first label, so the user
                        // can tap it again.
                        downloadEntry.setEnabled(true);
                        downloadEntry.setText(ResourceHelper.getString("reader_download_qqbrowser_qb"));
                    }
                });
            }

            private void show(final int progress) {
                // Download events may come off the UI thread; View.post runs the update on the
                // thread that owns the view.
                downloadEntry.post(new Runnable() {
                    public void run() {
                        // Disabled while a download runs, so further taps do not start another
                        // request.
                        downloadEntry.setEnabled(false);
                        downloadEntry.setText(ResourceHelper.getFormattedString("reader_downloading_qqbrowser", progress));
                    }
                });
            }
        };
    }
}
