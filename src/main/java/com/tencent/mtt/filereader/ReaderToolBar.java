/*
 * Builds a row of equal-width text buttons from the current flag and reports their clicks,
 * selection changes and show or hide fades to one Listener. refreshButtons derives everything from
 * flag and playMode, so setToolBarFlag and enterPlayMode take effect only at the next
 * refreshButtons or reset. The buttons map mirrors the child views, which lets removeButton and
 * setButtonSelected find a button by its code. release empties both and drops the listener.
 */
package com.tencent.mtt.filereader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.common.MiniQBUtils;
import com.tencent.mtt.miniqb.download.business.qbdownload.FileDownloadManager;

/**
 * The bar under the document with the buttons for the file's type (its flag): each button's code
 * is the action its click reports. PDF toolbars also hold the fit-screen button (4). A button's
 * label says whether the companion app will open, install or download for it.
 */
public class ReaderToolBar extends LinearLayout {
    public interface Listener {
        void onBarShown();

        void onBarHidden();

        void onBarAnimationStart();

        void onBarAnimationEnd();

        void onBarReleased();

        void onButtonStateChanged(int push);

        void onToolbarBtnClick(int action);
    }

    static final int FIT_SCREEN = 4;
    static final int TEXT_COLOR = 0xFF222222;
    static final int SELECTED_COLOR = 0xFF1E88E5;
    static final float BAR_HEIGHT_DP = 48f;
    static final long ANIMATION_MS = 200;

    final SparseArray<TextView> buttons = new SparseArray<TextView>();
    private String extType;
    /**
     * 0 means no buttons at all, and refreshButtons returns early.
     */
    private int flag;
    private boolean playMode;
    private Listener listener;

    public ReaderToolBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
    }

    public void setExtType(String ext) {
        extType = ext;
    }

    public String getExtType() {
        return extType;
    }

    public void setToolBarFlag(int flag) {
        this.flag = flag;
        // Leaving play mode here means a new flag shows its buttons at the next refresh.
        playMode = false;
    }

    /**
     * Nothing is removed yet; the buttons vanish at the next refreshButtons.
     */
    public void enterPlayMode() {
        playMode = true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getBarHeight() {
        return MiniQBUtils.dp2px(BAR_HEIGHT_DP);
    }

    /**
     * The suffix of the companion app's texts for each feature.
     */
    static String featureSuffix(int code) {
        // 4096 and 8192 share one suffix. Any other code gets the empty suffix, so the verb's own
        // text is used.
        switch (code) {
            case 4096:
            case 8192:
                return "_txtread";
            case 2048:
                return "_xlsxedit";
            case 1024:
                return "_pdfindex";
            case 512:
                return "_search";
            default:
                return "";
        }
    }

    /**
     * Rebuilds the buttons for the flag; playing a presentation shows none.
     */
    public void refreshButtons() {
        // Both the views and the map are cleared so that no code from the old flag still resolves.
        removeAllViews();
        buttons.clear();
        if (playMode || flag == 0) {
            return;
        }
        FileDownloadManager manager = FileDownloadManager.getInstance();
        // The verb follows the device's state: open when the app is installed, else install when
        // the package is downloaded, else download. For example, flag 512 with a finished download
        // looks up "reader_install_qqbrowser_search".
        String verb = MiniQBUtils.isQBInstalled(getContext()) ? "reader_open_qqbrowser"
                : manager.isDownloaded() ? "reader_install_qqbrowser" : "reader_download_qqbrowser";
        addButton(flag, FileDownloadManager.getText(verb + featureSuffix(flag)));
        if (flag == 1024 || flag == 16384) {
            addButton(FIT_SCREEN, ResourceHelper.getString("reader_fit_screen"));
        }
    }

    private void addButton(final int code, String label) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(TEXT_COLOR);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        // The listener is read at click time, so a setListener or release made after the button
        // exists still applies.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToolbarBtnClick(code);
                }
            }
        });
        buttons.put(code, button);
        // Zero width with weight 1 splits the row evenly between the buttons.
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public void removeButton(int code) {
        TextView button = buttons.get(code);
        if (button != null) {
            removeView(button);
            buttons.remove(code);
        }
    }

    public void setButtonSelected(int code, boolean selected) {
        TextView button = buttons.get(code);
        if (button != null) {
            button.setSelected(selected);
            button.setTextColor(selected ? SELECTED_COLOR : TEXT_COLOR);
            if (listener != null) {
                // A deselect reports 0 rather than the button's code.
                listener.onButtonStateChanged(selected ? code : 0);
            }
        }
    }

    public void onOutlineShown() {
        // Has no effect when the bar holds no 1024 button.
        setButtonSelected(1024, true);
    }

    /**
     * Hides the bar (gone), or shows it, fading when animated, and tells the listener.
     */
    public void setHidden(final boolean hide, boolean needAnim) {
        // Stops any fade in progress and restores full opacity before either path begins.
        animate().cancel();
        setAlpha(1f);
        if (!needAnim) {
            setVisibility(hide ? GONE : VISIBLE);
            // The instant path skips the animation start and end callbacks.
            notifyShown(hide);
            return;
        }
        if (listener != null) {
            listener.onBarAnimationStart();
        }
        setVisibility(VISIBLE);
        // The fade starts from the opposite opacity: fully opaque when hiding, transparent when
        // showing.
        setAlpha(hide ? 1f : 0f);
        animate().alpha(hide ? 0f : 1f).setDuration(ANIMATION_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's animator and its listener are shared, so the listener is cleared to
                // keep later animate() calls from running this handler.
                animate().setListener(null);
                // Opacity goes back to 1 because GONE expresses the hidden state, and a later
                // instant show must be opaque.
                setAlpha(1f);
                setVisibility(hide ? GONE : VISIBLE);
                if (listener != null) {
                    listener.onBarAnimationEnd();
                }
                notifyShown(hide);
            }
        }).start();
    }

    private void notifyShown(boolean hidden) {
        if (listener != null) {
            if (hidden) {
                listener.onBarHidden();
            } else {
                listener.onBarShown();
            }
        }
    }

    /**
     * Back to the normal, shown state with the buttons for the flag.
     */
    public void reset() {
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        playMode = false;
        refreshButtons();
    }

    public void release() {
        animate().cancel();
        removeAllViews();
        buttons.clear();
        if (listener != null) {
            listener.onBarReleased();
        }
        // From here on, clicks and show or hide changes notify no one.
        listener = null;
    }
}
