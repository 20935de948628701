/*
 * Lays out a message above an end-aligned row of buttons, with the cancel button first and the
 * builder's buttons after it in the order they were added. Every button forwards its click to one
 * shared listener, which tells them apart by view id, so that listener can be set or replaced at
 * any time after construction.
 */
package com.tencent.mtt.miniqb.basemodule.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;

import java.util.List;

/**
 * A message with the buttons its builder added, ids from FIRST_BUTTON_ID on, and a cancel button
 * with id CANCEL_BUTTON_ID.
 */
public class CommonDialog extends BaseDialog {
    public static final int FIRST_BUTTON_ID = 100;
    public static final int CANCEL_BUTTON_ID = 101;
    /**
     * A button whose type equals this gets PRIMARY_TEXT_COLOR; every other type gets TEXT_COLOR.
     */
    static final int BUTTON_TYPE_PRIMARY = 1;
    static final int PRIMARY_TEXT_COLOR = 0xFF1E88E5;
    static final int TEXT_COLOR = 0xFF222222;

    final TextView messageView;
    final LinearLayout buttons;
    private View.OnClickListener listener;

    /**
     * texts and types run in step; a types list shorter than texts throws at types.get.
     */
    CommonDialog(Context context, List<String> texts, List<Integer> types) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DisplayUtils.dpToPx(20, context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        // Bottom padding is half the rest: 20 dp on three sides, 10 dp below.
        content.setPadding(padding, padding, padding, padding / 2);
        messageView = new TextView(context);
        messageView.setTextColor(TEXT_COLOR);
        content.addView(messageView);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Added before the loop, so cancel sits first in the row.
        addButton(context, CANCEL_BUTTON_ID, ResourceHelper.getString("reader_cancel"), TEXT_COLOR);
        for (int i = 0; i < texts.size(); i++) {
            // Three builder buttons get ids 100, 102 and 103, never colliding with cancel's 101.
            int id = i == 0 ? FIRST_BUTTON_ID : CANCEL_BUTTON_ID + i;
            addButton(context, id, texts.get(i), types.get(i) == BUTTON_TYPE_PRIMARY ? PRIMARY_TEXT_COLOR : TEXT_COLOR);
        }
        content.addView(buttons);
        setContentView(content);
    }

    private void addButton(Context context, int id, String text, int color) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are dropped.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        buttons.addView(button);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * centered puts the message in the middle of the dialog.
     */
    public void setMessage(String message, boolean centered) {
        messageView.setText(message);
        // Text that is not centered starts at the leading edge.
        messageView.setGravity(centered ? Gravity.CENTER : Gravity.START);
    }
}
