/*
 * Backs a list of the user's winning goods, showing each as a row with image, period and item
 * number, winning number, participation and end time. It also shows a delivery status area driven
 * by the order and shopping states. Rows are inflated once, their views cached in a WinningItem
 * tag, and refilled by initData on each bind. Tapping the row or its address button opens
 * WinningInfoAct. The chosen record is handed over through DataCore's shared mWinningGood field,
 * not through the Intent.
 */
package com.cybetra.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.model.WinningGood;
import com.cybetra.ui.activity.WinningInfoAct;

import java.util.ArrayList;

public class WinningAdapter extends BaseAdapter {

	/**
	 * Caches one row's child views so recycled rows are rebound without new lookups.
	 */
	public class WinningItem {

		public LinearLayout mClickLayout;

		public ImageView mGoodImg; // 商品图片

		public TextView mProductName; // 商品名

		public TextView mGoodNumber; // 第几期－商品几

		public TextView mWinningNum; // 中奖号

		public TextView mJoinNum; // 参与次数

		public TextView mTimeCount; // 揭晓时间

		public Button mAddressBtn; // 收货地址

		public TextView mWaitGood; // 收货状态

		public Button mShareBtn; // 晒单
	}

	protected Context mContext;
	protected LayoutInflater inflater;

	protected ArrayList<WinningGood> mWinningGoodArray;

	public WinningAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<WinningGood> goodArray) {
		mWinningGoodArray = goodArray;
	}

	@Override
	public int getCount() {

		// There is no null check here, so setData must be called with a list before the adapter is
		// first queried.
		return mWinningGoodArray.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the WinningGood at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates and tags a row only when none is being recycled. A reused view keeps its
		// WinningItem tag from this branch.
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.winning_item, parent, false);
			WinningItem winningItem = new WinningItem();
			addView(convertView, winningItem);
			convertView.setTag(winningItem);
		}

		WinningItem winningItem = (WinningItem) convertView.getTag();
		initData(position, winningItem);

		return convertView;
	}

	protected void addView(View convertView, WinningItem winningItem) {

		winningItem.mClickLayout = convertView.findViewById(R.id.winning_item_layout);

		winningItem.mGoodImg = convertView.findViewById(R.id.good_img); // 商品图片

		winningItem.mProductName = convertView.findViewById(R.id.pro_name_tv); // 商品名

		winningItem.mGoodNumber = convertView.findViewById(R.id.good_number_tv); // 第几期－商品几

		winningItem.mWinningNum = convertView.findViewById(R.id.winning_number_tv); // 中奖号

		winningItem.mJoinNum = convertView.findViewById(R.id.join_per_tv); // 参与次数

		winningItem.mTimeCount = convertView.findViewById(R.id.open_time_tv); // 揭晓时间

		winningItem.mAddressBtn = convertView.findViewById(R.id.address_btn); // 收货地址

		winningItem.mWaitGood = convertView.findViewById(R.id.wait_winning_tv); // 等待收劵

		winningItem.mShareBtn = convertView.findViewById(R.id.share_winning_btn); // 晒单
	}

	protected void initData(int position, WinningItem winningItem) {

		final WinningGood winningGood = mWinningGoodArray.get(position);

		// Both listeners are replaced on every bind, so a recycled row opens the record it now
		// shows, not an earlier one. The shared DataCore field is assigned before startActivity so
		// WinningInfoAct can read it.
		winningItem.mClickLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DataCore.getInstance().mWinningGood = winningGood;
				Intent intent = new Intent();
				intent.setClass(mContext, WinningInfoAct.class);
				mContext.startActivity(intent);
			}
		});

		// The address button leads to the same screen as tapping the row, with the same record
		// placed in DataCore.
		winningItem.mAddressBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DataCore.getInstance().mWinningGood = winningGood;
				Intent intent = new Intent();
				intent.setClass(mContext, WinningInfoAct.class);
				mContext.startActivity(intent);
			}
		});

		// The text fields set after the image are plain concatenations. For example, mHNumber 12
		// and mSort 3 give 第12期-商品3, and mUtotal 50 with mProgress 20 give 50人次(中奖率20%).
		ImageLoader.getInstance().displayImage(winningGood.mProductImg, winningItem.mGoodImg,
				ImageLoadOption.mGoodImgOption);

		//商品名
		winningItem.mProductName.setText(winningGood.mProductName);
		//第几期 商品几
		winningItem.mGoodNumber.setText("第" + winningGood.mHNumber + "期-商品" + winningGood.mSort);

		//中奖号
		winningItem.mWinningNum.setText(winningGood.mLuckNumber);

		//参与次数 中奖率
		winningItem.mJoinNum.setText(winningGood.mUtotal + "人次" + "(中奖率" + winningGood.mProgress + "%)");

		//时间
		winningItem.mTimeCount.setText(winningGood.mPhaseEnd);

		// Order state 0 shows only the address button, state 2 shows only the status text 完成, and
		// state 1 hides the button and lets mShoppingState pick the status text. Each branch sets
		// the views it controls because a recycled row keeps the previous record's visibilities.
		// An order state outside 0 to 2 changes none of them.
		if (winningGood.mOrderState == 0) {
			winningItem.mAddressBtn.setVisibility(View.VISIBLE);
			winningItem.mWaitGood.setVisibility(View.GONE);
			winningItem.mShareBtn.setVisibility(View.GONE);
		} else if (1 == winningGood.mOrderState) {
			winningItem.mAddressBtn.setVisibility(View.GONE);
			// Shopping states 0, 1 and 2 each show the status text with their own wording and hide
			// the share button. Any other value leaves the share button and status text as the
			// recycled row had them.
			if (winningGood.mShoppingState == 0) {
				winningItem.mShareBtn.setVisibility(View.GONE);
				winningItem.mWaitGood.setVisibility(View.VISIBLE);
				winningItem.mWaitGood.setText("等待发奖");
			} else if (1 == winningGood.mShoppingState) {
				winningItem.mShareBtn.setVisibility(View.GONE);
				winningItem.mWaitGood.setVisibility(View.VISIBLE);
				winningItem.mWaitGood.setText("奖品已发送,待晒单");
			} else if (2 == winningGood.mShoppingState) {
				winningItem.mWaitGood.setVisibility(View.VISIBLE);
				winningItem.mShareBtn.setVisibility(View.GONE);
				winningItem.mWaitGood.setText("晒单审核中");
			}
		} else if (2 == winningGood.mOrderState) {
			winningItem.mAddressBtn.setVisibility(View.GONE);
			winningItem.mWaitGood.setVisibility(View.VISIBLE);
			winningItem.mShareBtn.setVisibility(View.GONE);
			winningItem.mWaitGood.setText("完成");
		}
	}
}
