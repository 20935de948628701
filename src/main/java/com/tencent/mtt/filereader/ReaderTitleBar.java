/*
 * Builds the reader's title bar, with a back button at the start, a menu button at the end and a
 * centred, middle-ellipsized title between them. All of them are coloured once, at construction,
 * from ReaderStyle.sTopBarBgColor, and isDark picks a text colour that contrasts with that
 * background. The TitleBar hooks route the back and menu clicks and the title text to these views,
 * while height and sliding come from TitleBar.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

/**
 * The reader's title bar in the colour ReaderStyle gives it, with readable text on it.
 */
public class ReaderTitleBar extends TitleBar {
    static final int DARK_TEXT = 0xFF222222;
    static final int LIGHT_TEXT = 0xFFFFFFFF;

    final TextView backButton;
    final TextView titleView;
    final TextView menuButton;

    public ReaderTitleBar(Context context, int barHeight) {
        super(context);
        // Read only here, so changing ReaderStyle later does not recolour a bar that is already
        // built.
        int background = ReaderStyle.sTopBarBgColor;
        setBackgroundColor(background);
        // With the default -1 (0xFFFFFFFF) the channel sum is 765, which is not below 384, so the
        // text is DARK_TEXT.
        int text = isDark(background) ? LIGHT_TEXT : DARK_TEXT;
        backButton = button(context, ResourceHelper.getString("reader_back"), text, barHeight, Gravity.START);
        menuButton = button(context, ResourceHelper.getString("reader_more"), text, barHeight, Gravity.END);
        titleView = new TextView(context);
        titleView.setTextColor(text);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The title is inset one and a half bar heights on each side so it does not run under the
        // buttons; with barHeight 96 that is 144 pixels each way.
        titleParams.leftMargin = titleParams.rightMargin = barHeight * 3 / 2;
        addView(titleView, titleParams);
        setBarHeight(barHeight);
    }

    static boolean isDark(int color) {
        // A fully transparent colour counts as light. For 0xFF333333 the sum is 153, below 384, so
        // it is dark.
        return Color.alpha(color) > 0 && Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 128;
    }

    private TextView button(Context context, String label, int color, int barHeight, int gravity) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(barHeight / 4, 0, barHeight / 4, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.gravity = gravity;
        addView(button, params);
        return button;
    }

    @Override
    public void setLeftBtnClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setMenuButton(boolean show, View.OnClickListener listener) {
        menuButton.setVisibility(show ? View.VISIBLE : View.GONE);
        menuButton.setOnClickListener(listener);
    }
}
