/*
 * Draws a vertical picker from a WheelViewAdapter and turns touch input into list movement.
 * onMeasure fixes a single row height (the tallest row) and sets the view height to that row
 * height times the visible count. onDraw centres the current item, shifted by mScrollingOffset.
 * Drags, flings and taps all move the list through doScroll, which moves the current item so the
 * offset stays within half a row. The runnable driven by the Scroller snaps the leftover offset
 * back to zero before it reports the scroll as finished.
 */
package com.cybetra.ui.popwindow.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.cybetra.ui.popwindow.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：中间一行是当前项，上下各显示几行。手指拖动或快速滑动后停在最近的整行上；
 * 点上下某一行时滚到该行。当前项一变就通知 OnWheelChangedListener，
 * 每次滚动的开始和结束通知 OnWheelScrollListener。
 */
public class WheelView extends View {

	/** 回到整行、点选滚动的时长 */
	private static final int SCROLL_DURATION = 300;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem = 0;
	/**
	 * The height becomes this many rows. With 5 rows of height h, the centre row's top is (5h−h)/2
	 * = 2h, which leaves two whole rows above it and two below.
	 */
	private int mVisibleItems = 5;
	/**
	 * This is 0 before the first measure and when there is no adapter; in that state touch
	 * handling and drawing both do nothing, so doScroll never divides by zero.
	 */
	private int mItemHeight;
	/** 内容相对当前项的位移，向下为正，在 ±行高/2 之内 */
	private int mScrollingOffset;
	/**
	 * True from onScrollingStarted until onScrollingFinished, so each listener hears exactly one
	 * start and one finish per motion.
	 */
	private boolean mIsScrollingPerformed;

	/** 反复使用的行 View（convertView） */
	private View mItemView;
	/**
	 * A second reusable view, used for the blank rows drawn past either end of the list.
	 */
	private View mEmptyView;

	private final List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new LinkedList<OnWheelScrollListener>();

	private final Paint mLinePaint = new Paint();
	private final Scroller mScroller;
	/**
	 * The Scroller y seen on the previous frame. It is reset to 0 before every fling or
	 * startScroll, because both start at y 0, so each frame passes on only the new movement.
	 */
	private int mLastScrollY;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownY;
	/**
	 * The y at which drag movement was last applied. It advances only by the whole pixels actually
	 * used, so fractional movement carries over to later moves.
	 */
	private float mLastY;
	private boolean mDragging;

	/**
	 * A change in the adapter's data can change row width and height, so the view is re-measured
	 * as well as redrawn.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	/**
	 * The observer is moved to the new adapter, and the cached row views are dropped because they
	 * came from the old one; the current index is kept.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		mItemView = null;
		mEmptyView = null;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 直接跳到 index（不在范围内时不变）。
	 */
	public void setCurrentItem(int index) {
		if (mViewAdapter == null || index < 0 || index >= mViewAdapter.getItemsCount()) {
			return;
		}
		// The chosen row sits exactly in the centre and only the change listeners fire; no scroll
		// start or finish events are sent.
		mScrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void startScrolling() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mIsScrollingPerformed) {
			mIsScrollingPerformed = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * 内容移动 delta（向下为正）；越过半行就换当前项，两端不能再往外移。
	 */
	private void doScroll(int delta) {
		// Precondition: an adapter with items and mItemHeight > 0. Example with h 100, current 3,
		// offset 40 and delta 30: the offset becomes 70, the rest 70 is more than 50 so items
		// becomes 1, pos is 2, and the new offset is 70−100 = −30. Java division truncates toward
		// zero and the remainder keeps its sign, so −70 rounds to one item the other way.
		final int count = mViewAdapter.getItemsCount();
		mScrollingOffset += delta;
		int items = mScrollingOffset / mItemHeight;
		int rest = mScrollingOffset % mItemHeight;
		if (Math.abs(rest) > mItemHeight / 2) {
			items += rest > 0 ? 1 : -1;
		}
		int pos = Math.max(0, Math.min(count - 1, mCurrentItem - items));
		int offset = mScrollingOffset - (mCurrentItem - pos) * mItemHeight;
		// Example at item 0 with offset 0 and delta +30: pos stays 0 and the offset would be 30,
		// so it is clamped to 0 and any fling stops.
		if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
			// 到头了，快速滑动也就此停下
			offset = 0;
			mScroller.forceFinished(true);
		}
		mScrollingOffset = offset;
		changeCurrentItem(pos);
		invalidate();
	}

	/** 推动快速滑动和回到整行的动画 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				int delta = y - mLastScrollY;
				mLastScrollY = y;
				if (delta != 0) {
					doScroll(delta);
				}
			}
			// While the Scroller runs, the next frame is posted. When it is done, a leftover
			// offset such as −30 starts a 300 ms snap by +30, and the scroll is reported finished
			// only once the offset is 0.
			if (!mScroller.isFinished()) {
				ViewCompat.postOnAnimation(WheelView.this, this);
			} else if (mScrollingOffset != 0) {
				scrollBy(-mScrollingOffset);
			} else {
				finishScrolling();
			}
		}
	};

	/**
	 * 以动画把内容移动 distance（向下为正）。
	 */
	private void scrollBy(int distance) {
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		postScroll();
	}

	private void postScroll() {
		// Removing the runnable first keeps a single chain of frames running at a time.
		removeCallbacks(mScrollRunnable);
		ViewCompat.postOnAnimation(this, mScrollRunnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch is refused until the view has been measured with at least one item.
		if (!isEnabled() || mViewAdapter == null || mViewAdapter.getItemsCount() == 0
				|| mItemHeight == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch down stops any fling or snap in progress, and the parent is asked not to
			// intercept, so vertical moves reach the wheel.
			mScroller.forceFinished(true);
			removeCallbacks(mScrollRunnable);
			mDownY = mLastY = event.getY();
			mDragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_MOVE: {
			float y = event.getY();
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
				// The drag starts at the point where the slop was crossed, so the slop distance is
				// not applied as a jump.
				mLastY = y;
				startScrolling();
			}
			if (mDragging) {
				int delta = (int) (y - mLastY);
				if (delta != 0) {
					mLastY += delta;
					doScroll(delta);
				}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// The velocity is in pixels per second, capped at the maximum fling speed. Only an
				// ACTION_UP faster than the minimum flings; the bounds are effectively unlimited
				// because doScroll stops the fling at either end.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				mLastScrollY = 0;
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(velocity) > mMinFlingVelocity) {
					mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2,
							Integer.MAX_VALUE / 2);
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				// 点击：点中的行滚到中间
				int centerTop = (getHeight() - mItemHeight) / 2;
				// Example with height 500, h 100 and offset 0: centerTop is 200. A tap at y 430
				// gives floor(2.3) = 2 and scrolls by −200; a tap at y 150 gives floor(−0.5) = −1
				// and scrolls by +100; a tap on the centre row gives 0 and does nothing.
				int rows = (int) Math.floor((event.getY() - centerTop - mScrollingOffset)
						/ (float) mItemHeight);
				int target = mCurrentItem + rows;
				if (rows != 0 && target >= 0 && target < mViewAdapter.getItemsCount()) {
					startScrolling();
					scrollBy(-rows * mItemHeight - mScrollingOffset);
				}
			}
			// 快速滑动，或回到整行并通知滚动结束
			postScroll();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		mItemHeight = 0;
		if (mViewAdapter != null) {
			// 最宽的一行决定 wrap_content 的宽度；空行也量，列表为空时仍有行高
			final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mEmptyView = mViewAdapter.getEmptyItem(mEmptyView, null);
			mEmptyView.measure(unspecified, unspecified);
			width = mEmptyView.getMeasuredWidth();
			mItemHeight = mEmptyView.getMeasuredHeight();
			// Every item is bound and measured on each measure pass, so the cost grows with the
			// number of items.
			for (int i = 0; i < mViewAdapter.getItemsCount(); i++) {
				mItemView = mViewAdapter.getItem(i, mItemView, null);
				mItemView.measure(unspecified, unspecified);
				width = Math.max(width, mItemView.getMeasuredWidth());
				mItemHeight = Math.max(mItemHeight, mItemView.getMeasuredHeight());
			}
		}
		// Example: rows of 40 px with 5 visible rows and no padding ask for 200 px, which the
		// parent's spec may override.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(),
						heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewAdapter == null || mItemHeight == 0) {
			return;
		}
		final int width = getWidth();
		final int centerTop = (getHeight() - mItemHeight) / 2;
		final int count = mViewAdapter.getItemsCount();
		final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		final int heightSpec = MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY);
		// 多画上下各一行，滚动时露出的部分
		final int half = mVisibleItems / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			View row;
			// Indices outside the list draw the blank view, so the first and last items can still
			// sit in the centre.
			if (i >= 0 && i < count) {
				row = mItemView = mViewAdapter.getItem(i, mItemView, null);
			} else {
				row = mEmptyView = mViewAdapter.getEmptyItem(mEmptyView, null);
			}
			row.measure(widthSpec, heightSpec);
			row.layout(0, 0, width, mItemHeight);
			canvas.save();
			// Example with centerTop 80, h 40 and offset −10: the row after the current one is
			// drawn at y 110. A single reused view is measured, laid out and drawn at each
			// position in turn.
			canvas.translate(0, centerTop + (i - mCurrentItem) * mItemHeight + mScrollingOffset);
			row.draw(canvas);
			canvas.restore();
		}
		// 当前项上下的分隔线
		canvas.drawLine(0, centerTop, width, centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + mItemHeight, width, centerTop + mItemHeight, mLinePaint);
	}
}
