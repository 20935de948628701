/*
 * Robolectric tests that drive RefreshHeader through a HostView. HostView records the scroll
 * offset, invalidation count and refresh starts, and posts its animation callbacks to the main
 * looper. The tests step the paused looper's clock with ShadowLooper to move through release,
 * refresh, result and settle. They check what the header paints by drawing it into natively
 * rendered bitmaps and reading single pixels.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.miniqb.basemodule.app.AppContext;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.uifw2.base.resource.DensityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefreshHeaderTest {
    /**
     * animateOffset stores the negated target at once but posts the callback. The header therefore
     * sees the new offset straight away, yet only hears that the animation finished when the
     * looper runs.
     */
    static class HostView implements RefreshHeader.Host {
        int offsetY;
        int invalidations;
        int refreshStarts;
        Runnable onInvalidate;

        public void animateTo(Callback cb) {
            animateOffset(0, cb);
        }

        public void animateOffset(int to, final Callback cb) {
            offsetY = -to;
            postRunnable(new Runnable() {
                public void run() {
                    cb.call();
                }
            });
        }

        public int getOffsetY() {
            return offsetY;
        }

        public int getTotalHeight() {
            return 800;
        }

        public int getWidth() {
            return 480;
        }

        public int getHeight() {
            return 800;
        }

        public void postRunnable(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        /**
         * The onInvalidate hook lets a test sample the drawing on every frame the header requests.
         */
        public void postInvalidate() {
            invalidations++;
            if (onInvalidate != null) {
                onInvalidate.run();
            }
        }

        public boolean getOverScrollEnabled() {
            return true;
        }

        public void onRefreshStart() {
            refreshStarts++;
        }
    }

    private HostView host;
    private RefreshHeader header;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Each test gets a new host and header, so the counters and offset start at zero.
        host = new HostView();
        header = new RefreshHeader(host, false);
    }

    /**
     * Draws the header 100 pixels down into a 480×200 bitmap and samples x=2 halfway through a
     * refreshHeight band below that origin. For example, with refreshHeight 72 it reads y=136. A
     * return of 0 means nothing was painted there.
     */
    private int toastPixel() {
        Bitmap bitmap = Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, 100);
        header.onDraw(canvas);
        return bitmap.getPixel(2, 100 + RefreshHeader.refreshHeight / 2);
    }

    @Test
    public void pullPastTheThresholdRefreshesShowsTheResultAndSettles() {
        // The offset is 10 pixels past the threshold. The tests use negative offsets for pull
        // distance, matching HostView's negation.
        host.offsetY = -(header.overScrollThreshold + 10);
        assertTrue(header.onTouchUp());
        assertEquals(4, header.refreshState);
        assertTrue(header.onRelease(true));
        assertEquals(5, header.refreshState);
        int before = host.invalidations;
        // After 300 ms of looper time the header should be in state 1 with one refresh start, held
        // exactly at the threshold, and should have asked for more than 10 redraws.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, header.refreshState);
        assertEquals(1, host.refreshStarts);
        assertEquals(-header.overScrollThreshold, host.offsetY);
        assertTrue(host.invalidations > before + 10);
        assertTrue(header.onRelease(true));

        assertEquals("Refreshed", header.successText);
        final int tipsColor = ResourceHelper.getColor("uifw_theme_refresh_tips_bg_native");
        final boolean[] sawToast = new boolean[1];
        host.onInvalidate = new Runnable() {
            public void run() {
                // The flag is OR-ed so that a single frame showing the tips colour is enough,
                // whatever later frames draw.
                sawToast[0] |= toastPixel() == tipsColor;
            }
        };
        header.setRefreshResult(2);
        assertEquals(2, header.refreshState);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(sawToast[0]);
        // The hook is cleared so that later idling stops drawing into bitmaps.
        host.onInvalidate = null;
        assertEquals(0, header.refreshState);
        assertEquals(0, host.offsetY);
        assertEquals(0, toastPixel());
        // After two further seconds of settling, another two seconds must add no invalidations,
        // which shows that no animation keeps running.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int settled = host.invalidations;
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(settled, host.invalidations);
    }

    @Test
    public void shortPullSpringsBackAndResultsNeedARefresh() {
        // The offset is 10 pixels short of the threshold: release still returns true, but the
        // header springs back to state 0 without starting a refresh.
        host.offsetY = -(header.overScrollThreshold - 10);
        header.onTouchUp();
        assertTrue(header.onRelease(true));
        ShadowLooper.idleMainLooper();
        assertEquals(0, header.refreshState);
        assertEquals(0, host.offsetY);
        assertEquals(0, host.refreshStarts);
        // A result that arrives while no refresh is running leaves the state at 0.
        header.setRefreshResult(3);
        assertEquals(0, header.refreshState);
        assertFalse(header.onRelease(true));

        host.offsetY = -(header.overScrollThreshold + 10);
        header.onTouchUp();
        header.onRelease(true);
        ShadowLooper.idleMainLooper();
        // Result 6 after a real refresh also ends in state 0 with the offset reset.
        header.setRefreshResult(6);
        ShadowLooper.idleMainLooper();
        assertEquals(0, header.refreshState);
        assertEquals(0, host.offsetY);
    }

    @Test
    public void themesAndColoursApply() {
        header.applyTheme(0);
        assertEquals(ResourceHelper.getColor("uifw_theme_refresh_bg"), header.bgColor);
        // A zero background colour leaves the theme background in place even after refreshTheme.
        // The nonzero 0xFF123456 that follows replaces it.
        header.applyColors(0xFF00FF00, 0, 0xFF0000FF);
        header.refreshTheme();
        assertEquals(ResourceHelper.getColor("uifw_theme_refresh_bg"), header.bgColor);
        header.applyColors(0xFF00FF00, 0xFF123456, 0);
        assertEquals(0xFF123456, header.bgColor);
        host.offsetY = -100;
        Bitmap bitmap = Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888);
        header.onDraw(new Canvas(bitmap));
        assertEquals(0xFF123456, bitmap.getPixel(2, 2));
        int allBalls = PullBall.smallPadding * 2 + RefreshHeader.smallPadding * 2;
        // The balls are assumed to be centred as one group. For example, with both paddings at 10,
        // allBalls is 40 and the sampled x is (480-40)/2+10 = 230, at the vertical middle of a
        // 100-pixel pull.
        assertEquals(0xFF00FF00, bitmap.getPixel((480 - allBalls) / 2 + PullBall.smallPadding, 50));
        assertEquals(DensityUtil.dp(36f), RefreshHeader.refreshHeight);
    }
}
