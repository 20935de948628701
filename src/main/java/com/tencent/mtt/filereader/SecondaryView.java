/*
 * A bare frame the reader fills as its secondary page; release drops every child view.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The reader's secondary page (page id 102).
 */
public class SecondaryView extends FrameLayout {
    public SecondaryView(Context context) {
        super(context);
    }

    public void release() {
        removeAllViews();
    }
}
