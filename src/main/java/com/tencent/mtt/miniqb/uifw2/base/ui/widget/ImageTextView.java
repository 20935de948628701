/*
 * Draws one image and one block of text inside a single view, either side by side in a row or
 * stacked in a column, in the order chosen by setLayoutType. Setters store sizes, margins,
 * gravities and content, then request layout or a redraw. onMeasure sizes each item into the
 * imageMeasured and textMeasured fields and sums them into contentExtent; onLayout turns those
 * into the image and text boxes, and onDraw paints inside those boxes. ImageResource and
 * TextResource supply the drawable and the colours, which refreshResources and the state setters
 * pull in. Badge placement in applyTextLayout waits for the first layout when bounds do not exist
 * yet.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.widget;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Selection;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import com.tencent.mtt.miniqb.uifw2.base.resource.DeepTreeItem;
import com.tencent.mtt.miniqb.uifw2.base.resource.DensityUtil;
import com.tencent.mtt.miniqb.uifw2.base.ui.util.AndroidVersion;
import com.tencent.mtt.miniqb.uifw2.base.ui.util.ResourceStore;
import com.tencent.mtt.miniqb.uifw2.base.ui.edittext.CachedTextLayout;
import com.tencent.mtt.miniqb.uifw2.base.ui.edittext.EditTextConfig;
import com.tencent.mtt.miniqb.uifw2.base.ui.edittext.SimpleTextLayout;
import com.tencent.mtt.miniqb.uifw2.base.ui.edittext.TextLayout;
import java.util.List;

public class ImageTextView extends BaseWidgetView implements DeepTreeItem {
    /**
     * Merged into the drawable state by onCreateDrawableState whenever singleLine is false, so
     * stateful backgrounds and drawables can match state_multiline.
     */
    static final int[] multilineStateSet = {android.R.attr.state_multiline};
    /**
     * Indexed by ImageScaleType.index minus one, so FIT_XY, FIT_START, FIT_CENTER and FIT_END map
     * in that order to FILL, START, CENTER and END; updateImageMatrix only reaches it for
     * FIT_START, FIT_CENTER and FIT_END.
     */
    static final Matrix.ScaleToFit[] scaleToFitModes = {Matrix.ScaleToFit.FILL, Matrix.ScaleToFit.START, Matrix.ScaleToFit.CENTER, Matrix.ScaleToFit.END};
    /**
     * Sentinel compared by identity: createTextLayout looks text metrics up afresh when handed
     * this object, and measureTextLayout treats it as carrying no measured width.
     */
    static final CachedTextLayout.LayoutInfo emptyLayoutInfo = new CachedTextLayout.LayoutInfo();
    /**
     * Current text layout; null makes the next measure build one, and drawText builds one through
     * prepareEmptyLayout if drawing comes first.
     */
    TextLayout textLayout;
    /**
     * Its horizontal bits pick the alignment in getLayoutAlignment, and its vertical bits drive
     * the extended paddings and the vertical offset that drawText applies.
     */
    int textLayoutGravity;
    boolean singleLine;
    TextUtils.TruncateAt ellipsize;
    /**
     * Set by both measure passes; true only when both specs are EXACTLY with nonzero sizes.
     */
    boolean hasExactSize;
    TransformationMethod transformationMethod;
    /**
     * Margins around the image, added to the space it takes during measurement and to its offsets
     * during layout.
     */
    int imageMarginLeft;
    int imageMarginRight;
    int imageMarginTop;
    int imageMarginBottom;
    /**
     * Margins around the text box, used the same way as the image margins.
     */
    int textMarginTop;
    int textMarginBottom;
    int textMarginLeft;
    int textMarginRight;
    /**
     * Image box in view coordinates, written by setImageBounds during layout and read by drawImage
     * and by badge placement.
     */
    int imageLeft;
    int imageRight;
    int imageTop;
    int imageBottom;
    /**
     * Text box in view coordinates, written by setTextBounds; drawText clips to it and
     * getTextBaseLine returns its bottom.
     */
    int textLeft;
    int textRight;
    int textTop;
    int textBottom;
    /**
     * 0 for layout types 2 and above, which stack the items top to bottom through
     * measureHorizontal and layoutHorizontal; 1 for lower types, which place them side by side
     * through measureVertical and layoutVertical.
     */
    public int layoutOrientation;
    /**
     * Space used along the stacking axis: each visible item's measured size plus its margins, plus
     * the padding on that axis. The layout pass uses it to offset the whole group by the view's
     * gravity.
     */
    int contentExtent;
    /**
     * Unclamped text height from the last measure whose height spec was not EXACTLY.
     */
    int desiredTextHeight;
    /**
     * View gravity. The layout pass reads its part along the stacking axis for the whole group,
     * and its cross-axis part for items that have no gravity of their own.
     */
    int gravity;
    /**
     * Badge placement deferred by applyTextLayout until bounds exist. onLayout runs it after every
     * layout while it stays set, and only an unfocused applyTextLayout call clears it.
     */
    PendingLayoutAction pendingLayoutAction;
    /**
     * Focus flag and text last handed to setContent; applyTextLayout compares against them to skip
     * repeated calls.
     */
    boolean stateFlag;
    String stateText;
    /**
     * Last non-null metrics from CachedTextLayout.getLayoutInfo, passed back to it as the object
     * to reuse; releaseLayout clears it.
     */
    CachedTextLayout.LayoutInfo cachedLayoutInfo;
    /**
     * Cached layout kept for reuse through replaceOrCreate; releaseLayout parks a discarded
     * CachedTextLayout here when the slot is empty.
     */
    CachedTextLayout cachedTextLayout;
    /**
     * 文本高度
     */
    int textHeight;
    /**
     * 文本layout是否由外部指定
     */
    private boolean textLayoutSet;
    /**
     * Texts forwarded to the top-right icon by setContent when at least one of them is non-empty.
     */
    private String primaryText;
    private String secondaryText;
    /**
     * Colour list set by setTextColor or refreshResources; currentTextColor holds its value for
     * the current drawable state.
     */
    ColorStateList textColors;
    int currentTextColor;
    /**
     * Drawable currently shown. Its intrinsic size is kept in drawableWidth and drawableHeight,
     * which are -1 when there is no drawable.
     */
    Drawable imageDrawable;
    int drawableWidth;
    int drawableHeight;
    /**
     * Requested image size as a pixel count, WRAP_CONTENT or FILL_PARENT, handed to
     * getChildMeasureSpec as the child dimension.
     */
    int imageWidth;
    int imageHeight;
    /**
     * Set at the end of the first onLayout and never cleared. Before that, updateImageMatrix does
     * nothing and applyTextLayout defers placement.
     */
    boolean laidOut;
    /**
     * Image size chosen by the last measure; updateImageMatrix fits the drawable to it.
     */
    int imageMeasuredWidth;
    int imageMeasuredHeight;
    /**
     * Requested text box width, interpreted like imageWidth; textMeasuredWidth and
     * textMeasuredHeight hold what measureTextLayout produced.
     */
    int textWidth;
    int textMeasuredWidth;
    int textMeasuredHeight;
    /**
     * Matrix concatenated before drawing the image, or null to draw the drawable at its own
     * bounds.
     */
    Matrix imageMatrix;
    int textVisibility = View.VISIBLE;
    int imageVisibility = View.VISIBLE;
    /**
     * Scratch rectangles for setRectToRect in the FIT_START, FIT_CENTER and FIT_END cases.
     */
    RectF drawableRect = new RectF();
    RectF viewRect = new RectF();
    /**
     * Raw text as given to setText, returned by getText and reported to accessibility; displayText
     * is this text after transformationMethod and is what gets laid out.
     */
    String textContent = "";
    int maxLines = Integer.MAX_VALUE;
    CharSequence displayText = "";
    /**
     * -1 means the item takes its cross-axis gravity from the view's gravity.
     */
    int imageViewGravity = -1;
    int textViewGravity = -1;
    /**
     * Starts at -1 so the constructor's setLayoutType(0) counts as a change and sets
     * layoutOrientation.
     */
    int layoutType = -1;
    /**
     * Used only by applyTextLayout, to measure badge text at the badge text size.
     */
    ResourceStore textStylerHolder = new ResourceStore();
    TextMetrics textMetricsHolder = new TextMetrics();
    /**
     * -1 means no custom size is waiting to be applied by setContent.
     */
    private int topRightTextSize = -1;
    /**
     * Metrics from the last measure pass, handed to buildTextLayout so the layout need not look
     * them up again.
     */
    CachedTextLayout.LayoutInfo measureLayoutInfo = emptyLayoutInfo;
    CachedTextLayout.LayoutInfo defaultLayoutInfo = emptyLayoutInfo;
    /**
     * Single matrix reused by updateImageMatrix. Every mode other than MATRIX overwrites it, and
     * MATRIX mode draws with whatever it holds unless that is the identity.
     */
    Matrix scaleMatrix = new Matrix();
    ImageScaleType scaleType = ImageScaleType.FIT_CENTER;
    TextPaint textPaint;
    Paint drawPaint;
    TextResource textResource;
    ImageResource imageResource;
    /**
     * Extra spacing and spacing multiplier handed to every text layout created; the constructor
     * sets them to 0 and 1.
     */
    private float lineSpacingAdd;
    private float lineSpacingMult;

    /**
     * The paints and both resource holders are created before the size and type setters run.
     * setWillNotDraw(false) makes the view call onDraw even without a background.
     */
    public ImageTextView(Context context, boolean useDynamicResource) {
        super(context, useDynamicResource);
        viewResourceManager.enabled = true;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textResource = new TextResource(this, useDynamicResource);
        imageResource = new ImageResource(this, useDynamicResource);
        setImageSize(WRAP_CONTENT, WRAP_CONTENT);
        setTextLayoutSize(WRAP_CONTENT, WRAP_CONTENT);
        setLayoutType(0);
        lineSpacingAdd = 0.0F;
        lineSpacingMult = 1.0F;
        setWillNotDraw(false);

    }

    /**
     * Types below 2 give orientation 1, a row with the image first for type 0 and the text first
     * otherwise. Types 2 and above give orientation 0, a column with the image first for type 2.
     * onDraw paints the image first for types 0 and 2.
     */
    public void setLayoutType(int layoutType) {
        if (this.layoutType != layoutType) {
            this.layoutType = layoutType;
            this.layoutOrientation = layoutType >= 2 ? 0 : 1;
            requestLayout();
        }

    }

    /**
     * The old layout is dropped only when one exists; a layout built later reads the paint's
     * current typeface anyway.
     */
    public void setTypeface(Typeface typeface) {
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
            if (this.textLayout != null) {
                releaseLayout();
                requestLayout();
                invalidate();
            }
        }

    }

    public void setTextMargins(int left, int top, int right, int bottom) {
        this.textMarginLeft = left;
        this.textMarginRight = right;
        this.textMarginBottom = bottom;
        this.textMarginTop = top;
        requestLayout();
    }

    /**
     * Null is rejected at once. CENTER turns off the drawing cache for this view, and any change
     * rebuilds the matrix when the requested layout reaches onLayout.
     */
    public void setImageScaleType(ImageScaleType scaleType) {
        if (scaleType == null) {
            throw new NullPointerException();
        } else {
            if (this.scaleType != scaleType) {
                this.scaleType = scaleType;
                setWillNotCacheDrawing(this.scaleType == ImageScaleType.CENTER);
                requestLayout();
                invalidate();
            }

        }
    }

    /**
     * A value of 0 or more replaces the view's gravity for the image on the cross axis; -1
     * restores the fallback.
     */
    public void setImageViewGravity(int gravity) {
        this.imageViewGravity = gravity;
        requestLayout();
    }

    /**
     * Same rule as setImageViewGravity, applied to the text box.
     */
    public void setTextViewGravity(int gravity) {
        this.textViewGravity = gravity;
        requestLayout();
    }

    /**
     * XOR yields the flags that changed. With VISIBLE 0, INVISIBLE 4 and GONE 8: VISIBLE to
     * INVISIBLE only redraws, VISIBLE to GONE only relayouts, GONE to VISIBLE does both, and
     * INVISIBLE to GONE does both.
     */
    void handleVisibilityChange(int newVis, int oldVis) {
        int changedVis = newVis ^ oldVis;
        if (changedVis != 0) {
            if (newVis == VISIBLE || (changedVis & View.INVISIBLE) != 0) {
                this.invalidate();
            }

            if ((changedVis & View.GONE) != 0) {
                this.requestLayout();
            }
        }

    }

    /**
     * Sizes are stored as requested and interpreted during measure, so pixel values, WRAP_CONTENT
     * and FILL_PARENT are all accepted.
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        this.requestLayout();
    }

    /**
     * Same as setImageSize, for the text box; refreshTextLayout also checks these values to choose
     * between rebuilding in place and a full relayout.
     */
    public void setTextLayoutSize(int width, int height) {
        this.textHeight = height;
        this.textWidth = width;
        this.requestLayout();
    }

    /**
     * The old value is captured before it is overwritten so handleVisibilityChange can tell which
     * flags changed.
     */
    public void setImageVisibility(int imageVisibility) {
        int old = this.imageVisibility;
        this.imageVisibility = imageVisibility;
        this.handleVisibilityChange(this.imageVisibility, old);
    }

    public void setTextVisibility(int textVisibility) {
        int old = this.textVisibility;
        this.textVisibility = textVisibility;
        this.handleVisibilityChange(this.textVisibility, old);
    }

    /**
     * Both resource holders get Integer.MAX_VALUE before the base class clears its own state.
     */
    @Override
    protected void clearResourceStates() {
        imageResource.setResourceAlpha(Integer.MAX_VALUE);
        textResource.setResourceAlpha(Integer.MAX_VALUE);
        super.clearResourceStates();
    }

    /**
     * The image drawable's callback is this view, so its invalidations redraw the whole view;
     * other drawables go to the base handling.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable == this.imageDrawable) {
            this.invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }

    }

    /**
     * Text colour is recomputed only when the list depends on state, and a stateful image gets the
     * new state followed by a redraw.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.textColors != null && this.textColors.isStateful()) {
            this.updateTextColor();
        }

        Drawable d = this.imageDrawable;
        if (d != null && d.isStateful()) {
            d.setState(this.getDrawableState());
            this.invalidate();
        }

    }

    /**
     * Forwards the order to both holders before the base class handles it.
     */
    @Override
    protected void setResourceAlpha(int resOrder) {
        imageResource.setResourceAlpha(resOrder);
        textResource.setResourceAlpha(resOrder);
        super.setResourceAlpha(resOrder);
    }

    /**
     * The text resource holder serves as this view's resource manager.
     */
    @Override
    public ResourceManager getQBViewResourceManager() {
        return this.textResource;
    }

    /**
     * Builds imageMatrix from the drawable's intrinsic size and the measured image size. It does
     * nothing before the first layout or without a drawable, which is why onLayout calls it again.
     */
    void updateImageMatrix() {
        Matrix matrix = null;
        if (this.imageDrawable != null && this.laidOut) {
            int dw = this.drawableWidth;
            int dh = this.drawableHeight;
            int vw = this.imageMeasuredWidth;
            int vh = this.imageMeasuredHeight;
            // Counts as a match when each intrinsic dimension is unknown (negative) or equals the
            // measured one; in that case no matrix is needed.
            boolean fits = (dw < 0 || vw == dw) && (dh < 0 || vh == dh);

            // Only a drawable with a positive intrinsic size and a mode other than FIT_XY is drawn
            // at its own size through a matrix; the else branch stretches it to the measured box
            // instead.
            if (dw > 0 && dh > 0 && ImageScaleType.FIT_XY != this.scaleType) {
                this.imageDrawable.setBounds(0, 0, dw, dh);
                if (ImageScaleType.MATRIX == this.scaleType) {
                    // An identity matrix becomes null so drawImage skips the concat.
                    if (this.scaleMatrix.isIdentity()) {
                        matrix = null;
                    } else {
                        matrix = this.scaleMatrix;
                    }

                    this.imageMatrix = matrix;
                } else if (fits) {
                    this.imageMatrix = null;
                } else {
                    float dx;
                    float dy;
                    // Centres without scaling and rounds the offset. Example: measured width 100
                    // and drawable width 60 give dx = (int)(40 × 0.5 + 0.5) = 20.
                    if (ImageScaleType.CENTER == this.scaleType) {
                        matrix = this.scaleMatrix;
                        dx = (float) ((int) ((float) (vw - dw) * 0.5F + 0.5F));
                        dy = (float) ((int) ((float) (vh - dh) * 0.5F + 0.5F));
                        matrix.setTranslate(dx, dy);
                        this.imageMatrix = matrix;
                    } else if (ImageScaleType.CENTER_CROP == this.scaleType) {
                        matrix = this.scaleMatrix;
                        float scale;
                        // Compares aspect ratios without dividing. A relatively wider drawable is
                        // scaled to the box height and shifted left; otherwise it is scaled to the
                        // width and shifted up. Example: 100×50 into 80×80 gives scale 1.6 and dx
                        // = -40, which the int cast after adding 0.5 turns into -39.
                        if (dw * vh > vw * dh) {
                            scale = (float) vh / (float) dh;
                            dx = ((float) vw - (float) dw * scale) * 0.5F;
                            dy = 0.0F;
                        } else {
                            scale = (float) vw / (float) dw;
                            dx = 0.0F;
                            dy = ((float) vh - (float) dh * scale) * 0.5F;
                        }

                        matrix.setScale(scale, scale);
                        matrix.postTranslate((float) ((int) (dx + 0.5F)), (float) ((int) (dy + 0.5F)));
                        this.imageMatrix = matrix;
                    } else if (ImageScaleType.CENTER_INSIDE == this.scaleType) {
                        matrix = this.scaleMatrix;
                        float scale;
                        // Scales down only. Example: 200×100 into 100×100 gives scale min(0.5, 1)
                        // = 0.5, dx = 0, and dy = (int)(25 + 0.5) = 25.
                        if (dw <= vw && dh <= vh) {
                            scale = 1.0F;
                        } else {
                            scale = Math.min((float) vw / (float) dw, (float) vh / (float) dh);
                        }

                        dx = (float) ((int) (((float) vw - (float) dw * scale) * 0.5F + 0.5F));
                        dy = (float) ((int) (((float) vh - (float) dh * scale) * 0.5F + 0.5F));
                        matrix.setScale(scale, scale);
                        matrix.postTranslate(dx, dy);
                        this.imageMatrix = matrix;
                    } else {
                        // The remaining modes, FIT_START, FIT_CENTER and FIT_END, let
                        // setRectToRect fit the intrinsic rectangle into the measured box.
                        this.drawableRect.set(0.0F, 0.0F, (float) dw, (float) dh);
                        this.viewRect.set(0.0F, 0.0F, (float) vw, (float) vh);
                        matrix = this.scaleMatrix;
                        matrix.setRectToRect(this.drawableRect, this.viewRect, toScaleToFit(this.scaleType));
                        this.imageMatrix = matrix;
                    }
                }
            } else {
                // The drawable fills the measured box with no matrix. This covers FIT_XY and
                // drawables without a positive intrinsic size.
                this.imageDrawable.setBounds(0, 0, vw, vh);
                this.imageMatrix = null;
            }
        }

    }

    /**
     * Only defined for indexes 1 to 4, FIT_XY through FIT_END; the array has no slot for the other
     * types.
     */
    static Matrix.ScaleToFit toScaleToFit(ImageScaleType scaleType) {
        return scaleToFitModes[scaleType.index - 1];
    }

    /**
     * Only the image resource holder receives the alpha.
     */
    public void setImageAlpha(int alpha) {
        imageResource.setAlpha(alpha);
    }

    /**
     * The resource holder wraps the bitmap, and applyImageDrawable then installs whatever drawable
     * it reports.
     */
    public void setImageBitmap(Bitmap bm) {
        imageResource.setBitmap(bm);
        this.applyImageDrawable(imageResource.getDrawable());
    }

    public void setImageDrawable(Drawable drawable) {
        imageResource.setDrawable(drawable);
        this.applyImageDrawable(imageResource.getDrawable());
    }

    public void setImageMaskColorId(String maskColorId) {
        imageResource.setMaskColorId(maskColorId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Both holders switch state first so applyImageDrawable can pick up the drawable for the new
     * state before the base class runs.
     */
    @Override
    public void setSelected(boolean selected) {
        if (this.imageResource != null) {
            this.imageResource.setActive(selected);
        }
        if (this.textResource != null) {
            this.textResource.setActive(selected);
        }
        this.applyImageDrawable(imageResource.getDrawable());
        super.setSelected(selected);
    }

    /**
     * Runs the base placement first, then pushes the texts and any stored size to the top-right
     * icon, and finally records the arguments that applyTextLayout compares against.
     */
    @Override
    public void setContent(boolean focused, String text, int startX, int endX, int lines, byte direction) {
        super.setContent(focused, text, startX, endX, lines, direction);
        if (viewResourceManager.topRightIcon != null) {
            if (!TextUtils.isEmpty(this.primaryText) || !TextUtils.isEmpty(this.secondaryText)) {
                viewResourceManager.topRightIcon.setText(this.primaryText, this.secondaryText);
            }

            // Applies a size that setTopRightCustomTextSize saved while the icon was absent.
            if (this.topRightTextSize != -1) {
                viewResourceManager.topRightIcon.setTextSize(this.topRightTextSize);
            }
        }

        stateFlag = focused;
        stateText = text;
    }

    /**
     * Applies at once when the icon exists; otherwise the size waits in topRightTextSize for the
     * next setContent.
     */
    public void setTopRightCustomTextSize(int size) {
        if (viewResourceManager.topRightIcon != null) {
            viewResourceManager.topRightIcon.setTextSize(size);
        } else {
            this.topRightTextSize = size;
        }
    }

    /**
     * Places a badge next to the image, else next to the text, else at the view's edges, using a
     * text badge for non-empty text and a dot otherwise. Nothing happens when the focus flag and
     * text match the last setContent call. Placement needs laid-out bounds, so before the first
     * layout it is wrapped in pendingLayoutAction and run from onLayout.
     */
    public void applyTextLayout(final boolean focused, final String text, final byte direction) {
        if (this.stateFlag != focused || !TextUtils.equals(text, this.stateText)) {
            // An unfocused call goes straight to the base class and drops any deferred placement.
            if (!focused) {
                super.setStateText(false, text);
                this.pendingLayoutAction = null;
            } else {
                // Badge extents: with radius r the full width is 2r. Text narrower than r gives
                // leftPadding r, wider text gives r/2 plus half its width, and rightPadding is r.
                // A dot uses its radius on both sides. Example: r 16 and text width 40 give
                // leftPadding 8 + 20 = 28.
                boolean hasThreeState = !TextUtils.isEmpty(text);
                int leftPadding = 0;
                int rightPadding = 0;
                if (hasThreeState) {
                    this.textStylerHolder.setTextSize(DensityUtil.DimenConstants.badgeTextSize);
                    this.textStylerHolder.measureText(text, this.textMetricsHolder);
                    int maxWidth = DensityUtil.DimenConstants.badgeTextRadius * 2;
                    if (this.textMetricsHolder.width < maxWidth / 2) {
                        leftPadding = maxWidth / 2;
                    } else {
                        leftPadding = maxWidth / 4 + this.textMetricsHolder.width / 2;
                    }

                    rightPadding = maxWidth / 2;
                } else {
                    leftPadding = rightPadding = DensityUtil.DimenConstants.badgeDotRadius;
                }

                if (this.imageVisibility == VISIBLE) {
                    int imageTextDistance = 0;
                    if (hasThreeState) {
                        imageTextDistance = DensityUtil.DimenConstants.badgeTextOffset;
                    } else {
                        imageTextDistance = DensityUtil.DimenConstants.badgeDotOffset;
                    }

                    // The second position is the gap from the image's right edge to the view's
                    // right edge plus the offset; the first is imageTop plus the offset minus
                    // twice rightPadding. Example: width 200, imageRight 150, imageTop 10, offset
                    // 4 and rightPadding 8 give 54 and -2.
                    if (this.laidOut) {
                        // imageWidth and imageHeight are the requested sizes, so only an explicit
                        // size of 0 skips placement; WRAP_CONTENT and FILL_PARENT are nonzero.
                        if (this.imageWidth != 0 && this.imageHeight != 0) {
                            int newLeft = this.getWidth() - this.imageRight + imageTextDistance;
                            int newRight = this.imageTop + imageTextDistance - rightPadding * 2;
                            this.setContent(focused, text, newRight, newLeft, 1, direction);
                        }
                    } else {
                        // Copies of the offsets are captured, but the fields the action reads are
                        // taken when it runs, so it uses the bounds of the layout that triggers
                        // it.
                        final int tmpLeft = imageTextDistance;
                        final int tmpRight = rightPadding;
                        this.pendingLayoutAction = new PendingLayoutAction() {
                            @Override
                            public void execute() {
                                if (ImageTextView.this.imageWidth != 0 && ImageTextView.this.imageHeight != 0) {
                                    int left = ImageTextView.this.getWidth() - ImageTextView.this.imageRight + tmpLeft;
                                    int right = ImageTextView.this.imageTop + tmpLeft - tmpRight * 2;
                                    ImageTextView.this.setContent(focused, text, right, left, 1, direction);
                                }
                            }
                        };
                    }
                } else if (this.textVisibility == VISIBLE) {
                    if (this.laidOut) {
                        if (this.textWidth != 0 && this.textHeight != 0) {
                            // Anchored to the text box instead. The second position is the gap
                            // from textRight to the view's right edge plus leftPadding, and the
                            // first is textTop minus rightPadding.
                            int newLeft = this.getWidth() - this.textRight + leftPadding;
                            int newTop = this.textTop - rightPadding;
                            this.setContent(focused, text, newTop, newLeft, 1, direction);
                        }
                    } else {
                        final int tmpLeft = leftPadding;
                        final int tmpTop = rightPadding;
                        this.pendingLayoutAction = new PendingLayoutAction() {
                            @Override
                            public void execute() {
                                if (ImageTextView.this.textWidth != 0 && ImageTextView.this.textHeight != 0) {
                                    int left = ImageTextView.this.getWidth() - ImageTextView.this.textRight + tmpLeft;
                                    int top = ImageTextView.this.textTop - tmpTop;
                                    ImageTextView.this.setContent(focused, text, top, left, 1, direction);
                                }
                            }
                        };
                    }
                } else if (this.laidOut) {
                    // With neither item visible, the paddings themselves are used, provided the
                    // view has a nonzero size.
                    if (this.getWidth() != 0 && this.getHeight() != 0) {
                        this.setContent(focused, text, rightPadding, leftPadding, 1, direction);
                    }
                } else {
                    final int tmpLeft = rightPadding;
                    final int tmpRight = leftPadding;
                    this.pendingLayoutAction = new PendingLayoutAction() {
                        @Override
                        public void execute() {
                            if (ImageTextView.this.getWidth() != 0 && ImageTextView.this.getHeight() != 0) {
                                ImageTextView.this.setContent(focused, text, tmpLeft, tmpRight, 1, direction);
                            }
                        }
                    };
                }
            }
        }

    }

    /**
     * Every state text change goes through applyTextLayout with direction 1.
     */
    @Override
    public void setStateText(boolean stateFlag, String text) {
        this.applyTextLayout(stateFlag, text, (byte) 1);
    }

    /**
     * Same order as setSelected: holders first, then the drawable, then the base class.
     */
    @Override
    public void setPressed(boolean pressed) {
        if (this.imageResource != null) {
            this.imageResource.setActive(pressed);
        }
        if (this.textResource != null) {
            this.textResource.setActive(pressed);
        }
        this.applyImageDrawable(imageResource.getDrawable());
        super.setPressed(pressed);
    }

    /**
     * Ignored until a colour list exists; withAlpha gives a new list whose colours use the given 0
     * to 255 alpha.
     */
    public void setTextAlpha(int alpha) {
        if (this.textColors != null) {
            this.textColors = this.textColors.withAlpha(alpha);
            this.updateTextColor();
        }

    }

    /**
     * The layout is kept rather than released, and a redraw is requested even when the size did
     * not change.
     */
    public void setTextSize(float size) {
        if (size != this.textPaint.getTextSize()) {
            this.textPaint.setTextSize(size);
            if (this.textLayout != null) {
                this.requestLayout();
                this.invalidate();
            }
        }
        this.invalidate();
    }

    /**
     * Compares drawables by identity. A relayout is requested only when the intrinsic size
     * differs, and a redraw always follows a swap.
     */
    public void applyImageDrawable(Drawable drawable) {
        if (this.imageDrawable != drawable) {
            int oldDrawableWidth = this.drawableWidth;
            int oldDrawableHeight = this.drawableHeight;
            this.setImageDrawableInternal(drawable);
            if (oldDrawableWidth != this.drawableWidth || oldDrawableHeight != this.drawableHeight) {
                this.requestLayout();
            }
            this.invalidate();
        }

    }

    /**
     * Each holder is refreshed only when it reports stale content; the view then pulls the new
     * colours or drawable from it before the base class refreshes.
     */
    @Override
    public void refreshResources() {
        if (this.textResource.needsRefresh()) {
            this.textResource.refresh();
            this.textColors = this.textResource.getTextColors();
            this.updateTextColor();
        }
        if (this.imageResource.needsRefresh()) {
            this.imageResource.refresh();
            this.applyImageDrawable(imageResource.getDrawable());
        }
        super.refreshResources();
    }

    /**
     * The old drawable's callback is cleared and its scheduled frames cancelled so it stops
     * invalidating this view. A stateful new drawable gets the current state at once, and the
     * matrix is rebuilt, which only has an effect after the first layout.
     */
    void setImageDrawableInternal(Drawable drawable) {
        if (this.imageDrawable != null) {
            this.imageDrawable.setCallback(null);
            this.unscheduleDrawable(this.imageDrawable);
        }

        this.imageDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(this.getDrawableState());
            }

            this.drawableWidth = drawable.getIntrinsicWidth();
            this.drawableHeight = drawable.getIntrinsicHeight();
            this.updateImageMatrix();
        } else {
            // -1 marks a missing drawable; measureImage then treats the image as 0×0.
            this.drawableHeight = this.drawableWidth = -1;
        }

    }

    /**
     * Requires textColors to be non-null. A state with no matching colour gives 0, and a redraw is
     * requested only when the colour actually changed.
     */
    void updateTextColor() {
        boolean onStateChange = false;
        int oldTextColor = this.currentTextColor;
        this.currentTextColor = this.textColors.getColorForState(this.getDrawableState(), 0);
        if (this.currentTextColor != oldTextColor) {
            onStateChange = true;
        }

        if (onStateChange) {
            this.invalidate();
        }

    }

    /**
     * Installs a caller-built layout, whose width measureTextLayout then takes as is. Passing null
     * leaves textLayoutSet unchanged. A later setText(String) while a layout exists rebuilds it
     * through refreshTextLayout.
     */
    public void setText(TextLayout text) {
        textLayout = text;
        if (textLayout != null) {
            textLayoutSet = true;
        }
    }

    /**
     * Null becomes the empty string. The transformation is applied here, so a transformation set
     * afterwards only takes effect on the next call. Without a layout nothing is rebuilt now; the
     * next measure or draw builds one.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }

        this.textContent = text;
        if (this.transformationMethod == null) {
            this.displayText = text;
        } else {
            this.displayText = this.transformationMethod.getTransformation(text, this);
        }

        if (this.textLayout != null) {
            this.refreshTextLayout();
        }
    }

    /**
     * Returns the bottom of the text box from the last layout, not a font baseline.
     */
    public int getTextBaseLine() {
        return this.textBottom;
    }

    /**
     * A text box whose width is not WRAP_CONTENT keeps its layout width and is rebuilt in place. A
     * relayout is needed only when the height is WRAP_CONTENT or FILL_PARENT and the layout height
     * changed; otherwise the layout is dropped and measured again. Example: WRAP_CONTENT height
     * with an old layout of 40 and a new one of 60 requests layout and a redraw.
     */
    void refreshTextLayout() {
        if (this.textWidth != WRAP_CONTENT) {
            int oldHeight = this.textLayout.getHeight();
            // The ellipsize width is the current text box width, and emptyLayoutInfo forces fresh
            // text metrics.
            this.buildTextLayout(this.textLayout.getWidth(), emptyLayoutInfo, this.textRight - this.textLeft);
            if (this.textHeight == WRAP_CONTENT || this.textHeight == FILL_PARENT) {
                if (this.textLayout.getHeight() == oldHeight) {
                    this.invalidate();
                    return;
                }

                this.requestLayout();
            }

            this.invalidate();
        } else {
            this.releaseLayout();
            this.requestLayout();
            this.invalidate();
        }

    }

    /**
     * Keeps the first discarded CachedTextLayout for reuse by createTextLayout, and drops the
     * metrics so both are rebuilt from the current text and paint.
     */
    void releaseLayout() {
        if (textLayout instanceof CachedTextLayout && cachedTextLayout == null) {
            cachedTextLayout = (CachedTextLayout) textLayout;
        }
        textLayout = null;
        cachedLayoutInfo = null;
    }

    public void setTextGravity(int gravity) {
        textLayoutGravity = gravity;
        requestLayout();
    }

    /**
     * 0, or any unmatched value, gives ALIGN_NORMAL.
     */
    TextLayout.TextAlignment getLayoutAlignment() {
        TextLayout.TextAlignment alignment = null;
        // Gravity.START and Gravity.END include the relative flag, so they are matched separately
        // from LEFT and RIGHT.
        switch (textLayoutGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                alignment = TextLayout.TextAlignment.ALIGN_CENTER;
                break;
            case Gravity.LEFT:
                alignment = TextLayout.TextAlignment.ALIGN_LEFT;
                break;
            case Gravity.RIGHT:
                alignment = TextLayout.TextAlignment.ALIGN_RIGHT;
                break;
            case Gravity.START:
                alignment = TextLayout.TextAlignment.ALIGN_NORMAL;
                break;
            case Gravity.END:
                alignment = TextLayout.TextAlignment.ALIGN_OPPOSITE;
                break;
            default:
                alignment = TextLayout.TextAlignment.ALIGN_NORMAL;
        }

        return alignment;
    }

    /**
     * Only the flag changes, which onCreateDrawableState reads; unlike setSingleLine, it leaves
     * maxLines and the transformation alone.
     */
    public void setTextSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        this.requestLayout();
        this.invalidate();
    }

    /**
     * A new setting takes effect when the layout is next built, so an existing layout is dropped.
     */
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        if (this.textLayout != null) {
            this.releaseLayout();
            this.requestLayout();
            this.invalidate();
        }
    }

    public void setSingleLine(boolean single) {
        this.setSingleLineMode(single);
    }

    /**
     * Negative widths are clamped to 0. ellipsizedWidth is passed through as the ellipsize width.
     * The last argument compares a fresh read of ellipsize with the same field, so it is always
     * true here.
     */
    protected void buildTextLayout(int maxWidth, CachedTextLayout.LayoutInfo info, int ellipsizedWidth) {
        if (maxWidth < 0) {
            maxWidth = 0;
        }

        TextLayout.TextAlignment align = this.getLayoutAlignment();
        // Both values come from ellipsize, so truncation is on exactly when ellipsize is set.
        boolean ellipsis = this.ellipsize != null;
        TextUtils.TruncateAt truncateAt = this.ellipsize;
        this.textLayout = this.createTextLayout(maxWidth, info, ellipsizedWidth, align, ellipsis, truncateAt, truncateAt == this.ellipsize);
    }

    /**
     * Single-line mode sets maxLines to 1, which makes measurement build the layout at width
     * 1048576, and installs the single-line transformation; multi-line mode lifts the line limit
     * and removes it. The transformation only reaches displayText on the next setText(String).
     */
    void setSingleLineMode(boolean singleLine) {
        this.singleLine = singleLine;
        if (singleLine) {
            this.setLines(1);
            this.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        } else {
            this.setMaxLines(Integer.MAX_VALUE);
            this.setTransformationMethod(null);
        }

    }

    void setTransformationMethod(TransformationMethod transformationMethod) {
        this.transformationMethod = transformationMethod;
    }

    /**
     * setMaxLines and setLines set the same limit, which cuts the measured height and bounds
     * ellipsized multi-line layouts.
     */
    public void setMaxLines(int maxlines) {
        this.maxLines = maxlines;
        this.requestLayout();
        this.invalidate();
    }

    public void setLines(int lines) {
        this.maxLines = lines;
        this.requestLayout();
        this.invalidate();
    }

    /**
     * The first int is the layout width from buildTextLayout, and desiredHeight holds the
     * ellipsize width. With metrics available, text fitting the width, and also the ellipsize
     * width when truncating, gets a plain cached layout. Text fitting the width but not the
     * ellipsize width gets an ellipsized cached layout. Wider text, or no metrics, gets a
     * SimpleTextLayout, ellipsized and limited to maxLines when truncation is on.
     */
    TextLayout createTextLayout(int maxLines, CachedTextLayout.LayoutInfo info, int desiredHeight, TextLayout.TextAlignment alignment, boolean ellipsis, TextUtils.TruncateAt truncateAt, boolean cacheEnabled) {
        Object result = null;
        // Only the sentinel triggers a lookup; a null info passed in goes straight to
        // SimpleTextLayout.
        if (info == emptyLayoutInfo) {
            info = CachedTextLayout.getLayoutInfo(this.displayText, this.textPaint, EditTextConfig.DEFAULT_TEXT_DIRECTION, this.cachedLayoutInfo);
            if (info != null) {
                this.cachedLayoutInfo = info;
            }
        }

        if (info != null) {
            CachedTextLayout cachedResult;
            // Example: width 1048576, metrics width 300, END truncation and ellipsize width 200
            // fail this test and take the next branch, giving a layout cut at 200.
            if (info.width <= maxLines && (truncateAt == null || info.width <= desiredHeight)) {
                if (cacheEnabled && this.cachedTextLayout != null) {
                    cachedResult = this.cachedTextLayout.replaceOrCreate(this.displayText, this.textPaint, maxLines, alignment, this.lineSpacingMult, this.lineSpacingAdd, info, false);
                } else {
                    cachedResult = CachedTextLayout.create(this.displayText, this.textPaint, maxLines, alignment, this.lineSpacingMult, this.lineSpacingAdd, info, false);
                }

                // Only this branch stores its result in cachedTextLayout for later reuse.
                if (cacheEnabled) {
                    this.cachedTextLayout = cachedResult;
                    result = this.cachedTextLayout;
                } else {
                    result = cachedResult;
                }
            } else if (ellipsis && info.width <= maxLines) {
                if (cacheEnabled && this.cachedTextLayout != null) {
                    result = this.cachedTextLayout.replaceOrCreate(this.displayText, this.textPaint, maxLines, alignment, this.lineSpacingMult, this.lineSpacingAdd, info, false, truncateAt, desiredHeight);
                } else {
                    result = CachedTextLayout.create(this.displayText, this.textPaint, maxLines, alignment, this.lineSpacingMult, this.lineSpacingAdd, info, false, truncateAt, desiredHeight);
                }
            } else if (ellipsis) {
                result = new SimpleTextLayout(this.displayText, 0, this.displayText.length(), this.textPaint, maxLines, alignment, EditTextConfig.DEFAULT_TEXT_DIRECTION, this.lineSpacingMult, this.lineSpacingAdd, false, truncateAt, desiredHeight, this.maxLines);
            } else {
                result = new SimpleTextLayout(this.displayText, this.textPaint, maxLines, alignment, EditTextConfig.DEFAULT_TEXT_DIRECTION, this.lineSpacingMult, this.lineSpacingAdd, false);
            }
        } else if (ellipsis) {
            result = new SimpleTextLayout(this.displayText, 0, this.displayText.length(), this.textPaint, maxLines, alignment, EditTextConfig.DEFAULT_TEXT_DIRECTION, this.lineSpacingMult, this.lineSpacingAdd, false, truncateAt, desiredHeight, this.maxLines);
        } else {
            result = new SimpleTextLayout(this.displayText, this.textPaint, maxLines, alignment, EditTextConfig.DEFAULT_TEXT_DIRECTION, this.lineSpacingMult, this.lineSpacingAdd, false);
        }

        return (TextLayout) result;
    }

    /**
     * Returns -1 when any line but the last ends without a newline, meaning the text was wrapped
     * and its width depends on the wrap width. Otherwise it returns the widest line rounded up.
     * Example: two lines of 10.2 and 12.7 px separated by a newline give 13.
     */
    static int computeDesiredWidth(TextLayout newTextLayout) {
        int lineCount = newTextLayout.getLineCount();
        CharSequence text = newTextLayout.getText();
        int i = 0;

        while (i < lineCount - 1) {
            int end = newTextLayout.getLineEnd(i);
            if (text.charAt(end - 1) != '\n') {
                return -1;
            }

            ++i;
        }

        float maxWidth = 0.0F;

        for (i = 0; i < lineCount; ++i) {
            float width = newTextLayout.getLineWidth(i);
            maxWidth = Math.max(maxWidth, width);
        }

        return (int) Math.ceil(maxWidth);
    }

    int getDesiredHeight() {
        return this.computeTextHeight(this.textLayout, true);
    }

    /**
     * The line top at the line count is the full layout height. With desired set and more lines
     * than maxLines, the height is cut at maxLines; for example, 5 lines of 20 px with maxLines 3
     * give 60 instead of 100. The result is never below the suggested minimum height, and a null
     * layout gives 0.
     */
    int computeTextHeight(TextLayout textLayout, boolean desired) {
        int textHeight;
        if (textLayout == null) {
            textHeight = 0;
        } else {
            int lineCount = textLayout.getLineCount();
            int linesHeight = textLayout.getLineTop(lineCount);
            if (desired && lineCount > this.maxLines) {
                linesHeight = textLayout.getLineTop(this.maxLines);
                lineCount = this.maxLines;
            }

            textHeight = Math.max(linesHeight, this.getSuggestedMinimumHeight());
        }

        return textHeight;
    }

    /**
     * A layout set through setText(TextLayout) keeps its own width and is never rebuilt here.
     */
    void measureTextLayout(int wSpec, int hSpec) {

        int widthMode = MeasureSpec.getMode(wSpec);
        int heightMode = MeasureSpec.getMode(hSpec);
        int widthSize = MeasureSpec.getSize(wSpec);
        int heightSize = MeasureSpec.getSize(hSpec);
        int width = 0;
        // A caller-supplied layout fixes the width; only the height is worked out below.
        if (this.textLayoutSet && textLayout != null) {
            this.textMeasuredWidth = this.textLayout.getWidth();
        } else {
            int singleLineWidth = -1;
            boolean customLayout = false;
            if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize;
            } else {
                // Without ellipsizing, an existing layout whose lines all end in newlines supplies
                // its widest line as the width, so no metrics lookup is needed.
                if (this.textLayout != null && this.ellipsize == null) {
                    singleLineWidth = computeDesiredWidth(this.textLayout);
                }

                if (singleLineWidth >= 0) {
                    customLayout = true;
                } else {
                    // Otherwise the metrics come from CachedTextLayout. When the layout above
                    // supplied a width, measureLayoutInfo keeps whatever the previous pass set,
                    // and a non-sentinel value there still wins at the next step.
                    this.measureLayoutInfo = CachedTextLayout.getLayoutInfo(this.displayText, this.textPaint, EditTextConfig.DEFAULT_TEXT_DIRECTION, this.cachedLayoutInfo);
                    if (this.measureLayoutInfo != null) {
                        this.cachedLayoutInfo = this.measureLayoutInfo;
                    }
                }

                if (this.measureLayoutInfo != null && this.measureLayoutInfo != emptyLayoutInfo) {
                    width = this.measureLayoutInfo.width;
                } else {
                    // Falls back to the unwrapped desired width of the display text, rounded up.
                    width = singleLineWidth < 0 ? (int) Math.ceil(TextLayout.getDesiredWidth(this.displayText, this.textPaint)) : singleLineWidth;
                }
            }

            // Under AT_MOST the text box never exceeds the offered width; under UNSPECIFIED the
            // text's own width stands.
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(widthSize, width);
            }

            // In single-line mode the layout is built at the fixed width 1048576, while width
            // remains the ellipsize width.
            int newWidth = this.maxLines == 1 ? 1048576 : width;
            if (this.textLayout == null) {
                this.buildTextLayout(newWidth, this.measureLayoutInfo, width);
            } else {
                // The layout is redone when its wrap width or its ellipsize width no longer
                // matches. Widening without ellipsize happens in place when the layout is a
                // CachedTextLayout or its widest hard line already fits; for example, a 100 px
                // CachedTextLayout needing 150 px grows with increaseWidthTo. Any narrowing
                // rebuilds.
                boolean hijacked = this.textLayout.getWidth() != newWidth || this.textLayout.getEllipsizedWidth() != width;
                boolean incremental = this.ellipsize == null && newWidth > this.textLayout.getWidth() && (this.textLayout instanceof CachedTextLayout || customLayout && singleLineWidth >= 0 && singleLineWidth <= newWidth);
                if (hijacked) {
                    if (incremental) {
                        this.textLayout.increaseWidthTo(newWidth);
                    } else {
                        this.buildTextLayout(newWidth, this.measureLayoutInfo, width);
                    }
                }
            }

            // The measured width is the ellipsize width, not the 1048576 used for single-line
            // layouts.
            this.textMeasuredWidth = width;
        }

        int height;
        // An exact height is taken as is; otherwise the content height, recorded in
        // desiredTextHeight, is clamped under AT_MOST.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = this.getDesiredHeight();
            this.desiredTextHeight = height;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        this.textMeasuredHeight = height;

    }

    /**
     * Without a drawable the image measures 0×0 and the intrinsic size is reset to -1. A drawable
     * without a positive intrinsic size counts as 1 px in that dimension, so a drawable reporting
     * -1×-1 measures 1×1 under WRAP_CONTENT. resolveDimension then applies the spec without child
     * state.
     */
    @SuppressLint({"NewApi"})
    void measureImage(int wSpec, int hSpec) {
        int width;
        int height;
        if (this.imageDrawable == null) {
            this.drawableWidth = -1;
            this.drawableHeight = -1;
            width = 0;
            height = 0;
        } else {
            width = this.drawableWidth;
            height = this.drawableHeight;
            if (width <= 0) {
                width = 1;
            }

            if (height <= 0) {
                height = 1;
            }
        }

        this.imageMeasuredWidth = resolveDimension(width, wSpec, 0);
        this.imageMeasuredHeight = resolveDimension(height, hSpec, 0);
    }

    /**
     * Orientation 0 stacks the items vertically and orientation 1 places them in a row;
     * setLayoutType chooses it.
     */
    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        if (this.layoutOrientation == 0) {
            this.measureHorizontal(wSpec, hSpec);
        } else {
            this.measureVertical(wSpec, hSpec);
        }

    }

    /**
     * Places the items side by side, with contentExtent summing their widths plus horizontal
     * margins. wSize tracks the tallest item with its vertical margins; hSize does the same,
     * except that a FILL_PARENT-height item under a non-exact height counts only its margins. The
     * view takes hSize unless every visible item fills height or the height is exact, and
     * FILL_PARENT items are then measured again at the final height.
     */
    @SuppressLint({"NewApi"})
    void measureVertical(int wSpec, int hSpec) {
        int childState = 0;
        int wSize = 0;
        int hSize = 0;
        int wMax = 1;
        int mode = MeasureSpec.getMode(wSpec);
        int heightMode = MeasureSpec.getMode(hSpec);
        int heightSize = MeasureSpec.getSize(hSpec);
        this.contentExtent = 0;
        int widthSize = MeasureSpec.getSize(wSpec);
        this.hasExactSize = mode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && widthSize != 0 && heightSize != 0;
        boolean forceRequestLayout = false;
        boolean imageFirst = this.layoutType == 0;
        if (imageFirst) {
            if (this.imageVisibility != View.GONE) {
                this.contentExtent = this.measureImageInRow(this.contentExtent, wSpec, hSpec);
                boolean useLargestChild = false;
                if (heightMode != MeasureSpec.EXACTLY && this.imageHeight == FILL_PARENT) {
                    forceRequestLayout = true;
                    useLargestChild = true;
                }

                int itemExtent = this.imageMeasuredHeight + this.imageMarginTop + this.imageMarginBottom;
                wSize = Math.max(0, itemExtent);
                int newState = 0;
                newState = mergeStateFlags(newState, combineSizeState(this.imageMeasuredWidth, this.imageMeasuredHeight));
                // wMax stays 1 only while every visible item asks for FILL_PARENT height.
                wMax = this.imageHeight != FILL_PARENT ? 0 : 1;
                hSize = Math.max(0, useLargestChild ? this.imageMarginTop + this.imageMarginBottom : itemExtent);
                childState = newState;
            }

            if (this.textVisibility != View.GONE) {
                this.contentExtent = this.measureTextInRow(this.contentExtent, wSpec, hSpec);
                boolean useLargestChild = false;
                if (heightMode != MeasureSpec.EXACTLY && this.textHeight == FILL_PARENT) {
                    forceRequestLayout = true;
                    useLargestChild = true;
                }

                int itemExtent = this.textMeasuredHeight + this.textMarginTop + this.textMarginBottom;
                wSize = Math.max(wSize, itemExtent);
                childState = mergeStateFlags(childState, combineSizeState(this.textMeasuredWidth, this.textMeasuredHeight));
                wMax = wMax != 0 && this.textHeight == FILL_PARENT ? 1 : 0;
                hSize = Math.max(hSize, useLargestChild ? this.textMarginTop + this.textMarginBottom : itemExtent);
            }
        } else {
            if (this.textVisibility != View.GONE) {
                this.contentExtent = this.measureTextInRow(this.contentExtent, wSpec, hSpec);
                boolean useLargestChild = false;
                if (heightMode != MeasureSpec.EXACTLY && this.textHeight == FILL_PARENT) {
                    forceRequestLayout = true;
                    useLargestChild = true;
                }

                int itemExtent = this.textMeasuredHeight + this.textMarginTop + this.textMarginBottom;
                wSize = Math.max(0, itemExtent);
                childState = mergeStateFlags(0, combineSizeState(this.textMeasuredWidth, this.textMeasuredHeight));
                wMax = this.textHeight == FILL_PARENT ? 1 : 0;
                hSize = Math.max(0, useLargestChild ? this.textMarginTop + this.textMarginBottom : itemExtent);
            }

            if (this.imageVisibility != View.GONE) {
                this.contentExtent = this.measureImageInRow(this.contentExtent, wSpec, hSpec);
                boolean useLargestChild = false;
                if (heightMode != MeasureSpec.EXACTLY && this.imageHeight == FILL_PARENT) {
                    forceRequestLayout = true;
                    useLargestChild = true;
                }

                int itemExtent = this.imageMeasuredHeight + this.imageMarginTop + this.imageMarginBottom;
                wSize = Math.max(wSize, itemExtent);
                childState = mergeStateFlags(childState, combineSizeState(this.imageMeasuredWidth, this.imageMeasuredHeight));
                wMax = wMax != 0 && this.imageHeight == FILL_PARENT ? 1 : 0;
                hSize = Math.max(hSize, useLargestChild ? this.imageMarginTop + this.imageMarginBottom : itemExtent);
            }
        }

        // Padding joins contentExtent after the items, so layoutVertical's gravity offsets include
        // it.
        this.contentExtent += this.getPaddingLeft() + this.getPaddingRight();
        int dw = resolveDimension(Math.max(this.contentExtent, this.getSuggestedMinimumWidth()), wSpec, 0);

        int heightSizeAndState = 0;
        // Example: an image 40 px tall with FILL_PARENT height, text 20 px tall, height AT_MOST
        // 100 and no margins give wMax 0 and hSize 20. The view becomes 20 px plus padding, and
        // the image is then remeasured to that height.
        if (wMax == 0 && heightMode != MeasureSpec.EXACTLY) {
            heightSizeAndState = hSize;
        } else {
            heightSizeAndState = wSize;
        }

        // Only the top byte of childState reaches the result here; combineSizeState builds it.
        int dh = resolveDimension(Math.max(this.getPaddingTop() + this.getPaddingBottom() + heightSizeAndState, this.getSuggestedMinimumHeight()), hSpec, childState);
        this.setMeasuredDimension(dw, dh);
        // Re-measuring after setMeasuredDimension gives FILL_PARENT items the view's final height.
        if (forceRequestLayout) {
            this.remeasureVerticalFill(wSpec);
        }

    }

    /**
     * Follows View.resolveSizeAndState. UNSPECIFIED returns baseSize, EXACTLY returns the spec
     * size, and AT_MOST returns the smaller of the two. When the spec is the smaller, the result
     * also carries MEASURED_STATE_TOO_SMALL. Only the top byte of childState (MEASURED_STATE_MASK)
     * is merged in. Example: a base of 300 under AT_MOST 200 gives 200 | MEASURED_STATE_TOO_SMALL;
     * under UNSPECIFIED it gives 300.
     */
    public static int resolveDimension(int baseSize, int measureSpec, int childState) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int finalSize = baseSize;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                if (specSize < baseSize) {
                    finalSize = specSize | MEASURED_STATE_TOO_SMALL;
                }
                break;
            case MeasureSpec.EXACTLY:
                finalSize = specSize;
                break;
        }
        return finalSize | childState & MEASURED_STATE_MASK;
    }

    public static int mergeStateFlags(int stateFlags, int childFlags) {
        return stateFlags | childFlags;
    }

    /**
     * The width spec subtracts padding, margins and the extent already used by earlier items; the
     * height spec subtracts only padding and margins. Returns the extent grown by the image width
     * and margins, never shrinking. Example: extent 40, width 24 and margins 4 and 4 give 72.
     */
    int measureImageInRow(int extent, int wSpec, int hSpec) {
        this.measureImage(ViewGroup.getChildMeasureSpec(wSpec, this.getPaddingLeft() + this.getPaddingRight() + this.imageMarginLeft + this.imageMarginRight + extent, this.imageWidth), ViewGroup.getChildMeasureSpec(hSpec, this.getPaddingTop() + this.getPaddingBottom() + this.imageMarginTop + this.imageMarginBottom, this.imageHeight));
        return Math.max(extent, extent + this.imageMeasuredWidth + this.imageMarginLeft + this.imageMarginRight);
    }

    /**
     * Same as measureImageInRow, for the text box.
     */
    int measureTextInRow(int extent, int wSpec, int hSpec) {
        this.measureTextLayout(ViewGroup.getChildMeasureSpec(wSpec, this.getPaddingLeft() + this.getPaddingRight() + this.textMarginLeft + this.textMarginRight + extent, this.textWidth), ViewGroup.getChildMeasureSpec(hSpec, this.getPaddingTop() + this.getPaddingBottom() + this.textMarginTop + this.textMarginBottom, this.textHeight));
        return Math.max(extent, extent + this.textMeasuredWidth + this.textMarginLeft + this.textMarginRight);
    }

    /**
     * Column form: the height spec loses the extent already stacked above, and the extent grows by
     * the image height and vertical margins.
     */
    int measureImageInColumn(int extent, int wSpec, int hSpec) {
        this.measureImage(ViewGroup.getChildMeasureSpec(wSpec, this.getPaddingLeft() + this.getPaddingRight() + this.imageMarginLeft + this.imageMarginRight, this.imageWidth), ViewGroup.getChildMeasureSpec(hSpec, this.getPaddingTop() + this.getPaddingBottom() + this.imageMarginTop + this.imageMarginBottom + extent, this.imageHeight));
        return Math.max(extent, extent + this.imageMeasuredHeight + this.imageMarginTop + this.imageMarginBottom);
    }

    /**
     * Column form of measureTextInRow, growing the extent by the text height and vertical margins.
     */
    int measureTextInColumn(int extent, int wSpec, int hSpec) {
        this.measureTextLayout(ViewGroup.getChildMeasureSpec(wSpec, this.getPaddingLeft() + this.getPaddingRight() + this.textMarginLeft + this.textMarginRight, this.textWidth), ViewGroup.getChildMeasureSpec(hSpec, this.getPaddingTop() + this.getPaddingBottom() + this.textMarginTop + this.textMarginBottom + extent, this.textHeight));
        return Math.max(extent, extent + this.textMeasuredHeight + this.textMarginTop + this.textMarginBottom);
    }

    /**
     * Keeps the state byte of the first value and moves the second value's state byte down by
     * MEASURED_HEIGHT_STATE_SHIFT, as View.getMeasuredState does for width and height; the measure
     * passes call it with the measured width and height.
     */
    public final int combineSizeState(int curSize, int newSizeAndState) {
        return curSize & MEASURED_STATE_MASK | newSizeAndState >> MEASURED_HEIGHT_STATE_SHIFT & (MEASURED_STATE_MASK >> MEASURED_HEIGHT_STATE_SHIFT);
    }

    /**
     * Stacks the items in a column. contentExtent sums heights. FILL_PARENT widths under a
     * non-exact width spec are measured again in remeasureHorizontalFill.
     */
    @SuppressLint({"NewApi"})
    void measureHorizontal(int wSpec, int hSpec) {
        int wSize = 0;
        int hSize = 0;
        int childState = 0;
        // hMax stays 1 only while every visible item asks for FILL_PARENT width.
        int hMax = 1;
        int mode = MeasureSpec.getMode(wSpec);
        int heightMode = MeasureSpec.getMode(hSpec);
        int heightSize = MeasureSpec.getSize(hSpec);
        this.contentExtent = 0;
        int widthSize = MeasureSpec.getSize(wSpec);
        this.hasExactSize = mode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && widthSize != 0 && heightSize != 0;
        boolean forceRequestLayout = false;
        boolean imageFirst = this.layoutType == 2;
        if (imageFirst) {
            if (this.imageVisibility != View.GONE) {
                this.contentExtent = this.measureImageInColumn(this.contentExtent, wSpec, hSpec);
                boolean useLargestChild = false;
                // A FILL_PARENT width under a non-exact width spec counts only its margins in
                // wSize and forces a second measure at the final width.
                if (mode != MeasureSpec.EXACTLY && this.imageWidth == FILL_PARENT) {
                    forceRequestLayout = true;
                    useLargestChild = true;
                }

                int itemExtent = this.imageMeasuredWidth + this.imageMarginLeft + this.imageMarginRight;
                hSize = Math.max(0, itemExtent);
                int newState = 0;
                newState = mergeStateFlags(newState, combineSizeState(this.imageMeasuredWidth, this.imageMeasuredHeight));
                hMax = this.imageWidth == FILL_PARENT ? 1 : 0;
                wSize = Math.max(0, useLargestChild ? this.imageMarginLeft + this.imageMarginRight : itemExtent);
                childState = newState;
            }

            if (this.textVisibility != View.GONE) {
                this.contentExtent = this.measureTextInColumn(this.contentExtent, wSpec, hSpec);
                boolean useLargestChild = false;
                if (mode != MeasureSpec.EXACTLY && this.textWidth == FILL_PARENT) {
                    forceRequestLayout = true;
                    useLargestChild = true;
                }

                int itemExtent = this.textMeasuredWidth + this.textMarginLeft + this.textMarginRight;
                hSize = Math.max(hSize, itemExtent);
                childState = mergeStateFlags(childState, combineSizeState(this.textMeasuredWidth, this.textMeasuredHeight));
                hMax = hMax != 0 && this.textWidth == FILL_PARENT ? 1 : 0;
                wSize = Math.max(wSize, useLargestChild ? this.textMarginLeft + this.textMarginRight : itemExtent);
            }
        } else {
            if (this.textVisibility != View.GONE) {
                this.contentExtent = this.measureTextInColumn(this.contentExtent, wSpec, hSpec);
                boolean useLargestChild = false;
                if (mode != MeasureSpec.EXACTLY && this.textWidth == FILL_PARENT) {
                    forceRequestLayout = true;
                    useLargestChild = true;
                }

                int itemExtent = this.textMeasuredWidth + this.textMarginLeft + this.textMarginRight;
                hSize = Math.max(0, itemExtent);
                childState = mergeStateFlags(0, combineSizeState(this.textMeasuredWidth, this.textMeasuredHeight));
                hMax = this.textWidth == FILL_PARENT ? 1 : 0;
                wSize = Math.max(0, useLargestChild ? this.textMarginLeft + this.textMarginRight : itemExtent);
            }

            if (this.imageVisibility != View.GONE) {
                this.contentExtent = this.measureImageInColumn(this.contentExtent, wSpec, hSpec);
                boolean useLargestChild = false;
                if (mode != MeasureSpec.EXACTLY && this.imageWidth == FILL_PARENT) {
                    forceRequestLayout = true;
                    useLargestChild = true;
                }

                int itemExtent = this.imageMeasuredWidth + this.imageMarginLeft + this.imageMarginRight;
                hSize = Math.max(hSize, itemExtent);
                childState = mergeStateFlags(childState, combineSizeState(this.imageMeasuredWidth, this.imageMeasuredHeight));
                hMax = hMax != 0 && this.imageWidth == FILL_PARENT ? 1 : 0;
                wSize = Math.max(wSize, useLargestChild ? this.imageMarginLeft + this.imageMarginRight : itemExtent);
            }
        }

        // Vertical padding joins contentExtent so that layoutHorizontal's gravity offsets include
        // it.
        this.contentExtent += this.getPaddingTop() + this.getPaddingBottom();
        int dh = resolveDimension(Math.max(this.contentExtent, this.getSuggestedMinimumHeight()), hSpec, 0);

        int widthSizeAndState = 0;
        // The view takes wSize, in which fill items count only their margins, unless every visible
        // item fills width or the width is exact; then the widest measured item with its margins
        // is used.
        if (hMax == 0 && mode != MeasureSpec.EXACTLY) {
            widthSizeAndState = wSize;
        } else {
            widthSizeAndState = hSize;
        }

        int dw = resolveDimension(Math.max(this.getPaddingLeft() + this.getPaddingRight() + widthSizeAndState, this.getSuggestedMinimumWidth()), wSpec, childState);
        this.setMeasuredDimension(dw, dh);
        if (forceRequestLayout) {
            this.remeasureHorizontalFill(hSpec);
        }

    }

    /**
     * Re-measures FILL_PARENT-width items against an exact spec of the view's measured width, less
     * padding and margins. Their measured heights are passed as pixel sizes, so the heights stay
     * as before. Example: width 300, padding 10 and 10, and margins 5 and 5 leave 270.
     */
    void remeasureHorizontalFill(int hSpec) {
        int newsize = this.getMeasuredWidth();
        int newMeasure = MeasureSpec.makeMeasureSpec(newsize, MeasureSpec.EXACTLY);
        if (this.imageVisibility != View.GONE && this.imageWidth == FILL_PARENT) {
            this.measureImage(ViewGroup.getChildMeasureSpec(newMeasure, this.getPaddingLeft() + this.getPaddingRight() + this.imageMarginLeft + this.imageMarginRight, this.imageWidth), ViewGroup.getChildMeasureSpec(hSpec, this.getPaddingTop() + this.getPaddingBottom() + this.imageMarginTop + this.imageMarginBottom, this.imageMeasuredHeight));
        }

        if (this.textVisibility != View.GONE && this.textWidth == FILL_PARENT) {
            this.measureTextLayout(ViewGroup.getChildMeasureSpec(newMeasure, this.getPaddingLeft() + this.getPaddingRight() + this.textMarginLeft + this.textMarginRight, this.textWidth), ViewGroup.getChildMeasureSpec(hSpec, this.getPaddingTop() + this.getPaddingBottom() + this.textMarginTop + this.textMarginBottom, this.textMeasuredHeight));
        }

    }

    /**
     * Counterpart of remeasureHorizontalFill: FILL_PARENT-height items get the view's measured
     * height less padding and margins, while their measured widths are kept.
     */
    void remeasureVerticalFill(int wSpec) {
        int newsize = this.getMeasuredHeight();
        int newMeasure = MeasureSpec.makeMeasureSpec(newsize, MeasureSpec.EXACTLY);
        if (this.imageVisibility != View.GONE && this.imageHeight == FILL_PARENT) {
            this.measureImage(ViewGroup.getChildMeasureSpec(wSpec, this.getPaddingLeft() + this.getPaddingRight() + this.imageMarginLeft + this.imageMarginRight, this.imageMeasuredWidth), ViewGroup.getChildMeasureSpec(newMeasure, this.getPaddingTop() + this.getPaddingBottom() + this.imageMarginTop + this.imageMarginBottom, this.imageHeight));
        }

        if (this.textVisibility != View.GONE && this.textHeight == FILL_PARENT) {
            this.measureTextLayout(ViewGroup.getChildMeasureSpec(wSpec, this.getPaddingLeft() + this.getPaddingRight() + this.textMarginLeft + this.textMarginRight, this.textMeasuredWidth), ViewGroup.getChildMeasureSpec(newMeasure, this.getPaddingTop() + this.getPaddingBottom() + this.textMarginTop + this.textMarginBottom, this.textHeight));
        }

    }

    /**
     * Positions come first. laidOut is set before updateImageMatrix because that method does
     * nothing until it is, and the deferred badge placement runs last so it sees the new bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.layoutOrientation == 0) {
            this.layoutHorizontal(l, t, r, b);
        } else {
            this.layoutVertical(l, t, r, b);
        }

        this.laidOut = true;
        this.updateImageMatrix();
        if (this.pendingLayoutAction != null) {
            this.pendingLayoutAction.execute();
        }

    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        this.requestLayout();
    }

    /**
     * Stacks the items in a column. The whole block is offset by the view's vertical gravity using
     * contentExtent, which includes top and bottom padding. Example: height 100, contentExtent 60
     * and paddingTop 5 give 25 for CENTER_VERTICAL and 45 for BOTTOM.
     */
    void layoutHorizontal(int l, int t, int r, int b) {
        int paddingLeft = this.getPaddingLeft();
        int w = r - l;
        int right = w - this.getPaddingRight();
        int availableWidth = w - paddingLeft - this.getPaddingRight();
        int top = 0;
        int childLeft = 0;
        switch (this.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                top = this.getPaddingTop() + b - t - this.contentExtent;
                break;
            case Gravity.CENTER_VERTICAL:
                top = this.getPaddingTop() + (b - t - this.contentExtent) / 2;
                break;
            default:
                top = this.getPaddingTop();
        }

        int gravity = -1;
        boolean imageFirst = this.layoutType == 2;
        if (imageFirst) {
            if (this.imageVisibility != View.GONE) {
                int childWidth = this.imageMeasuredWidth;
                int childHeight = this.imageMeasuredHeight;
                // An item gravity of 0 or more replaces the view's relative horizontal gravity.
                // After resolving with the layout direction, CENTER_HORIZONTAL centres, RIGHT
                // aligns right, and anything else aligns to the left padding plus the left margin.
                gravity = this.imageViewGravity < 0 ? this.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK : this.imageViewGravity;
                switch (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        // Centres within the area inside the padding, then shifts by the
                        // difference of the two margins. Example: available 200, child 50,
                        // paddingLeft 10, and margins 6 and 2 give 75 + 10 + 4 = 89.
                        childLeft = (availableWidth - childWidth) / 2 + paddingLeft + this.imageMarginLeft - this.imageMarginRight;
                        break;
                    case Gravity.RIGHT:
                        childLeft = right - childWidth - this.imageMarginRight;
                        break;
                    default:
                        childLeft = paddingLeft + this.imageMarginLeft;
                }

                int childTop = top + this.imageMarginTop;
                this.setImageBounds(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                // Each item moves the next one down by its height and vertical margins.
                top = childTop + (childHeight + this.imageMarginBottom);
            }

            if (this.textVisibility != View.GONE) {
                int childWidth = this.textMeasuredWidth;
                int childHeight = this.textMeasuredHeight;
                gravity = this.textViewGravity < 0 ? this.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK : this.textViewGravity;
                switch (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        childLeft = (availableWidth - childWidth) / 2 + paddingLeft + this.textMarginLeft - this.textMarginRight;
                        break;
                    case Gravity.RIGHT:
                        childLeft = right - childWidth - this.textMarginRight;
                        break;
                    default:
                        childLeft = paddingLeft + this.textMarginLeft;
                }

                int childTop = top + this.textMarginTop;
                this.setTextBounds(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                top = childTop + (childHeight + this.textMarginBottom);
            }
        } else {
            if (this.textVisibility != View.GONE) {
                int childWidth = this.textMeasuredWidth;
                int childHeight = this.textMeasuredHeight;
                gravity = this.textViewGravity < 0 ? this.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK : this.textViewGravity;
                switch (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        childLeft = (availableWidth - childWidth) / 2 + paddingLeft + this.textMarginLeft - this.textMarginRight;
                        break;
                    case Gravity.RIGHT:
                        childLeft = right - childWidth - this.textMarginRight;
                        break;
                    default:
                        childLeft = paddingLeft + this.textMarginLeft;
                }

                int childTop = top + this.textMarginTop;
                this.setTextBounds(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                top = childTop + (childHeight + this.textMarginBottom);
            }

            if (this.imageVisibility != View.GONE) {
                int childWidth = this.imageMeasuredWidth;
                int childHeight = this.imageMeasuredHeight;
                gravity = this.imageViewGravity < 0 ? this.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK : this.imageViewGravity;
                switch (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        childLeft = (availableWidth - childWidth) / 2 + paddingLeft + this.imageMarginLeft - this.imageMarginRight;
                        break;
                    case Gravity.RIGHT:
                        childLeft = right - childWidth - this.imageMarginRight;
                        break;
                    default:
                        childLeft = paddingLeft + this.imageMarginLeft;
                }

                int childTop = top + this.imageMarginTop;
                this.setImageBounds(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                top = childTop + (childHeight + this.imageMarginBottom);
            }
        }

    }

    void setImageBounds(int x1, int y1, int x2, int y2) {
        this.imageLeft = x1;
        this.imageTop = y1;
        this.imageRight = x2;
        this.imageBottom = y2;
    }

    void setTextBounds(int x1, int y1, int x2, int y2) {
        this.textLeft = x1;
        this.textTop = y1;
        this.textRight = x2;
        this.textBottom = y2;
    }

    /**
     * Places the items side by side in one row. Of the view's relative horizontal gravity, only
     * CENTER_HORIZONTAL and RIGHT are matched; START, END and LEFT all start at the
     * left padding. Each item is then placed vertically within the full height by its own gravity,
     * falling back to the view's gravity.
     */
    void layoutVertical(int l, int t, int r, int b) {
        int paddingTop = this.getPaddingTop();
        int h = b - t;
        int bottom = h - this.getPaddingBottom();
        int availableHeight = h - paddingTop - this.getPaddingBottom();
        int left = 0;
        int childTop = 0;
        // Example: width 200, contentExtent 120 and paddingLeft 10 give a left edge of 50 for
        // CENTER_HORIZONTAL and 90 for RIGHT.
        switch (this.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                left = this.getPaddingLeft() + (r - l - this.contentExtent) / 2;
                break;
            case Gravity.RIGHT:
                left = this.getPaddingLeft() + r - l - this.contentExtent;
                break;
            default:
                left = this.getPaddingLeft();
        }

        int gravity = -1;
        boolean imageFirst = this.layoutType == 0;
        if (imageFirst) {
            if (this.imageVisibility != View.GONE) {
                int childWidth = this.imageMeasuredWidth;
                int childHeight = this.imageMeasuredHeight;
                // Only the vertical bits count here, and they are not resolved against the layout
                // direction. Example: height 100, padding 5 and 5, a child of 30 and no margins
                // give 35 for CENTER_VERTICAL, 65 for BOTTOM and 5 otherwise.
                gravity = this.imageViewGravity < 0 ? this.gravity & Gravity.VERTICAL_GRAVITY_MASK : this.imageViewGravity;
                switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.BOTTOM:
                        childTop = bottom - childHeight - this.imageMarginBottom;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        childTop = (availableHeight - childHeight) / 2 + paddingTop + this.imageMarginTop - this.imageMarginBottom;
                        break;
                    default:
                        childTop = paddingTop + this.imageMarginTop;
                }

                int childLeft = left + this.imageMarginLeft;
                this.setImageBounds(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                // Each item moves the next one right by its width and horizontal margins.
                left = childLeft + (this.imageMarginRight + childWidth);
            }

            if (this.textVisibility != View.GONE) {
                int childWidth = this.textMeasuredWidth;
                int childHeight = this.textMeasuredHeight;
                gravity = this.textViewGravity < 0 ? this.gravity & Gravity.VERTICAL_GRAVITY_MASK : this.textViewGravity;
                switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.BOTTOM:
                        childTop = bottom - childHeight - this.textMarginBottom;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        childTop = (availableHeight - childHeight) / 2 + paddingTop + this.textMarginTop - this.textMarginBottom;
                        break;
                    default:
                        childTop = paddingTop + this.textMarginTop;
                }

                int childLeft = left + this.textMarginLeft;
                this.setTextBounds(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                left = childLeft + (this.textMarginRight + childWidth);
            }
        } else {
            if (this.textVisibility != View.GONE) {
                int childWidth = this.textMeasuredWidth;
                int childHeight = this.textMeasuredHeight;
                gravity = this.textViewGravity < 0 ? this.gravity & Gravity.VERTICAL_GRAVITY_MASK : this.textViewGravity;
                switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.BOTTOM:
                        childTop = bottom - childHeight - this.textMarginBottom;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        childTop = (availableHeight - childHeight) / 2 + paddingTop + this.textMarginTop - this.textMarginBottom;
                        break;
                    default:
                        childTop = paddingTop + this.textMarginTop;
                }

                int childLeft = left + this.textMarginLeft;
                this.setTextBounds(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                left = childLeft + (this.textMarginRight + childWidth);
            }

            if (this.imageVisibility != View.GONE) {
                int childWidth = this.imageMeasuredWidth;
                int childHeight = this.imageMeasuredHeight;
                gravity = this.imageViewGravity < 0 ? this.gravity & Gravity.VERTICAL_GRAVITY_MASK : this.imageViewGravity;
                switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.BOTTOM:
                        childTop = bottom - childHeight - this.imageMarginBottom;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        childTop = (availableHeight - childHeight) / 2 + paddingTop + this.imageMarginTop - this.imageMarginBottom;
                        break;
                    default:
                        childTop = paddingTop + this.imageMarginTop;
                }

                int childLeft = left + this.imageMarginLeft;
                this.setImageBounds(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                left = childLeft + (this.imageMarginRight + childWidth);
            }
        }

    }

    /**
     * Types 0 and 2 paint the image before the text and the others the reverse, so where the boxes
     * overlap the later item is on top. A StackOverflowError while drawing the content is caught,
     * so the foreground layer is still drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            drawBackgroundLayer(canvas);
            if (this.layoutType != 2 && this.layoutType != 0) {
                if (this.textVisibility == View.VISIBLE) {
                    this.drawText(canvas);
                }

                if (this.imageVisibility == View.VISIBLE) {
                    this.drawImage(canvas);
                }
            } else {
                if (this.imageVisibility == View.VISIBLE) {
                    this.drawImage(canvas);
                }

                if (this.textVisibility == View.VISIBLE) {
                    this.drawText(canvas);
                }
            }
        } catch (StackOverflowError error) {
        }
        viewResourceManager.drawForeground(canvas);

    }

    /**
     * Builds a layout at draw time from the current text box width. Widths below 1 become 0, and
     * single-line mode builds at 1048576 while ellipsizing at the box width.
     */
    void prepareEmptyLayout() {
        int outerWidth = this.textRight - this.textLeft;
        if (outerWidth < 1) {
            outerWidth = 0;
        }
        this.buildTextLayout(this.maxLines == 1 ? 1048576 : outerWidth, emptyLayoutInfo, outerWidth);

    }

    /**
     * Nonzero only when the layout has more lines than maxLines and the first maxLines lines are
     * shorter than the measured text height. TOP gives 0, BOTTOM the whole gap, and any other
     * vertical gravity, including none, half of it. Example: height 100 with the first three lines
     * ending at 60 gives 40 for BOTTOM and 20 otherwise.
     */
    public int getExtendedPaddingTop() {
        int extendedTopPadding = 0;
        if (this.textLayout.getLineCount() > this.maxLines) {
            int boxheight = this.textMeasuredHeight - 0 - 0;
            int layoutHeight = this.textLayout.getLineTop(this.maxLines);
            if (layoutHeight < boxheight) {
                int layoutGravity = this.textLayoutGravity & Gravity.VERTICAL_GRAVITY_MASK;
                switch (layoutGravity) {
                    case Gravity.TOP:
                        break;
                    case Gravity.BOTTOM:
                        extendedTopPadding += boxheight - layoutHeight;
                        break;
                    default:
                        extendedTopPadding += (boxheight - layoutHeight) / 2;
                }
            }
        }
        return extendedTopPadding;
    }

    /**
     * Mirror of getExtendedPaddingTop, measured against the whole view height: TOP gives the whole
     * gap, BOTTOM 0, and others half. Example: view height 120 with lines cut at 60 gives 60 for
     * TOP and 30 when centred.
     */
    public int getExtendedPaddingBottom() {
        int extendedBottomPadding = 0;
        if (this.textLayout.getLineCount() > this.maxLines) {
            int boxheight = this.getHeight() - 0 - 0;
            int layoutHeight = this.textLayout.getLineTop(this.maxLines);
            if (layoutHeight < boxheight) {
                int layoutGravity = this.textLayoutGravity & Gravity.VERTICAL_GRAVITY_MASK;
                switch (layoutGravity) {
                    case Gravity.TOP:
                        extendedBottomPadding += boxheight - layoutHeight;
                        break;
                    case Gravity.BOTTOM:
                        break;
                    default:
                        extendedBottomPadding += (boxheight - layoutHeight) / 2;
                }
            }
        }
        return extendedBottomPadding;
    }

    /**
     * The measured text height less both extended paddings.
     */
    int computeTextContentHeight(TextLayout layout) {
        int extendedTopPadding = this.getExtendedPaddingTop();
        int extendedBottomPadding = this.getExtendedPaddingBottom();
        int boxheight = this.textMeasuredHeight - extendedTopPadding - extendedBottomPadding;
        return boxheight;
    }

    /**
     * Offset of the layout inside the content box: 0 for TOP or when the layout is at least as
     * tall as the box, the whole gap for BOTTOM, and half of it otherwise. Example: box 100 and
     * layout 60 give 40 for BOTTOM and 20 when centred. The flag does not change the result.
     */
    int computeTextVerticalOffset(boolean extended) {
        int result = 0;
        int verticalGravity = this.textLayoutGravity & Gravity.VERTICAL_GRAVITY_MASK;
        TextLayout layout = this.textLayout;
        if (verticalGravity != Gravity.TOP) {
            int boxheight = this.computeTextContentHeight(layout);
            int layoutHeight = layout.getHeight();
            int diff = boxheight - layoutHeight;
            if (diff > 0) {
                switch (verticalGravity) {
                    case Gravity.BOTTOM:
                        result = diff;
                        break;
                    default:
                        result = diff >> 1;
                }
            }
        }
        return result;
    }

    /**
     * getText returns a plain String, which carries no selection spans, so Selection reports -1
     * for both ends.
     */
    public int getSelectionStart() {
        return Selection.getSelectionStart(this.getText());
    }

    public int getSelectionEnd() {
        return Selection.getSelectionEnd(this.getText());
    }

    /**
     * Returns the raw text, not displayText.
     */
    public String getText() {
        return this.textContent;
    }

    /**
     * Works in text-box coordinates, clipped to the box. The layout is built lazily, coloured for
     * the current state, and shifted down by the top extended padding plus the gravity offset. The
     * bottom extended padding is clipped off unless the layout height equals the box height.
     */
    void drawText(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.translate(this.textLeft, this.textTop);
        canvas.clipRect(0, 0, this.textRight - this.textLeft, this.textBottom - this.textTop);
        int right = this.textRight;
        int left = this.textLeft;
        int bottom = this.textBottom;
        int top = this.textTop;
        int color = this.currentTextColor;
        if (this.textLayout == null) {
            this.prepareEmptyLayout();
        }

        TextLayout layout = this.textLayout;
        this.textPaint.setColor(color);
        this.textPaint.drawableState = this.getDrawableState();
        int paddingTop;
        int paddingBottom;
        int contentBoxOffset;
        int verticalOffset;
        canvas.save();
        paddingTop = this.getExtendedPaddingTop();
        paddingBottom = this.getExtendedPaddingBottom();
        int boxheight = this.textBottom - this.textTop;
        int layoutHeight = this.textLayout.getHeight();
        // When the layout exactly fills the box, no bottom strip is clipped away.
        int actualPaddingBottom = layoutHeight - boxheight == 0 ? 0 : paddingBottom;
        canvas.clipRect(0, 0, right - left, bottom - top - actualPaddingBottom);
        int selectionStart = this.getSelectionStart();
        int selectionEnd = this.getSelectionEnd();
        contentBoxOffset = 0;
        // Both offset calls return the same value, so the offset handed to draw is 0 and the shift
        // comes from the translate alone.
        if ((this.textLayoutGravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.TOP) {
            contentBoxOffset = this.computeTextVerticalOffset(false);
            verticalOffset = this.computeTextVerticalOffset(true);
        } else {
            verticalOffset = contentBoxOffset;
        }
        canvas.translate(0, paddingTop + contentBoxOffset);
        layout.draw(canvas, null, this.drawPaint, verticalOffset - contentBoxOffset, selectionStart, selectionEnd);
        // The inner restore drops the padding clip and the offset; restoreToCount then undoes the
        // box translate and clip.
        canvas.restore();
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Skips a missing drawable or one with a zero intrinsic dimension; sizes of -1 still draw. The
     * matrix is applied inside its own save so it does not carry over to the text drawn
     * afterwards.
     */
    void drawImage(Canvas canvas) {
        if (this.imageDrawable != null && this.drawableWidth != 0 && this.drawableHeight != 0) {
            int saveCount = canvas.save();
            canvas.translate(this.imageLeft, this.imageTop);
            canvas.clipRect(0, 0, this.imageRight - this.imageLeft, this.imageBottom - this.imageTop);
            if (this.imageMatrix == null) {
                this.imageDrawable.draw(canvas);
            } else {
                int matrixSaveCount = canvas.getSaveCount();
                canvas.save();
                if (this.imageMatrix != null) {
                    canvas.concat(this.imageMatrix);
                }

                this.imageDrawable.draw(canvas);
                canvas.restoreToCount(matrixSaveCount);
            }

            canvas.restoreToCount(saveCount);
        }

    }

    /**
     * Only on API 11 and later, where Drawable.jumpToCurrentState exists; the background and the
     * image skip any running state animation.
     */
    @Override
    @SuppressLint({"NewApi"})
    public void jumpDrawablesToCurrentState() {
        Drawable d = this.getBackground();
        if (AndroidVersion.getSdkVersion() >= 11) {
            if (d != null) {
                d.jumpToCurrentState();
            }

            if (imageDrawable != null) {
                imageDrawable.jumpToCurrentState();
            }
        }
    }

    /**
     * Multi-line text reserves one extra slot in the state array for state_multiline.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        if (this.singleLine) {
            drawableState = super.onCreateDrawableState(extraSpace);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, multilineStateSet);
        }
        return drawableState;
    }

    /**
     * Wraps a single colour in a list so updateTextColor can treat it like any state list.
     */
    public void setTextColor(int color) {
        this.textColors = ColorStateList.valueOf(color);
        this.updateTextColor();
    }

    public final ColorStateList getTextColors() {
        return this.textColors;
    }

    public final int getCurrentTextColor() {
        return this.currentTextColor;
    }

    /**
     * The raw text becomes both the event text and its content description.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        List<CharSequence> eventText = event.getText();
        eventText.add(this.textContent);
        event.setContentDescription(this.textContent);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        this.setAccessibilityInfoText(info);
    }

    /**
     * The node text is only set on API 14 and later.
     */
    @SuppressLint({"NewApi"})
    private void setAccessibilityInfoText(AccessibilityNodeInfo info) {
        if (Build.VERSION.SDK_INT >= 14) {
            info.setText(this.textContent);
        }

    }

    /**
     * A view in deep-tree mode with an ancestor registers with it on attach and unregisters on
     * detach.
     */
    @Override
    protected void onAttachedToWindow() {
        if (viewResourceManager.inDeepViewTree && viewResourceManager.ancestor != null) {
            viewResourceManager.ancestor.addDeepTreeItem(this);
        }
        super.onAttachedToWindow();
    }

    /**
     * Nothing, including the background, is drawn while canDraw is false.
     */
    @Override
    public void draw(Canvas canvas) {
        if (viewResourceManager.canDraw) {
            super.draw(canvas);
        } else {
            return;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewResourceManager.inDeepViewTree && viewResourceManager.ancestor != null) {
            viewResourceManager.ancestor.removeDeepTreeItem(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Passes no ancestor, so entering deep-tree mode this way leaves the attach and detach hooks
     * with no ancestor to register with.
     */
    public void setIsInDeepViewTree(boolean isIn) {
        this.setDeepViewTreeAttached(isIn, (QBFrameLayout) null);
    }

    /**
     * Deep-tree mode is entered only when attached is true and the SDK version is 11 or lower.
     * That turns off this view's own drawing and registers it with the ancestor at once if it has
     * no parent yet. Any other call leaves the mode, restores drawing, and unregisters from the
     * given ancestor.
     */
    public void setDeepViewTreeAttached(boolean attached, QBFrameLayout ancestor) {
        if (!attached || AndroidVersion.getSdkVersion() > 11) {
            viewResourceManager.inDeepViewTree = false;
            viewResourceManager.ancestor = null;
            viewResourceManager.canDraw = true;
            if (ancestor != null) {
                ancestor.removeDeepTreeItem(this);
            }
        } else {
            viewResourceManager.inDeepViewTree = true;
            viewResourceManager.ancestor = ancestor;
            viewResourceManager.canDraw = false;
            if (this.getParent() == null && ancestor != null) {
                ancestor.addDeepTreeItem(this);
            }
        }

    }

    @Override
    public boolean isVisibleState() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setCanDraw(boolean canDraw) {
        viewResourceManager.canDraw = canDraw;
    }

    /**
     * The index feeds toScaleToFit, so the FIT entries must keep indexes 1 to 4 in the order of
     * scaleToFitModes.
     */
    public static enum ImageScaleType {
        MATRIX(0),
        FIT_XY(1),
        FIT_START(2),
        FIT_CENTER(3),
        FIT_END(4),
        CENTER(5),
        CENTER_CROP(6),
        CENTER_INSIDE(7);

        final int index;

        private ImageScaleType(int ni) {
            this.index = ni;
        }
    }

    /**
     * Deferred badge placement, run at the end of onLayout.
     */
    public interface PendingLayoutAction {
        void execute();
    }
}
