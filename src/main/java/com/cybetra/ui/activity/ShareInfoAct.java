/*
 * Shows one shared order post that another screen left in DataCore's mShareTemp: the poster's
 * avatar, name and comment time, the product, round number, join count, luck number, draw time,
 * comment text and photos. onCreate sets the layout, then initView binds the views and initData
 * fills them, so initView must run first because initData writes into the bound fields. Network
 * callbacks are ignored here.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.http.HttpInfo;
import com.cybetra.model.Share;
import com.cybetra.tools.DetailDisplayListener;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.CircleImageView;

public class ShareInfoAct extends BaseActivity {
	protected CircleImageView mFaceImg;
	protected TextView mUserNameTv;
	protected TextView mAddTimeTv;
	protected TextView mProductNameTv;
	protected TextView mOrderNumberTv;
	protected TextView mJoinTv;
	protected TextView mLuckNumberTv;
	protected TextView mOpenTimeTv;
	protected TextView mCommentTv;
	/**
	 * Three slots for the comment photos, filled one photo per slot by initData.
	 */
	protected LinearLayout[] mImageLayout;
	protected DetailDisplayListener mDetailImgListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_info_main);
		initView();
		initData();
	}

	protected void initView() {
		TextView tv = this.findViewById(R.id.title);
		tv.setText("晒单分享");
		// The same listener is handed to every photo load in initData.
		mDetailImgListener = new DetailDisplayListener(this);
		mFaceImg = this.findViewById(R.id.face_img);
		mUserNameTv = this.findViewById(R.id.user_name_tv);
		mAddTimeTv = this.findViewById(R.id.time_tv);
		mProductNameTv = this.findViewById(R.id.pro_name_tv);
		mOrderNumberTv = this.findViewById(R.id.join_id);
		mJoinTv = this.findViewById(R.id.current_join_tv);
		mLuckNumberTv = this.findViewById(R.id.luck_number_tv);
		mOpenTimeTv = this.findViewById(R.id.open_time);
		mCommentTv = this.findViewById(R.id.msg_tv);
		mImageLayout = new LinearLayout[3];
		mImageLayout[0] = this.findViewById(R.id.layout_0);
		mImageLayout[1] = this.findViewById(R.id.layout_1);
		mImageLayout[2] = this.findViewById(R.id.layout_2);
	}

	protected void initData() {
		// The post is read from shared state, not fetched, so mShareTemp must be set before this
		// screen opens or the first field access fails.
		Share info = DataCore.getInstance().mShareTemp;
		ImageLoader.getInstance().displayImage(info.mUserPhoto, mFaceImg,
				ImageLoadOption.mAvatarimgOption);
		mUserNameTv.setText(info.mUserName);
		mAddTimeTv.setText(info.mCommentTime);
		mProductNameTv.setText(info.mProductName);
		mOrderNumberTv.setText("参与期号：" + info.getOrderNumber());
		// Concatenating with an empty string turns the join count into text, so setText receives a
		// CharSequence.
		mJoinTv.setText(info.mUtotal + "");
		mLuckNumberTv.setText(info.mLuckNumber);
		mOpenTimeTv.setText(info.mPhaseTime);
		mCommentTv.setText(info.mComment);
		// Photo i goes into slot i, so the image count must not exceed three, the length of
		// mImageLayout.
		for (int i = 0; i < info.getImageCount(); i++) {
			ImageView img = new ImageView(this);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Each photo takes its slot's layout width and the full screen height in pixels, e.g.
			// 1920 on a 1080x1920 display.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					mImageLayout[i].getLayoutParams().width,
					dm.heightPixels);
			img.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(info.getCommentPhotoPath(i),
					img, ImageLoadOption.mDetailOption, mDetailImgListener);
			mImageLayout[i].addView(img);
		}
	}

	/**
	 * Left empty because this screen shows only data already held in DataCore.
	 */
	@Override
	public void httpDataCallBack(HttpInfo info) {
	}
}
