/*
 * Draws and drives a pull-to-refresh header: three animated PullBall dots while a refresh runs,
 * and a tip strip with an icon and success or fail text that slides in and out. The Host supplies
 * its scroll offset, size, posting and offset animation. onTouchUp, onRelease and the host's
 * setRefreshResult move refreshState through wait 0, refreshing 1, succ 2, failed 3, pulling 4,
 * settling 5 and notcare 6. setRefreshState runs each transition's side effects, and showAnim and
 * hideAnim animate the "offsetY" and "alphaFactor" properties that onDraw reads on every frame.
 */
package com.tencent.mtt.miniqb.uifw2.base.ui.refresh;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;
import com.tencent.mtt.miniqb.uifw2.base.resource.DensityUtil;
import com.tencent.mtt.miniqb.uifw2.base.ui.anim.AnimDelay;
import com.tencent.mtt.miniqb.uifw2.base.ui.anim.Animation2;
import com.tencent.mtt.miniqb.uifw2.base.ui.anim.AnimListenerAdapter;
import com.tencent.mtt.miniqb.uifw2.base.ui.anim.Interpolator;
import com.tencent.mtt.miniqb.uifw2.base.ui.anim.PropertyAnimator;
import com.tencent.mtt.miniqb.uifw2.base.ui.anim.PropertyValues;
import com.tencent.mtt.miniqb.uifw2.base.ui.util.ResourceStore;
import com.tencent.mtt.miniqb.uifw2.base.ui.util.TextDrawer;
import com.tencent.mtt.miniqb.uifw2.base.ui.util.TintUtil;
import com.tencent.mtt.miniqb.uifw2.base.ui.widget.TextMetrics;

public class RefreshHeader implements RefreshView {

	public static final int smallPadding = DensityUtil.dp(12f);
	public static final int mediumPadding = DensityUtil.dp(18f);


	/**
	 * The balls must be created before applyTheme(-1), because applyTheme colours every ball; the
	 * tip then starts fully hidden above the header.
	 */
	public RefreshHeader(Host host, boolean useDarkTheme) {
		this.host = host;
		resourceStore = new ResourceStore();
		resourceStore.setTextSize(DensityUtil.dp(12f));
		// Each tip string is registered with its own TextMetrics; onDraw reads width and height
		// from these objects to centre the text.
		resourceStore.put(successText, successTextMetrics);
		resourceStore.put(failText, failTextMetrics);
		balls = new PullBall[3];
		for (int i = 0; i < 3; i++) {
			PullBall ball = new PullBall(this, i);
			balls[i] = ball;
		}

		applyTheme(-1);
		setOffsetY(-refreshHeight);
		setAlphaFactor(1f);
		// showAnim slides the tip from its current offset down to 0 while fading alpha from 0.5 to
		// 1 over 200 ms; hideAnim below does the reverse back to -refreshHeight.
		showAnim = PropertyAnimator.ofPropertyValues(this, new PropertyValues[]{
				PropertyValues.of("offsetY", new float[]{0f}),
				PropertyValues
						.of("alphaFactor", new float[]{0.5f
								, 1.0f})
		});
		showAnim.setDuration(200);
		showAnim.setInterpolator(new Interpolator());
		showAnim.addAnimation(new AnimDelay(2));
		hideAnim = PropertyAnimator.ofPropertyValues(this, new PropertyValues[]{
				PropertyValues.of("offsetY", new float[]{-refreshHeight}),
				PropertyValues
						.of("alphaFactor", new float[]{1.0f
								, 0.5f})
		});
		hideAnim.setDuration(200);
		hideAnim.setInterpolator(new Interpolator());
		hideAnim.addAnimation(new AnimDelay(3));
	}

	/**
	 * Height of the tip strip; offsetY stays between -refreshHeight (hidden) and 0 (fully shown).
	 */
	public static final int refreshHeight = DensityUtil.dp(36f);

	public int refreshState = 0;

	public int iconGap = DensityUtil.DimenConstants.iconGap;

	public Host host;
	private PullBall[] balls;
	public String successText = ResourceHelper.getString("uifw_recycler_pull_down_refresh_suc");
	public TextMetrics successTextMetrics = new TextMetrics();
	public String failText = ResourceHelper.getString("uifw_recycler_pull_down_refresh_fail");
	public TextMetrics failTextMetrics = new TextMetrics();
	public Drawable successIcon;
	public Drawable failIcon;
	public Drawable refreshIcon;
	public int overScrollThreshold = DensityUtil.DimenConstants.overScrollThreshold;

	ResourceStore resourceStore;

	Paint paint = new Paint();

	private int refreshStyle;
	private int ballColor;
	private boolean showIcon = true;
	public int bgColor = 0;
	private int tipsBgColor;
	private float offsetY;
	private float alphaFactor;
	private String customTip;
	private PropertyAnimator showAnim;
	private PropertyAnimator hideAnim;
	private boolean succeeded = false;// 刷新结果是否成功

	/**
	 * Posted when the user pulls while a result is shown: it hides the tip, skipping the animation
	 * only if the state is 6 when it runs, then clears any custom tip, re-registers both texts,
	 * restores the icon and settles.
	 */
	private Runnable onSettled = new Runnable() {
		@Override
		public void run() {
			finishRefresh(new Runnable() {
				@Override
				public void run() {
					customTip = null;
					resourceStore.put(successText, successTextMetrics);
					resourceStore.put(failText, failTextMetrics);
					showIcon = true;
					setRefreshState(5);
				}
			}, refreshState == 6);
		}
	};

	public interface Host {
		void animateTo(Callback cb);

		void animateOffset(int to, Callback cb);

		int getOffsetY();

		int getTotalHeight();

		int getWidth();

		int getHeight();

		void postRunnable(Runnable runnable);

		void postInvalidate();

		boolean getOverScrollEnabled();

		void onRefreshStart();
	}

	/**
	 * Overscrolled means the host is pulled above its top (negative offset) or the view is taller
	 * than its content.
	 */
	public boolean isOverScrolling() {
		int totalH = host.getTotalHeight();
		return host.getOffsetY() < 0 || host.getHeight() > totalH;
	}

	private String stateName(int state) {
		if (state == 3) {
			return "failed";
		} else if (state == 6) {
			return "notcare";
		} else if (state == 1) {
			return "refreshing";
		} else if (state == 4) {
			return "pulling";
		} else if (state == 2) {
			return "succ";
		} else if (state == 5) {
			return "settlling";
		} else if (state == 0) {
			return "wait";
		}
		return "";
	}

	/**
	 * Every move away from refreshing stops the balls, and only wait or settling can enter
	 * refreshing; repeating the current state is ignored.
	 */
	private void setRefreshState(int state) {
		if (state != refreshState) {
			Log.e("QBRefreshHeader", "setRefreshState:old=" + stateName(refreshState) + ",new=" + stateName(state));
			switch (refreshState) {
				case 0: // wait
				case 5: // settling
					if (state == 1) {
						for (int i = 0; i < balls.length; i++) {
							balls[i].start();
						}
						// The state is stored before host.onRefreshStart so the host already sees
						// refreshing, and the early return skips the common assignment.
						refreshState = state;
						host.onRefreshStart();
						return;
					}
					break;
				case 1: // refreshing
					// Entering a result cancels any hide and slides the tip in.
					if (state == 2 || state == 3) {
						resetAnimations();
					}
					stopBalls();
					break;
				case 2: // succeed
				case 3: // failed
				case 6: { // not care
					// A new pull during a result drops the tip with its hide animation and queues
					// onSettled for the reset.
					if (state == 4) {
						stopBalls();
						finishRefresh(null, false);
						host.postRunnable(onSettled);
					} else if (state == 5) {
						stopBalls();
						host.animateTo(new Callback() {
							@Override
							public void call() {
								setRefreshState(0);
							}
						});
					}
				}
				break;
			}

			refreshState = state;
		}
	}

	public boolean isActive() {
		return refreshState != 0;
	}

	/**
	 * The host reports how its refresh ended: 2 succeeded or 3 failed show their toast, which
	 * then hides before the header settles back; 6 settles back at once.
	 */
	public void setRefreshResult(int result) {
		// Results are ignored unless a refresh is running.
		if (refreshState != 1) {
			return;
		}
		succeeded = result == 2;
		if (result == 2 || result == 3) {
			// The listener is added before setRefreshState starts showAnim, so it sees that show
			// end; it removes itself, then hides the tip and settles. For result 2: 1→2 shows the
			// tip, then hide, then 5.
			showAnim.addListener(new AnimListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation2 animation) {
					showAnim.removeListener(this);
					finishRefresh(new Runnable() {
						@Override
						public void run() {
							setRefreshState(5);
						}
					}, false);
				}
			});
			setRefreshState(result);
		} else {
			// Other results such as 6 show no tip: 1→6 stops the balls, then 6→5 animates the host
			// back and ends in wait.
			setRefreshState(result);
			setRefreshState(5);
		}
	}

	/**
	 * Returns false only when overscrolled with overscroll disabled, leaving the event to the
	 * caller.
	 */
	public boolean onTouchUp() {
		if (isOverScrolling()) {
			if (!host.getOverScrollEnabled()) {// overscroll 已被禁用时不处理
				return false;
			}
			setRefreshState(4);
			return true;
		} else {
			setRefreshState(0);
			return true;
		}
	}

	void resetAnimations() {
		hideAnim.cancel();
		showAnim.start();
	}

	/**
	 * onFinish may be null; with the animation it runs only after hideAnim ends, through a
	 * listener that removes itself so it fires once.
	 */
	void finishRefresh(final Runnable onFinish, boolean skipAnim) {
		showAnim.cancel();
		if (!skipAnim) {
			hideAnim.addListener(new AnimListenerAdapter() {

				@Override
				public void onAnimationEnd(Animation2 animation) {
					if (onFinish != null) {
						onFinish.run();
					}
					hideAnim.removeListener(this);
					super.onAnimationEnd(animation);
				}
			});
			hideAnim.start();
		} else {
			if (onFinish != null) {
				onFinish.run();
			}
		}
	}

	public boolean onRelease(boolean holding) {
		if (holding && isOverScrolling()) {
			if (refreshState == 4) {

				// Past the threshold the host animates to the threshold offset and the state
				// becomes refreshing when that ends; otherwise it snaps back to wait. With a 60 px
				// threshold, an offset of -80 refreshes and -40 does not. Both paths pass through
				// settling, which is what allows 5→1.
				if (host.getOffsetY() < -overScrollThreshold) {
					host.animateOffset(overScrollThreshold, new Callback() {
						@Override
						public void call() {
							setRefreshState(1);
						}
					});
					setRefreshState(5);
				} else {

					host.animateTo(new Callback() {
						@Override
						public void call() {
							setRefreshState(0);
						}
					});
					setRefreshState(5);
				}
				return true;
			} else if (refreshState == 1) {
				// wait	for this refresh
				return true;
			}
		}
		return false;
	}

	/**
	 * True while a refresh runs or its result is still on screen.
	 */
	public boolean isRefreshing() {
		return refreshState == 1
				|| refreshState == 3
				|| refreshState == 2
				|| refreshState == 6;
	}

	public void stopBalls() {
		for (PullBall b : balls) {
			b.stop();
		}
	}

	/**
	 * 更新圆点颜色，其他走默认
	 *
	 * @param ballColor ball颜色
	 */
	public void applyBallColor(int ballColor) {
		applyColors(ballColor, 0, 0);
	}

	/**
	 * 更新所有颜色
	 *
	 * @param ballColor   圆点颜色
	 * @param bgColor     背景色
	 * @param tipsBgColor tips背景色
	 */
	public void applyColors(int ballColor, int bgColor, int tipsBgColor) {
		// Style 3 marks custom colours so refreshTheme will not overwrite them; a zero bgColor or
		// tipsBgColor falls back to the theme colour, so applyBallColor changes only the balls and
		// icons.
		refreshStyle = 3;
		if (bgColor == 0) {
			this.bgColor = ResourceHelper.getColor("uifw_theme_refresh_bg");
		} else {
			this.bgColor = bgColor;
		}
		if (tipsBgColor == 0) {
			this.tipsBgColor = ResourceHelper.getColor("uifw_theme_refresh_tips_bg");
		} else {
			this.tipsBgColor = tipsBgColor;
		}
		this.ballColor = ballColor;
		for (int i = 0; i < 3; i++) {
			balls[i].setColor(this.ballColor);
		}
		successIcon = TintUtil.tint(ResourceHelper.getDrawable("uifw_recycler_refresh_suc"), this.ballColor);
		failIcon = TintUtil.tint(ResourceHelper.getDrawable("uifw_recycler_refresh_fail"), this.ballColor);
	}

	/**
	 * Style -1 also uses the native background colours; an unknown style keeps the previous ball
	 * colour but still reloads both backgrounds.
	 */
	public void applyTheme(int style) {
		refreshStyle = style;
		bgColor = ResourceHelper.getColor("uifw_theme_refresh_bg");
		tipsBgColor = ResourceHelper.getColor("uifw_theme_refresh_tips_bg");
		switch (refreshStyle) {
			case 0: // 红色
				ballColor = ResourceHelper.getColor("uifw_theme_refresh_ball_red");
				break;
			case 1: // 绿色
				ballColor = ResourceHelper.getColor("uifw_theme_refresh_ball_green");
				break;
			case 2: // 黄色
				ballColor = ResourceHelper.getColor("uifw_theme_refresh_ball_yellow");
				break;
			case -1: // native 样式
				ballColor = ResourceHelper.getColor("uifw_theme_refresh_ball_loading_header");
				bgColor = ResourceHelper.getColor("uifw_theme_refresh_bg_native");
				tipsBgColor = ResourceHelper.getColor("uifw_theme_refresh_tips_bg_native");
				break;
		}
		for (int i = 0; i < 3; i++) {
			balls[i].setColor(ballColor);
		}
		successIcon = TintUtil.tint(ResourceHelper.getDrawable("uifw_recycler_refresh_suc"), ballColor);
		failIcon = TintUtil.tint(ResourceHelper.getDrawable("uifw_recycler_refresh_fail"), ballColor);
	}

	public void refreshTheme() {
		if (refreshStyle != 3) {
			applyTheme(refreshStyle);
		}
	}

	public void onDraw(Canvas canvas) {
		int count = canvas.save();
		paint.setColor(bgColor);
		//背景填充区域，大小为refresh header的大小.
		canvas.drawRect(0,0, host.getWidth(), -host.getOffsetY(), paint);
		// Width of the three-ball row, which leftPadding centres in the host.
		int allBallsWidth = PullBall.smallPadding * 2 + RefreshHeader.smallPadding * 2;
		int leftPadding = (host.getWidth() - allBallsWidth)/2;
		/*
		失败和成功时不绘制3个圆点
		 */
		if(refreshState != 3 && refreshState != 2) {
			for (int i = 0; i < balls.length; i++) {
			/*
			绘制3个点的动画
			 */
				balls[i].draw(canvas, host.getOffsetY(), Integer.MAX_VALUE,leftPadding);
			}
		}
		/*
		绘制下拉刷新的主体部分
		 */
		if(offsetY > -refreshHeight) {
			// The layer applies alphaFactor to the whole tip, so 0.5 draws it at alpha 127.
			int layerCount = canvas.saveLayerAlpha(0, offsetY, host.getWidth(), refreshHeight, (int)(alphaFactor * 255), Canvas.ALL_SAVE_FLAG);
			canvas.translate(0, offsetY);
			canvas.clipRect(0,0,host.getWidth(),refreshHeight);
			//背景填充区域为refresh header的大小
			canvas.drawColor(tipsBgColor);
			String sid;
			if(!TextUtils.isEmpty(customTip)) {
				sid = customTip;
			} else {
				// A custom tip replaces the text, but width and height still come from the success
				// or fail metrics chosen by succeeded.
				sid = succeeded ? successText : failText;
			}
			int textWidth = succeeded ? successTextMetrics.width : failTextMetrics.width;
			int textHeight = succeeded ? successTextMetrics.height : failTextMetrics.height;
			paint.setTextSize(DensityUtil.dp(12f));
			paint.setColor(ballColor);
			float ty = (refreshHeight - textHeight) / 2;
			if(showIcon) {
				int iconSaveCount = canvas.save();
				Drawable icon = succeeded ? successIcon : failIcon;
				// The icon, gap and text are centred as one group: width 360, icon 16, gap 4 and
				// text 60 give x = 140, with the text starting at 160.
				int x = (host.getWidth() - icon.getIntrinsicWidth() - iconGap - textWidth) / 2;
				int y = (refreshHeight - icon.getIntrinsicHeight()) / 2;
				icon.setBounds(x, y, x + icon.getIntrinsicWidth(), y + icon.getIntrinsicHeight());
				icon.draw(canvas);
				canvas.restoreToCount(iconSaveCount);
				TextDrawer.draw(canvas, paint, x + icon.getIntrinsicWidth() + iconGap, ty, sid);
			} else {
				float tx = (host.getWidth() - textWidth) / 2;
				TextDrawer.draw(canvas, paint, tx, ty, sid);
			}
			canvas.restoreToCount(layerCount);
		}
		canvas.restoreToCount(count);
	}

	/**
	 * Restarts the balls only while refreshing.
	 */
	public void startBalls() {
		if(refreshState == 1) {
			for (int i = 0; i < balls.length; i++) {
				balls[i].start();
			}
		}
	}

	@Override
	public void postInvalidate() {
		host.postInvalidate();
	}

	/**
	 * Setter driven by the animators; each change requests a redraw from the host.
	 */
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
		host.postInvalidate();
	}

	public void setAlphaFactor(float alpha) {
		alphaFactor = alpha;
		host.postInvalidate();
	}
}
