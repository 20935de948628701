/*
 * Copies a string to the system clipboard using the clipboard manager class that the running API
 * level provides.
 */
package com.tencent.mtt.external.reader.utils;

import android.content.Context;
import android.os.Build;

/**
 * 剪切板操作
 */
public class ClipboardHelper {

	@SuppressWarnings("deprecation")
	public static void copyText(Context act, String str) {
		// API level 11 introduced android.content.ClipboardManager.
		if (Build.VERSION.SDK_INT >= 11) {
			((android.content.ClipboardManager) act.getSystemService(
					Context.CLIPBOARD_SERVICE)).setText(str);
		} else {
			((android.text.ClipboardManager) act.getSystemService(
					Context.CLIPBOARD_SERVICE)).setText(str);
		}
	}
}
