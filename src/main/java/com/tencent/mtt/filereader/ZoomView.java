/*
 * Shows a bottom row of zoom out, zoom in and fit-screen buttons that send scale commands to the
 * given FileReaderView's reader core. The scale is tracked here, not read back from the core. Each
 * zoom click multiplies or divides it and sends the new absolute value, and fit-screen resets it
 * to 1.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

/**
 * The zoom page: zoom out and in by STEP (command CMD_ZOOM with "scale" in its bundle) or fit the
 * page to the screen (CMD_FIT_SCREEN), which also turns on the toolbar's fit-screen toggle.
 */
public class ZoomView extends LinearLayout {
    public static final int CMD_ZOOM = 5071;
    public static final int CMD_FIT_SCREEN = 5072;
    static final float STEP = 1.25f;

    /**
     * Starts at 1 and has no bounds; only the fit-screen button resets it.
     */
    float scale = 1f;
    final Button zoomOut;
    final Button zoomIn;
    final Button fitScreen;

    public ZoomView(Context context, final FileReaderView readerView) {
        super(context);
        setGravity(Gravity.BOTTOM);
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(0xFFFFFFFF);
        zoomOut = button(row, "reader_zoom_out");
        zoomIn = button(row, "reader_zoom_in");
        fitScreen = button(row, "reader_fit_screen");
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        OnClickListener zoom = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons and tells them apart by view. From 1, zoom in
                // gives 1.25, again gives 1.5625, and then zoom out gives 1.25.
                scale = v == zoomIn ? scale * STEP : scale / STEP;
                Bundle args = new Bundle();
                args.putFloat("scale", scale);
                readerView.readerCore.sendCommand(CMD_ZOOM, args, null);
            }
        };
        zoomIn.setOnClickListener(zoom);
        zoomOut.setOnClickListener(zoom);
        fitScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so the next zoom steps from 1; after fitting, zoom in sends 1.25.
                scale = 1f;
                readerView.readerCore.sendCommand(CMD_FIT_SCREEN, null, null);
                readerView.setPdfFitScreen(true);
            }
        });
    }

    private Button button(LinearLayout row, String label) {
        Button button = new Button(getContext());
        button.setText(ResourceHelper.getString(label));
        row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }
}
