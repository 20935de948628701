/*
 * A custom View that draws a pill-shaped track with a round thumb. Both clicks and callers go
 * through setChecked. That is the only place the state changes, the view redraws and the listener
 * is told, so the listener fires only on a real change.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.tencent.mtt.miniqb.uifw2.base.resource.DensityUtil;

/**
 * An on/off toggle: a click flips it, and its listener hears each change once.
 */
public class SwitchButton extends View {
    public interface OnSwitchListener {
        void onSwitched(View switchView, boolean isChecked);
    }

    static final int ON_COLOR = 0xFF1E88E5;
    static final int OFF_COLOR = 0xFFBDBDBD;
    static final float WIDTH_DP = 48f;
    static final float HEIGHT_DP = 28f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnSwitchListener listener;

    public SwitchButton(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes clicks through setChecked, so they notify the listener just as calls from
                // code do.
                setChecked(!checked);
            }
        });
    }

    public void setChecked(boolean checked) {
        // Setting the current value does nothing: no redraw and no callback. The listener runs
        // after the field changes, so reading the state inside it gives the new value.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (listener != null) {
                listener.onSwitched(this, checked);
            }
        }
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 by 28 dp. resolveSize takes an exact spec as given and caps the request at
        // an at-most limit.
        setMeasuredDimension(resolveSize(DensityUtil.dp(WIDTH_DP), widthMeasureSpec),
                resolveSize(DensityUtil.dp(HEIGHT_DP), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The thumb sits at the left end when off and the right end when on, inset 2 px inside the
        // track. Example: 96 by 56 px gives radius 28 and a thumb centre at x 68 when on.
        canvas.drawCircle(checked ? getWidth() - radius : radius, radius, radius - 2, paint);
    }
}
