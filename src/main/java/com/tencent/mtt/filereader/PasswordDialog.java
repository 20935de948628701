/*
 * Builds its whole view in the constructor: a title, a password field, and cancel and confirm
 * buttons in a row aligned to the end. The callback reads the typed text through getPassword.
 */
package com.tencent.mtt.filereader;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;

/**
 * Asks for a document's password. Confirming with a password closes it, an empty one keeps it
 * open; cancelling closes it. The callback hears either.
 */
public class PasswordDialog extends Dialog {
    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    static final int TEXT_COLOR = 0xFF222222;

    final EditText input;
    final Button confirmButton;
    final Button cancelButton;

    public PasswordDialog(Context context, final Callback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches leave the dialog open, so only its buttons close it
        // here.
        setCancelable(false);
        int padding = DisplayUtils.dpToPx(20, context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        // The bottom padding is half the rest: 20dp on the other sides and 10dp at the bottom.
        content.setPadding(padding, padding, padding, padding / 2);
        TextView title = new TextView(context);
        title.setTextColor(TEXT_COLOR);
        title.setText(ResourceHelper.getString("reader_password_title"));
        content.addView(title);
        input = new EditText(context);
        input.setTextColor(TEXT_COLOR);
        // The password variation hides the characters as they are typed.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(input);
        LinearLayout buttons = new LinearLayout(context);
        // END gravity pushes the buttons to the row's end; cancel is added first, so confirm sits
        // last.
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText(ResourceHelper.getString("reader_cancel"));
        confirmButton = new Button(context);
        confirmButton.setText(ResourceHelper.getString("reader_confirm"));
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        content.addView(buttons);
        setContentView(content);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before the emptiness check, so the callback sees an empty
                // password too, and the dialog then stays open for another try.
                callback.onConfirm();
                if (!TextUtils.isEmpty(getPassword())) {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel runs before dismiss, while the field still holds its text.
                callback.onCancel();
                dismiss();
            }
        });
    }

    public String getPassword() {
        return input.getText().toString();
    }
}
