/*
 * Adds nothing to Dialog; both constructors pass their arguments straight through, the second with
 * a theme resource.
 */
package com.tencent.mtt.miniqb.basemodule.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the reader's dialogs.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
