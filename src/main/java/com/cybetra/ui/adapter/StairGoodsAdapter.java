/*
 * Backs a list that shows one good of a stair. The list has a header row with the good's image,
 * status badge and, in state 1, a progress bar; then, for states above 2, a second row (winner
 * details in state 4, a countdown otherwise); then one row per Input. getCount, getItemViewType
 * and initInputData all depend on top_length, which the constructor and setStairGood set from the
 * good's state, so input rows begin at position top_length. getView inflates one of four layouts
 * per row type, keeps its child views in an inner holder on the view's tag, and refills that
 * holder on every bind. The setters only store new data; rows change when the list next binds
 * them.
 */
package com.cybetra.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.GlobalFunction;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.model.Input;
import com.cybetra.model.MyNumberInfo;
import com.cybetra.model.Stair;
import com.cybetra.model.StairGood;
import com.cybetra.tools.WindowTools;
import com.cybetra.ui.activity.StairRuleAct;
import com.cybetra.ui.base.TtbApplication;

import java.util.ArrayList;

public class StairGoodsAdapter extends BaseAdapter {

	/**
	 * Entry rows shown after the header rows; when it is null the list has only its header rows.
	 */
	public ArrayList<Input> mInputList;
	public StairGood mStairGood;
	private MyNumberInfo mNumberInfo;
    private Context mContext;
    /**
     * Number of header rows before the first input row: 1 while the good's state is 2 or less, 2
     * above that, when the winner or countdown row is added.
     */
    protected int top_length = 0;
    protected View.OnClickListener mMyNumListener;
    /**
     * Target amount for this good, used as the progress total and passed to the rules screen; the
     * constructor takes it from stair.getTargetAmount(index+1), and setAmount can replace it.
     */
    private int mAmount;
    private int mAct;
    private Stair mStair;
	LayoutInflater inflater;
	/**
	 * How many of the user's numbers the winner row lists before it shows the "all numbers" link
	 * instead of more numbers.
	 */
	private int mLineSize;
	
	/**
	 * Row types returned by getItemViewType; each value is below the count of 4 that
	 * getViewTypeCount returns.
	 */
	public static final int STAIR_TOP = 0;
	public static final int STAIR_WINNER = 1;
	public static final int STAIR_COUNTDOWN = 2;
	public static final int STAIR_STATE_INPUT = 3;
	
	/**
	 * index is the position in stair.mGoodArray, while getTargetAmount is given index+1, so good 0
	 * reads the amount for sort 1. The context must be an Activity whose application is a
	 * TtbApplication, or the cast below throws.
	 */
	public StairGoodsAdapter(Context context, Stair stair, int index, View.OnClickListener myNumListener){
		mContext = context;
		mStairGood = stair.mGoodArray.get(index);
		mAmount = stair.getTargetAmount(index+1);
		mStair = stair;
		mMyNumListener = myNumListener;
		if (mStairGood.mState > 2){
			top_length = 2;
		}else{
			top_length = 1;
		}
		TtbApplication app = (TtbApplication)(((Activity)mContext).getApplication());
		// how many numbers fit on two lines of the winner item
		mLineSize = (app.windowInfo.width - WindowTools.dp2px(mContext, 50) -2)/WindowTools.sp2px(mContext, 8)/5;
		mLineSize = mLineSize * 2;
	}
	
	public void setMyNumber(MyNumberInfo myNumberInfo){
		this.mNumberInfo = myNumberInfo;
	}
	
	public void setInputList(ArrayList<Input> inputList){
		this.mInputList = inputList;
	}
	
	public void setStairGood(StairGood goodInfo) {
		this.mStairGood = goodInfo;
		// The header rows follow the good's state, as in the constructor.
		top_length = mStairGood.mState > 2 ? 2 : 1;
	}
	
	public void setAmount(int amount){
		mAmount = amount;
	}
	@Override
	public int getCount() {
		return getPageCount(); 
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Header rows plus one row per input; with state 1 and three inputs this returns 4, and
	 * positions 1 to 3 show inputs 0 to 2.
	 */
	protected int getPageCount(){
		if (mInputList != null){
			return mInputList.size()+top_length;
		}
		return top_length;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = STAIR_STATE_INPUT;
		if (position == 0){
			type = STAIR_TOP;
		}else if (1==position && mStairGood.mState == 4){
			type = STAIR_WINNER;
		}else if (1==position && mStairGood.mState > 2){
			type = STAIR_COUNTDOWN;
		}else{
			type = STAIR_STATE_INPUT;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		int type = getItemViewType(index);
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case STAIR_TOP:
				convertView = inflater.inflate(R.layout.stair_goods_details_top,
						parent, false);
				TitleItem item = new TitleItem();
				initTitleView(convertView, item);
				convertView.setTag(item);
				break;
			case STAIR_WINNER:
				convertView = inflater.inflate(R.layout.stair_goods_details_winner,
						parent, false);
				WinnerItem winnerItem = new WinnerItem();
				initWinnerView(convertView, winnerItem);
				convertView.setTag(winnerItem);
				break;
			case STAIR_COUNTDOWN:
				convertView = inflater.inflate(
						R.layout.stair_goods_details_countdown, parent, false);
				CountdownItem countdownItem = new CountdownItem();
				initCountdownView(convertView, countdownItem);
				convertView.setTag(countdownItem);
				break;
			case STAIR_STATE_INPUT:
				convertView = inflater
						.inflate(R.layout.stair_input_personal, parent, false);
				InputItem inputItem = new InputItem();
				initInputView(convertView, inputItem);
				convertView.setTag(inputItem);
				break;
			default:
				break;
			}
		}
		// Runs for new and recycled views alike, so each bind writes the current data over
		// whatever the reused view last showed.
		switch (type) {
		case STAIR_TOP:
			TitleItem item = (TitleItem) convertView.getTag();
			initTitleData(item);
			break;
		case STAIR_WINNER:
			WinnerItem winnerItem = (WinnerItem) convertView.getTag();
			initWinnerData(winnerItem);
			break;
		case STAIR_COUNTDOWN:
			CountdownItem countdownItem = (CountdownItem) convertView.getTag();
			initCountdownData(countdownItem);
			break;
		case STAIR_STATE_INPUT:
			InputItem inputItem = (InputItem) convertView.getTag();
			initInputData(index, inputItem);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	protected void initTitleView(View convertView, TitleItem item) {
		item.mGoodImg = convertView.findViewById(R.id.detail_img);
		item.mProInfo = convertView.findViewById(R.id.pro_info);
		item.mProTitle = convertView.findViewById(R.id.pro_title);
		item.mPro = convertView.findViewById(R.id.pro);
		item.mProSum = convertView.findViewById(R.id.pro_sum);
		item.mProResidue = convertView.findViewById(R.id.pro_residue);
	}
	
	protected void initTitleData(TitleItem item) {
		ImageLoader.getInstance().displayImage(mStairGood.mFullUrl, item.mGoodImg,
				ImageLoadOption.mGoodNoFlickerOption);
		
		// Only a good in progress shows the progress bar and the totals; other states hide them.
		if (mStairGood.mState == 1){
			// Read at each bind, so a page coming back after a payment shows what is left now.
			mAct = mStair.getActMoney(mStairGood.mSort);
			// Integer percentage: with mAct 30 and mAmount 120, progress is 25 and the remaining
			// count is 90.
			int progress = mAct * 100/mAmount;
			item.mPro.setProgress(progress);
			item.mProSum.setText("总需：" + mAmount);
			item.mProResidue.setText("剩余：" + (mAmount - mAct));
		} else{
			item.mPro.setVisibility(View.GONE);
			item.mProSum.setVisibility(View.GONE);
			item.mProResidue.setVisibility(View.GONE);
		}
		
		switch (mStairGood.mState) {
		case 1:
			item.mProInfo.setBackgroundResource(R.drawable.stair_ongoing);
			item.mProInfo.setText("进行中");
			break;
		// Case 2 has no break, so state 2 falls into case 3 and shows the same announcing badge
		// and text.
		case 2:
			
		case 3:
			item.mProInfo.setBackgroundResource(R.drawable.stair_announcing);
			item.mProInfo.setText("揭晓中");
			break;
		case 4:
			item.mProInfo.setBackgroundResource(R.drawable.stair_ending);
			item.mProInfo.setText("已开奖");
			break;
		default:
			break;
		}
		item.mProTitle.setText(mStairGood.mProdectName);
	}
	
	protected void initWinnerView(View convertView, WinnerItem winnerItem) {
		winnerItem.mHead = convertView.findViewById(R.id.details_head);
		winnerItem.mWinnerTV = convertView.findViewById(R.id.details_winner);
		winnerItem.mSumTV = convertView.findViewById(R.id.details_sum);
		winnerItem.mTimeTV = convertView.findViewById(R.id.details_time);
		winnerItem.mLuckyNumber = convertView.findViewById(R.id.lucky_number);
		winnerItem.mShowRules = convertView.findViewById(R.id.show_rules);
		winnerItem.mDetailsJoin = convertView.findViewById(R.id.details_join);
		winnerItem.mJoinLayout = convertView.findViewById(R.id.bottom_lin1);
		winnerItem.mDetailsNum = convertView.findViewById(R.id.details_num);
		winnerItem.mAllNum = convertView.findViewById(R.id.details_all_num);
	}
	
	protected void initWinnerData(WinnerItem winnerItem) {
		ImageLoader.getInstance().displayImage(mStairGood.mLuckyPhoto, winnerItem.mHead,
				ImageLoadOption.mGoodImgOption);
		winnerItem.mWinnerTV.setText(mStairGood.mLuckyDisplayName);
		winnerItem.mSumTV.setText("" + mStairGood.mInCount);
		winnerItem.mTimeTV.setText("" + mStairGood.mPhaseEndTime);
		winnerItem.mLuckyNumber.setText("幸运号码：" + mStairGood.mSnumber);
		// A new listener is set on each bind. It reads mStairGood and mAmount when it is clicked,
		// so it uses the values current at that moment.
		winnerItem.mShowRules.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("phasekey", mStairGood.mPhaseId);
				intent.putExtra("phasenumberkey", mStairGood.mSnumber);
				intent.putExtra("lotterynumkey", mStairGood.mLotteryNum);
				intent.putExtra("moneynumkey", mAmount+"");
				intent.setClass(mContext, StairRuleAct.class);
				mContext.startActivity(intent);
			}
		});
		// The join section shows only when DataCore reports loaded and setMyNumber has supplied
		// the user's numbers; otherwise its three views are hidden.
		if (DataCore.getInstance().isLoaded() && mNumberInfo != null){
			winnerItem.mJoinLayout.setVisibility(View.VISIBLE);
			winnerItem.mDetailsNum.setVisibility(View.VISIBLE);
			winnerItem.mDetailsJoin.setText("" + mNumberInfo.getNumber(mStairGood.mSort));
			String numberstr = "参与号码：";
			// No numbers for this sort hides the numbers line. More numbers than mLineSize lists
			// only the first mLineSize and shows the "all" link. Otherwise every number is listed
			// and the link is hidden.
			if (mNumberInfo.getNumber(mStairGood.mSort) == 0){
				winnerItem.mDetailsNum.setVisibility(View.GONE);
			}else if (mNumberInfo.getNumber(mStairGood.mSort) > mLineSize){
				winnerItem.mAllNum.setVisibility(View.VISIBLE);
				for(int i=0; i<mLineSize; i++){
					numberstr += mNumberInfo.getPosition(i);
					numberstr+="   ";
				}
			} else {
				winnerItem.mAllNum.setVisibility(View.GONE);
				for(int i=0; i<mNumberInfo.getNumber(mStairGood.mSort); i++){
					numberstr += mNumberInfo.getPosition(i);
					numberstr+="   ";
				}
			}
			// The "all" link only works if a listener was passed to the constructor.
			if (mMyNumListener != null){
				winnerItem.mAllNum.setOnClickListener(mMyNumListener);
			}
			winnerItem.mDetailsNum.setText(numberstr);
		}else{
			winnerItem.mJoinLayout.setVisibility(View.GONE);
			winnerItem.mAllNum.setVisibility(View.GONE);
			winnerItem.mDetailsNum.setVisibility(View.GONE);
		}
	}
	
	protected void initCountdownView(View convertView, CountdownItem countdownItem) {
		countdownItem.mShowRulesTv = convertView.findViewById(R.id.show_rules);
		// The listener is set once, when the view is created, and reads mStairGood and mAmount
		// when it is clicked, so a recycled countdown row opens the rules for the current good.
		countdownItem.mShowRulesTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("phasekey", mStairGood.mPhaseId);
				intent.putExtra("phasenumberkey", "???????");
				intent.putExtra("lotterynumkey", "??????");
				intent.putExtra("moneynumkey", mAmount+"");
				intent.setClass(mContext, StairRuleAct.class);
				mContext.startActivity(intent);
			}
		});
		countdownItem.mTimeTv = convertView.findViewById(R.id.time);	
	}
	
	protected void initCountdownData(CountdownItem countdownItem) {
		// Shows the phase time as passed to GlobalFunction.formatSecond, after a fixed prefix; it
		// is set again on each bind.
		countdownItem.mTimeTv.setText("还有" + GlobalFunction.formatSecond(mStairGood.mPhaseTime));	
	}
	
	protected void initInputView(View convertView, InputItem inputItem) {
		inputItem.mDataTv = convertView.findViewById(R.id.input_data_tv);
		inputItem.mDisplayNameTv = convertView.findViewById(R.id.input_displayname_tv);
		inputItem.mLocationTv = convertView.findViewById(R.id.location_tv);
		inputItem.mTimeTv = convertView.findViewById(R.id.input_time_tv);
		inputItem.mInputNumTv = convertView.findViewById(R.id.input_num_tv);
		inputItem.mUserFaceImg = convertView.findViewById(R.id.user_face_img);	
	}

	
	protected void initInputData(int position, InputItem inputItem) {
		// Subtract the header rows to get the list index; with top_length 2, position 2 maps to
		// input 0.
		int index = position-top_length;
		Input input = mInputList.get(index);
		inputItem.mDataTv.setText(input.mCreatData);
		inputItem.mTimeTv.setText(input.mCreatTime);
		inputItem.mDisplayNameTv.setText(input.mDisplayName);
		// A missing address, an empty address and the literal text "null" all hide the location
		// line.
		if (input.mAddress == null || input.mAddress.length() == 0 || "null".equals(input.mAddress)){
			inputItem.mLocationTv.setVisibility(View.GONE);
		}else{
			inputItem.mLocationTv.setVisibility(View.VISIBLE);
			inputItem.mLocationTv.setText("(" +input.mAddress + ")");
		}
		// Builds the entry count line from HTML font tags, with the count coloured differently
		// from the text around it.
		inputItem.mInputNumTv.setText(Html.fromHtml("<font color='#9e9e9e'>参与抢夺：</font><font color='#ff573a'>" + input.mPayNum + "</font><font color='#9e9e9e'>人次</font>"));
		// A null avatar passes this test and is handed to the image loader as it is.
		if (!"".equals(input.mAvatar) && !"null".equals(input.mAvatar))
			ImageLoader.getInstance().displayImage(input.mAvatar, inputItem.mUserFaceImg, ImageLoadOption.mAvatarimgOption);
		else
			// no avatar: the placeholder, not the avatar that a reused row still shows or loads
			ImageLoader.getInstance().displayImage(null, inputItem.mUserFaceImg, ImageLoadOption.mAvatarimgOption);
		// the date is shown only on the first entry of each day
		if (index == 0){
			inputItem.mDataTv.setVisibility(View.VISIBLE);
		}else{
			// Compares each entry's date with the entry just before it, so this relies on
			// mInputList being grouped by date.
			Input previousInput = mInputList.get(index-1);
			if (input.mCreatData.equals(previousInput.mCreatData)){
				inputItem.mDataTv.setVisibility(View.GONE);
			}else{
				inputItem.mDataTv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Holder for the views of the header row, filled once by initTitleView and reused on each
	 * bind.
	 */
	public class TitleItem {
		public ImageView mGoodImg;
		public TextView mProTitle;
		public TextView mProInfo;
		public ProgressBar mPro;
		public TextView mProSum;
		public TextView mProResidue;
	}

	public class WinnerItem {
		public ImageView mHead;
		public TextView mWinnerTV;
		public TextView mSumTV;
		public TextView mTimeTV;
		public TextView mLuckyNumber;
		public TextView mShowRules;
		public TextView mDetailsJoin;
		public TextView mDetailsNum;
		public LinearLayout mJoinLayout;
		public TextView mAllNum;
	}

	public class CountdownItem {
		public TextView mTimeTv;
		public TextView mShowRulesTv;
	}

	public class InputItem {
		public TextView mDataTv;
		public TextView mDisplayNameTv;
		public TextView mLocationTv;
		public TextView mTimeTv;
		public TextView mInputNumTv;
		public ImageView mUserFaceImg;
	}
}
