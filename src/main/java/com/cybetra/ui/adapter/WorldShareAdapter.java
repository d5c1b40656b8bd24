/*
 * Backs a feed of shared posts, showing each as a row with avatar, user name, time, product name,
 * period number, comment text and three photo slots. Rows are inflated once and their views cached
 * in a WorldShareItem tag, and initData rebinds them per position. Tapping a row stores its Share
 * in DataCore's mShareTemp field and opens ShareInfoAct, which receives the post through that
 * field.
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
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.model.Share;
import com.cybetra.ui.activity.ShareInfoAct;
import com.cybetra.ui.view.CircleImageView;

import java.util.ArrayList;

public class WorldShareAdapter extends BaseAdapter {

	/**
	 * Holds one row's child views so that binding a recycled row needs no lookups.
	 */
	public class WorldShareItem {

		public LinearLayout mItemLayout;

		public CircleImageView mFaceImg; // 头像

		public TextView mUserNameTv; // 用户名

		public TextView mAddTimeTv; // 添加时间

		public TextView mProNameTv; // 商品名

		public TextView mOrderNumberTv; // 订单号

		public TextView mCommentTv; // 评论内容

		public ImageView mImg_0;

		public ImageView mImg_1;

		public ImageView mImg_2;

		public LinearLayout mReViewLayout;
	}

	public ArrayList<Share> mShareData;
	private Context mContext;
	LayoutInflater inflater;

	public WorldShareAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<Share> shareData) {

		this.mShareData = shareData;
	}

	@Override
	public int getCount() {

		// The list is read without a null check, so setData must run before the adapter is first
		// queried.
		return mShareData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and tagged. Recycled ones already carry the WorldShareItem
		// that the cast below expects.
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.share_item, parent, false);
			WorldShareItem shareItem = new WorldShareItem();
			initView(convertView, shareItem);
			convertView.setTag(shareItem);
		}

		WorldShareItem shareItem = (WorldShareItem) convertView.getTag();
		initData(position, shareItem);

		return convertView;
	}

	protected void initView(View view, WorldShareItem item) {

		item.mItemLayout = view.findViewById(R.id.share_item_layout);

		item.mFaceImg = view.findViewById(R.id.face_img); // 头像

		item.mUserNameTv = view.findViewById(R.id.user_name_tv); // 用户名

		item.mAddTimeTv = view.findViewById(R.id.time_tv); // 添加时间

		item.mProNameTv = view.findViewById(R.id.good_name_tv); // 商品名

		item.mOrderNumberTv = view.findViewById(R.id.order_id_tv); // 订单号

		item.mCommentTv = view.findViewById(R.id.msg_tv); // 评论内容

		item.mImg_0 = view.findViewById(R.id.imageView_0);

		item.mImg_1 = view.findViewById(R.id.imageView_1);

		item.mImg_2 = view.findViewById(R.id.imageView_2);

		item.mReViewLayout = view.findViewById(R.id.review_layout);
	}

	protected void initData(int position, WorldShareItem item) {

		final Share share = mShareData.get(position);

		// The avatar uses the avatar display options, while the three comment photos below use the
		// goods image options.
		ImageLoader.getInstance().displayImage(share.mUserPhoto, item.mFaceImg, ImageLoadOption.mAvatarimgOption);

		item.mUserNameTv.setText(share.mUserName);

		item.mAddTimeTv.setText(share.mCommentTime);

		item.mProNameTv.setText("商品：" + share.mProductName);

		// The period number comes from Share.getOrderNumber, prefixed with the 期号 label.
		item.mOrderNumberTv.setText("期号：" + share.getOrderNumber());

		item.mCommentTv.setText(share.mComment);

		// The photo slots are filled from indexes 0, 1 and 2 of the share's comment photos, one
		// call per fixed ImageView.
		ImageLoader.getInstance().displayImage(share.getCommentPhotoPath(0), item.mImg_0,
				ImageLoadOption.mGoodImgOption);

		ImageLoader.getInstance().displayImage(share.getCommentPhotoPath(1), item.mImg_1,
				ImageLoadOption.mGoodImgOption);

		ImageLoader.getInstance().displayImage(share.getCommentPhotoPath(2), item.mImg_2,
				ImageLoadOption.mGoodImgOption);

		// A new listener is attached on every bind so a recycled row opens its current Share. The
		// shared field is set before startActivity so ShareInfoAct can read it.
		item.mItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DataCore.getInstance().mShareTemp = share;
				Intent intent = new Intent();
				intent.setClass(mContext, ShareInfoAct.class);
				mContext.startActivity(intent);
			}
		});

		// The review area is hidden on every bind, so no row ever shows it through this adapter.
		item.mReViewLayout.setVisibility(View.GONE);
	}
}
