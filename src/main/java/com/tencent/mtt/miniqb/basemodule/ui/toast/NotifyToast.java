/*
 * Shows one text view or custom view at a time as a small overlay window added through the
 * WindowManager, fading it in and out. The layout params, the reused text view, the custom view,
 * the duration and the visibility flag are static and shared by all instances, so each new
 * instance resets them. Callers construct an instance, set its position, text and duration, then
 * call show, which posts message 0. The main-thread handler then adds or updates the window and,
 * unless duration is -1, posts message 1 after the delay. Message 1 fades the view out and removes
 * its FrameLayout wrapper.
 */
package com.tencent.mtt.miniqb.basemodule.ui.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.mtt.miniqb.base.ui.AppHost;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.NightTextView;

/**
 * 定位为简单封装WindowManager的toast<br>
 * 并支持自定义文本样式
 */
public class NotifyToast {

	public static Handler handler = null;
	static WindowManager.LayoutParams layoutParams;
	static NightTextView contentView;
	static View customView;
	/**
	 * -1 means no automatic hide. 0 and 1 are Toast.LENGTH_SHORT and LENGTH_LONG, and larger
	 * values are milliseconds; showInWindow overwrites 0 with 2000 and 1 with 4000 in place.
	 */
	static int duration = -1;
	/**
	 * When false, showInWindow adds FLAG_NOT_TOUCHABLE; reset sets it back to false.
	 */
	static boolean focusable = false;
	static boolean visible = false;
	private static Context context = null;
	/**
	 * Read for each instance, but applied only when the shared text view is first created.
	 */
	final int horizontalPadding = ResourceHelper.getDimen("x5_notify_text_lr_margine");
	final int verticalPadding = ResourceHelper.getDimen("x5_notify_text_tb_margine");

	public NotifyToast() {
		context =  AppHost.getInstance().getContext();
		// One main-looper handler shared by every instance; message 0 shows, message 1 hides.
		if (handler == null)
			handler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0: {
						showInWindow();
						break;
					}
					case 1: {
						if (msg.obj != null) {
							removeFromWindow((WindowManager) msg.obj);
						} else {
							hide();
						}
					}
					}
				}
			};
		// reset replaces layoutParams with a new object, dropping any earlier position, so the
		// default bottom position is applied again afterwards.
		reset();
		setPosition(Gravity.BOTTOM, 0,
				AppHost.getBottomInset() + ResourceHelper.getDimen("x5_push_tips_bar_margine_bottom"));
	}

	/**
	 * Takes v out of its parent view group so it can later be wrapped again; null or unparented
	 * views are left alone.
	 */
	private static void detachView(View v) {
		if (v != null && v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	/**
	 * Layout params are rebuilt on every call, but the text view is created once and then reused;
	 * the custom view, text, touchability and click listener are cleared.
	 */
	void reset() {
		initLayoutParams();

		if (contentView == null && context != null) {// 初始化容器
			contentView = new NightTextView(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			contentView.setLayoutParams(params);
			contentView
					.setBackgroundDrawable(ResourceHelper
							.getDrawable("theme_notification_toast_bkg_normal"));
			contentView.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, verticalPadding);
			contentView.setUseMaskForNightMode(true);
			contentView
					.setTextSize(ResourceHelper
							.getDimen("x5_midpage_uifw_textsize_14"));
		}

		// clear contents
		detachView(customView);
		customView = null;
		contentView.setText(null);
		focusable = false;
		contentView.setOnClickListener(null);
	}

	/**
	 * Sets the message text
	 * 
	 * @param title
	 */
	public void setText(String title) {
		setStyledText(title, "");
	}

	void setStyledText(String title, String content) {
		// Example: title "Saved " with content "" gives strFinal "Saved" of length 5; offsetTitle
		// is min(6, 5) = 5, so the title colour spans 0..5 and no content span is added.
		String strFinal = (title + content).trim();
		SpannableStringBuilder builder = new SpannableStringBuilder(strFinal);
		// The title span ends inside the trimmed text, so a title that ends in a space still fits.
		int offsetTitle = title == null ? 0 : Math.min(title.length(), strFinal.length());
		int offsetContent = strFinal == null ? 0 : strFinal.length();
		builder.setSpan(
				new android.text.style.ForegroundColorSpan(ResourceHelper.getColor("x5_midpage_theme_night_color_a5")),
				0, offsetTitle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (!TextUtils.isEmpty(content)) {
			// The content colour covers the rest of the text, from the end of the title to the end
			// of strFinal.
			builder.setSpan(
					new android.text.style.ForegroundColorSpan(ResourceHelper.getColor("x5_midpage_theme_common_color_b1")),
					offsetTitle, offsetContent,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (contentView != null) {
			contentView.setText(builder);
		}

	}

	/**
	 * Each call makes a fresh binder token. NOT_FOCUSABLE plus NOT_TOUCH_MODAL lets key input and
	 * touches outside the toast reach the windows behind it.
	 */
	private void initLayoutParams() {

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.windowAnimations = ResourceHelper.getResourceId(
				"x5_notifyAnimation", "style");
		layoutParams.token = new Binder();
		if (DisplayUtils.getSdkVersion() > 18) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			layoutParams.type = 3001;
		}
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.format = PixelFormat.TRANSPARENT;
	}

	public void setPosition(int gravity, int x, int y) {
		setGravity(gravity);
		setX(x);
		setY(y);
	}

	void setGravity(int gravity) {
		if (layoutParams != null)
			layoutParams.gravity = gravity;
	}

	/**
	 * Sets the display time: {@link Toast#LENGTH_SHORT}, {@link Toast#LENGTH_LONG}
	 * or a time in milliseconds.
	 * 
	 * @param dur
	 */
	public static void setDuration(int dur) {
		// Example: 3000 stores 3000 ms, 1 stores LENGTH_LONG (later 4000 ms), and -5 leaves the
		// earlier value unchanged. The field is static, so the value applies to every instance.
		if (dur > Toast.LENGTH_LONG) {
			duration = dur;
		} else if (dur == Toast.LENGTH_SHORT) {
			duration = Toast.LENGTH_SHORT;
		} else if (dur == Toast.LENGTH_LONG) {
			duration = Toast.LENGTH_LONG;
		}
	}

	void setY(int y) {
		if (layoutParams != null)
			layoutParams.y = y;
	}

	void setX(int x) {
		if (layoutParams != null)
			layoutParams.x = x;
	}

	public void show() {
		// Drops a hide still queued on the shared handler, so showing again is not cut short by an
		// earlier toast's timer.
		handler.removeMessages(1);
		handler.sendEmptyMessage(0);
	}

	private void showInWindow() {
		if (contentView == null && customView == null) {
			return;
		}
		final View view = customView != null ? customView : contentView;
		WindowManager wm = null;
		try {
			if (context != null) {
				wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				if (focusable) {
					layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				} else {
					layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				}
				// A view still inside a wrapper from an earlier show gets its window updated
				// instead of a second window being added.
				if (view.getParent() != null) {
					wm.updateViewLayout((ViewGroup) view.getParent(),
							layoutParams);
				} else {
					FrameLayout fl = new FrameLayout(context);
					fl.addView(view);
					wm.addView(fl, layoutParams);
				}
				view.setAlpha(0.0F);
				view.animate().alpha(1.0F).setDuration(200L).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set after the catch, so this holds even if adding the window failed.
		visible = true;
		// Example: duration 0 becomes 2000 and is stored back, and message 1 is posted 2000 ms
		// later. The next show sees 2000 directly.
		if (duration > -1) {
			if (duration == Toast.LENGTH_SHORT) {
				duration = 2000;
			} else if (duration == Toast.LENGTH_LONG) {
				duration = 4000;
			}
			Message msg = handler.obtainMessage(1);
			// wm is null when context is null; the handler then calls hide, which fetches the
			// window manager from context itself.
			msg.obj = wm;
			handler.sendMessageDelayed(msg, duration);
		}
	}

	private void hide() {
		removeFromWindow(null);
	}

	/**
	 * Fades the view out over 200 ms, then detaches it from its wrapper and removes the wrapper
	 * from the window manager. Errors in that end action are ignored, and visible is cleared at
	 * once, before the fade ends.
	 */
	private void removeFromWindow(final WindowManager wm) {
		if (contentView == null && customView == null) {
			return;
		}
		final View view = customView != null ? customView : contentView;
		try {
			if (view.getParent() != null) {
				view.animate().alpha(0.0F).withEndAction(new Runnable() {
					@Override
					public void run() {
						try {
							ViewGroup vg = (ViewGroup) view.getParent();
							vg.removeView(view);
							if (wm != null) {
								wm.removeView(vg);
							} else if (context != null) {
								WindowManager wmm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
								wmm.removeView(vg);
							}
							// Cleared so that the next show falls back to the shared text view.
							customView = null;
						} catch (Exception e) {
						}
					}
				}).setDuration(200L).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		visible = false;
	}
}
