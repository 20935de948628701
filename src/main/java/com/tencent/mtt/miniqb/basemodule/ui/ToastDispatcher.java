/*
 * Posts a toast request to the main thread and shows it there as a NotifyToast near the bottom of
 * the screen. dispatch makes a fresh instance whose handler is bound to the main looper, puts the
 * text in obj and the duration in arg2 of message 2, and returns at once. handleMessage unpacks
 * them and calls showToast with centered set to false. Any exception while building or showing the
 * toast is printed and swallowed.
 */
package com.tencent.mtt.miniqb.basemodule.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;

import com.tencent.mtt.miniqb.base.ui.AppHost;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.basemodule.ui.toast.NotifyToast;

public class ToastDispatcher {
	private ToastHandler handler = new ToastHandler();
	private NotifyToast toast;

	private ToastDispatcher() {
	}

	public static ToastDispatcher dispatch(String message, int duration) {
		ToastDispatcher td = new ToastDispatcher();
		Message m = td.handler.obtainMessage(2);
		m.obj = message;
		m.arg2 = duration;
		m.sendToTarget();
		return td;
	}

	public class ToastHandler extends Handler {

		public ToastHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				String message = (String) msg.obj;
				int duration = msg.arg2;
				showToast(message, duration, false);
				break;
			}
			}
		}

	}

	void showToast(String message, int duration, boolean centered) {
		try {
			toast = new NotifyToast();

			if (centered) {
				toast.setPosition(Gravity.CENTER, 0, 0);
			} else {
				// The constructor of NotifyToast already applies this same bottom position, so
				// only the centered branch actually changes it.
				toast.setPosition(Gravity.BOTTOM, 0, AppHost.getBottomInset() + ResourceHelper.getDimen("x5_push_tips_bar_margine_bottom"));
			}
			toast.setText(message);
			NotifyToast.setDuration(duration);

			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
