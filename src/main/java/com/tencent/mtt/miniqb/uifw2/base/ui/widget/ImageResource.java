/*
 * Adds a directly set image to the skin state logic. There are two drawables: the one set by
 * setBitmap or setDrawable, and the state drawable the superclass looks up from names. getDrawable
 * picks the state drawable once names are set and it resolved. apply puts the alpha and mask
 * colour on again whenever a drawable or one of those settings changes.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

/**
 * The image of a view: the one it is given, or the skin drawable for its state when drawable
 * names are set; with its alpha and mask colour applied.
 */
public class ImageResource extends ResourceManager {
    private Drawable drawable;
    private int alpha = 0xFF;
    private String maskColorName;

    public ImageResource(View host, boolean useDynamicResource) {
        super(host, useDynamicResource);
    }

    public void setBitmap(Bitmap bitmap) {
        setDrawable(bitmap == null ? null : new BitmapDrawable(host.getResources(), bitmap));
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        apply(drawable);
    }

    @Override
    public void refreshState() {
        super.refreshState();
        // The superclass has just replaced stateDrawable, so the alpha and mask must go on the new
        // object.
        apply(stateDrawable);
    }

    public Drawable getDrawable() {
        // enabled is set by setResourceNames; until then the given drawable is used even when a
        // state drawable exists.
        return enabled && stateDrawable != null ? stateDrawable : drawable;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        apply(getDrawable());
    }

    public void setMaskColorId(String colorName) {
        maskColorName = colorName;
        apply(getDrawable());
    }

    private void apply(Drawable target) {
        if (target != null) {
            target.setAlpha(alpha);
            if (maskColorName != null) {
                // SRC_ATOP paints the mask colour over the image's opaque pixels and keeps its
                // transparency. With no mask name, any earlier filter is cleared. The host is
                // invalidated even when target is null.
                target.setColorFilter(ResourceHelper.getColor(maskColorName), PorterDuff.Mode.SRC_ATOP);
            } else {
                target.clearColorFilter();
            }
        }
        host.invalidate();
    }
}
