/*
 * Shows a list of stair records, one row per Stair. Each row has a heading with the stair's number
 * and end time, an optional line with its total number of entries, and four cells for the goods
 * with sorts 1 to 4. getView inflates the row layout only for a new view. initView then builds a
 * RecordItem holding four GoodItem holders, and initData fills them on every bind. The type given
 * to the constructor decides whether the entries total is shown: only a type of 0 shows it.
 */
package com.cybetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.model.Stair;
import com.cybetra.model.StairGood;

import java.util.ArrayList;

public class StairRecordAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports zero rows; setListData replaces it but does not
	 * refresh the list.
	 */
	protected ArrayList<Stair> mRecordList;
	private Context mContext;
	LayoutInflater inflater;
	protected int mType;

	public StairRecordAdapter(Context context, ArrayList<Stair> recordList,
			int type) {
		mContext = context;
		mType = type;
		setListData(recordList);
	}

	public void setListData(ArrayList<Stair> recordList) {
		this.mRecordList = recordList;
	}

	@Override
	public int getCount() {
		return mRecordList == null ? 0 : mRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.stair_record, parent, false);
			RecordItem item = new RecordItem();
			initView(convertView, item);
			convertView.setTag(item);
		}

		RecordItem item = (RecordItem) convertView.getTag();
		initData(index, item);
		return convertView;
	}

	/**
	 * Runs once per newly inflated row, so a holder ends up with exactly four GoodItems, in the
	 * same order as the four layout ids. initData relies on that order when it reads them by
	 * index.
	 */
	public void initView(View convertView, RecordItem item) {
		item.mNumAndTime = convertView.findViewById(R.id.number_time_tv);
		item.mInCountTv = convertView.findViewById(R.id.get_count_tv);
		if (item.mGoodItemArray == null){
			item.mGoodItemArray = new ArrayList<GoodItem>(4);
		}
		for (int j=0; j<4; j++){
			LinearLayout rootlayout = convertView.findViewById(R.id.good_rec_layout);
			LinearLayout childlayout = null;
			switch (j) {
			case 0:
				childlayout = rootlayout.findViewById(R.id.good_1_layout);
				break;
			case 1:
				childlayout = rootlayout.findViewById(R.id.good_2_layout);
				break;
			case 2:
				childlayout = rootlayout.findViewById(R.id.good_3_layout);
				break;
			case 3:
				childlayout = rootlayout.findViewById(R.id.good_4_layout);
				break;
			default:
				break;
			}
			GoodItem goodItem = new GoodItem();
			goodItem.mGoodImg = childlayout.findViewById(R.id.good_image_iv);
			goodItem.mLuckDisplayNameTv = childlayout.findViewById(R.id.luck_dis_tv);
			goodItem.mLuckNumberTv = childlayout.findViewById(R.id.luck_number_tv);
			goodItem.mLuckInCountTv = childlayout.findViewById(R.id.in_count_tv);
			item.mGoodItemArray.add(goodItem);
		}
	}

	public void initData(int index, RecordItem item) {
		Stair stair = mRecordList.get(index);
		String numandtime = "第" + stair.mMasterDetail.mHNum + "期";
		numandtime += "(结束时间：" + stair.getEndTime() + ")";
		item.mNumAndTime.setText(numandtime);
		// Type 0 shows the stair's total entries; any other type hides that line on every bind, so
		// a recycled row cannot keep it.
		if (mType == 0) {
			item.mInCountTv.setVisibility(View.VISIBLE);
			item.mInCountTv.setText("本期共抢夺：" + stair.mInCount + "人次");
		} else {
			item.mInCountTv.setVisibility(View.GONE);
		}
		StairGood good;
		// Cell j shows the good whose sort is j+1, so sorts 1 to 4 fill the cells from left to
		// right.
		for (int j=0; j<4; j++){
			good = stair.getGoodBySort(j+1);
			GoodItem goodItem = item.mGoodItemArray.get(j);
			initGood(good, goodItem);
		}
	}

	/**
	 * The lucky name, number and entry count are taken from the good's getters, so their text
	 * comes from the StairGood model.
	 */
	public void initGood(StairGood stairGood, GoodItem goodItem) {
		ImageLoader.getInstance().displayImage(stairGood.mFullUrl,
				goodItem.mGoodImg, ImageLoadOption.mGoodImgOption);
		goodItem.mLuckDisplayNameTv.setText(stairGood.getLuckDisplayName());
		goodItem.mLuckNumberTv.setText(stairGood.getSnumber());
		goodItem.mLuckInCountTv.setText(stairGood.getInCount());
	}

	public class RecordItem {
		public TextView mNumAndTime;
		public TextView mInCountTv;
		public ArrayList<GoodItem> mGoodItemArray;
	}
	
	public class GoodItem{
		public ImageView mGoodImg;
		public TextView mLuckDisplayNameTv;
		public TextView mLuckNumberTv;
		public TextView mLuckInCountTv;
	}

}
