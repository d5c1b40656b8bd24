/*
 * Renders a list of Share records in one of two row layouts. Type 0 uses my_share_wait_item, which
 * shows the product, issue number, join count, lucky number, open time and a share button. Types 1
 * and 2 use share_item, which shows the signed-in user's avatar and name with the share's comment
 * and three photos. getView inflates a row through caseFinish or caseWorld only when no recycled
 * view is given, keeps the row's views in a tagged holder, and binds it through the matching
 * initData overload. A click puts the row's Share into DataCore's mShareTemp and then starts
 * ShareEditAct or ShareInfoAct with no intent extras. setData must supply a non-null list before
 * the list asks for its count.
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
import com.cybetra.model.Share;
import com.cybetra.ui.activity.ShareEditAct;
import com.cybetra.ui.activity.ShareInfoAct;
import com.cybetra.ui.view.CircleImageView;

import java.util.ArrayList;

public class MyShareAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference from setData and not copied.
	 */
	public ArrayList<Share> mShareData;
	LayoutInflater inflater;

	public MyShareAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<Share> newData) {
		mShareData = newData;
	}

	@Override
	public int getCount() {
		return mShareData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Share, so callers that need the record read
		// mShareData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// The whole list shares the view type of its first entry
	@Override
	public int getItemViewType(int position) {
		return mShareData.get(0) != null ? mShareData.get(0).mShareType : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the values 0, 1 and 2 that getItemViewType returns. ListView pools recycled
		// views per type, so a row is only handed a convertView inflated for its own type.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		// A recycled view already carries the holder tagged when it was inflated, so only fresh
		// rows are inflated here.
		if (convertView == null) {

			switch (type) {
			case 0:
				convertView = caseFinish(convertView, parent);
				break;
			case 1:
			case 2:
				convertView = caseWorld(convertView, parent);
				break;

			default:
				break;
			}
		}

		switch (type) {
		case 0:
			// The cast holds because caseFinish tags every type-0 view with a MyShareItem, and
			// per-type pools keep WorldShareItem views out of this branch.
			MyShareItem myShareItem = (MyShareItem) convertView.getTag();
			initData(position, myShareItem);
			break;
		case 1:
		case 2:
			WorldShareItem wordShareItem = (WorldShareItem) convertView
					.getTag();
			initData(position, wordShareItem);
			break;
		}

		return convertView;
	}

	/**
	 * The incoming convertView is ignored and replaced. The new view is tagged with a
	 * WorldShareItem, which serves both type 1 and type 2.
	 */
	private View caseWorld(View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.share_item, parent, false);
		WorldShareItem wordShareItem = new WorldShareItem();
		initView(convertView, wordShareItem);
		convertView.setTag(wordShareItem);
		return convertView;
	}

	private View caseFinish(View convertView, ViewGroup parent) {
		convertView = inflater
				.inflate(R.layout.my_share_wait_item, parent, false);
		MyShareItem myShareItem = new MyShareItem();
		initView(convertView, myShareItem);
		convertView.setTag(myShareItem);
		return convertView;
	}

	protected void initView(View convertView, MyShareItem myShareItem) {
		myShareItem.mProductNameTv = convertView.findViewById(R.id.pro_name_tv);
		myShareItem.mProductIv = convertView.findViewById(R.id.pro_img_iv);
		myShareItem.mOrderNumberTv = convertView.findViewById(R.id.join_id);
		myShareItem.mJoinTv = convertView.findViewById(R.id.current_join_tv);
		myShareItem.mLuckNumberTv = convertView.findViewById(R.id.luck_number_tv);
		myShareItem.mOpenTimeTv = convertView.findViewById(R.id.open_time);
		myShareItem.mShareBtn = convertView.findViewById(R.id.share_btn);
	}

	protected void initData(int position, MyShareItem myShareItem) {
		final Share shareData = mShareData.get(position);

		myShareItem.mProductNameTv.setText(shareData.mProductName);
		myShareItem.mOrderNumberTv.setText("参与期号："
				+ shareData.getOrderNumber());
		// Concatenating with an empty string hands setText a String, whatever numeric type mUtotal
		// has.
		myShareItem.mJoinTv.setText("" + shareData.mUtotal);
		myShareItem.mLuckNumberTv.setText(shareData.mLuckNumber);
		myShareItem.mOpenTimeTv.setText(shareData.mPhaseTime);

		ImageLoader.getInstance().displayImage(shareData.mProductImage,
				myShareItem.mProductIv, ImageLoadOption.mGoodImgOption);

		// Set again on every bind so the listener captures this row's Share, not the one the
		// recycled view showed before.
		myShareItem.mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCore.getInstance().mShareTemp = shareData;
				Intent intent = new Intent();
				intent.setClass(mContext, ShareEditAct.class);
				mContext.startActivity(intent);
			}

		});
	}

	protected void initView(View convertView, WorldShareItem wordShareItem) {
		wordShareItem.mItemLayout = convertView.findViewById(R.id.share_item_layout);
		wordShareItem.mFaceImg = convertView.findViewById(R.id.face_img);
		wordShareItem.mUserNameTv = convertView.findViewById(R.id.user_name_tv);
		wordShareItem.mAddTimeTv = convertView.findViewById(R.id.time_tv);
		wordShareItem.mProNameTv = convertView.findViewById(R.id.good_name_tv);
		wordShareItem.mOrderNumberTv = convertView.findViewById(R.id.order_id_tv);
		wordShareItem.mCommentTv = convertView.findViewById(R.id.msg_tv);

		wordShareItem.mImg_0 = convertView.findViewById(R.id.imageView_0);
		wordShareItem.mImg_1 = convertView.findViewById(R.id.imageView_1);
		wordShareItem.mImg_2 = convertView.findViewById(R.id.imageView_2);

		wordShareItem.mReviewLayout = convertView.findViewById(R.id.review_layout);
	}

	protected void initData(int position, WorldShareItem wordShareItem) {
		final Share share = mShareData.get(position);
		// The avatar and name come from the signed-in user in DataCore, not from the Share, so
		// every row shows the same person.
		ImageLoader.getInstance().displayImage(
				DataCore.getInstance().mUserInfo.mUser.mPhotoPath,
				wordShareItem.mFaceImg, ImageLoadOption.mAvatarimgOption);
		wordShareItem.mUserNameTv
				.setText(DataCore.getInstance().mUserInfo.mUser.mDisplayName);
		wordShareItem.mAddTimeTv.setText(share.mCommentTime);
		wordShareItem.mProNameTv.setText("商品：" + share.mProductName);
		wordShareItem.mOrderNumberTv.setText("期号：" + share.getOrderNumber());
		wordShareItem.mCommentTv.setText(share.mComment);
		// Indices 0 to 2 fill the three fixed image slots, one photo each.
		ImageLoader.getInstance().displayImage(share.getCommentPhotoPath(0),
				wordShareItem.mImg_0, ImageLoadOption.mGoodImgOption);
		ImageLoader.getInstance().displayImage(share.getCommentPhotoPath(1),
				wordShareItem.mImg_1, ImageLoadOption.mGoodImgOption);
		ImageLoader.getInstance().displayImage(share.getCommentPhotoPath(2),
				wordShareItem.mImg_2, ImageLoadOption.mGoodImgOption);

		wordShareItem.mItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCore.getInstance().mShareTemp = share;
				Intent intent = new Intent();
				intent.setClass(mContext, ShareInfoAct.class);
				mContext.startActivity(intent);
			}

		});
		// Reads each Share's own mShareType, not the list-wide view type. It sets visibility both
		// ways because a recycled row keeps whatever setting the previous row left.
		if (2 == share.mShareType) {
			wordShareItem.mReviewLayout.setVisibility(View.GONE);
		} else if (1 == share.mShareType) {
			wordShareItem.mReviewLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Holder for type-0 rows, filled once by initView and reused along with the recycled view.
	 */
	public class MyShareItem {
		public TextView mProductNameTv;
		public ImageView mProductIv;
		public TextView mOrderNumberTv;
		public TextView mJoinTv;
		public TextView mLuckNumberTv;
		public TextView mOpenTimeTv;
		public Button mShareBtn;
	}

	/**
	 * Holder for type-1 and type-2 rows, filled once by initView and reused along with the
	 * recycled view.
	 */
	public class WorldShareItem {
		public LinearLayout mItemLayout;
		public CircleImageView mFaceImg;
		public TextView mUserNameTv;
		public TextView mAddTimeTv;
		public TextView mProNameTv;
		public TextView mOrderNumberTv;
		public TextView mCommentTv;
		public ImageView mImg_0, mImg_1, mImg_2;
		public LinearLayout mReviewLayout;
	}

}
