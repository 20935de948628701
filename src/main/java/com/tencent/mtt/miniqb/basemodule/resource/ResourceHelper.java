/*
 * Resolves resources by name against one Resources and package, caching name-to-id lookups and
 * decoded drawables. getResourceId is the shared step: the typed getters feed its id to Resources,
 * and getDrawable goes through getBitmap and createDrawable to build a BitmapDrawable or
 * NinePatchDrawable and cache it. Most failures go to logException as fatal, which ends the
 * process; only getBitmapSafe logs non-fatally.
 */
package com.tencent.mtt.miniqb.basemodule.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Static resource lookups against a Resources and package set by init. Every public getter except
 * getBitmapSafe calls checkInit first.
 */
public class ResourceHelper {
	/**
	 * Used only by getDensity, to reach the window service.
	 */
	private static Context context;
	private static Resources resources;
	private static String packageName;

	/**
	 * Stays -1 until init runs.
	 */
	public static float density = -1;

	private static Map<String, Integer> idCache = new HashMap<String, Integer>();

	/**
	 * Maps a resource id to weakly held ConstantState, so cached drawables can be collected when
	 * nothing else holds them.
	 */
	@SuppressLint("NewApi")
	private static final LongSparseArray<WeakReference<Drawable.ConstantState>> drawableCache = new LongSparseArray<WeakReference<Drawable.ConstantState>>();

	/**
	 * context must be assigned before getDensity, which reads it. The id and drawable caches are
	 * cleared because they belong to the previous Resources and package.
	 */
	public static void init(Context app, Resources resource, String pkg) {
		context = app;
		resources = resource;
		density = getDensity();
		packageName = pkg;
		idCache.clear();
		drawableCache.clear();
	}

	/**
	 * Only resources is tested, so an init with a null Resources still counts as not initialised.
	 */
	public static void checkInit() {
		if (resources == null) {
			throw new NullPointerException("TesResourceIsNotInit and u need call rice");
		}
	}

	/**
	 * Caches ids under "type/name", for example "drawable/icon". An unknown name throws
	 * NullPointerException carrying the name, and the failure is never cached.
	 */
	public static int getResourceId(final String name, final String type) {
		checkInit();

		final String key = type + "/" + name;
		int resourceId = 0;
		// A hit skips getIdentifier, which otherwise searches for the name as a string on every
		// call.
		if (idCache.containsKey(key)) {
			resourceId = idCache.get(key);
		} else {
			resourceId = resources.getIdentifier(name, type, packageName);
			if (resourceId == 0)
				throw new NullPointerException(name);

			idCache.put(key, resourceId);
		}

		return resourceId;
	}

	public static int getDimen(String name) {
		checkInit();
		int size = 0;
		try {
			size = resources.getDimensionPixelSize(getResourceId(name, "dimen"));
		} catch (Resources.NotFoundException e) {
			logException(e, true);
		}

		return size;
	}

	public static String getString(String name) {
		checkInit();
		String str = null;
		try {
			// The catch covers only NotFoundException from getString. An unknown name throws
			// NullPointerException from getResourceId, which passes through.
			str = resources.getString(getResourceId(name, "string"));
		} catch (Resources.NotFoundException e) {
			logException(e, true);
		}

		return str;
	}

	/**
	 * A text looked up by name; the callers read it as a String.
	 */
	public static Object getResource(String name) {
		return getString(name);
	}

	public static int getDialogTheme() {
		// Resolved by name like any style, and the id cache serves repeat calls.
		return getResourceId("x5_dialogTheme", "style");
	}

	public static Context getThemedContext(Context base, String styleName) {
		// Creates a new wrapper on each call, themed with the named style over base.
		return new ContextThemeWrapper(base, getResourceId(styleName, "style"));
	}

	public static String getFormattedString(String name, Object... args) {
		checkInit();
		// getString's result is the format pattern, and the arguments fill it as in String.format.
		return String.format(getString(name), args);
	}

	public static String[] getStringArray(String name) {
		checkInit();
		String[] strs = null;
		try {
			strs = resources.getStringArray(getResourceId(name, "array"));
		} catch (Resources.NotFoundException e) {
			logException(e, true);
		}

		return strs;
	}

	public static Bitmap getBitmap(String name, BitmapFactory.Options opts) {
		checkInit();
		Bitmap bmp = null;
		// decodeResource returns null when the data cannot be decoded; that case is logged as
		// fatal below.
		bmp = BitmapFactory.decodeResource(resources, getResourceId(
				name, "drawable"), opts);
		if (bmp == null) {
			logException(new Exception("decodeResource:" + name),
					true);
		}

		return bmp;
	}

	public static int getColor(String name) {
		checkInit();
		int color = 0;
		try {
			// Here the id lookup sits inside a catch of Exception, so an unknown name is also
			// logged as fatal, unlike in getString.
			color = resources.getColor(getResourceId(name, "color"));
		} catch (Exception e) {
			logException(e, true);
		}

		return color;
	}

	/**
	 * Catches any Throwable from the lookup or decode, logs it non-fatally and returns null.
	 */
	public static Bitmap getBitmapSafe(String name) {
		Bitmap bmp = null;

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScreenDensity = (int) density;

			// A null decode is still logged as fatal inside getBitmap; only thrown errors are
			// caught here.
			bmp = getBitmap(name, opts);
		} catch (Throwable e) {
			logException(e, false);
		}

		return bmp;
	}

	/**
	 * Returns a fresh Drawable built from the cached ConstantState when there is one. Otherwise it
	 * decodes the bitmap and caches its state under the resource id.
	 */
	@SuppressLint("NewApi")
	public static Drawable getDrawable(String name) {
		checkInit();
		Drawable drawable = null;

		try {
			// Widened to long for use as the LongSparseArray key.
			long id = getResourceId(name, "drawable");

			drawable = getCachedDrawable(drawableCache, id);
			// A cache hit returns a new Drawable that shares the cached state.
			if (drawable != null)
				return drawable;

			Bitmap bmp = null;
			Rect padding = new Rect();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScreenDensity = (int) density;
			bmp = getBitmap(name, opts);
			if (bmp != null) {
				byte[] chunk = bmp.getNinePatchChunk();
				// Without a valid nine-patch chunk the bitmap becomes a plain BitmapDrawable and
				// the padding is dropped.
				if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
					chunk = null;
					padding = null;
				}
				drawable = createDrawable(bmp, chunk, padding, name);
				// Only the ConstantState is kept, and weakly, so this cache alone never keeps a
				// bitmap alive.
				drawableCache.put(id, new WeakReference<Drawable.ConstantState>(
						drawable.getConstantState()));
			}
		} catch (Throwable e) {
			// Any failure here, including an unknown name, is logged as fatal.
			logException(e, true);
		}

		return drawable;
	}

	@SuppressLint("NewApi")
	private static Drawable getCachedDrawable(
			LongSparseArray<WeakReference<Drawable.ConstantState>> drawableCache, long id) {
		// A cleared weak entry is removed here so the next call rebuilds it. newDrawable gives
		// each caller its own instance sharing the underlying state.
		WeakReference<Drawable.ConstantState> wr = drawableCache.get(id);
		if (wr != null) {
			Drawable.ConstantState entry = wr.get();
			if (entry != null) {
				return entry.newDrawable(resources);
			} else {
				drawableCache.delete(id);
			}
		}
		return null;
	}

	/**
	 * Creates a drawable from the specified Bitmap and NinePatch chunk.
	 * 
	 * @param bmp
	 *            The bitmap
	 * @param chunk
	 *            The NinePatch chunk, can be null
	 * @param padding
	 *            The drawable padding, can be null
	 * @param srcName
	 *            The name of the source
	 */
	private static Drawable createDrawable(Bitmap bmp, byte[] chunk,
			Rect padding, String srcName) {
		// A non-null chunk means getDrawable found a valid nine-patch chunk, and the padding rect
		// goes with it.
		if (chunk != null)
			return new NinePatchDrawable(resources, bmp, chunk, padding,
					srcName);
		return new BitmapDrawable(resources, bmp);
	}

	private static float getDensity() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// density is the scale relative to 160 dpi, for example 3.0 on a 480 dpi screen.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	/**
	 * With fatal set, the whole process exits after logging.
	 */
	private static void logException(Throwable e, boolean fatal) {
		// The stack trace is written into one string so it lands in a single log entry.
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		Log.e("ResourceHelper", "exceptions(" + fatal + "):" + sw.toString());

		if (fatal) {
			System.exit(-1);
		}
	}
}
