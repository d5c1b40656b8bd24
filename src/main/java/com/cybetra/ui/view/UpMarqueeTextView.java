/*
 * Animates a change of text as a vertical slide. Before a new text is set, the current look is
 * captured into a bitmap, and a 500 ms animator moves mProgress from 0 to 1. onDraw draws the old
 * bitmap moving upward and the new text rising from below until progress reaches 1. The snapshot
 * bitmap is reused until the view size changes.
 */
package com.cybetra.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 向上滚动的通知栏：每次换文字时，上一条向上移出，新的一条从下方移入。
 */
public class UpMarqueeTextView extends TextView {

	private static final int DURATION = 500;

	/** 上一条文字的画面 */
	private Bitmap mOldBitmap;
	/** 新一条移入的进度，1 表示已到位 */
	private float mProgress = 1f;
	private ValueAnimator mAnimator;

	public UpMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		final int width = getWidth();
		final int height = getHeight();
		// 构造中、未布局或文字没变时直接换
		if (width > 0 && height > 0 && !TextUtils.equals(text, getText())) {
			if (mOldBitmap == null || mOldBitmap.getWidth() != width
					|| mOldBitmap.getHeight() != height) {
				mOldBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			mOldBitmap.eraseColor(Color.TRANSPARENT);
			Canvas canvas = new Canvas(mOldBitmap);
			// The snapshot is shifted by the scroll position so it matches what is on screen even
			// when the text is scrolled.
			canvas.translate(-getScrollX(), -getScrollY());
			// This is drawn before super.setText, so the snapshot still shows the old text.
			super.onDraw(canvas);
			startScroll();
		}
		super.setText(text, type);
	}

	private void startScroll() {
		if (mAnimator == null) {
			mAnimator = ValueAnimator.ofFloat(0f, 1f);
			mAnimator.setDuration(DURATION);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mProgress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
		}
		// Restarting the animator means a quick second change starts a new slide from the latest
		// snapshot.
		mAnimator.cancel();
		mProgress = 0f;
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mProgress >= 1f || mOldBitmap == null) {
			super.onDraw(canvas);
			return;
		}
		final int left = getScrollX();
		final int top = getScrollY();
		final int height = getHeight();
		canvas.save();
		canvas.clipRect(left, top, left + getWidth(), top + height);
		// Example with height 60 and progress 0.25: the old image is raised by 15 px and the new
		// text is drawn 45 px lower. The clip keeps both inside the view.
		canvas.drawBitmap(mOldBitmap, left, top - mProgress * height, null);
		canvas.translate(0, (1f - mProgress) * height);
		super.onDraw(canvas);
		canvas.restore();
	}
}
