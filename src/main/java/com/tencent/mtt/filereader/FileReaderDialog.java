/*
 * Shows a FileReaderView in a full-screen dialog with no title and a transparent background, and
 * acts as that view's file callback. Back presses and dismiss are passed on to the view. When the
 * view calls onClose, the dialog closes through dismissOnce, so it is dismissed at most once
 * whichever path runs first. Screen size queries are answered from the window's display, minus the
 * status bar when the window is not full screen.
 */
package com.tencent.mtt.filereader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mtt.api.file.IFileCallback;
import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;
import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;

public class FileReaderDialog extends Dialog implements IFileCallback {
	FileReaderView readerView = null;
	boolean cancelable = true;
	boolean dismissed = false;

	public FileReaderDialog(Context context, FileReaderView view, boolean cancelable) {
		super(context);
		// Android requires this before setContentView, since window features cannot be requested
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.cancelable = cancelable;
		readerView = view;
		// The callback is set before initViews and setContentView, so the view already has it
		// while its views are built.
		view.setIFileCallback(this);
		view.initViews(context);
		setContentView(readerView);
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.y = 0;
		window.setAttributes(lp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		super.setCanceledOnTouchOutside(true);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onBackPressed() {
		if (readerView != null)
			readerView.onBackPressed();
	}

	@Override
	public void dismiss() {
		if (readerView != null)
			readerView.dismiss();
		dismissOnce();
	}

	/**
	 * Both dismiss and onClose end here, and the flag keeps a second call from running
	 * super.dismiss again.
	 */
	void dismissOnce() {
		if (!dismissed)
			super.dismiss();
		dismissed = true;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClose() {
		TimingLogger.logMessage("FileReaderDialog", "onClose");
		dismissOnce();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	@Override
	public int getScreenWidth() {
		return getWindow().getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public int getScreenHeight() {
		int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		// Example: a display 1920 pixels high with a 72-pixel status bar reports 1848 when the
		// window is not full screen.
		if (DisplayUtils.isNotFullscreen(getWindow()))
			height -= DisplayUtils.getStatusBarHeight();
		return height;
	}

	@Override
	public boolean isCancelable() {
		// Returns the constructor flag to the callback's caller; the flag is not passed to
		// Dialog.setCancelable.
		return cancelable;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		TimingLogger.logMessage("FileReaderDialog", "onWindowFocusChanged hasFocus:" + hasFocus);
	}

	@Override
	public void onAttachedToWindow() {
		TimingLogger.logMessage("FileReaderDialog", "onAttachedToWindow");
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		TimingLogger.logMessage("FileReaderDialog", "onDetachedFromWindow");
		super.onDetachedFromWindow();
	}

}
