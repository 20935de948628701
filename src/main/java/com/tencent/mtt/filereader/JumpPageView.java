/*
 * Puts a number field beside a go button. Pressing the button parses the field, and only for a
 * valid integer sends the goto command to readerView's core and then closes the overlay. onClose
 * is for the holder to call while the page is still attached.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

/**
 * The page-jump page: a page number and a button that sends the reader core to that page
 * (command CMD_GOTO_PAGE with "page" in its bundle) and closes the page.
 */
public class JumpPageView extends LinearLayout {
    public static final int CMD_GOTO_PAGE = 5070;

    final EditText pageInput;
    final Button goButton;

    public JumpPageView(Context context, final FileReaderView readerView) {
        super(context);
        // Bottom gravity keeps the row at the page's foot whatever height the page gets.
        setGravity(Gravity.BOTTOM);
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(0xFFFFFFFF);
        pageInput = new EditText(context);
        pageInput.setTextColor(0xFF222222);
        pageInput.setHint(ResourceHelper.getString("reader_jump_hint"));
        pageInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Zero width with weight 1 lets the field take all the width the button leaves.
        row.addView(pageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        goButton = new Button(context);
        goButton.setText(ResourceHelper.getString("reader_jump_go"));
        row.addView(goButton);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        goButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int page;
                try {
                    page = Integer.parseInt(pageInput.getText().toString());
                } catch (NumberFormatException e) {
                    // Empty text, or a number past int range such as 99999999999, throws here;
                    // nothing is sent and the page stays open.
                    return;
                }
                Bundle args = new Bundle();
                args.putInt("page", page);
                readerView.readerCore.sendCommand(CMD_GOTO_PAGE, args, null);
                readerView.closeOverlayView();
            }
        });
    }

    /**
     * Called before the page goes: the keyboard goes with it.
     */
    public void onClose() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token exists only while the page is attached, which is why this has to run
        // before the page goes.
        imm.hideSoftInputFromWindow(pageInput.getWindowToken(), 0);
    }
}
