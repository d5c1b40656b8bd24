/*
 * Adds two things to the base SwipeRefreshLayout: a thin progress bar along the bottom edge and an
 * upward drag that loads more once the child cannot scroll further down. Both touch methods record
 * the drag from ACTION_DOWN. While moving, they turn the distance into a trigger percentage for
 * the bar. On ACTION_UP they either call startLoad, which starts the bar and calls the
 * onUpwardListener, or post mCancelRefresh, which animates the bar back to zero. loadStyle decides
 * which gestures pass to the base class. onLayout is empty, so children are placed in onDraw, and
 * draw paints the bar over the content. A load stays active until the caller passes false to
 * setRefreshingBottom.
 */
package com.cybetra.ui.view.swiperefresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;

/***
 * 上拉加载更多的SwipeRefreshLayout
 */
public class SwipeLayout extends SwipeRefreshLayout {
	
	private static final String TAG = "SwipeLayout";
	private int mMediumAnimationDuration;
	private int mProgressBarHeight;
	private static final float PROGRESS_BAR_HEIGHT = 4; // 4dp
	/**
	 * Last trigger percentage sent to the bar. It is reset to 0 when a load starts or stops and
	 * when the shrink animation ends, and it is the starting point of that animation.
	 */
	private float mCurrPercentage = 0;
	private int mPointerIndex = -1;
	/**底部的加载进度条*/
	private SwipeProgressBar mSwipeProgressBar;
	/**
	 * Start y of the current gesture; yDiff = mInitialUpwardY - y is positive when the finger
	 * moves up.
	 */
	private float mInitialUpwardY;
	/**触发上拉刷新的距离*/
	private float mDistanceToTriggerSync = -1;
	/**最大滑动距离因子 父视图高度的0.6倍*/
	private static final float MAX_SWIPE_DISTANCE_FACTOR = .6f;
	/**触发距离 大约120dp*/
	private static final int REFRESH_TRIGGER_DISTANCE = 120;
	/**加速度因子*/
	private static final float ACCELERATE_INTERPOLATION_FACTOR = 1.5f;
	private AccelerateInterpolator mAccelerateInterpolator;
	private float mFromPercentage;
	
	/**
	 * Armed while a move has passed the trigger distance; ACTION_UP then starts a load and clears
	 * it.
	 */
	private boolean mUpward = false;
	/**
	 * True while a bottom load runs; set by startLoad and cleared only through
	 * setRefreshingBottom(false).
	 */
	private boolean mUpwarding = false;
	private onUpwardListener mUpwardListener;
	
	/**
	 * The touch methods compare these by order as well as by equality. ALL_SHUT disables both
	 * gestures. Values at or above ONLY_DOWN, other than ALL_SHUT, hand events to the base class.
	 * ONLY_UP and ALL track the upward gesture, and only ALL also lets the base class intercept.
	 */
	public final int ALL_SHUT_Module = 0xff;
	public final int ONLY_DOWN_Module = 0xee;
	public final int ONLY_UP_Module = 0xdd;
	public final int ALL_Module = 0x0;
	private int loadStyle = ONLY_DOWN_Module;
	
	public void setModule(int module){
		loadStyle = module;
	}
	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 创建进度条
		createProgressView();
	}
	
	public void setOnUpwardListener(onUpwardListener listener){
		mUpwardListener = listener;
	}
	
	public SwipeLayout(Context context) {
		super(context,null);
		createProgressView();
	}
	
	private void createProgressView() {
		// The bar height is 4dp truncated to pixels, for example 4 × 2.75 = 11 px.
		mSwipeProgressBar = new SwipeProgressBar(this);
		// 获取中间动画时间
		mMediumAnimationDuration = getResources().getInteger(
				android.R.integer.config_mediumAnimTime);
		// 获取DisplayMetrics对象（密度）
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// 计算进度条的高度
		mProgressBarHeight = (int) (metrics.density * PROGRESS_BAR_HEIGHT);
		// 创建AccelerateInterpolator（加速度插值器）对象，设置因子
		mAccelerateInterpolator = new AccelerateInterpolator(
				ACCELERATE_INTERPOLATION_FACTOR);
		// 使子View启用绘制排序
		ViewCompat.setChildrenDrawingOrderEnabled(this, true);
	}
	
	/**
	 * The same four colors go to the top indicator and to the bottom bar.
	 */
	public void setColorAllResources(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		Resources res = getResources();
		int color1 = res.getColor(colorRes1);
		int color2 = res.getColor(colorRes2);
		int color3 = res.getColor(colorRes3);
		int color4 = res.getColor(colorRes4);
		setColorSchemeColors(color1, color2, color3, color4);
		setColorBottomColors(color1, color2, color3, color4);
	}
	
	public void setColorAllColors(int color1, int color2, int color3, int color4) {
		setColorSchemeColors(color1, color2, color3, color4);
		setColorBottomColors(color1, color2, color3, color4);
	}
	
	public void setColorBottomResources(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		Resources res = getResources();
		int color1 = res.getColor(colorRes1);
		int color2 = res.getColor(colorRes2);
		int color3 = res.getColor(colorRes3);
		int color4 = res.getColor(colorRes4);
		setColorBottomColors(color1, color2, color3, color4);
	}
	
	public void setColorBottomColors(int color1, int color2, int color3, int color4) {
		ensureTarget();
		mSwipeProgressBar.setColorScheme(color1, color2, color3, color4);
	}

	/**
	 * 开始加载更多
	 * 
	 */
	private void startLoad() {
		// Both callers reach this method only while mRefreshing is false. So although mUpwarding
		// is set first, setRefreshingBottom still sees a changed state and starts the bar.
		mUpwarding = true;
		setRefreshingBottom(true);
		if(mUpwardListener!=null){
			mUpwardListener.onUpward();
		}
	}
	
	private void setTriggerPercentage(float triggerPercentage) {
		// Zero only resets the stored value; the bar keeps its last percentage, which the shrink
		// animation lowers.
		if (triggerPercentage == 0.0f) {
			mCurrPercentage = 0;
		} else {
			mCurrPercentage = triggerPercentage;
			mSwipeProgressBar.setTriggerPercentage(triggerPercentage);
		}
	}
	
	/**
	 * 开始或停止底部进度条动画
	 */
	public void setRefreshingBottom(boolean refreshing) {
		// Acts when either flag differs from the request, so passing false still stops the bar
		// while the top refresh runs.
		if (mRefreshing != refreshing || mUpwarding != refreshing) {
			ensureTarget();
			mCurrPercentage = 0;
			mUpwarding = refreshing;
			if (mUpwarding) {
				mSwipeProgressBar.start();
			} else {
				mSwipeProgressBar.stop();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The bar is painted after the content, so it lies on top of it.
		mSwipeProgressBar.draw(canvas);
	}
	
	// 布局在onDraw中完成
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The measured size sets the bar's bounds across the bottom mProgressBarHeight rows,
		// ignoring padding, and the child's size, less padding.
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		if (getChildCount() == 0) {
             return;
		}
		if (mTarget == null) {
			ensureTarget();
		}
		if (mTarget == null){
			return;
		}
		// 底部进度条位置
        mSwipeProgressBar.setBounds(0, height - mProgressBarHeight, width, height);
        
        final int circleWidth = mCircleView.getMeasuredWidth();
        final int circleHeight = mCircleView.getMeasuredHeight();
        
        final View child = mTarget;

        final int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        // The child moves down by offset plus circle height unless the offset equals
        // -circleHeight. With a 40 px circle, an offset of -10 shifts it 30 px, and an offset of
        // -40 leaves it at the top padding.
        if(mCurrentTargetOffsetTop != -circleHeight && mCurrentTargetOffsetTop < 0){
        	childTop += mCurrentTargetOffsetTop + circleHeight;
        }else if(mCurrentTargetOffsetTop != -circleHeight && mCurrentTargetOffsetTop >= 0){
        	childTop += mCurrentTargetOffsetTop + circleHeight;
        }
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        // The circle is centered horizontally, with its top at the current offset.
        mCircleView.layout((width / 2 - circleWidth / 2), mCurrentTargetOffsetTop, 
        		(width / 2 + circleWidth / 2), mCurrentTargetOffsetTop + circleHeight);
        child.layout(childLeft, childTop, childLeft + childWidth,
                childTop + childHeight);
	}
	
	public interface onUpwardListener{
		public void onUpward();
	}
	
	/**
	 * True when the target can still scroll toward its end. Before Ice Cream Sandwich, a list
	 * counts as scrollable if its last item is not visible or its last child extends past the
	 * bottom padding. Other views also count as scrollable when their height exceeds their scroll
	 * y.
	 */
	public boolean canChildScrollDown() {
		boolean result = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (mTarget instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) mTarget;
				final View lastChild = absListView.getChildAt(absListView.getChildCount() - 1);
				if (lastChild != null && (absListView.getLastVisiblePosition() != absListView.getCount() - 1 || lastChild.getBottom() > 
				absListView.getHeight() - absListView.getPaddingBottom())) {
					result = true;
				}
			} else {
				result = ViewCompat.canScrollVertically(mTarget, 1) ||mTarget.getHeight() - mTarget.getScrollY() > 0;
			}
		} else {
			result = ViewCompat.canScrollVertically(mTarget, 1);
		}
		return result;
	}
	
	@Override
	protected void ensureTarget() {
		super.ensureTarget();
		// Computed once, as the smaller of 0.6 of the parent height and 120dp. A 1000 px parent at
		// density 3 gives min(600, 360) = 360 px. The value stays -1 until a parent with positive
		// height is seen.
		if(mDistanceToTriggerSync==-1){
			if(getParent() != null && ((View)getParent()).getHeight() > 0){
				final DisplayMetrics metrics = getResources().getDisplayMetrics();
				mDistanceToTriggerSync = (int) Math.min(((View) getParent()).getHeight() * MAX_SWIPE_DISTANCE_FACTOR, REFRESH_TRIGGER_DISTANCE * metrics.density);
			}
		}
	}
	
	private Animation mShrinkTrigger = new Animation() {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Moves linearly from mFromPercentage to 0 over the animation time, which the
			// accelerate interpolator has already bent; starting from 0.6, half time gives 0.3.
			float percent = mFromPercentage + ((0 - mFromPercentage) * interpolatedTime);
			mSwipeProgressBar.setTriggerPercentage(percent);
		}
	};
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ALL_SHUT lets every event through to the child.
		if(loadStyle == ALL_SHUT_Module){
			return false;
		}
		ensureTarget();
		final int action = MotionEventCompat.getActionMasked(ev);
		boolean up = canChildScrollUp();
		boolean down = canChildScrollDown();
		// ONLY_DOWN always hands the event to the base class. ONLY_UP and ALL do so only when the
		// child is at its top yet can still scroll down, and in that case ONLY_UP returns false
		// instead.
		if(loadStyle>=ONLY_DOWN_Module||(!up&&down)){
			if(loadStyle == ONLY_UP_Module) return false;
			return super.onInterceptTouchEvent(ev);
		}
	    // A new press clears the flag set by mCancelRefresh, so the shrink blocks interception
	    // only until the next gesture.
	    if(mReturningToStart && action == MotionEvent.ACTION_DOWN){
	            mReturningToStart = false;
	    }
	    // Nothing is intercepted while the child can scroll both ways or while either load runs.
	    if(!isEnabled() || mReturningToStart 
					    || (up&&down) 
					    || mRefreshing ||mUpwarding){
		        return false;
	    }
	    // The upward gesture is tracked only once the child cannot scroll further down.
	    if(!down){
		    switch (MotionEventCompat.getActionMasked(ev)) {
		        //判定是否按下
		    case MotionEvent.ACTION_DOWN:{ 
		            mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
		            mPointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
		            if(mPointerIndex < 0){
		                Log.e(TAG, "Got ACTION_MOVE event but have an invalid activepointer id.");
		                return false;
		            }
		            mInitialUpwardY = MotionEventCompat.getY(ev,mPointerIndex);
		            break;
		            }
		    
		        case MotionEvent.ACTION_MOVE:{
		            mPointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
		            if(mPointerIndex < 0){
		                Log.e(TAG, "Got ACTION_MOVE event but have an invalid activepointer id.");
		                return false;
		            }
		            final float y = MotionEventCompat.getY(ev, mPointerIndex);
		            final float yDiff = mInitialUpwardY - y;
		            // Past the touch slop, the gesture is intercepted and the bar fills with the
		            // cubed fraction of the trigger distance. For example, 180 of 360 px gives
		            // 0.5³ = 0.125. Past the full distance, the bar shows 1 and mUpward is armed.
		            if(yDiff > mTouchSlop && !mIsBeingDragged){
		                if(yDiff > mDistanceToTriggerSync){
		                    setTriggerPercentage(mAccelerateInterpolator.getInterpolation(1));
		                    mUpward = true;
		                }else{
		                	mUpward = false;
		                    setTriggerPercentage(mAccelerateInterpolator.getInterpolation(yDiff / mDistanceToTriggerSync));
		                }
		            return true;
		            }
		            break;
		        }
		    	case MotionEvent.ACTION_UP:{
		    		if(mUpward){
		    			startLoad();
		    			mUpward = false;
		    			return true;
		    		}
		    		// Removing the pending runnable first keeps repeated releases from queuing
		    		// more than one shrink.
		    		removeCallbacks(mCancelRefresh);
		    		postDelayed(mCancelRefresh, 50);
		    	}
	    	}
		}
		// ONLY_UP never lets the base class intercept.
		if(loadStyle  == ONLY_UP_Module) return false;
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		
		boolean result;
		// While either load runs, every event is consumed and the child gets none. As in
		// onInterceptTouchEvent, only ONLY_UP and ALL load upward.
		if(mUpwarding || mRefreshing){
			result = true;
		}else {
			// Same tracking as in onInterceptTouchEvent, here for events the child left unhandled
			// or that this view intercepted.
			boolean down = canChildScrollDown();
			if(!down && loadStyle < ONLY_DOWN_Module){
				switch (MotionEventCompat.getActionMasked(ev)) {
			        // 触碰按下
			    case MotionEvent.ACTION_DOWN:{ 
			            mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
			            mPointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
			            if(mPointerIndex < 0){
			                Log.e(TAG, "Got ACTION_MOVE event but have an invalid activepointer id.");
			                return false;
			            }
			            mInitialUpwardY = MotionEventCompat.getY(ev,mPointerIndex);
			            break;
			            }
			    	// 触摸移动
			        case MotionEvent.ACTION_MOVE:{
			            mPointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
			            if(mPointerIndex < 0){
			                Log.e(TAG, "Got ACTION_MOVE event but have an invalid activepointer id.");
			                return false;
			            }
			            final float y = MotionEventCompat.getY(ev, mPointerIndex);
			            final float yDiff = mInitialUpwardY - y;
			            if(yDiff > mTouchSlop && !mIsBeingDragged){
			                if(yDiff > mDistanceToTriggerSync){
			                    setTriggerPercentage(mAccelerateInterpolator.getInterpolation(1));
			                    mUpward = true;
			                }else{
			                	mUpward = false;
			                    setTriggerPercentage(mAccelerateInterpolator.getInterpolation(yDiff / mDistanceToTriggerSync));
			                }
			            return true;
			            }
			            break;
			        }
			        // 触摸抬起
			        case MotionEvent.ACTION_UP:{
			        	// While the base class is dragging, its release passes on to super.
			        	if (mIsBeingDragged ) {
			        		break;
			        	}
			    		if(mUpward){
			    			startLoad();
			    			mUpward = false;
			    			return true;
			    		}
			    		removeCallbacks(mCancelRefresh);
			    		postDelayed(mCancelRefresh, 50);
			    		// A release short of the trigger distance is consumed here and only starts
			    		// the shrink.
			    		return true;
			    	}
		    	}
				
		    	
			}
			result = super.onTouchEvent(ev);
			
		}
		return result;
	}
	private final Runnable mCancelRefresh = new Runnable() {
		@Override
		public void run() {
			// Blocks interception until the next ACTION_DOWN.
			mReturningToStart = true;
			if (mSwipeProgressBar != null) {
				// The animation runs from the last percentage the bar received, over the
				// platform's medium animation time.
				mFromPercentage = mCurrPercentage;
				// 缩小动画
				mShrinkTrigger.setDuration(mMediumAnimationDuration);
				mShrinkTrigger.setAnimationListener(mShrinkAnimationListener);
				mShrinkTrigger.reset();
				mShrinkTrigger.setInterpolator(mAccelerateInterpolator);
				startAnimation(mShrinkTrigger);
			}
		}
	};
	private final Animation.AnimationListener mShrinkAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// Clears the stored percentage once the bar has shrunk to zero.
			mCurrPercentage = 0;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
}
