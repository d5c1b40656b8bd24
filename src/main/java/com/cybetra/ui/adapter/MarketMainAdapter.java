/*
 * Lays out a market screen as one list: position 0 is a carousel title, 1 is a block of up to six
 * hot goods, and every later position is one GoodClass with up to two goods. getItemViewType maps
 * positions to these three kinds and getViewTypeCount reports three, so the list reuses each view
 * only for its own kind. Tapping a good stores it in DataCore's mChangeGood and opens
 * GoodDetailAct; the "all" links open CatListAct with a category id and name as extras.
 */
package com.cybetra.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.model.Good;
import com.cybetra.model.GoodClass;
import com.cybetra.ui.activity.CatListAct;
import com.cybetra.ui.activity.GoodDetailAct;
import com.cybetra.ui.view.ImageCycleView;

import java.util.ArrayList;

public class MarketMainAdapter extends BaseAdapter {
	protected Context mContext;
	/**
	 * Public and read on each bind; setData swaps both lists without a refresh.
	 */
	public ArrayList<Good> mHotArray;
	public ArrayList<GoodClass> mCatArray;

	protected LayoutInflater inflater;

	/**
	 * Fixed row positions; Cat_Index is also the offset from a row to its category index.
	 */
	protected final static int Title_Index = 0;
	protected final static int Hot_Index = 1;
	protected final static int Cat_Index = 2;

	/**
	 * Must equal the number of distinct values getItemViewType returns.
	 */
	protected final static int Type_Count = 3;

	public class HotItem {
		public TextView mAllListTv;
		public ArrayList<GoodItem> mHotItemArray;
	}

	public class CatItem {
		public TextView mAllListTv, mCatNameTv;
		public ArrayList<GoodItem> mCatItemArray;
	}

	public class GoodItem {
		public View mClickLinear;
		public ImageView mGoodImg;
		public TextView mNameTv, mPriceTv;
	}

	public MarketMainAdapter(Context context, ArrayList<Good> hot,
			ArrayList<GoodClass> cat) {
		super();
		mContext = context;
		setData(hot, cat);
	}

	public void setData(ArrayList<Good> hot, ArrayList<GoodClass> cat) {
		mHotArray = hot;
		mCatArray = cat;
	}

	@Override
	public int getCount() {
		// Two fixed rows plus one per category, e.g. 3 categories give 5 rows; mCatArray must not
		// be null.
		return Cat_Index + mCatArray.size();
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
	public int getItemViewType(int position) {
		int type;
		if (position == Title_Index) {
			type = 0;
		} else if (Hot_Index == position) {
			type = 1;
		} else {
			type = 2;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return Type_Count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The title view gets no tag and is set up only when inflated.
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case 0:
				convertView = inflater.inflate(R.layout.market_top_msg, parent,
						false);
				initTitleView(convertView);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.market_top_hot, parent,
						false);
				HotItem hotItem = new HotItem();
				initHotView(convertView, hotItem);
				convertView.setTag(hotItem);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.market_other_class_goods,
						parent, false);
				CatItem catItem = new CatItem();
				initCatView(convertView, catItem);
				convertView.setTag(catItem);
				break;
			}

		}
		// Type 0 needs no rebinding, because its carousel is set up once at inflation.
		switch (type) {
		case 1:
			HotItem hotItem = (HotItem) convertView.getTag();
			initHotData(hotItem);
			break;
		case 2:
			CatItem catItem = (CatItem) convertView.getTag();
			initCatData(position, catItem);
			break;
		}
		return convertView;
	}

	protected void initTitleView(View convertView) {
		ImageCycleView imageCycleView = convertView.findViewById(R.id.image_cycle);
		imageCycleView.setRatio(75, 32);
		imageCycleView.setItemListener(new ImageCycleView.onItemClickListener() {
			@Override
			public void onItemClick(int position) {

			}
		});
		imageCycleView.setPointForRelative(ImageCycleView.Buttom_Point_Style);
		imageCycleView.setInterval(3000);
		imageCycleView.notifyDataSetChanged();
		imageCycleView.startAnim();
	}

	protected void initHotView(View convertView, HotItem hotItem) {
		hotItem.mAllListTv = convertView.findViewById(R.id.all_list_tv);
		hotItem.mHotItemArray = new ArrayList<GoodItem>();
		// Six fixed slots; initHotData fills slot i from hot good i, so mHotArray must hold at
		// most six goods. With fewer, the extra slots keep whatever they last showed.
		int idArray[] = { R.id.hot_good_0, R.id.hot_good_1, R.id.hot_good_2,
				R.id.hot_good_3, R.id.hot_good_4, R.id.hot_good_5 };
		for (int i = 0; i < idArray.length; i++) {
			GoodItem goodItem = initGoodItem(convertView.findViewById(idArray[i]));
			hotItem.mHotItemArray.add(goodItem);
		}
	}

	protected void initCatView(View convertView, CatItem catItem) {
		catItem.mAllListTv = convertView.findViewById(R.id.all_list_tv);
		catItem.mCatItemArray = new ArrayList<GoodItem>();
		catItem.mCatNameTv = convertView.findViewById(R.id.cat_tv);
		// Two slots per category row; initCatData indexes them up to goodClass.getSize(), so a
		// class must hold at most two goods.
		int idArray[] = { R.id.good_item_0, R.id.good_item_1 };
		for (int i = 0; i < idArray.length; i++) {
			GoodItem goodItem = initGoodItem(convertView.findViewById(idArray[i]));
			catItem.mCatItemArray.add(goodItem);
		}
	}

	protected void initHotData(final HotItem hotItem) {
		int size = mHotArray.size();
		for (int i = 0; i < size; i++) {
			final Good good = mHotArray.get(i);
			GoodItem goodItem = hotItem.mHotItemArray.get(i);
			initGoodData(good, goodItem);
		}
		hotItem.mAllListTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent clickIntent = new Intent();
				clickIntent.putExtra("catidkey", 0);
				clickIntent.putExtra("catnamekey", "热门商品");
				clickIntent.setClass(mContext, CatListAct.class);
				mContext.startActivity(clickIntent);
			}
		});
	}

	protected void initCatData(int position, CatItem catItem) {
		// the first two rows are the title and the hot list
		int catIndex = position - Cat_Index;
		final GoodClass goodClass = mCatArray.get(catIndex);
		catItem.mCatNameTv.setText(goodClass.mCatName);
		for (int i = 0; i < goodClass.getSize(); i++) {
			Good good = goodClass.getGood(i);
			// A null good leaves its slot as last bound.
			if (good != null) {
				GoodItem goodItem = catItem.mCatItemArray.get(i);
				initGoodData(good, goodItem);
			}
		}
		catItem.mAllListTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent clickIntent = new Intent();
				clickIntent.setClass(mContext, CatListAct.class);
				// The CatListAct extras use the class's mCatIt and name; the hot link passes id 0
				// with its own title.
				clickIntent.putExtra("catidkey", goodClass.mCatIt);
				clickIntent.putExtra("catnamekey", goodClass.mCatName);
				mContext.startActivity(clickIntent);
			}
		});
	}

	protected void initGoodData(final Good good, GoodItem goodItem) {
		ImageLoader.getInstance().displayImage(good.mPhotoPath,
				goodItem.mGoodImg, ImageLoadOption.mGoodImgOption);
		goodItem.mNameTv.setText(good.mGoodName);
		goodItem.mPriceTv.setText(String.valueOf(good.mPrice));
		goodItem.mClickLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCore.getInstance().mChangeGood = good;
				Intent clickIntent = new Intent();
				clickIntent.setClass(mContext, GoodDetailAct.class);
				mContext.startActivity(clickIntent);
			}
		});
	}

	/**
	 * The slot view itself becomes the click target, and its children are found inside that slot,
	 * so all slots can share the same child ids.
	 */
	protected GoodItem initGoodItem(View convertView) {
		GoodItem goodItem = new GoodItem();
		goodItem.mClickLinear = convertView;
		goodItem.mGoodImg = convertView.findViewById(R.id.good_img);
		goodItem.mNameTv = convertView.findViewById(R.id.prodect_name_tv);
		goodItem.mPriceTv = convertView.findViewById(R.id.price_tv);
		return goodItem;
	}
}
