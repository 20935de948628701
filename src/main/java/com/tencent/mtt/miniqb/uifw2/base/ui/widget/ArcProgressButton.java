/*
 * Draws a rounded track behind the TextView text and, in progress style, a fill clipped to the
 * progress. setStyle and setProgress push the filled fraction to the two bound ProgressTextViews
 * through updateLabels, so the labels' clips always match the bar. In progress style with labels
 * bound, the button's own text turns transparent and the labels show it in two colours.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A button with round ends that shows download progress. Style 13 is the idle button, 11 a
 * download that runs elsewhere, 14 the progress bar, filled from the left to the progress; its
 * bound labels show the text over the unfilled and the filled part.
 */
public class ArcProgressButton extends TextView {
    public static final int STYLE_DOWNLOADING = 11;
    public static final int STYLE_NORMAL = 13;
    public static final int STYLE_PROGRESS = 14;
    static final int FILL_COLOR = 0xFF1E88E5;
    static final int TRACK_COLOR = 0xFFBBDEFB;
    static final int BUSY_COLOR = 0xFF9E9E9E;
    static final int TEXT_ON_TRACK_COLOR = 0xFF0D47A1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int style;
    private int progress;
    private ProgressTextView label;
    private ProgressTextView overlay;

    public ArcProgressButton(Context context, int style) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setStyle(style);
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
        // White text on the solid styles. In progress style the text is transparent when labels
        // draw it instead, else a dark colour that reads on the light track.
        setTextColor(style != STYLE_PROGRESS ? Color.WHITE : label != null ? Color.TRANSPARENT : TEXT_ON_TRACK_COLOR);
        updateLabels();
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100; for example 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        updateLabels();
        // postInvalidate works from any thread, as the labels' own setClip does.
        postInvalidate();
    }

    /**
     * label draws over the unfilled part, overlay over the filled part.
     */
    public void bindTextViews(ProgressTextView label, ProgressTextView overlay) {
        this.label = label;
        this.overlay = overlay;
        // Applies the current style again so the text colour and the label clips take in the new
        // labels at once.
        setStyle(style);
    }

    private void updateLabels() {
        if (label != null && overlay != null) {
            // Outside progress style the filled share is zero, so label shows across the whole
            // width and overlay shows nothing. Example: progress 40 gives label 0.4..1 and overlay
            // 0..0.4.
            float filled = style == STYLE_PROGRESS ? progress / 100f : 0f;
            label.setClip(filled, 1f);
            overlay.setClip(0f, filled);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(style == STYLE_PROGRESS ? TRACK_COLOR : style == STYLE_DOWNLOADING ? BUSY_COLOR : FILL_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (style == STYLE_PROGRESS && progress > 0) {
            int save = canvas.save();
            // Clipping the full rounded rect, rather than drawing a shorter one, keeps the left
            // end round and the fill's right edge straight. Example: width 200 and progress 25
            // clip at x 50.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            paint.setColor(FILL_COLOR);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restoreToCount(save);
        }
        // The text draws last, so it sits over both the track and the fill.
        super.onDraw(canvas);
    }
}
