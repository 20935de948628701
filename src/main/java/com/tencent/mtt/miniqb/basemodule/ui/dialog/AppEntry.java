/*
 * Represents one choosable app in either of two modes: backed by a ResolveInfo, or by a fixed
 * icon, label and package name. Each getter checks the ResolveInfo first and uses the fixed values
 * only when it is null, so setResolveInfo can switch the mode later. getIcon loads the target
 * package's icon through loadDrawable. loadDrawable reads the resource value and, for file-backed
 * drawables, calls hidden Resources and AssetManager methods found by reflection. Those methods
 * are cached in static fields shared by every instance.
 */
package com.tencent.mtt.miniqb.basemodule.ui.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.InputStream;
import java.lang.reflect.Method;

public class AppEntry {

    /**
     * Null means not yet found, so the reflective lookup in loadDrawable runs again on the next
     * call until it succeeds.
     */
    private static Method loadXmlMethod = null;
    private static Method openNonAssetMethod = null;

    /**
     * Both constructors store the application context, so an entry never holds on to the caller's
     * own context.
     */
    private Context context;

    private ResolveInfo resolveInfo;

    private int order = 0;

    private Drawable icon;
    private String label;
    /**
     * Read only when resolveInfo is null; a null value is reported as an empty string by
     * getPackageName.
     */
    private String fallbackPackageName;

    public Drawable getIcon() {
        Drawable drawable;
        if (resolveInfo != null) {
            try {
                // Throws if the package is no longer installed; the catch below then turns that
                // into a white placeholder.
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // An icon id of 0 means the app declares no icon, so the system default activity
                // icon is used.
                if (app.icon == 0) {
                    drawable = context.getPackageManager().getDefaultActivityIcon();
                } else {
                    // The icon id belongs to the other package, so it must be resolved against
                    // that package's own Resources.
                    drawable = loadDrawable(context.getPackageManager().getResourcesForApplication(getPackageName()), app.icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Also catches the NotFoundException that loadDrawable throws, so getIcon itself
                // never throws.
                drawable = new ColorDrawable(Color.WHITE);
            }
        } else {
            // May be null for an entry built from a ResolveInfo that was later cleared with
            // setResolveInfo(null).
            drawable = icon;
        }

        return drawable;
    }

    public String getLabel() {
        if (resolveInfo != null) {
            return resolveInfo.loadLabel(context.getPackageManager()).toString();
        }
        return label;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public String getPackageName() {
        if (resolveInfo != null) {
            return resolveInfo.activityInfo.packageName;
        }
        if (fallbackPackageName == null) {
            return "";
        } else {
            return fallbackPackageName;
        }
    }

    /**
     * Passing null falls back to the fixed fields. For an entry from the ResolveInfo constructor
     * those are null, so getLabel returns null and getPackageName returns "".
     */
    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    AppEntry(Context context, ResolveInfo info) {
        this.context = context.getApplicationContext();
        resolveInfo = info;
        icon = null;
        label = null;
        fallbackPackageName = null;
    }

    AppEntry(Context context,Drawable icon, String label, String packageName) {
        this.context = context.getApplicationContext();
        resolveInfo = null;
        this.icon = icon;
        this.label = label;
        this.fallbackPackageName = packageName;
    }

    /**
     * Failing to read the resource value gives a red drawable. Failing to find either hidden
     * method gives the colour drawable for a colour, else null, and the lookup is retried on the
     * next call. The parser or stream is closed whether or not the drawable is built.
     */
    public Drawable loadDrawable(Resources resources, int id) {

        Drawable result = null;

        final TypedValue value = new TypedValue();
        try {
            // With resolveRefs true, a reference such as an alias to another drawable is followed
            // to its final colour or file path.
            resources.getValue(id, value, true);
        } catch (Exception e) {
            return new ColorDrawable(Color.RED);
        }
        // Covers every colour literal type, from #RGB through #AARRGGBB; data then holds the ARGB
        // int.
        final boolean isColorDrawable = value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;

        if (isColorDrawable) {
            result = new ColorDrawable(value.data);
        }

        // Hidden framework methods, looked up once via reflection
        if (loadXmlMethod == null) {
            try {
                loadXmlMethod = Resources.class.getDeclaredMethod("loadXmlResourceParser", String.class, int.class, int.class, String.class);
                loadXmlMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return result;
            }
        }

        if (openNonAssetMethod == null) {
            try {
                openNonAssetMethod = AssetManager.class.getDeclaredMethod("openNonAsset", int.class, String.class, int.class);
                openNonAssetMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return result;
            }
        }

        // For a non-colour resource, value.string holds the packaged file path, and assetCookie
        // identifies which asset source contains it.
        if (result == null) {
            if (value.string == null) {
                throw new Resources.NotFoundException(
                        "Resource is not a Drawable (color or path): " + value);
            }

            final String file = value.string.toString();

            // XML drawables are parsed with the hidden parser loader; any other file, such as a
            // bitmap, is read as a raw stream.
            if (file.endsWith(".xml")) {
                try (final XmlResourceParser rp =
                            (XmlResourceParser) loadXmlMethod.invoke(resources, file, id, value.assetCookie, "drawable")) {
                    result = Drawable.createFromXml(resources, rp);
                } catch (Exception e) {
                    // Reflection and parse failures alike surface as NotFoundException. For
                    // example, id 2130837504 is shown as 0x7f020000.
                    final Resources.NotFoundException rnf =
                            new Resources.NotFoundException("File " + file + " from drawable resource ID #0x"
                                    + Integer.toHexString(id));
                    rnf.initCause(e);
                    throw rnf;
                }
            } else {
                // The stream is opened in streaming mode and closed by try-with-resources once the
                // drawable is built.
                try (InputStream is= (InputStream) openNonAssetMethod.invoke(resources.getAssets(), value.assetCookie, file, AssetManager.ACCESS_STREAMING)) {
                    result = Drawable.createFromResourceStream(resources, value, is, file, null);
                } catch (Exception e) {
                    final Resources.NotFoundException rnf =
                            new Resources.NotFoundException("File " + file + " from drawable resource ID #0x"
                                    + Integer.toHexString(id));
                    rnf.initCause(e);
                    throw rnf;
                }
            }
        }
        return result;
    }
}
