/*
 * Builds the message and button row once; each button stays hidden until its setter gives it text
 * and a listener, so a dialog can show none, one or both. setDayMode recolours the background, the
 * message and the negative button, while the positive button keeps the colour its setter passed.
 */
package com.tencent.mtt.miniqb.basemodule.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;

/**
 * A message with a negative and a positive button, in day or night colours.
 */
public class ConfirmDialog extends BaseDialog {
    static final int DAY_BACKGROUND = Color.WHITE;
    static final int DAY_TEXT = 0xFF222222;
    static final int NIGHT_BACKGROUND = 0xFF2B2B2B;
    static final int NIGHT_TEXT = 0xFFDDDDDD;

    final LinearLayout content;
    final TextView messageView;
    final Button negativeButton;
    final Button positiveButton;

    public ConfirmDialog(Context context, int theme, boolean cancelable) {
        // The theme goes straight to Dialog.
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        int padding = DisplayUtils.dpToPx(20, context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 20 dp on three sides and 10 dp at the bottom.
        content.setPadding(padding, padding, padding, padding / 2);
        messageView = new TextView(context);
        messageView.setTextSize(16);
        content.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // With no background, the buttons show as bare text.
        negativeButton.setBackground(null);
        positiveButton.setBackground(null);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        // Negative first, so the positive button ends the row.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        content.addView(buttons);
        setContentView(content);
        // Day colours by default; callers switch with setDayMode after building.
        setDayMode(true);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, int textColor, View.OnClickListener listener) {
        positiveButton.setText(text);
        // setDayMode never touches this colour, so it holds in both modes.
        positiveButton.setTextColor(textColor);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setDayMode(boolean day) {
        content.setBackgroundColor(day ? DAY_BACKGROUND : NIGHT_BACKGROUND);
        messageView.setTextColor(day ? DAY_TEXT : NIGHT_TEXT);
        // Set even while the button is hidden, so the colour is right once it is shown.
        negativeButton.setTextColor(day ? DAY_TEXT : NIGHT_TEXT);
    }
}
