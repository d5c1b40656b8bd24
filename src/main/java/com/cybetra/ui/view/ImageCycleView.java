/*
 * Shows an auto-advancing image carousel in a ViewPager with an overlaid bar of page dots. The
 * adapter puts a copy of the last image before the first and a copy of the first after the last,
 * and the page listener jumps from a copy to its real page without animation, so swiping wraps
 * around. mPage, the current real page from 1 to length, is shared by the UI thread and CycleTask,
 * which sleeps, advances it and moves the pager. After a setter changes the images, callers call
 * notifyDataSetChanged; startAnim and stopAnim control the timer.
 */
package com.cybetra.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybetra.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCycleView extends RelativeLayout {
	private final String TAG = "ImageCycleView";

	private ViewPager mViewPager;
	private LinearLayout mAllPoint;
	private CycleAdapter mAdapter;
	private ImageView[] mImgList;

	private int interval = 3000;
	private int[] mImg = { R.drawable.cycle1, R.drawable.cycle2 };
	private List<Drawable> mDrawables = null;
	/**
	 * Volatile because the background task writes it and the UI thread reads it, and the reverse.
	 */
	private volatile int mPage;
	private int length = 0;
	/**
	 * go is cleared when the user drags the pager, so the next timer tick skips one advance after
	 * user interaction. run keeps the background loop alive.
	 */
	private volatile boolean go = true;
	private volatile boolean run = false;

	/**
	 * Screen size read from the default preferences; 0 when not stored, which makes init use a
	 * wrap-content pager.
	 */
	public int width = 0;
	public int height = 0;
	public int viewHeigth = 0;
	private onItemClickListener mListener;
	private int point = 20;
	private int color = 0x44000000;
	private AsyncTask<Void, Integer, Void> cycleTask;
	private RelativeLayout mAllPointBack;

	private int pointBackRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
	private int pointRule = RelativeLayout.ALIGN_PARENT_RIGHT;

	public ImageCycleView(Context context) {
		super(context);
		mPage = 1;
		init();
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPage = 1;
		init();
	}

	private void init() {
		mViewPager = new ViewPager(getContext());
		mAdapter = new CycleAdapter();
		length = mImg.length;

		readWindowsInfo();
		// Worked example with width 1080 and two images: size = 36 and autoSzie = 1080/6/2*2 =
		// 180, so dots stay 36 px and the pager is 1080*13/27 = 520 px tall. With twelve images,
		// autoSzie = 30, which caps the dot size.
		int size = width / 30;
		int autoSzie = width / 6 / length * 2;
		if (height != 0 && width != 0) {
			if (size >= autoSzie) {
				size = autoSzie;
			}
			point = size;
			viewHeigth = width * 13 / 27;
			addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
					viewHeigth));
		} else {
			addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		mDrawables = new ArrayList<Drawable>();
		for (int i = 0; i < mImg.length; i++) {
			mDrawables.add(getResources().getDrawable(mImg[i]));
		}
		mViewPager.setAdapter(mAdapter);
		// Position 1 is the first real image, since position 0 holds the copy of the last.
		mViewPager.setCurrentItem(1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Dots and mPage follow real pages only. Position 0 jumps to length and length+1
				// jumps to 1.
				if (position != 0 && position != (length + 1)) {
					changePoint(position);
					mPage = position;
				}

				// With two images there are four positions: landing on 3 jumps to 1, and landing
				// on 0 jumps to 2. A single image has no copies, so nothing jumps.
				if (length > 1) {
					if (position < 1) {
						position = length;
						mViewPager.setCurrentItem(position, false);
					} else if (position > length) {
						position = 1;
						mViewPager.setCurrentItem(position, false);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					go = false;
				}
			}
		});

		cycleTask = new CycleTask();

		addPoint();
		changePoint(1);
	}
	
	/**
	 * Read once in init; width is also used later by setRatio.
	 */
	private void readWindowsInfo() {
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		width = mSharedPreferences.getInt("Window_width", 0);
		height = mSharedPreferences.getInt("Window_height", 0);
	}

	@SuppressLint("NewApi")
	public void startAnim() {
		// run must be true before the task starts, or the loop exits at once. A task runs only
		// once, so a later start cancels the earlier task and takes a new one. On Honeycomb and
		// later, a private single-thread executor keeps this endless loop off the shared serial
		// AsyncTask executor; it is shut down at once, so its thread ends with the loop.
		run = true;
		if (cycleTask.getStatus() != AsyncTask.Status.PENDING) {
			cycleTask.cancel(false);
			cycleTask = new CycleTask();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ExecutorService executor = Executors.newSingleThreadExecutor();
			cycleTask.executeOnExecutor(executor);
			executor.shutdown();
		} else {
			cycleTask.execute();
		}
	}

	public void stopAnim() {
		run = false;
	}

	/**
	 * Clearing mDrawables makes the adapter load from these resource ids; nothing shows the change
	 * until notifyDataSetChanged.
	 */
	public void setImgResources(int[] img) {
		mImg = img;
		length = mImg.length;
		mDrawables = null;
	}

	/**
	 * Wraps each bitmap in a BitmapDrawable; this list replaces any resource ids as the adapter's
	 * source.
	 */
	public void setBitmaps(List<Bitmap> bitmaps) {
		mDrawables = new ArrayList<Drawable>();
		length = bitmaps.size();
		for (int i = 0; i < bitmaps.size(); i++) {
			mDrawables.add(new BitmapDrawable(bitmaps.get(i)));
		}
	}

	/**
	 * Keeps the caller's list itself, so later changes to it reach the adapter.
	 */
	public void setDrawables(List<Drawable> mDrawables) {
		length = mDrawables.size();
		this.mDrawables = mDrawables;
	}

	/**
	 * Milliseconds between automatic advances, read by the task on each loop.
	 */
	public void setInterval(int time) {
		interval = time;
	}

	/**
	 * With point 36 the bar is 54 px tall, and each dot is 36 px with 9 px margins on top, bottom
	 * and left. The old bar is removed first, so repeated calls don't stack bars, and the dot
	 * array is resized to length.
	 */
	private void addPoint() {
		int size = (point * 3) / 2;
		int pointMargin = point / 4;
		removeView(mAllPointBack);
		mAllPointBack = new RelativeLayout(getContext());
		mAllPointBack.setBackgroundColor(color);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, size);
		layoutParams.addRule(pointBackRule);
		addView(mAllPointBack, layoutParams);

		mImgList = new ImageView[length];
		mAllPointBack.removeView(mAllPoint);
		mAllPoint = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point, point);
		params.setMargins(pointMargin, pointMargin, 0, pointMargin);

		for (int i = 0; i < length; i++) {
			mImgList[i] = new ImageView(getContext());
			mImgList[i].setPadding(5, 5, 5, 5);
			// Dots are 1-based to match mPage; tapping a dot jumps there without animation.
			final int page = i + 1;
			mImgList[i].setImageResource(R.drawable.point_img);
			mImgList[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPage != page) {
						mPage = page;
						mViewPager.setCurrentItem(mPage, false);
					}
				}
			});

			mAllPoint.addView(mImgList[i], params);
		}
		LayoutParams allPointParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, size);
		allPointParams.setMargins(size, 0, size, 0);
		allPointParams.addRule(pointRule);

		mAllPointBack.addView(mAllPoint, allPointParams);
	}

	public static final int Top_Right_Point_Style = 0x77;
	public static final int Top_Point_Style = 0x99;
	public static final int Top_Left_Point_Style = 0x88;
	public static final int Buttom_Right_Point_Style = 0xdd;
	public static final int Buttom_Point_Style = 0xff;
	public static final int Buttom_Left_Point_Style = 0xee;

	/**
	 * pointBackRule places the bar vertically and pointRule places the dots inside it. Unknown
	 * values mean bottom-right. It takes effect on the next addPoint.
	 */
	public void setPointForRelative(int style) {
		switch (style) {
		case Top_Right_Point_Style:
			pointBackRule = RelativeLayout.ALIGN_PARENT_TOP;
			pointRule = RelativeLayout.ALIGN_PARENT_RIGHT;
			break;
		case Top_Point_Style:
			pointBackRule = RelativeLayout.ALIGN_PARENT_TOP;
			pointRule = RelativeLayout.CENTER_HORIZONTAL;
			break;
		case Top_Left_Point_Style:
			pointBackRule = RelativeLayout.ALIGN_PARENT_TOP;
			pointRule = RelativeLayout.ALIGN_PARENT_LEFT;
			break;
		case Buttom_Right_Point_Style:
			pointBackRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
			pointRule = RelativeLayout.ALIGN_PARENT_RIGHT;
			break;
		case Buttom_Point_Style:
			pointBackRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
			pointRule = RelativeLayout.CENTER_HORIZONTAL;
			break;
		case Buttom_Left_Point_Style:
			pointBackRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
			pointRule = RelativeLayout.ALIGN_PARENT_LEFT;
			break;
		default:
			pointBackRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
			pointRule = RelativeLayout.ALIGN_PARENT_RIGHT;
			break;
		}
	}

	public void setPointBackground(int color) {
	}

	/**
	 * id is a 1-based page; it selects dot id-1 and clears the rest, and an id past the dot count
	 * is ignored.
	 */
	private void changePoint(int id) {
		if (id <= mImgList.length) {
			for (int i = 0; i < mImgList.length; i++) {
				mImgList[i].setSelected(false);
			}
			mImgList[id - 1].setSelected(true);
		} else {
			return;
		}
	}

	/**
	 * Dots are rebuilt for the current length and the first one is marked; POSITION_NONE in the
	 * adapter then makes every page rebuild from the new source.
	 */
	public void notifyDataSetChanged() {
		System.gc();
		setViewHeight(viewHeigth);
		addPoint();
		changePoint(1);
		mViewPager.getAdapter().notifyDataSetChanged();
	}

	public void setHeight(int height) {
		if (height != 0) {
			viewHeigth = height;
		}
	}

	/**
	 * Integer division comes first: width 1080 with 16:9 gives 1080/16 = 67, then 67*9 = 603. The
	 * result applies on the next notifyDataSetChanged.
	 */
	public void setRatio(int spaceWidth, int spaceHeight) {
		if (spaceHeight != 0 && spaceWidth != 0) {
			viewHeigth = (width / spaceWidth) * spaceHeight;
		}
	}

	/**
	 * 0 means no height was set, so the layout keeps its own.
	 */
	private void setViewHeight(int viewHeigth) {
		if (viewHeigth != 0) {
			ViewGroup.LayoutParams para = getLayoutParams();
			para.height = viewHeigth;
			setLayoutParams(para);
		}
	}

	public interface onItemClickListener {
		public void onItemClick(int index);
	}

	public void setItemListener(onItemClickListener listener) {
		mListener = listener;
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// one extra page at each end for wrap-around
			return length == 1 ? length : (length + 2);
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is rebuilt on notifyDataSetChanged, so new images replace the old ones.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * With three images, position 0 shows image 2, positions 1 to 3 show images 0 to 2, and
		 * position 4 shows image 0. Clicks report the pager position, not the image index, and a
		 * single image gets no click listener.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			int pos;

			ImageView imageView = new ImageView(getContext());

			if (length == 1) {
				pos = 0;
				if (mDrawables != null) {
					imageView.setBackgroundDrawable(mDrawables.get(pos));
				} else {
					imageView.setBackgroundResource(mImg[pos]);
				}
				container.addView(imageView);
			} else {
				if (position == 0) {
					pos = length - 1;
				} else if (position == length + 1) {
					pos = 0;
				} else {
					pos = position - 1;
				}

				if (mDrawables != null) {
					imageView.setBackgroundDrawable(mDrawables.get(pos));
				} else {
					imageView.setBackgroundResource(mImg[pos]);
				}

				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItemClick(position);
						}
					}
				});
				container.addView(imageView);
			}

			return imageView;
		}
	}

	private class CycleTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (length > 1) {
				while (run) {
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A later startAnim took a new task; this one ends.
					if (isCancelled()) {
						break;
					}

					if (go && (length) > 1) {
						mPage++;
						if (mPage > length) {
							mPage = 1;
						}
						publishProgress(mPage);
					} else {
						go = true;
					}
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread and reads mPage rather than the published value; the two match
			// unless a tap or swipe changed mPage since.
			mViewPager.setCurrentItem(mPage, false);
		}
	}
}
