/*
 * Fills change_good_item rows from WinningGood records: image, name, a price line, change time,
 * and one status widget chosen from mOrderState and mShoppingState. The row and its address button
 * both store the record in DataCore's mWinningGood and start WinningInfoAct. The constructor takes
 * no data and getCount reads the array directly, so setData must run before the list is attached.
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

/**
 * 兑换商品的ADAPTER
 * 
 */
public class ChangeGoodAdapter extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<WinningGood> mWinningGoodArray;

	protected LayoutInflater inflater;

	/**
	 * Holder kept in each row's tag so reused views skip the id lookups.
	 */
	public class ChangeGoodItem {
		public LinearLayout mClickLayout;
		public ImageView mGoodImg;
		public TextView mProductName;
		public TextView mPriceTv;
		public TextView mChangeTime;
		public TextView mWaitGood;
		public Button mAddressBtn;
		public Button mShareBtn;
	}

	public ChangeGoodAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Does not refresh the view; the caller must call notifyDataSetChanged.
	 */
	public void setData(ArrayList<WinningGood> array) {
		mWinningGoodArray = array;
	}

	@Override
	public int getCount() {
		return mWinningGoodArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the WinningGood.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.change_good_item, parent,
					false);
			ChangeGoodItem changeGoodItem = new ChangeGoodItem();
			initView(convertView, changeGoodItem);
			convertView.setTag(changeGoodItem);
		}
		ChangeGoodItem changeGoodItem = (ChangeGoodItem) convertView.getTag();
		initData(position, changeGoodItem);
		return convertView;
	}

	protected void initView(View convertView, ChangeGoodItem changeGoodItem) {
		changeGoodItem.mClickLayout = convertView.findViewById(R.id.changegood_item_layout);
		changeGoodItem.mGoodImg = convertView.findViewById(R.id.good_img);
		changeGoodItem.mProductName = convertView.findViewById(R.id.pro_name_tv);
		changeGoodItem.mPriceTv = convertView.findViewById(R.id.price_tv);
		changeGoodItem.mChangeTime = convertView.findViewById(R.id.change_time);
		changeGoodItem.mAddressBtn = convertView.findViewById(R.id.address_btn);
		changeGoodItem.mWaitGood = convertView.findViewById(R.id.wait_winning_tv);
		changeGoodItem.mShareBtn = convertView.findViewById(R.id.share_winning_btn);
	}

	protected void initData(int position, ChangeGoodItem changeGoodItem) {
		final WinningGood winningGood = mWinningGoodArray.get(position);
		// Row tap and address button run the same steps, so both open the same screen for this
		// record.
		changeGoodItem.mClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCore.getInstance().mWinningGood = winningGood;
				Intent clickIntent = new Intent();
				clickIntent.setClass(mContext, WinningInfoAct.class);
				mContext.startActivity(clickIntent);
			}
		});
		changeGoodItem.mAddressBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCore.getInstance().mWinningGood = winningGood;
				Intent clickIntent = new Intent();
				clickIntent.setClass(mContext, WinningInfoAct.class);
				mContext.startActivity(clickIntent);
			}
		});
		
		// Unlike CatListAdapter, no display listener is passed here.
		ImageLoader.getInstance().displayImage(
				winningGood.mProductImg, changeGoodItem.mGoodImg,
				ImageLoadOption.mGoodImgOption);
		changeGoodItem.mProductName.setText(winningGood.mProductName);
		// A count of 1 shows a value in coins, e.g. price 50 gives "价值:50金币"; price 50 with count
		// 3 gives "50 x 3个". For a count of 0 or below, neither branch runs and the view keeps the
		// text it last held.
		if (1 == winningGood.mProductCount) {
			changeGoodItem.mPriceTv.setText("价值:"
					+ winningGood.mProductPrice + "金币");
		} else if (1<winningGood.mProductCount) {
			changeGoodItem.mPriceTv.setText(winningGood.mProductPrice + " x "
					+ winningGood.mProductCount + "个");
		}

		// Adding "" turns mChangeTime into a string whatever its type.
		changeGoodItem.mChangeTime.setText(winningGood.mChangeTime
				+ "");

		// Order state 0 shows only the address button, 1 hides it and branches on shopping state,
		// and 2 shows "完成". Any other value sets no visibility, so a reused row keeps its old
		// widgets.
		if (0 == winningGood.mOrderState) {
			changeGoodItem.mAddressBtn.setVisibility(View.VISIBLE);
			changeGoodItem.mWaitGood.setVisibility(View.GONE);
			changeGoodItem.mShareBtn.setVisibility(View.GONE);
		} else if (1 == winningGood.mOrderState) {
			changeGoodItem.mAddressBtn.setVisibility(View.GONE);
			// Shopping states 0 and 1 share the status text view and differ only in the text.
			if (0 == winningGood.mShoppingState) {
				changeGoodItem.mShareBtn.setVisibility(View.GONE);
				changeGoodItem.mWaitGood.setVisibility(View.VISIBLE);
				changeGoodItem.mWaitGood.setText("等待发奖");
			} else if (1 == winningGood.mShoppingState) {
				changeGoodItem.mShareBtn.setVisibility(View.GONE);
				changeGoodItem.mWaitGood.setVisibility(View.VISIBLE);
				changeGoodItem.mWaitGood.setText("奖品已发送");
			} else if (2 == winningGood.mShoppingState) {
				// Only shopping state 2 shows the share button.
				changeGoodItem.mWaitGood.setVisibility(View.GONE);
				changeGoodItem.mShareBtn.setVisibility(View.VISIBLE);
			}
		} else if (2 == winningGood.mOrderState) {
			changeGoodItem.mAddressBtn.setVisibility(View.GONE);
			changeGoodItem.mWaitGood.setVisibility(View.VISIBLE);
			changeGoodItem.mShareBtn.setVisibility(View.GONE);
			changeGoodItem.mWaitGood.setText("完成");
		}
	}
}
