/*
 * A tappable line of text, styled in code, whose click asks readerView to show the upgrade file
 * service. setShowing switches it between visible and gone, so it takes no space while hidden.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

/**
 * The line under the document that points to the upgrade page; it hides while the toolbar shows.
 */
public class PromptView extends TextView {
    public PromptView(Context context, final FileReaderView readerView) {
        super(context);
        setText(ResourceHelper.getString("reader_prompt_text"));
        setTextColor(0xFF1E88E5);
        setBackgroundColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        // One dimension resource pads all four sides alike.
        int padding = ResourceHelper.getDimen("x5_notify_text_lr_margine");
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                readerView.showUpgradeFileService();
            }
        });
    }

    public void setShowing(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
