/*
 * Lists recharge records, one row each, showing the payment platform, creation time, status and
 * amount. getView inflates recharge_record_item only for fresh rows and tags it with a RecordItem
 * holding the four text views. initData then fills those views from the record at that position.
 * setData replaces the list by reference, and a null list counts as zero rows.
 */
package com.cybetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.model.RechargeOne;

import java.util.ArrayList;

public class RechargeRecordAdapter extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<RechargeOne> mData;
	protected LayoutInflater inflater;

	public RechargeRecordAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(ArrayList<RechargeOne> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the RechargeOne record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Created on first inflation, because the constructor leaves the inflater unset.
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.recharge_record_item,
					parent, false);
			RecordItem recordItem = new RecordItem();
			initView(convertView, recordItem);
			convertView.setTag(recordItem);
		}

		RecordItem recordItem = (RecordItem) convertView.getTag();
		initData(position, recordItem);

		return convertView;
	}

	protected void initView(View convertView, RecordItem recordItem) {
		recordItem.mPlatform = convertView.findViewById(R.id.pay_platform);
		recordItem.mCreateTime = convertView.findViewById(R.id.create_time_tv);
		recordItem.mStateType = convertView.findViewById(R.id.payment_type);
		recordItem.mMoneyCount = convertView.findViewById(R.id.money_count_tv);
	}

	protected void initData(int position, RecordItem recordItem) {
		RechargeOne rechargeOne = mData.get(position);
		recordItem.mPlatform.setText(rechargeOne.mPaymentType);
		recordItem.mCreateTime.setText(rechargeOne.mCreateTime);
		recordItem.mStateType.setText(rechargeOne.mStatus);
		// Example: an mAmount of 50 shows as "￥50".
		recordItem.mMoneyCount.setText("￥" + rechargeOne.mAmount);
	}

	public class RecordItem {
		public TextView mPlatform;
		public TextView mCreateTime;
		public TextView mStateType;
		public TextView mMoneyCount;
	}
}
