/*
 * Lets the user pull down on its one content child to start a refresh. Touches are intercepted
 * only while that child cannot scroll up and no refresh is running. A drag moves only the circle
 * view, at half the finger's distance and capped at the trigger distance, and fills in the
 * progress bar and the circle's arc. On release past the trigger, setRefreshing(true) runs and the
 * listener is notified; otherwise the circle animates back out of sight. mCurrentTargetOffsetTop
 * is shared by layout, dragging and the position animation.
 */
package com.cybetra.ui.view.swiperefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 下拉刷新布局。唯一的子 View（列表）在顶部时向下拉：圆形指示从上方露出，列表随之下移，
 * 顶部进度条按拉动距离伸展；松手时超过触发距离就开始刷新并通知 OnRefreshListener，
 * 否则回到原处。刷新中圆形停在顶部、进度条一直运行，直到 setRefreshing(false)。
 */
public class SwipeRefreshLayout extends ViewGroup {

	/**
	 * Marks that no pointer is being tracked.
	 */
	private static final int INVALID_POINTER = -1;
	/** 手指移动距离到拉动距离的比例 */
	private static final float DRAG_RATE = .5f;
	private static final int CIRCLE_DIAMETER = 40; // dp
	private static final int PROGRESS_BAR_HEIGHT = 4; // dp
	/** 触发刷新的拉动距离 */
	private static final int DEFAULT_TRIGGER_DISTANCE = 64; // dp
	private static final int ANIMATE_DURATION = 200;

	/** 被拉动的子 View */
	protected View mTarget;
	/** 顶部的圆形指示 */
	protected View mCircleView;
	/** 圆形指示的顶边；等于 -圆的高度 时完全藏在上方 */
	protected int mCurrentTargetOffsetTop;
	/**
	 * While true, onInterceptTouchEvent never takes the gesture from the child.
	 */
	protected boolean mRefreshing = false;
	protected boolean mIsBeingDragged;
	/**
	 * While true, touches are ignored until the next ACTION_DOWN clears it.
	 */
	protected boolean mReturningToStart;
	protected int mActivePointerId = INVALID_POINTER;
	protected int mTouchSlop;

	private OnRefreshListener mListener;
	private SwipeProgressBar mProgressBar;
	private int mProgressBarHeight;
	private int mCircleDiameter;
	private int mOriginalOffsetTop;
	/**
	 * The trigger distance in pixels: 64 dp at density 2 is 128 px.
	 */
	private float mTotalDragDistance;
	private float mInitialMotionY;
	/** 圆形指示上弧线的比例，0 到 1 */
	private float mCircleProgress;
	private int mCircleColor = 0xB3000000;
	/**
	 * The endpoints for mAnimateToPosition, set by animateOffsetTo just before the animation
	 * starts.
	 */
	private int mFrom;
	private int mTo;
	private final DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator(2f);

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A ViewGroup normally skips its own drawing; this keeps draw() running so the progress
		// bar gets painted.
		setWillNotDraw(false);

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		mCircleDiameter = (int) (CIRCLE_DIAMETER * metrics.density);
		mProgressBarHeight = (int) (PROGRESS_BAR_HEIGHT * metrics.density);
		mTotalDragDistance = DEFAULT_TRIGGER_DISTANCE * metrics.density;
		mProgressBar = new SwipeProgressBar(this);

		mCircleView = new CircleView(context);
		addView(mCircleView);
		// The circle starts one diameter above the top, fully hidden; at density 2 that is −80.
		mOriginalOffsetTop = mCurrentTargetOffsetTop = -mCircleDiameter;
		// Without this, getChildDrawingOrder would never be consulted.
		ViewCompat.setChildrenDrawingOrderEnabled(this, true);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 开始或结束刷新。从这里开始的刷新不通知监听者。
	 */
	public void setRefreshing(boolean refreshing) {
		// Asking for the current state does nothing, so no animation is restarted.
		if (mRefreshing != refreshing) {
			ensureTarget();
			mRefreshing = refreshing;
			if (refreshing) {
				mProgressBar.start();
				mCircleProgress = 1f;
				// Shows a full ring and slides the circle down to rest with its top at the
				// layout's top.
				animateOffsetTo(0);
			} else {
				mProgressBar.stop();
				mCircleProgress = 0f;
				animateOffsetTo(mOriginalOffsetTop);
			}
			mCircleView.invalidate();
		}
	}

	public void setColorSchemeColors(int color1, int color2, int color3, int color4) {
		mCircleColor = color1;
		mProgressBar.setColorScheme(color1, color2, color3, color4);
		mCircleView.invalidate();
	}

	/**
	 * The first child that is not the circle becomes the target, and it is cached after that. The
	 * circle is added in the constructor, so the content child comes after it.
	 */
	protected void ensureTarget() {
		if (mTarget == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != mCircleView) {
					mTarget = child;
					break;
				}
			}
		}
	}

	/**
	 * 子 View 是否还能向上滚（未到顶）。
	 */
	public boolean canChildScrollUp() {
		return ViewCompat.canScrollVertically(mTarget, -1);
	}

	/**
	 * Example with the circle at index 0 and the content at index 1: i = 0 maps to 1 (the content)
	 * and i = 1 maps to 0, so the circle is drawn last.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// 圆形指示最后画，盖在列表上
		int circleIndex = indexOfChild(mCircleView);
		if (i == childCount - 1) {
			return circleIndex;
		} else if (i >= circleIndex) {
			return i + 1;
		}
		return i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ensureTarget();
		if (mTarget == null) {
			return;
		}
		// The target fills the area inside the padding exactly, and the circle is a square one
		// diameter wide.
		mTarget.measure(MeasureSpec.makeMeasureSpec(
				getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop()
						- getPaddingBottom(), MeasureSpec.EXACTLY));
		mCircleView.measure(MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		ensureTarget();
		if (mTarget == null) {
			return;
		}
		mTarget.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
				height - getPaddingBottom());
		final int circleWidth = mCircleView.getMeasuredWidth();
		// The top is read from mCurrentTargetOffsetTop, so a relayout keeps the circle wherever
		// dragging or animation last put it.
		mCircleView.layout(width / 2 - circleWidth / 2, mCurrentTargetOffsetTop,
				width / 2 + circleWidth / 2, mCurrentTargetOffsetTop + mCircleView.getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bar spans the full width along the top edge and is 4 dp tall.
		mProgressBar.setBounds(0, 0, w, mProgressBarHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The bar is drawn after super.draw, so it sits on top of every child.
		mProgressBar.draw(canvas);
	}

	/**
	 * 按下时记下起点；移动时拉过mTouchSlop即开始拖动。返回手指向下移动的距离，找不到手指时返回NaN
	 */
	private float trackDrag(MotionEvent ev, int action) {
		if (action == MotionEvent.ACTION_DOWN) {
			mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
			mIsBeingDragged = false;
			mInitialMotionY = MotionEventCompat.getY(ev, 0);
			return 0;
		}
		final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
		// NaN here means the pointer that started the gesture is no longer in the event.
		if (pointerIndex < 0) {
			return Float.NaN;
		}
		final float yDiff = MotionEventCompat.getY(ev, pointerIndex) - mInitialMotionY;
		// Only downward motion past the slop starts a drag, and once started it stays on until the
		// gesture ends.
		if (yDiff > mTouchSlop && !mIsBeingDragged) {
			mIsBeingDragged = true;
		}
		return yDiff;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ensureTarget();
		final int action = MotionEventCompat.getActionMasked(ev);
		if (mReturningToStart && action == MotionEvent.ACTION_DOWN) {
			mReturningToStart = false;
		}
		if (!isEnabled() || mReturningToStart || canChildScrollUp() || mRefreshing) {
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (Float.isNaN(trackDrag(ev, action))) {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			mActivePointerId = INVALID_POINTER;
			break;
		}
		// Returning true once dragging begins passes the rest of the gesture to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		if (mReturningToStart && action == MotionEvent.ACTION_DOWN) {
			mReturningToStart = false;
		}
		if (!isEnabled() || mReturningToStart || canChildScrollUp()) {
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			trackDrag(ev, action);
			break;
		case MotionEvent.ACTION_MOVE: {
			final float yDiff = trackDrag(ev, action);
			if (Float.isNaN(yDiff)) {
				return false;
			}
			if (mIsBeingDragged) {
				// Example: a finger that has moved 200 px down gives a pull of 100 px; upward
				// motion is clamped to 0.
				moveSpinner(Math.max(0, yDiff * DRAG_RATE));
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
			mActivePointerId = INVALID_POINTER;
			if (!mIsBeingDragged || pointerIndex < 0) {
				mIsBeingDragged = false;
				return false;
			}
			mIsBeingDragged = false;
			// Example at density 2: a finger moved 300 px gives 150 px, which is more than 128, so
			// the refresh starts. ACTION_CANCEL never starts a refresh.
			final float overscrollTop = (MotionEventCompat.getY(ev, pointerIndex) - mInitialMotionY)
					* DRAG_RATE;
			if (action == MotionEvent.ACTION_UP && overscrollTop > mTotalDragDistance) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else {
				// 没拉够，收回
				mProgressBar.setTriggerPercentage(0);
				mCircleProgress = 0f;
				mCircleView.invalidate();
				animateOffsetTo(mOriginalOffsetTop);
			}
			return false;
		}
		}
		// Returning true keeps the rest of this gesture coming to this view.
		return true;
	}

	/**
	 * 按拉动距离移动圆形指示并伸展进度条，最多移到触发距离。
	 */
	private void moveSpinner(float overscrollTop) {
		// Example at density 2: a pull of 64 px against a 128 px trigger gives 0.5, and the circle
		// top moves to −80+64 = −16. Pulling further leaves it at −80+128 = 48.
		final float percent = Math.min(1f, overscrollTop / mTotalDragDistance);
		mProgressBar.setTriggerPercentage(percent);
		mCircleProgress = percent;
		mCircleView.invalidate();
		setTargetOffsetTop(mOriginalOffsetTop + (int) Math.min(overscrollTop, mTotalDragDistance));
	}

	private void setTargetOffsetTop(int top) {
		// The circle is moved by the difference from its current top, so each call sets an
		// absolute position rather than adding to the last one.
		mCircleView.offsetTopAndBottom(top - mCircleView.getTop());
		mCurrentTargetOffsetTop = top;
		invalidate();
	}

	private void animateOffsetTo(int to) {
		// The animation starts from wherever the circle is now. Resetting it and clearing the
		// circle's animation replaces any animation already running.
		mFrom = mCurrentTargetOffsetTop;
		mTo = to;
		mAnimateToPosition.reset();
		mAnimateToPosition.setDuration(ANIMATE_DURATION);
		mAnimateToPosition.setInterpolator(mDecelerateInterpolator);
		mCircleView.clearAnimation();
		mCircleView.startAnimation(mAnimateToPosition);
	}

	private final Animation mAnimateToPosition = new Animation() {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Only the layout offset changes; the Transformation is left alone. Example: going
			// from −80 to 0, an interpolated 0.5 gives −40.
			setTargetOffsetTop(mFrom + (int) ((mTo - mFrom) * interpolatedTime));
		}
	};

	/**
	 * 浅灰色圆，上面一段弧线表示拉动的进度，刷新中是整圈。
	 */
	private class CircleView extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF mOval = new RectF();

		CircleView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Example with an 80 px circle: the radius is 28, the arc ring is 16.8 and the stroke
			// is 7. The arc starts at the top (−90°) and sweeps 360 × progress, so 0.5 draws half
			// a ring.
			final float size = Math.min(getWidth(), getHeight());
			final float radius = size * .35f;
			final float cx = getWidth() / 2f;
			final float cy = getHeight() / 2f;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xFFE8E8E8);
			canvas.drawCircle(cx, cy, radius, mPaint);
			if (mCircleProgress > 0) {
				final float ring = radius * .6f;
				mOval.set(cx - ring, cy - ring, cx + ring, cy + ring);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(radius * .25f);
				mPaint.setColor(mCircleColor);
				canvas.drawArc(mOval, -90, 360 * mCircleProgress, false, mPaint);
			}
		}
	}

	/**
	 * 下拉到位松手时通知刷新。
	 */
	public interface OnRefreshListener {
		/**
		 * This is called right after the layout has switched into refreshing; call
		 * setRefreshing(false) to end the refresh.
		 */
		public void onRefresh();
	}
}
