/*
 * Shows a dialog with a title, a count line and a grid of number strings, and keeps a loading view
 * up until data arrives. Each showDialog overload shows the window, sets the title, resets the
 * count to its placeholder and hides the grid, then passes the list to setNotifyDataChange. That
 * method stores the list in mNumList, which the inner adapter reads on every bind, so the dialog
 * and the adapter share one list reference. Cells whose text matches an entry in mLightList are
 * drawn red.
 */
package com.cybetra.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cybetra.R;

import java.util.ArrayList;
import java.util.List;

public class NumListDialog extends AlertDialog {

	private String TAG = "MessageDialog";

	private TextView mTitle;
	private TextView mMessage;
	private TextView mSure;
	private GridView mNumGrid;
	/**
	 * Kept so the adapter can build grid cell TextViews.
	 */
	private Context mContext;

	private List<String> mNumList;
	private TextAdapter mAdapter;

	private TextView mLoading;

	/**
	 * Strings to highlight in red. It stays null until the three-argument setNotifyDataChange
	 * runs, and while it is null no cell is highlighted.
	 */
	private List<String> mLightList;

	public NumListDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_num_list);
		init();
	}

	/**
	 * Runs only from onCreate, so every view field stays null until the first show().
	 */
	private void init() {
		mTitle = findViewById(R.id.dialog_title);
		mMessage = findViewById(R.id.dialog_message);
		mSure = findViewById(R.id.dialog_sure);
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from dismiss is swallowed, so a failed close cannot crash the
				// click.
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		});
		mNumGrid = findViewById(R.id.dialog_grid);
		mLoading = findViewById(R.id.dialog_loading);
	}

	/**
	 * show() comes first because the view fields are bound only in onCreate. A null or empty title
	 * just logs, and the previous title, count and visibility stay as they were.
	 */
	public void showDialog(String title) {
		show();
		if (title == null || title.equals("")) {
			Log.e(TAG, "title is null");
		} else {
			mTitle.setText(title);
			mMessage.setText("我的抢夺次数：--");
			mLoading.setVisibility(View.VISIBLE);
			mNumGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * A positive listSize overrides the shown count; otherwise the list size is shown. For a null
	 * or empty list, listSize is shown even when it is 0, and the grid empties. The adapter reads
	 * mNumList directly, so assigning it and then notifying is enough.
	 */
	public void setNotifyDataChange(List<String> numList, int listSize) {
		mNumList = numList;
		if (mNumList != null && mNumList.size() > 0) {
			if (listSize > 0) {
				mMessage.setText("我的抢夺次数：" + listSize);
			} else {
				mMessage.setText("我的抢夺次数：" + mNumList.size());
			}
			// The adapter is created only for the first non-empty list, so an empty first call
			// leaves the grid with no adapter.
			if (mAdapter == null) {
				mAdapter = new TextAdapter();
				mNumGrid.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			mMessage.setText("我的抢夺次数：" + listSize);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		// For any list, including null, the loading view is swapped for the grid here.
		mLoading.setVisibility(View.GONE);
		mNumGrid.setVisibility(View.VISIBLE);
	}

	public void setNotifyDataChange(List<String> numList, int listSize,
			List<String> lightList) {
		setNotifyDataChange(numList, listSize);
		// A null lightList becomes an empty list, which turns highlighting off instead of keeping
		// the old list.
		if (lightList != null) {
			mLightList = lightList;
		} else {
			mLightList = new ArrayList<String>();
		}
	}

	public void showDialog(String title, List<String> mNumList) {
		show();
		showDialog(title);
		// Passing 0 as listSize makes the count show the list's own size.
		setNotifyDataChange(mNumList, 0);
	}

	public void showDialog(String title, List<String> mNumList, int listSize) {
		show();
		showDialog(title);
		setNotifyDataChange(mNumList, listSize);
	}

	public void showDiaLog(String title, List<String> numList, int listSize,
			List<String> luckNum) {
		show();
		showDialog(title);
		setNotifyDataChange(numList, listSize, luckNum);
	}

	private class TextAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list yields zero cells, so the grid stays empty instead of failing.
			return mNumList == null ? 0 : mNumList.size();
		}

		@Override
		public String getItem(int position) {
			return mNumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String num = getItem(position);
			TextView mText = null;
			// Only new cells get centered gravity, and recycled cells keep it because they are
			// always TextViews made here.
			if (convertView == null) {
				mText = new TextView(mContext);
				mText.setGravity(Gravity.CENTER);
				convertView = mText;
			} else {
				mText = (TextView) convertView;
			}

			// A null entry, or the literal text "null", shows as a blank cell.
			if ("null".equals(num) || num == null) {
				num = "";
			}

			mText.setText(num);
			// The color resets to black on every bind, because a recycled cell may still be red
			// from an earlier position.
			mText.setTextColor(Color.BLACK);

			if (mLightList != null) {
				for (int i = 0; i < mLightList.size(); i++) {
					if (num.equals(mLightList.get(i))) {
						mText.setTextColor(Color.RED);
					}
				}
			}

			return convertView;
		}
	}
}
