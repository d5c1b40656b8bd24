/*
 * Shows a full-screen swipeable guide of three images and opens the main screen from the last one.
 * onCreate builds the whole view tree in code through init, then sets its root as the content
 * view. The pager adapter reads the shared image array both for the page count and for each page's
 * background, and its last-page check ties the exit button to that array's length.
 */
package com.cybetra.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybetra.R;

public class GuidancePageAct extends Activity {
	private LinearLayout linearLayout;
	private RelativeLayout relativeLayout;
	private ViewPager guidancePager;
	private String TAG = "GuidancePageActivity";

	private int[] mImages = { R.drawable.guidance_01,
			R.drawable.guidance_02, R.drawable.guidance_03 };

	/**
	 * init must run before setContentView, because relativeLayout stays null until init creates
	 * it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
		setContentView(relativeLayout);

	}

	private void init() {
		relativeLayout = new RelativeLayout(this);
		linearLayout = new LinearLayout(this);

		RelativeLayout.LayoutParams params_linear = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_linear.alignWithParent = true;

		relativeLayout.addView(linearLayout, params_linear);

		guidancePager = new ViewPager(this);
		guidancePager.setAdapter(new GuidancePageAdapter(this));
		guidancePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// The pager is added after the linear layout, so it is drawn over it and fills the whole
		// parent.
		relativeLayout.addView(guidancePager, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		initPoint();
	}

	private void initPoint() {

	}

	private class GuidancePageAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public GuidancePageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		public GuidancePageAdapter() {
			inflater = LayoutInflater.from(GuidancePageAct.this);
		}

		@Override
		public int getCount() {
			// The page count follows the array, so adding a drawable adds a page; with three
			// images, positions run from 0 to 2.
			return mImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so each page matches only
			// its own view.
			return (view == object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView in instantiateItem for pages the pager drops.
			container.removeView((View) object);
		}
		
		@Override
		@SuppressLint("InflateParams")
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflating with a null parent leaves the layout params to container.addView below.
			View view = inflater.inflate(R.layout.guidance_page_item, null);
			ImageView button = view.findViewById(R.id.guidance_go);
			// Only the last page shows the button that leads to the main screen
			if (position == mImages.length - 1) {
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(GuidancePageAct.this, MainAct.class);
						startActivity(intent);
						System.gc();
						// finish removes the guide from the back stack, so Back from the main
						// screen does not return here.
						finish();
					}
				});
			} else {
				// With three images, pages 0 and 1 use GONE, so the button takes no space there.
				button.setVisibility(View.GONE);
			}
			
			view.findViewById(R.id.guidance_bg).setBackgroundResource(mImages[position]);
			
			container.addView(view);
			return view;
		}
		
		
	}

}
