/*
 * Draws a row of page dots for a ViewPager: a grey dot for each adapter page and one coloured dot
 * for the current page. setViewPager makes this view the pager's page-change listener. The pager's
 * scroll, select and state callbacks then update the shared fields mCurrentPage, mPageOffset,
 * mSnapPage and mScrollState, invalidate the view and forward each event to the listener given to
 * setOnPageChangeListener. onDraw reads those fields to place the coloured dot, and onDraw and
 * onMeasure both read the page count from the adapter on every pass. setViewPager must be called
 * before setCurrentItem, and notifyDataSetChanged re-measures the view after the adapter's count
 * changes.
 */
package com.cybetra.ui.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 下方的圆点指示器：每页一个灰点，当前页一个彩色点。
 * snap 为 true 时彩色点在换页完成后才跳过去，否则随滑动移动。
 */
public class CirclePageIndicator extends View implements PageIndicator {

	/**
	 * Radius in dp; the constructor multiplies it by the display density, so at density 2 each dot
	 * has a radius of 8 px.
	 */
	private static final float RADIUS = 4; // dp
	private static final int PAGE_COLOR = 0xFFCCCCCC;
	private static final int FILL_COLOR = 0xFFFF6600;

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	/**
	 * Page the coloured dot sits on in snap mode; it changes only in onPageSelected or
	 * setCurrentAndSnap, never on a scroll frame.
	 */
	private int mSnapPage;
	/**
	 * Fraction of the way from mCurrentPage towards the next page, as the pager reports it while
	 * scrolling.
	 */
	private float mPageOffset;
	/**
	 * Kept so onPageSelected can tell whether a drag or settle is still running.
	 */
	private int mScrollState;
	private boolean mSnap;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = RADIUS * getResources().getDisplayMetrics().density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(PAGE_COLOR);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(FILL_COLOR);
	}

	public void setSnap(boolean snap) {
		mSnap = snap;
		invalidate();
	}

	/**
	 * 只移动指示器（不翻页）到 item。
	 */
	public void setCurrentAndSnap(int item) {
		// Unlike setCurrentItem, this leaves the pager alone; zeroing mPageOffset keeps a leftover
		// scroll fraction from drawing the non-snap dot beside item.
		mCurrentPage = item;
		mSnapPage = item;
		mPageOffset = 0;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener the pager had, which is why every callback here passes its
		// event on to mListener.
		mViewPager.setOnPageChangeListener(this);
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// mViewPager is used without a null check, so setViewPager must come first.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Non-snap drawing adds the offset to the position: position 2 with offset 0.25 puts the
		// dot a quarter of the way from the third dot to the fourth.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While a drag or settle runs, onPageScrolled already moves the non-snap dot, so the page
		// is taken here only in snap mode or when the pager is idle.
		if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mSnapPage = position;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	private int getPageCount() {
		// Zero without a pager or adapter: onDraw then draws nothing, and onMeasure asks for the
		// padding plus one pixel of width.
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int count = getPageCount();
		if (count == 0) {
			return;
		}
		// 点与点的圆心相距三个半径
		final float spacing = mRadius * 3;
		final int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		final int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Centres the row. With 3 dots, a 4 px radius and a 100 px content width, spacing is 12,
		// the row spans 24, and firstX is paddingLeft + 38.
		final float firstX = getPaddingLeft() + (contentWidth - (count - 1) * spacing) / 2f;
		final float cy = getPaddingTop() + contentHeight / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(firstX + i * spacing, cy, mRadius, mPaintPage);
		}
		// Snap mode uses the whole page index; otherwise the fractional position draws the dot
		// between two grey ones during a drag.
		final float position = mSnap ? mSnapPage : mCurrentPage + mPageOffset;
		canvas.drawCircle(firstX + position * spacing, cy, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getPageCount();
		// Count diameters plus one radius of gap between neighbours, so the centres sit 3 radii
		// apart as in onDraw. For 3 dots of radius 4 this is 24 + 8 + 1 = 33 px plus padding.
		final int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(count - 1, 0) * mRadius + 1);
		final int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		// resolveSize takes the parent's size when it is exact and the smaller of the two when it
		// is an at-most limit.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
