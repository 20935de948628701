/*
 * A TextView that paints the translucent night mask over itself when both its own flag and the
 * global night-mode flag are set. The global flag is read on every draw, so a skin switch shows
 * after the next invalidate.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.mtt.miniqb.uifw2.NightModeConfig;

/**
 * A TextView that darkens itself with the night mask while the night skin is on.
 */
public class NightTextView extends TextView {
    private boolean useMaskForNightMode;

    public NightTextView(Context context) {
        super(context);
    }

    public void setUseMaskForNightMode(boolean use) {
        useMaskForNightMode = use;
        invalidate();
    }

    /**
     * The size in pixels, as the resource helper gives dimens.
     */
    public void setTextSize(int px) {
        // Takes pixels directly, unlike TextView.setTextSize(float), which takes scaled sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask draws after super.onDraw, so it covers the text as well as the background.
        if (useMaskForNightMode && NightModeConfig.isNightMode) {
            canvas.drawColor(ResourceManager.NIGHT_MASK_COLOR);
        }
    }
}
