/*
 * Backs a list of steal records, showing each as a row with a time, a styled message and, for
 * stolen goods, the goods' image, name and price. getView inflates a row only when no recycled one
 * is offered and caches its child views in a StealItem holder stored as the view's tag. initData
 * then refills that holder for the current position. setData should be given a list before rows
 * are bound; until then getCount reports zero rows.
 */
package com.cybetra.ui.adapter;

import android.content.Context;
import android.text.Html;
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
import com.cybetra.model.StealRecord;

import java.util.ArrayList;

public class StealRecordAdapter extends BaseAdapter {
	
	/**
	 * Holds a row's child views, looked up once in initView, so binding a recycled row needs no
	 * further findViewById calls.
	 */
	public class StealItem {
		public TextView mMsgTv;
		public TextView mTimeTv;
		public LinearLayout mGoodLayout;
		public ImageView mGoodImg;
		public TextView mGoodName;
		public TextView mPrice;
	}
	
	public ArrayList<StealRecord> mRecordList;
	private Context mContext;
	LayoutInflater inflater;

	public StealRecordAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(ArrayList<StealRecord> recordList) {
		this.mRecordList = recordList;
	}

	@Override
	public int getCount() {
		return (mRecordList == null ? 0 : mRecordList.size());	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the record, so callers that need the
		// record must index mRecordList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and tagged. A recycled convertView already carries its
		// StealItem, so the cast below depends on every row having come through this branch.
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.steal_record_item, parent,
					false);
			StealItem stealItem = new StealItem();
			initView(convertView, stealItem);
			convertView.setTag(stealItem);
		}

		StealItem stealItem = (StealItem) convertView.getTag();
		initData(position, stealItem);
		
		return convertView;
	}

	protected void initView(View view, StealItem stealItem) {
		stealItem.mMsgTv = view.findViewById(R.id.steal_msg_tv);
		stealItem.mTimeTv = view.findViewById(R.id.steal_time_tv);
		stealItem.mGoodLayout = view.findViewById(R.id.steal_good_layout);
		stealItem.mGoodImg = view.findViewById(R.id.good_img);
		stealItem.mGoodName = view.findViewById(R.id.pro_name_tv);
		stealItem.mPrice = view.findViewById(R.id.price_tv);
	}

	protected void initData(int position, StealItem stealItem) {

		final StealRecord stealRecord = mRecordList.get(position);
		
		stealItem.mTimeTv.setText(stealRecord.mTime);
		//stealRecord.mType ==> 0, 金币； 1，商品；2，红包
		
		if (0.0 == stealRecord.mAmount) { //主人使用小偷偷的
			if (0 == stealRecord.mType) { //金币
				stealItem.mMsgTv.setText(Html.fromHtml("<font color='#000000'>您消耗</font>" +
						"<font color='#ff573a'>"+stealRecord.mUseThief+"</font>" +
						"<font color='#000000'>个小偷，偷到</font>" +
						"<font color='#ff573a'>"+stealRecord.mStealSum+"</font>" +
						"<font color='#000000'>个金币</font>"));
				stealItem.mGoodLayout.setVisibility(View.GONE);
			}
			else if (2 == stealRecord.mType) { //红包
				stealItem.mMsgTv.setText(Html.fromHtml("<font color='#000000'>您消耗</font>" +
						"<font color='#ff573a'>"+stealRecord.mUseThief+"</font>" +
						"<font color='#000000'>个小偷，偷到</font>" +
						"<font color='#ff2c3c'>"+stealRecord.mStealSum+"元红包</font>"));
				stealItem.mGoodLayout.setVisibility(View.GONE);
			}
			else if (1 == stealRecord.mType) { //商品
				stealItem.mMsgTv.setText(Html.fromHtml("<font color='#000000'>您消耗</font>" +
						"<font color='#ff573a'>"+stealRecord.mUseThief+"</font>" +
						"<font color='#000000'>个小偷，偷到一个商品</font>"));
				stealItem.mGoodLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(stealRecord.mGood.mPhotoPath, stealItem.mGoodImg, ImageLoadOption.mGoodImgOption);
				stealItem.mGoodName.setText(stealRecord.mGood.mGoodName);
				stealItem.mPrice.setText("价值:"+stealRecord.mGood.mPrice+"金币");
			}
		}
		else { //小偷偷主人的
			stealItem.mMsgTv.setText(Html.fromHtml("<font color='#000000'>您被</font>" +
					"<font color='#ff573a'>"+stealRecord.mStealedName+"</font>"+
					"<font color='#000000'>偷了</font>"+
					"<font color='#ff573a'>"+stealRecord.mAmount+"</font>"+
					"<font color='#000000'>个金币</font>"));
			stealItem.mGoodLayout.setVisibility(View.GONE);
		}
	}
}
