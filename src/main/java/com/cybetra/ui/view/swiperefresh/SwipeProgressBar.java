/*
 * A bar that its parent view draws inside the bounds set by setBounds. When stopped, the bar is
 * drawn in the first colour and grows from the centre by the trigger percentage. When running,
 * each 500 ms quarter of the 2000 ms cycle fills the bar with one colour and spreads the next
 * colour out from the centre. Each running draw requests another frame, so the animation continues
 * until stop() is called.
 */
package com.cybetra.ui.view.swiperefresh;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 刷新进度条：拉动时从中间向两边伸展，运行时四种颜色轮流从中间铺开。
 * 由所属的 View 在 draw 中绘制，位置由 setBounds 给出。
 */
final class SwipeProgressBar {

	/** 四种颜色轮完一遍的时长 */
	private static final int ANIMATION_DURATION_MS = 2000;

	private final View mParent;
	private final Paint mPaint = new Paint();
	private final Rect mBounds = new Rect();
	private float mTriggerPercentage;
	private long mStartTime;
	private boolean mRunning;

	private int mColor1 = 0xB3000000;
	private int mColor2 = 0x80000000;
	private int mColor3 = 0x4D000000;
	private int mColor4 = 0x1A000000;

	SwipeProgressBar(View parent) {
		mParent = parent;
	}

	void setColorScheme(int color1, int color2, int color3, int color4) {
		mColor1 = color1;
		mColor2 = color2;
		mColor3 = color3;
		mColor4 = color4;
	}

	/**
	 * 拉动的进度，0 到 1：进度条的长度占整宽的比例。
	 */
	void setTriggerPercentage(float triggerPercentage) {
		mTriggerPercentage = triggerPercentage;
		ViewCompat.postInvalidateOnAnimation(mParent);
	}

	void start() {
		if (!mRunning) {
			// Clearing the pull amount means nothing is drawn after a later stop, and mStartTime
			// anchors the colour cycle to phase 0.
			mTriggerPercentage = 0;
			mStartTime = AnimationUtils.currentAnimationTimeMillis();
			mRunning = true;
			mParent.postInvalidate();
		}
	}

	void stop() {
		if (mRunning) {
			mTriggerPercentage = 0;
			mRunning = false;
			mParent.postInvalidate();
		}
	}

	void setBounds(int left, int top, int right, int bottom) {
		mBounds.set(left, top, right, bottom);
	}

	void draw(Canvas canvas) {
		final int width = mBounds.width();
		final int cx = mBounds.centerX();
		// Nothing is drawn when the bounds are empty, or when the bar is stopped and has not been
		// pulled.
		if (width <= 0 || (!mRunning && mTriggerPercentage <= 0)) {
			return;
		}
		final int save = canvas.save();
		canvas.clipRect(mBounds);
		if (mRunning) {
			// Example: after 1300 ms elapsed, the phase is 2 and the fraction is 0.6, so the third
			// colour is the base and the fourth colour covers 60% of the width. In phase 3 the
			// next colour wraps around to the first.
			long elapsed = (AnimationUtils.currentAnimationTimeMillis() - mStartTime)
					% ANIMATION_DURATION_MS;
			int quarter = ANIMATION_DURATION_MS / 4;
			int phase = (int) (elapsed / quarter);
			float fraction = (elapsed % quarter) / (float) quarter;
			int[] colors = { mColor1, mColor2, mColor3, mColor4 };
			// 底色是本段的颜色，下一种颜色从中间铺开
			mPaint.setColor(colors[phase]);
			canvas.drawRect(mBounds, mPaint);
			mPaint.setColor(colors[(phase + 1) % 4]);
			float half = width / 2f * fraction;
			canvas.drawRect(cx - half, mBounds.top, cx + half, mBounds.bottom, mPaint);
			ViewCompat.postInvalidateOnAnimation(mParent);
		} else {
			mPaint.setColor(mColor1);
			// Example: width 400 at 0.5 gives half = 100, so the bar runs from cx−100 to cx+100.
			float half = width / 2f * mTriggerPercentage;
			canvas.drawRect(cx - half, mBounds.top, cx + half, mBounds.bottom, mPaint);
		}
		canvas.restoreToCount(save);
	}
}
