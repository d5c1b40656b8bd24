/*
 * Shows one good the user can exchange for gold, picked from the shared DataCore. The user sets a
 * quantity with minus and plus buttons, and the exchange button submits the order. onCreate fills
 * the bottom panel from the good and the user's gold, then posts a detail request. Its reply,
 * routed through httpDataCallBack, builds the title image pager and the full-screen detail images.
 * The exchange is checked against mMaxChangeCount and confirmed, then posted; its reply stores a
 * WinningGood in DataCore and opens WinningInfoAct.
 */
package com.cybetra.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.GlobalFunction;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.ChangeGoodParams;
import com.cybetra.http.params.GoodDetailParams;
import com.cybetra.model.Good;
import com.cybetra.model.WinningGood;
import com.cybetra.tools.DetailDisplayListener;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.Btn2Dialog;
import com.cybetra.ui.view.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodDetailAct extends BaseActivity implements View.OnClickListener {

	protected ViewPager mImageViewPager;
	protected CirclePageIndicator mIndicator;

	/**
	 * The good being shown, read from DataCore.mChangeGood in onCreate; the detail reply builds a
	 * new one only when this is still null at that point.
	 */
	public Good mGood;

	protected TextView mGoodNameTv;
	protected TextView mNeedGoodTv;
	protected TextView mMyGoodTv;
	protected TextView mPNumTv;

	protected Button mDeleteBtn;
	protected Button mAddBtn;
	protected EditText mCountEt;
	protected Button mChangeBtn;

	protected LinearLayout mMainLayout;

	protected DetailDisplayListener mDetailImgListener;

	/**
	 * Largest quantity the user's gold can pay for, set in updataBottom and used as the upper
	 * bound by changeCount and changeRule.
	 */
	public int mMaxChangeCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.good_detail_main);

		mGood = DataCore.getInstance().mChangeGood;
		mDetailImgListener = new DetailDisplayListener(GoodDetailAct.this);

		// initView must run before initData, because updataBottom writes into the views that
		// initView looks up.
		initView();
		initData();
		hideKeyBoard();
	}

	protected void initView() {
		((TextView) findViewById(R.id.title)).setText("商品详情");

		mImageViewPager = findViewById(R.id.image_pager);
		mIndicator = findViewById(R.id.indicator);

		mGoodNameTv = findViewById(R.id.good_name_tv);
		mNeedGoodTv = findViewById(R.id.need_good_tv);
		mMyGoodTv = findViewById(R.id.my_good_tv);
		mPNumTv = findViewById(R.id.p_num_tv);

		mDeleteBtn = findViewById(R.id.delete_btn);
		mAddBtn = findViewById(R.id.plus_btn);
		mCountEt = findViewById(R.id.money_et);

		mChangeBtn = findViewById(R.id.change_btn);
		mDeleteBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mChangeBtn.setOnClickListener(this);

		mMainLayout = findViewById(R.id.main_layout);
	}

	protected void initData() {
		updataBottom();

		postGoodDetail(mGood.mId);
	}

	/**
	 * This activity is passed to the request, and its reply comes back through httpDataCallBack as
	 * GoodDetail_Type.
	 */
	protected void postGoodDetail(int goodId) {
		RequestParams params = new GoodDetailParams(goodId);
		HttpRequest.getInstance().postJsonHTTP(this,
				HttpTypeEnum.GoodDetail_Type, params);
	}

	/**
	 * Handles the detail reply by reading the image URLs from the JSON into mGood, then rebuilding
	 * both image areas from them.
	 */
	protected void getDetail(JSONObject jsonObj) {
		if (mGood == null) {
			mGood = new Good(jsonObj);
		}
		mGood.initImg(jsonObj);
		updataTitleImg();
		updataDetailImg();
	}

	protected void updataBottom() {
		mGoodNameTv.setText(mGood.mGoodName);
		mNeedGoodTv.setText(String.valueOf(mGood.mPrice));

		if (DataCore.getInstance().isLoaded()) {
			mMyGoodTv.setText(String.valueOf(DataCore.getInstance().mUserInfo.mMoney.mGold));
		} else {
			mMyGoodTv.setText("0.00");
		}

		mPNumTv.setText(String.valueOf(mGood.mPNum));
		// The quotient is truncated to whole items. For example, 250.7 gold at a price of 100.5
		// gives 2 items, and 10 gold at a price of 0.5 gives 20.
		mMaxChangeCount = (int) (DataCore.getInstance().mUserInfo.mMoney.mGold / mGood.mPrice);

		changeState();
	}

	/**
	 * Controls are only disabled here, and nothing in this class enables them again.
	 */
	protected void changeState() {
		// Not enough gold for a single item: disable the exchange controls
		if (mMaxChangeCount == 0) {
			mCountEt.setText("0");
			mDeleteBtn.setEnabled(false);
			mAddBtn.setEnabled(false);
			mChangeBtn.setEnabled(false);
			mChangeBtn.setBackgroundColor(Color.rgb(162, 162, 162));
		}
	}

	/**
	 * Builds one ImageView per title URL up front. The adapter below only attaches and detaches
	 * these same views, so each page's view also serves as its key object in isViewFromObject.
	 */
	protected void updataTitleImg() {
		final ArrayList<View> views = new ArrayList<View>();

		for (int i = 0; i < mGood.getTitleImgCount(); i++) {
			ImageView image = new ImageView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			image.setLayoutParams(lp);
			String url = mGood.getTitleUrl(i);
			ImageLoader.getInstance().displayImage(url, image,
					ImageLoadOption.mGoodImgOption);

			views.add(image);
		}

		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		// The indicator is bound to the pager once the adapter is set, then moved to page 0.
		mImageViewPager.setAdapter(pagerAdapter);
		mIndicator.setViewPager(mImageViewPager, 0);

		mIndicator.setCurrentAndSnap(0);
		mIndicator.postInvalidate();
		mIndicator.setSnap(true);
	}

	/**
	 * Appends each detail image to mMainLayout, sized to the full screen width and height, with
	 * mDetailImgListener attached to the load. Each call adds the images again rather than
	 * replacing earlier ones.
	 */
	protected void updataDetailImg() {
		for (int i = 0; i < mGood.getDetailImgCount(); i++) {
			ImageView image = new ImageView(GoodDetailAct.this);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dm.widthPixels,
					dm.heightPixels);
			image.setLayoutParams(lp);
			String url = mGood.getDetailUrl(i);
			ImageLoader.getInstance().displayImage(url, image,
					ImageLoadOption.mDetailOption,
					mDetailImgListener);

			mMainLayout.addView(image);
		}
	}

	/**
	 * Reads data.order_id from the exchange reply, giving an empty string when that key is absent.
	 */
	protected String getOrderId(JSONObject jsonObj) {
		JSONObject data = jsonObj.optJSONObject("data");
		return data.optString("order_id", "");
	}

	/**
	 * Handles the exchange reply, ending the loading state begun in postChangeNet. The quantity is
	 * read from the input field again here, so it is the field's value when the reply arrives.
	 */
	protected void getPayGood(final JSONObject jsonObj) {
		stopLoad();
		
		final int count = Integer.valueOf(mCountEt.getText().toString());
		WinningGood winningGood = new WinningGood(mGood, count,
				GlobalFunction.getCurrentTime(), getOrderId(jsonObj), 1);
		// Stored in DataCore before WinningInfoAct is started.
		DataCore.getInstance().mWinningGood = winningGood;

		Intent intent = new Intent();

		intent.setClass(GoodDetailAct.this, WinningInfoAct.class);
		startActivity(intent);

	}

	@Override
	public void httpDataCallBack(HttpInfo info) {
		// Dispatches on the request type; any other type is ignored.
		switch (info.mHttpType) {
		case GoodDetail_Type:
			getDetail(info.mJsonObj);
			break;
		case PayGood_Type:
			getPayGood(info.mJsonObj);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds num only when the sum stays within mMaxChangeCount, then raises anything below 1 to 1.
	 * With a maximum of 3: 3 plus 1 stays 3, 2 plus 1 becomes 3, and 1 minus 1 gives 0, which is
	 * raised back to 1.
	 */
	protected void changeCount(int num) {
		// An empty field counts as 0 before the change.
		if (mCountEt.getText().length() == 0)
			mCountEt.setText("0");
		int currentCount = Integer.valueOf(mCountEt.getText().toString());
		if (currentCount + num <= mMaxChangeCount) {
			currentCount += num;
		}
		currentCount = currentCount <= 1 ? 1 : currentCount;
		mCountEt.setText(currentCount + "");
	}

	/**
	 * A quantity of 0 fails without a message. A quantity above mMaxChangeCount fails with a
	 * message that there is not enough gold.
	 */
	protected boolean changeRule() {
		boolean canChange = true;
		// An empty field counts as 0.
		if (mCountEt.getText().length() == 0)
			mCountEt.setText("0");
		if (Integer.valueOf(mCountEt.getText().toString()) == 0) {
			canChange = false;
		} else if (Integer.valueOf(mCountEt.getText().toString()) > mMaxChangeCount) {
			showMessageBox(GoodDetailAct.this, "所需要兑换金币不足~", "");
			canChange = false;
		}
		return canChange;
	}

	protected void postChangeNet() {
		// Paired with stopLoad in getPayGood. The request carries the token, user id, good id and
		// quantity, each as a string.
		startLoad();
		
		final int count = Integer.valueOf(mCountEt.getText().toString());
		int goodId = mGood.mId;
		RequestParams params = new ChangeGoodParams(DataCore.getInstance()
				.getToken(), DataCore.getInstance().getId() + "", goodId + "",
				count + "");
		HttpRequest.getInstance().postJsonHTTP(this,
				HttpTypeEnum.PayGood_Type, params);
	}

	/**
	 * The total cost is price times quantity, for example 100.5 times 2 gives 201.0, and it is
	 * shown in the confirmation text. The exchange is only posted if the user confirms.
	 */
	protected void changeGoodClicked() {
		if (changeRule()) {
			double money = mGood.mPrice
					* Integer.valueOf(mCountEt.getText().toString());
			Btn2Dialog.OnBtnListener okListener = new Btn2Dialog.OnBtnListener() {

				@Override
				public void onClick() {
					postChangeNet();
				}
			};
			showBtnBox(GoodDetailAct.this, "兑换确认",
					"是否要兑换本商品，此次兑换共需要消耗您 " + money + " 金币。（注意：确定兑换将无法取消此次订单。）", okListener, null,
					"兑换");
		}
	}

	@Override
	public void onClick(View v) {
		// delete_btn lowers the quantity by one, plus_btn raises it by one, and change_btn starts
		// the exchange.
		switch (v.getId()) {
		case R.id.delete_btn:
			changeCount(-1);
			break;
		case R.id.plus_btn:
			changeCount(1);
			break;
		case R.id.change_btn:
			changeGoodClicked();
			break;
		default:
			break;
		}
	}
}
