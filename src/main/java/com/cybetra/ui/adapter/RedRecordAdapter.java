/*
 * Lists red-packet records, each row showing a message, an amount and a creation time. mType
 * chooses which message, sign and amount field are used. getView inflates red_record_info_item
 * only for fresh rows and tags a RecordItem holder, which initData fills on each bind. setListData
 * swaps the list and the mode together, and a null list counts as zero rows.
 */
package com.cybetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.model.RedRecord;

import java.util.ArrayList;

public class RedRecordAdapter extends BaseAdapter {

	private Context mContext;
	protected ArrayList<RedRecord> mRecordList;
	protected int mType;
	LayoutInflater inflater;

	public RedRecordAdapter(Context mContext,
			ArrayList<RedRecord> recordList, int type) {
		super();
		this.mContext = mContext;
		this.mType = type;
		setListData(recordList, type);
	}

	public void setListData(ArrayList<RedRecord> recordList, int type) {
		mRecordList = recordList;
		mType = type;
	}

	@Override
	public int getCount() {
		return mRecordList == null ? 0 : mRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the RedRecord.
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
			convertView = inflater.inflate(R.layout.red_record_info_item,
					parent, false);
			RecordItem recordItem = new RecordItem();
			initView(convertView, recordItem);
			convertView.setTag(recordItem);
		}

		RecordItem recordItem = (RecordItem) convertView.getTag();
		initData(position, recordItem);

		return convertView;
	}

	// Type 0 lists received red packets, type 1 lists spent ones
	protected void initData(int index, RecordItem recordItem) {
		RedRecord redRecord = mRecordList.get(index);

		// An mType other than 0 or 1 sets only the time, so the message and amount keep whatever
		// the recycled view last showed.
		if (mType == 0) {
			recordItem.mMsgTv.setText(redRecord.getGetMsg());
			// Example: an mActivityMoney of 5 shows as "+5".
			recordItem.mMoneyTv.setText("+" + redRecord.mActivityMoney);
		} else if (1 == mType) {
			recordItem.mMsgTv.setText(redRecord.getOutMsg());
			// The spent mode reads mAmount rather than mActivityMoney, so an mAmount of 3 shows as
			// "-3".
			recordItem.mMoneyTv.setText("-" + redRecord.mAmount);
		}
		recordItem.mTimeTv.setText(redRecord.mCreateTime);

	}

	protected void initView(View convertView,RecordItem recordItem) {
		recordItem.mMsgTv = convertView.findViewById(R.id.red_item_msg_tv);
		recordItem.mTimeTv = convertView.findViewById(R.id.red_item_time_tv);
		recordItem.mMoneyTv = convertView.findViewById(R.id.red_item_money_tv);
	}

	public class RecordItem {
		public TextView mMsgTv;
		public TextView mTimeTv;
		public TextView mMoneyTv;
	}

}
