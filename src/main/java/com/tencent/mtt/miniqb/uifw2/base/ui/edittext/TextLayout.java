/*
 * Base of the two text layouts. Each subclass puts an android.text.Layout in the protected layout
 * field, and every getter and draw reads through that field. The field must therefore be set
 * before any call. increaseWidthTo is the one operation each subclass defines itself, by
 * rebuilding that field.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.edittext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.TextPaint;

/**
 * A laid-out text with the shape of android.text.Layout; android.text does the work.
 */
public abstract class TextLayout {
    public enum TextAlignment {
        ALIGN_NORMAL, ALIGN_OPPOSITE, ALIGN_CENTER, ALIGN_LEFT, ALIGN_RIGHT
    }

    /**
     * Each shown subclass sets this in its constructor and replaces the whole object when it
     * rebuilds.
     */
    protected Layout layout;

    /**
     * The width in pixels needed to lay each paragraph out on one unwrapped line, measured with
     * paint.
     */
    public static float getDesiredWidth(CharSequence text, TextPaint paint) {
        return Layout.getDesiredWidth(text, paint);
    }

    /**
     * Left and right are taken for a left-to-right paragraph, the default text direction.
     */
    static Layout.Alignment toAlignment(TextAlignment alignment) {
        // ALIGN_LEFT falls to the default and becomes ALIGN_NORMAL; ALIGN_OPPOSITE and ALIGN_RIGHT
        // both map to ALIGN_OPPOSITE. A null alignment throws NullPointerException at the switch.
        switch (alignment) {
            case ALIGN_CENTER:
                return Layout.Alignment.ALIGN_CENTER;
            case ALIGN_OPPOSITE:
            case ALIGN_RIGHT:
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }

    public int getWidth() {
        return layout.getWidth();
    }

    public int getHeight() {
        return layout.getHeight();
    }

    public int getLineCount() {
        return layout.getLineCount();
    }

    public int getLineTop(int line) {
        return layout.getLineTop(line);
    }

    public int getLineEnd(int line) {
        return layout.getLineEnd(line);
    }

    public float getLineWidth(int line) {
        return layout.getLineWidth(line);
    }

    public CharSequence getText() {
        return layout.getText();
    }

    public int getEllipsizedWidth() {
        return layout.getEllipsizedWidth();
    }

    /**
     * Lays the text out again at a larger width.
     */
    public abstract void increaseWidthTo(int width);

    public void draw(Canvas canvas, Path highlight, Paint highlightPaint, int cursorOffsetVertical, int selStart,
            int selEnd) {
        layout.draw(canvas, highlight, highlightPaint, cursorOffsetVertical);
    }
}
