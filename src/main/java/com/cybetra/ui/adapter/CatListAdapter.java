/*
 * Binds an ArrayList of Good to cat_good_item rows with image, name, price and count, using a
 * holder stored in each view's tag so reused views skip the id lookups. Tapping a row puts that
 * Good into DataCore's mChangeGood and starts GoodDetailAct. The intent carries no extra, so the
 * field is the only link between the tapped row and the next screen.
 */
package com.cybetra.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.model.Good;
import com.cybetra.tools.AnimateFirstDisplayListener;
import com.cybetra.ui.activity.GoodDetailAct;

import java.util.ArrayList;

public class CatListAdapter extends BaseAdapter{
	protected Context mContext;
	protected ArrayList<Good> mDataList;
	
	protected LayoutInflater inflater;
	/**
	 * One listener instance is shared by every row's image load.
	 */
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public class GoodItem{
		public ImageView mGoodImg;
		public TextView mProdectNameTv, mPriceTv, mPNumTv, mChangeTv;
		public LinearLayout mMainLayout;
	}
	
	public CatListAdapter(Context context, ArrayList<Good> dataArray){
		mContext = context;
		setData(dataArray);
	}
	
	/**
	 * Replacing the list does not refresh the view; the caller must call notifyDataSetChanged.
	 */
	public void setData(ArrayList<Good> dataArray){
		mDataList = dataArray;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		int num = 0;
		if (null != mDataList) {
			num = mDataList.size();
		}
		return num;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Good.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodItem goodItem = null;
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.cat_good_item, parent,
					false);
			goodItem = new GoodItem();
			initView(convertView, goodItem);
			convertView.setTag(goodItem);
		}
		// For a reused view the holder from its first inflation is reused and only the data is
		// rebound.
		goodItem = (GoodItem)convertView.getTag();
		initData(position, goodItem);
		return convertView;
	}

	protected void initView( View convertView,GoodItem goodItem){
		goodItem.mMainLayout = convertView.findViewById(R.id.cat_good_layout);
		goodItem.mGoodImg = convertView.findViewById(R.id.good_img);
		goodItem.mProdectNameTv = convertView.findViewById(R.id.prodect_name_tv);
		goodItem.mPriceTv = convertView.findViewById(R.id.price_tv);
		goodItem.mPNumTv = convertView.findViewById(R.id.last_count_tv);
		goodItem.mChangeTv = convertView.findViewById(R.id.change_tv);
	}
	
	protected void initData(int position, GoodItem goodItem){
		final Good good = mDataList.get(position);
		
		// The image loads asynchronously into a view that may be reused.
		ImageLoader.getInstance().displayImage(good.mPhotoPath,
				goodItem.mGoodImg, ImageLoadOption.mGoodImgOption,
				animateFirstListener);
		goodItem.mProdectNameTv.setText(good.mGoodName);
		goodItem.mPriceTv.setText(String.valueOf(good.mPrice));
		goodItem.mPNumTv.setText(String.valueOf(good.mPNum));
		
		goodItem.mMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the activity starts, so the shared field already holds the tapped
				// good when the new screen opens.
				DataCore.getInstance().mChangeGood = good;
				Intent clickIntent = new Intent();
				clickIntent.setClass(mContext, GoodDetailAct.class);
				mContext.startActivity(clickIntent);
			}
		});
	}
}
