/*
 * Static helpers: dp to pixels through the app-wide context, a check of a file extension against
 * the companion app's list, and whether that app is installed.
 */
package com.tencent.mtt.miniqb.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.basemodule.util.DisplayUtils;

/**
 * Facts about the companion browser app and sizes in the app's density.
 */
public class MiniQBUtils {
    public static final String QB_PACKAGE_NAME = "com.tencent.mtt";
    /**
     * The documents the companion app edits.
     */
    static final String[] QB_EDIT_EXTENSIONS = { "xls", "xlsx", "doc", "docx", "pptx" };

    public static int dp2px(float dp) {
        return DisplayUtils.dpToPx(dp, AppContext.getContext());
    }

    public static boolean isQBSupportExt(Context context, String ext) {
        for (String supported : QB_EDIT_EXTENSIONS) {
            // Case is ignored and no dot is expected: "DOCX" matches, while ".docx" and null do
            // not.
            if (supported.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isQBInstalled(Context context) {
        try {
            // Throws NameNotFoundException when the package is absent, which becomes false.
            context.getPackageManager().getPackageInfo(QB_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
