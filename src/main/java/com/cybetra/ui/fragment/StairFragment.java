/*
 * Shows the four goods of one draw period and a separate luck panel, reading all data from the
 * shared DataCore stair object. On creation the views are bound and filled with placeholders. A
 * detail request is sent on resume when this fragment is the current one, on pull-down refresh,
 * and whenever a countdown ends. The reply reaches httpDataCallBack, and loadMsg parses it into
 * DataCore. updataPage then redraws the goods, the luck panel and each state card. Cards in the
 * drawing states get a TimeCount kept in mTimeCountArray, and its end sends the next request, so
 * the cycle repeats while the view exists.
 */
package com.cybetra.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.GlobalFunction;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.Recharge;
import com.cybetra.model.StairGood;
import com.cybetra.model.StairLuck;
import com.cybetra.tools.WindowTools;
import com.cybetra.ui.activity.StairMainAct;
import com.cybetra.ui.base.BaseFragment;
import com.cybetra.ui.view.LuckPro;
import com.cybetra.ui.view.swiperefresh.SwipeLayout;
import com.cybetra.ui.view.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The lint check on fragment constructors is suppressed because the only constructor takes an
 * Activity.
 */
@SuppressLint("ValidFragment")
public class StairFragment extends BaseFragment implements View.OnClickListener{
	
	public static final String TAG = "stair";
	
	/**
	 * Counts down in one-second steps, writing the remaining seconds into its text view; when it
	 * ends it leaves the shared list and requests fresh detail so the card can move on.
	 */
	class TimeCount extends CountDownTimer {

		protected TextView mTimeTv;

		protected int mSecond;

		public TimeCount(long millisInFuture, long countDownInterval,
				TextView timeTv) {
			super(millisInFuture, countDownInterval);

			mTimeTv = timeTv;
			// Example: 90000 ms gives mSecond 90; onTick shows the value before decrementing, so
			// the first tick shows 90, then 89, and so on.
			mSecond = (int) (millisInFuture / 1000);
		}

		@Override
		public void onFinish() {

			// Dropping itself keeps mTimeCountArray limited to timers that can still be cancelled.
			mTimeCountArray.remove(this);

			getNetDetail();
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onTick(long millisUntilFinished) {

			mTimeTv.setText(GlobalFunction.formatSecond(mSecond));
			mSecond--;
		}
	}

	// 期数标题
	protected TextView mMidTv;

	// Good 缩略图
	protected ArrayList<RelativeLayout> mGoodArray;

	// 下方 4块 状态图片
	protected ArrayList<RelativeLayout> mStateArray;

	// 计时器
	protected ArrayList<TimeCount> mTimeCountArray;

	/**
	 * The remaining fields are the pull-to-refresh container and the luck panel views, filled by
	 * initLuck and later updataLuck.
	 */
	private SwipeLayout mSwipeLayout;
	private ImageView mLuckPhoto;
	private TextView mLuckTitle;
	private TextView mLuckProBar;
	private TextView mLuckProInfo;
	private TextView mLuckJoin;
	private LuckPro mLuckPro;
	
	public StairFragment(Activity activity) {
		super(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_stair, null);

		// The lists must exist before findViewById fills them, and initData reads the bound views,
		// so this order matters.
		mStateArray = new ArrayList<RelativeLayout>(4);

		mGoodArray = new ArrayList<RelativeLayout>(4);

		mTimeCountArray = new ArrayList<TimeCount>();

		findViewById();

		initData();
		return mView;
	}

	protected void initData() {

		initLuck();
		initGoodState();
		initBottomState();
	}

	protected void findViewById() {

		mMidTv = mView.findViewById(R.id.mid_tv);

		TextView ruleTv = mView.findViewById(R.id.rule_tv);

		ruleTv.setOnClickListener(this);

		// good small image
		mGoodArray.add(mView.findViewById(R.id.good_1_layout));
		mGoodArray.add(mView.findViewById(R.id.good_2_layout));
		mGoodArray.add(mView.findViewById(R.id.good_3_layout));
		mGoodArray.add(mView.findViewById(R.id.good_4_layout));

		for (int i = 0; i < mGoodArray.size(); i++) {
			mGoodArray.get(i).setOnClickListener(this);
		}

		// Insertion order is the card index: index i shows the good whose sort is i + 1, in both
		// this list and mGoodArray.
		mStateArray.add(mView.findViewById(R.id.stair_one_state_layout));

		mStateArray.add(mView.findViewById(R.id.stair_second_state_layout));

		mStateArray.add(mView.findViewById(R.id.stair_third_state_layout));

		mStateArray.add(mView.findViewById(R.id.stair_forth_state_layout));

		Button joinBtn = mView.findViewById(R.id.join_btn);

		joinBtn.setOnClickListener(this);
		mSwipeLayout = mView.findViewById(R.id.swipe_ly);
		// Only the pull-down gesture triggers a refresh.
		mSwipeLayout.setModule(mSwipeLayout.ONLY_DOWN_Module);
		mSwipeLayout.setColorAllResources(R.color.swipe1, R.color.swipe2,
				R.color.swipe3, R.color.swipe4);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The loading indicator started here is stopped in loadMsg, which also ends the
				// refresh animation.
				startLoad();
				getNetDetail();
			}
		});

		mLuckPhoto = mView.findViewById(R.id.luck_photopatch);
		mLuckTitle = mView.findViewById(R.id.luck_title);
		mLuckProBar = mView.findViewById(R.id.luck_pro_bar);
		mLuckProInfo = mView.findViewById(R.id.luck_pro_info);
		mLuckJoin = mView.findViewById(R.id.luck_join);
		mLuckPro = mView.findViewById(R.id.luck_progress);
	}
	
	/**
	 * Placeholder text until data arrives; the period label is aligned with the progress view's
	 * current left position at zero progress.
	 */
	protected void initLuck(){
		mLuckTitle.setText("商品名称：加载中...");
		mLuckProBar.setText("----------期");
		mLuckProInfo.setText("第--期/共--期");
		mLuckJoin.setText("参与人次：----");
		
		mLuckPro.setProgress(0);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mLuckProBar.getLayoutParams();
		layoutParams.leftMargin = mLuckPro.getProgressLeft();
		mLuckProBar.setLayoutParams(layoutParams);
	}

	protected void initGoodState() {

		String issus = "--";
		// Without stair data or its master detail, the period number stays "--".
		if (DataCore.getInstance().mStair != null
				&& DataCore.getInstance().mStair.mMasterDetail != null) {
			issus = DataCore.getInstance().mStair.mMasterDetail.mHNum;

			issus.length();
		}
		mMidTv.setText("第" + issus + "期抢四宝");

		// Each good card gets a two-digit label 01 to 04 and loading text until updataGood fills
		// it.
		for (int i = 0; i < mGoodArray.size(); i++) {

			RelativeLayout goodLayout = mGoodArray.get(i);

			TextView labelTv = goodLayout.findViewById(R.id.item_img_tv);

			labelTv.setText("0" + (i + 1));

			((TextView) goodLayout.findViewById(R.id.item_name_tv))
					.setText("商品名称：加载中...");

			((TextView) goodLayout.findViewById(R.id.item_money_tv))
					.setText("----");
		}
	}

	protected void initBottomState() {

		for (int i = 0; i < mStateArray.size(); i++) {

			TextView goodIndexTv = mStateArray.get(i).findViewById(
					R.id.good_index_tv);

			goodIndexTv.setText("0" + (i + 1));

			// Every card starts in state 1, the not-yet-reached look.
			changeState(i, 1);
		}
	}

	/**
	 * Text, visibility and bar use the state argument, while the detail branch below follows the
	 * good's own mState; updataPage passes the same value for both.
	 */
	protected void changeState(final int index, int state) {

		final RelativeLayout stateLayout = mStateArray.get(index);
		int sort = index+1;

		TextView statueTv = stateLayout.findViewById(R.id.lottery_item_state_tv);

		statueTv.setText(getStateText(state));

		changeViewState(stateLayout, state);

		// With no good for this sort, the card keeps only the text and visibility set above.
		StairGood stairGood = DataCore.getInstance().mStair.getGoodBySort(sort);
		if (stairGood == null) {
			return;
		}

		ProgressBar bar = stateLayout.findViewById(R.id.stair_lottery_bg);

		// Integer percent of amount paid, multiplied before dividing so small shares survive: 30
		// of 120 gives 25, while 30/120*100 would give 0. mAmount must be non-zero.
		int pro = stairGood.mActPay*100/stairGood.mAmount;

		setStateBackground(bar, state, pro);

		if (4 == stairGood.mState) {
			// 已开奖

			TextView accountTv = stateLayout.findViewById(R.id.lottey_account_tv);
			
			accountTv.setText(stairGood.mLuckyDisplayName);
			
			TextView countTv = stateLayout.findViewById(R.id.lottey_join_num_tv);

			countTv.setText(stairGood.mInCount + "");

			ImageView avatarIv = stateLayout.findViewById(R.id.lottey_avator_iv);

			ImageLoader.getInstance().displayImage(stairGood.mLuckyPhoto,
					avatarIv, ImageLoadOption.mAvatarimgOption);
		} else if (2 == stairGood.mState
				|| 3 == stairGood.mState) {
			// 计算中

			TextView timeTv = stateLayout.findViewById(R.id.lottey_countdown_tv);

			// mPhaseTime is in seconds; zero shows a waiting text instead of starting a timer.
			if (stairGood.mPhaseTime != 0) {
				
				final TimeCount timeCount = new TimeCount(
						stairGood.mPhaseTime * 1000, 1000, timeTv);

				timeCount.start();

				// Kept in the list so updataPage and onDestroyView can cancel it.
				mTimeCountArray.add(timeCount);
			} else {
				timeTv.setText("等待中...");
			}
		} else if (1 == stairGood.mState) {
			// 尚未开奖

			TextView remainTv = stateLayout.findViewById(R.id.textView4);
			// Shows the remaining count from getLastMoney between two white text spans.
			remainTv.setText(Html.fromHtml("<font color='#ffffff'>仍需</font><font color='#fff794'>" +
			DataCore.getInstance().mStair.getLastMoney(sort)
					+ "</font><font color='#ffffff'>人次</font>"));
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The countdowns write into this view and ask for detail when they end, so they stop with
		// it; the next load of a new view starts them again.
		for (int i = 0; i < mTimeCountArray.size(); i++) {
			mTimeCountArray.get(i).cancel();
		}
		mTimeCountArray.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only refreshes when the shared current-fragment tag names this fragment.
		if(TAG.equals(DataCore.getInstance().mCurFragTag)){
			changeData();
		}
	}

	protected void getNetDetail() {

		// The reply comes back through httpDataCallBack under the same type.
		HttpRequest.getInstance().postJsonHTTP(this,
				HttpTypeEnum.SnathDetail_Type, new Recharge(""));
	}

	protected void changeViewState(RelativeLayout stateLayout, int state) {

		LinearLayout finishedLayout = stateLayout.findViewById(R.id.state_finished_linear);

		RelativeLayout normalLayout = stateLayout.findViewById(R.id.lottey_wite_layout);

		LinearLayout lastTimeLayout = stateLayout.findViewById(R.id.state_lasttime_linear);

		// A state outside 1 to 4 leaves all three layouts as they were.
		switch (state) {
		case 1:

			finishedLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.VISIBLE);
			lastTimeLayout.setVisibility(View.GONE);

			break;
		case 2:
		case 3:

			finishedLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.GONE);
			lastTimeLayout.setVisibility(View.VISIBLE);

			break;
		case 4:

			finishedLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.GONE);
			lastTimeLayout.setVisibility(View.GONE);
			break;
		}
	}

	protected void updataGood() {

		String issus = "--";
		if (DataCore.getInstance().mStair != null
				&& DataCore.getInstance().mStair.mMasterDetail != null) {
			issus = DataCore.getInstance().mStair.mMasterDetail.mHNum;

			issus.length();
		}
		mMidTv.setText("第" + issus + "期抢四宝");

		for (int i = 0; i < mGoodArray.size(); i++) {

			StairGood stairGood = DataCore.getInstance().mStair
					.getGoodBySort(i + 1);
			// A missing good leaves that card with its placeholder text.
			if (stairGood == null) {
				continue;
			}

			RelativeLayout goodLayout = mGoodArray.get(i);

			TextView nameTv = goodLayout.findViewById(R.id.item_name_tv);

			nameTv.setText(stairGood.mProdectName);

			TextView moneyTv = goodLayout.findViewById(R.id.item_money_tv);

			moneyTv.setText(DataCore.getInstance().mStair.getAllMoney(i+1)+"");

			ImageView itemImg = goodLayout.findViewById(R.id.good_img_iv);

			ImageLoader.getInstance().displayImage(stairGood.mFullUrl,
					itemImg, ImageLoadOption.mGoodNoFlickerOption);

		}
	}

	protected String getStateText(int state) {

		String statusTxt = "";

		// Any other state gives an empty text.
		switch (state) {
		case 1:
			statusTxt = "尚未达到";
			break;
		case 2:
		case 3:
			statusTxt = "开奖中";
			break;
		case 4:
			statusTxt = "已开奖";
			break;
		}
		
		return statusTxt;
	}

	protected void setStateBackground(ProgressBar bar, int state, int pro) {

		// States 1 to 3 show the paid share as secondary progress with primary at zero; state 4
		// fills the primary bar; other states leave the bar untouched.
		switch (state) {
		case 1:

			bar.setProgress(0);

			bar.setSecondaryProgress(pro);
			break;
		case 2:
		case 3:

			bar.setProgress(0);

			bar.setSecondaryProgress(pro);
			break;
		case 4:

			bar.setProgress(100);

			break;
		}
	}

	protected void refreshBottomState() {
	}

	protected void loadMsg(JSONObject jsonObj) {

		// Parsing must come first because every redraw step reads from DataCore, not from the
		// JSON.
		DataCore.getInstance().mStair.init(jsonObj);

		for (int i = 0; i < mTimeCountArray.size(); i++) {
			TimeCount timeCount = mTimeCountArray.get(i);
			timeCount.cancel();

			mTimeCountArray.remove(timeCount);
		}

		updataPage();
		stopLoad();
		mSwipeLayout.setRefreshing(false);
	}

	protected void updataPage() {
		updataGood();
		updataLuck();

		// All timers are cancelled and cleared before changeState creates new ones, so after a
		// redraw each card in state 2 or 3 has at most one running timer.
		for (int i = 0; i < mTimeCountArray.size(); i++) {
			mTimeCountArray.get(i).cancel();
		}

		mTimeCountArray.clear();

		// Each sort from 1 to getSize must exist and getSize must not exceed the four state cards,
		// as neither is checked here.
		for (int i = 0; i < DataCore.getInstance().mStair.getSize(); i++) {
			StairGood stairGood = DataCore.getInstance().mStair.getGoodBySort(i+1);
			changeState(i, stairGood.mState);
		}
	}
	
	protected void updataLuck(){
		StairLuck stairLuck = DataCore.getInstance().mStair.mStairLuck;
		ImageLoader.getInstance().displayImage(stairLuck.mFullViewPath,
				mLuckPhoto, ImageLoadOption.mGoodNoFlickerOption);
		
		mLuckTitle.setText("("+stairLuck.mSnumber+")" +stairLuck.mName);
		mLuckProBar.setText(DataCore.getInstance().mStair.mMasterDetail.mHNum + "期");
		mLuckProInfo.setText("第"+stairLuck.mActSum+"期/共"+stairLuck.mSum+"期");
		mLuckJoin.setText("参与人次："+stairLuck.mPnum);
		// Example: period 3 of 12 gives 25 percent; mSum must be non-zero.
		mLuckPro.setProgress(stairLuck.mActSum*100/stairLuck.mSum);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mLuckProBar.getLayoutParams();
		// The label is shifted 4 dp left of the progress position.
		layoutParams.leftMargin = mLuckPro.getProgressLeft()-WindowTools.dp2px(mActivity, 4.0F);
		mLuckProBar.setLayoutParams(layoutParams);
	}

	@Override
	public void onNoNet() {
		super.onNoNet();
		// Ends the pull-down animation when no request could be sent.
		mSwipeLayout.setRefreshing(false);
	}
	
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {

		switch (httpInfo.mHttpType) {
		// Other request types are ignored.
		case SnathDetail_Type:

			loadMsg(httpInfo.mJsonObj);
			break;
		}
	}

	@Override
	public void changeData() {
		getNetDetail();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rule_tv:

			// Opens the rules page bundled in the app's assets.
			toWebPage("四宝规则", "file:///android_asset/sibaoguize.html");
			break;
		case R.id.good_1_layout:
		case R.id.good_2_layout:
		case R.id.good_3_layout:
		case R.id.good_4_layout:
		case R.id.join_btn:
			// Stores the same stair object, not a copy, for the next screen and clears any earlier
			// number info before opening it.
			DataCore.getInstance().mTempChangeStair = DataCore.getInstance().mStair;
			DataCore.getInstance().mNumberInfo = null;
			toPage(StairMainAct.class);
			break;
		}
	}
}
