/*
 * Backs a list whose row 0 is a header with four good images and a progress bar, and whose row 1
 * is a middle row with totals and tab buttons. The rows after that are either four good rows or
 * one row per Input record, chosen by mCurrentState. getCount and getItemViewType both read
 * mCurrentState. getView inflates one of four layouts per view type, keeps its child views in a
 * holder object stored with setTag, and refills that holder on every call. A good row finds its
 * StairGood by sort number (position minus one), and mState 1 to 4 picks the visible sub-layout,
 * name prefix, texts and click targets. setInputList must run before the state is set to
 * STAIR_STATE_MIDDLE.
 */
package com.cybetra.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybetra.R;
import com.cybetra.global.GlobalFunction;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.model.Input;
import com.cybetra.model.Stair;
import com.cybetra.model.StairGood;
import com.cybetra.ui.activity.StairGoodAct;
import com.cybetra.ui.activity.StairMainAct;
import com.cybetra.ui.activity.StairRuleAct;
import com.cybetra.ui.view.NodePro;

import java.util.ArrayList;

/**
 * 楼梯模式适配器
 */
public class StairAdapter extends BaseAdapter {
	/**
	 * Selects the rows after row 1: STAIR_TITLE (0) shows four good rows and STAIR_STATE_MIDDLE
	 * (1) shows input rows. Any other value makes getPageCount return 0. The list only asks for
	 * the count again after notifyDataSetChanged, so set this field before calling it.
	 */
	public int mCurrentState = 0;

	// 楼梯type
	public static final int STAIR_TITLE = 0;
	/**
	 * STAIR_TITLE and STAIR_STATE_MIDDLE serve both as values of mCurrentState and as the view
	 * types of rows 0 and 1.
	 */
	public static final int STAIR_STATE_MIDDLE = 1;
	public static final int STAIR_STATE_GOOD = 2;
	public static final int STAIR_STATE_INPUT = 3;
	/**
	 * Must stay above every type getItemViewType returns (0 to 3), because ListView requires view
	 * types in the range [0, count).
	 */
	public static final int STAIR_TYPE_Count = 4;
	/**
	 * initTitleData and the good rows assume exactly these four goods, with sorts 1 to 4.
	 */
	protected static final int GOOD_NUM = 4;
	public ArrayList<StairGood> mGoodArray;
	public ArrayList<Input> mInputList;

	LayoutInflater inflater;
	private Context mContext;
	public Stair mStair;
	protected OnClickListener mNumListener;

	/**
	 * @param context
	 *            mainact
	 */
	public StairAdapter(Context context, Stair stair,
			ArrayList<StairGood> goodArray, OnClickListener numListener) {
		mContext = context;
		mNumListener = numListener;
		mGoodArray = goodArray;
		mStair = stair;
	}

	public void setInputList(ArrayList<Input> inputList) {
		mInputList = inputList;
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
	 * Linear search that returns the first good whose mSort equals sort, or null if none matches.
	 * The callers here use the result without a null check, so every sort they ask for must be
	 * present in mGoodArray.
	 */
	public StairGood getGoodBySort(int sort) {
		StairGood good = null;
		for (int i = 0; i < mGoodArray.size(); i++) {
			if (sort == mGoodArray.get(i).mSort) {
				good = mGoodArray.get(i);
				break;
			}
		}
		return good;
	}

	/**
	 * Cumulative sum of mAmount over sorts 1..sort. For example, amounts 10, 20, 30, 40 with sort
	 * 3 give 60. A sort of 0 or less returns 0.
	 */
	public int getAllMoney(int sort) {
		int money = 0;
		for (int i = 1; i <= sort; i++) {
			money += getGoodBySort(i).mAmount;
		}
		return money;
	}

	/**
	 * Same cumulative walk as getAllMoney, but it sums mActPay, the amount already paid in, over
	 * sorts 1..sort.
	 */
	public int getActMoney(int sort) {
		int money = 0;
		for (int i = 1; i <= sort; i++) {
			money += getGoodBySort(i).mActPay;
		}
		return money;
	}

	/**
	 * Header and middle rows plus the tail. The title state gives 2 + 4 = 6 rows, and the middle
	 * state with 5 inputs gives 7 rows. mInputList must be non-null in the middle state.
	 */
	protected int getPageCount() {
		int pageCount = 0;
		if (mCurrentState == STAIR_TITLE) {
			pageCount = 2 + GOOD_NUM;
		} else if (STAIR_STATE_MIDDLE == mCurrentState) {
			pageCount = 2 + mInputList.size();
		}
		return pageCount;
	}

	/**
	 * Position 0 is the header and position 1 is the middle row. From position 2 on, the row is a
	 * good row or an input row depending on mCurrentState.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = STAIR_TITLE;
		if (position == 0) {
			type = STAIR_TITLE;
		} else if (STAIR_STATE_MIDDLE == position) {
			type = STAIR_STATE_MIDDLE;
		}
		if (position >= 2 && mCurrentState == STAIR_TITLE) {
			type = STAIR_STATE_GOOD;
		}
		if (position >= 2 && STAIR_STATE_MIDDLE == mCurrentState) {
			type = STAIR_STATE_INPUT;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return STAIR_TYPE_Count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Inflates only when ListView offers no recycled view. Because getViewTypeCount and
		// getItemViewType are overridden, a recycled view always has the same type, so the holder
		// cast below matches the layout.
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case STAIR_TITLE:
				convertView = inflater.inflate(R.layout.stair_main_page_top,
						parent, false);
				TitleItem titleItem = new TitleItem();
				initTitleView(convertView, titleItem);
				convertView.setTag(titleItem);
				break;
			case STAIR_STATE_MIDDLE:
				convertView = inflater.inflate(R.layout.stair_main_page_middel,
						parent, false);
				MiddleItem middleItem = new MiddleItem();
				initMiddleView(convertView, middleItem);
				convertView.setTag(middleItem);
				break;
			case STAIR_STATE_GOOD:
				convertView = inflater.inflate(R.layout.stair_main_goods_item,
						parent, false);
				GoodItem goodItem = new GoodItem();
				initGoodView(convertView, goodItem);
				convertView.setTag(goodItem);
				break;
			case STAIR_STATE_INPUT:
				convertView = inflater.inflate(R.layout.stair_input_personal,
						parent, false);
				InputItem inputItem = new InputItem();
				initInputView(convertView, inputItem);
				convertView.setTag(inputItem);
				break;
			default:
				break;
			}
		}

		// Runs for both new and recycled rows, so a reused row always gets the data for its
		// current position.
		switch (type) {
		case STAIR_TITLE:
			TitleItem titleItem = (TitleItem) convertView.getTag();
			initTitleData(titleItem);
			break;
		case STAIR_STATE_MIDDLE:
			MiddleItem middleItem = (MiddleItem) convertView.getTag();
			initMiddleData(middleItem);
			break;
		case STAIR_STATE_GOOD:
			GoodItem goodItem = (GoodItem) convertView.getTag();
			initGoodData(position, goodItem);
			break;
		case STAIR_STATE_INPUT:
			InputItem inputItem = (InputItem) convertView.getTag();
			initInputData(position, inputItem);
			break;
		default:
			break;
		}
		return convertView;
	}

	protected void initTitleView(View view, TitleItem titleItem) {
		titleItem.mNodePro = view.findViewById(R.id.node_pro);
		titleItem.mGoodImg_1 = view.findViewById(R.id.imageView1);
		titleItem.mGoodImg_2 = view.findViewById(R.id.imageView2);
		titleItem.mGoodImg_3 = view.findViewById(R.id.imageView3);
		titleItem.mGoodImg_4 = view.findViewById(R.id.imageView4);
	}

	protected void initMiddleView(View view, MiddleItem middleItem) {
		middleItem.mAllMoneyTV = view.findViewById(R.id.all_money_tv);
		middleItem.mCurrentMoneyTv = view.findViewById(R.id.current_money_tv);
		middleItem.mGoodTabTv = view.findViewById(R.id.good_tab_tv);
		// mContext must be a StairMainAct that implements OnClickListener, or this cast throws
		// when the middle row is first inflated.
		middleItem.mGoodTabTv.setOnClickListener((StairMainAct) mContext);
		middleItem.mInputTabTv = view.findViewById(R.id.input_tab_tv);
		middleItem.mInputTabTv.setOnClickListener((StairMainAct) mContext);
		middleItem.mMyNumBtn = view.findViewById(R.id.my_num_btn);
		middleItem.mMyNumBtn.setOnClickListener(mNumListener);
	}

	protected void initInputView(View view, InputItem inputItem) {
		inputItem.mDataTv = view.findViewById(R.id.input_data_tv);
		inputItem.mDisplayNameTv = view.findViewById(R.id.input_displayname_tv);
		inputItem.mLocationTv = view.findViewById(R.id.location_tv);
		inputItem.mTimeTv = view.findViewById(R.id.input_time_tv);
		inputItem.mInputNumTv = view.findViewById(R.id.input_num_tv);
		inputItem.mUserFaceImg = view.findViewById(R.id.user_face_img);
	}

	protected void initGoodView(View view, GoodItem goodItem) {
		goodItem.mMain = view.findViewById(R.id.stair_goods_item);
		goodItem.mLabelTv = view.findViewById(R.id.label_num_tv);
		goodItem.mGoodImg = view.findViewById(R.id.good_image);
		goodItem.mName = view.findViewById(R.id.good_name_tv);
		goodItem.mNormalLayout = view.findViewById(R.id.good_normal_state_layout);
		goodItem.mNormalAllTV = view.findViewById(R.id.normal_all_personal_tv);
		goodItem.mNormalCurPerTv = view.findViewById(R.id.normal_join_tv);
		goodItem.mNormalInvestInfoTv = view.findViewById(R.id.normal_can_joininfo_tv);
		goodItem.mTimeLayout = view.findViewById(R.id.time_layout);
		goodItem.mTimeTv = view.findViewById(R.id.time_tv);
		goodItem.mOpenNumber = view.findViewById(R.id.open_count_num_tv);
		goodItem.mWinningLayout = view.findViewById(R.id.winning_layout);
		goodItem.mWinningPersonalTv = view.findViewById(R.id.winning_personal_tv);
		goodItem.mWinningNumTv = view.findViewById(R.id.winning_num_tv);
		goodItem.mWinningNumLogicTv = view.findViewById(R.id.winning_num_logic_tv);
		goodItem.mWinningShowTimeTv = view.findViewById(R.id.winning_personalnum_time_tv);
	}

	protected void initMiddleData(MiddleItem middleItem) {
		// Adding "" turns the value into a String, so setText shows it as text.
		middleItem.mAllMoneyTV.setText(mStair.mAllMoney + "");
		middleItem.mCurrentMoneyTv.setText(mStair.getCurrentActNum() + "");
	}

	protected void initTitleData(TitleItem titleItem) {
		// When mStair has no goods, nothing is set, and a recycled header keeps its earlier images
		// and progress.
		if (mStair.getSize() != 0) {
			ImageLoader.getInstance().displayImage(
					mStair.getGoodBySort(1).mFullUrl, titleItem.mGoodImg_1,
					ImageLoadOption.mGoodNoFlickerOption);
			ImageLoader.getInstance().displayImage(
					mStair.getGoodBySort(2).mFullUrl, titleItem.mGoodImg_2,
					ImageLoadOption.mGoodNoFlickerOption);
			ImageLoader.getInstance().displayImage(
					mStair.getGoodBySort(3).mFullUrl, titleItem.mGoodImg_3,
					ImageLoadOption.mGoodNoFlickerOption);
			ImageLoader.getInstance().displayImage(
					mStair.getGoodBySort(4).mFullUrl, titleItem.mGoodImg_4,
					ImageLoadOption.mGoodNoFlickerOption);
			// Cumulative node positions on the bar. Each good fills its segment in proportion to
			// mActPay/mAmount. The loop reads mGoodArray by index (0 to 3), while the images above
			// are looked up by sort, so the array must hold at least four goods with non-zero
			// mAmount.
			int[] proData = new int[] { 11, 41, 71, 100 };
			// Multiplying before dividing keeps integer precision. For example, actPay 5 of amount
			// 10 gives 11*5/10 = 5. A second good at 7 of 20 adds 30*7/20 = 10, for a running
			// total of 15.
			int pro = proData[0] * mGoodArray.get(0).mActPay
					/ mGoodArray.get(0).mAmount;
			for (int i = 1; i < proData.length; i++) {
				pro += (proData[i] - proData[i - 1])
						* mGoodArray.get(i).mActPay / mGoodArray.get(i).mAmount;
			}
			titleItem.mNodePro.setNode(proData);
			titleItem.mNodePro.setProgress(pro);
		}
	}

	protected void initInputData(int position, InputItem inputItem) {
		if (mStair.getSize() != 0) {
			// Input rows start at position 2, so position 2 maps to mInputList index 0.
			int index = position - 2;
			Input input = mInputList.get(index);
			inputItem.mDataTv.setText(input.mCreatData);
			inputItem.mTimeTv.setText(input.mCreatTime);
			inputItem.mDisplayNameTv.setText(input.mDisplayName);
			// The location is hidden when the address is null, empty or the literal text "null",
			// and shown in parentheses otherwise.
			if (input.mAddress != null && input.mAddress.length() != 0
					&& !"null".equals(input.mAddress)) {
				inputItem.mLocationTv.setVisibility(View.VISIBLE);
				inputItem.mLocationTv.setText("(" + input.mAddress + ")");
			} else {
				inputItem.mLocationTv.setVisibility(View.GONE);
			}
			inputItem.mInputNumTv
					.setText(Html.fromHtml("<font color='#9e9e9e'>参与抢夺："
							+ "</font>" + "<font color='#ff573a'>"
							+ input.mPayNum + "</font>"
							+ "<font color='#9e9e9e'>人次</font>"));
			// The avatar is loaded only when mAvatar is neither empty nor the text "null"; otherwise
			// the placeholder is shown. mAvatar itself must not be null, or equals is called on null.
			if (!"".equals(input.mAvatar) && !"null".equals(input.mAvatar)) {
				ImageLoader.getInstance().displayImage(
						input.mAvatar,
						inputItem.mUserFaceImg,
						ImageLoadOption.mAvatarimgOption);
			} else {
				// not the avatar that a reused row still shows or loads
				ImageLoader.getInstance().displayImage(null,
						inputItem.mUserFaceImg, ImageLoadOption.mAvatarimgOption);
			}
			// The date label shows only on the first record of each run of equal mCreatData
			// values. For dates A, A, B the labels are visible, gone, visible. Same dates must
			// therefore be adjacent in mInputList, and mCreatData must not be null past index 0.
			if (index == 0) {
				inputItem.mDataTv.setVisibility(View.VISIBLE);
			} else {
				String creatData = input.mCreatData;
				if (creatData.equals(mInputList.get(index - 1).mCreatData)) {
					inputItem.mDataTv.setVisibility(View.GONE);
				} else {
					inputItem.mDataTv.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void initGoodData(int position, GoodItem goodItem) {
		if (mStair.getSize() != 0) {
			// Converts the row to a good. Position 3 gives goodindex 1 and sort 2.
			final int goodindex = position - 2;
			final StairGood stairGood = getGoodBySort(goodindex + 1);

			goodItem.mLabelTv.setText("商品" + (goodindex + 1));
			ImageLoader.getInstance().displayImage(stairGood.mFullUrl,
					goodItem.mGoodImg, ImageLoadOption.mGoodNoFlickerOption);
			addProdectName(goodItem.mName, stairGood);
			changeGoodState(position, goodItem);
			addGoodData(position, goodItem);
			// The extra "goods_id" carries the zero-based goodindex, not the sort number.
			if (stairGood.mState > 0) {
				goodItem.mMain.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, StairGoodAct.class);
						intent.putExtra("goods_id", goodindex);
						mContext.startActivity(intent);
					}
				});
			} else {
				// A reused row drops the listener of the good it showed before.
				goodItem.mMain.setOnClickListener(null);
			}
		}
	}

	/**
	 * States 2 and 3 share one prefix. Any state outside 1 to 4 leaves the text a recycled row
	 * already had.
	 */
	protected void addProdectName(TextView nameTv, StairGood stairGood) {
		switch (stairGood.mState) {
		case 1:
			nameTv.setText(Html
					.fromHtml("<font color='#A2A2A2'>【未达到】</font>"
							+ "<font color='#000000'>"
							+ stairGood.mProdectName + "</font>"));
			break;
		case 2:
		case 3:
			nameTv.setText(Html
					.fromHtml("<font color='#85B001'>【开奖中】</font>"
							+ "<font color='#000000'>"
							+ stairGood.mProdectName + "</font>"));
			break;
		case 4:
			nameTv.setText(Html
					.fromHtml("<font color='#85B001'>【已开奖】</font>"
							+ "<font color='#000000'>"
							+ stairGood.mProdectName + "</font>"));
			break;
		default:
			break;
		}
	}

	/**
	 * Recomputes goodindex and sort from the position the same way initGoodData does. Each branch
	 * fills only the views of the sub-layout that changeGoodState makes visible.
	 */
	protected void addGoodData(int position, GoodItem goodItem) {
		final int goodindex = position - 2;
		final int sort = goodindex + 1;
		final StairGood stairGood = getGoodBySort(sort);
		if (1 == stairGood.mState) {
			// The totals are cumulative over this good and all lower sorts, using getAllMoney and
			// getActMoney, not this good's own amounts.
			goodItem.mNormalAllTV
					.setText(Html.fromHtml("<font color='#000000'>总需："
							+ "</font>" + "<font color='#ff573a'>"
							+ getAllMoney(sort) + "</font>"
							+ "<font color='#000000'>人次</font>"));

			goodItem.mNormalCurPerTv
					.setText(Html.fromHtml("<font color='#000000'>已参与："
							+ "</font>" + "<font color='#ff573a'>"
							+ getActMoney(sort) + "</font>"
							+ "<font color='#000000'>人次</font>"));

			// The text depends only on goodindex. A goodindex above 3 leaves just the prefix.
			String refreStr = "参与可得";
			if (goodindex == 0) {
				refreStr += "1、2、3、4" + "商品抽奖机会";
			} else if (1 == goodindex) {
				refreStr += "2、3、4" + "商品抽奖机会";
			} else if (2 == goodindex) {
				refreStr += "3、4" + "商品抽奖机会";
			} else if (3 == goodindex) {
				refreStr += "大奖抽奖机会";
			}
			goodItem.mNormalInvestInfoTv.setText(refreStr);
		} else if (3 == stairGood.mState
				|| 2 == stairGood.mState) {
			goodItem.mOpenNumber.setText("开奖期号：" + stairGood.mPhaseId + "(查看详情)");
			goodItem.mOpenNumber.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("phasekey", stairGood.mPhaseId);
					// In this state both extras carry fixed strings rather than values from
					// stairGood, unlike the state 4 listener below.
					intent.putExtra("phasenumberkey", "???????");
					intent.putExtra("lotterynumkey", "??????");
					// getTargetAmount gets the same sort number, turned into a String.
					intent.putExtra("moneynumkey",
							mStair.getTargetAmount(sort) + "");
					intent.setClass(mContext, StairRuleAct.class);
					mContext.startActivity(intent);
				}
			});
			// A mPhaseTime above 1 is passed to GlobalFunction.formatSecond for display. A value
			// of 1 or less shows the "计算结果中" text instead.
			if (stairGood.mPhaseTime > 1) {
				goodItem.mTimeTv.setText(GlobalFunction
						.formatSecond(stairGood.mPhaseTime));
			} else {
				goodItem.mTimeTv.setText("计算结果中");
			}
		} else if (4 == stairGood.mState) {
			goodItem.mWinningPersonalTv
					.setText(Html.fromHtml("<font color='#000000'>恭喜"
							+ "</font>" + "<font color='#ff573a'>"
							+ stairGood.mLuckyDisplayName + "</font>"
							+ "<font color='#000000'>获得该奖品" + "</font>"));

			goodItem.mWinningNumTv
					.setText(Html.fromHtml("<font color='#000000'>幸运号码："
							+ "</font>" + "<font color='#ff573a'>"
							+ stairGood.mSnumber + "</font>"));

			goodItem.mWinningShowTimeTv.setText("本期参与：" + stairGood.mInCount
					+ "人次  揭晓时间：" + stairGood.mPhaseEndTime);
			// Opens StairRuleAct with the real mSnumber and mLotteryNum of the finished phase.
			goodItem.mWinningNumLogicTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("phasekey", stairGood.mPhaseId);
					intent.putExtra("phasenumberkey",
							stairGood.mSnumber);
					intent.putExtra("lotterynumkey",
							stairGood.mLotteryNum);
					intent.putExtra("moneynumkey",
							mStair.getTargetAmount(sort) + "");
					intent.setClass(mContext, StairRuleAct.class);
					mContext.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Makes exactly one of the three sub-layouts visible for states 1 to 4, with 2 and 3 handled
	 * alike. Any other state keeps the visibility of the recycled row.
	 */
	protected void changeGoodState(int position, GoodItem goodItem) {
		int goodindex = position - 2;
		StairGood stairGood = getGoodBySort(goodindex + 1);
		switch (stairGood.mState) {
		case 1:
			goodItem.mNormalLayout.setVisibility(View.VISIBLE);
			goodItem.mTimeLayout.setVisibility(View.GONE);
			goodItem.mWinningLayout.setVisibility(View.GONE);
			break;
		case 2:
		case 3:
			goodItem.mNormalLayout.setVisibility(View.GONE);
			goodItem.mTimeLayout.setVisibility(View.VISIBLE);
			goodItem.mWinningLayout.setVisibility(View.GONE);
			break;
		case 4:
			goodItem.mNormalLayout.setVisibility(View.GONE);
			goodItem.mTimeLayout.setVisibility(View.GONE);
			goodItem.mWinningLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Holder for the header row's views, filled once by initTitleView and reused through the
	 * view's tag.
	 */
	public class TitleItem {
		public NodePro mNodePro;
		public ImageView mGoodImg_1;
		public ImageView mGoodImg_2;
		public ImageView mGoodImg_3;
		public ImageView mGoodImg_4;
	}

	/**
	 * Holder for the middle row. Its two tab TextViews send clicks to StairMainAct, and mMyNumBtn
	 * sends them to mNumListener.
	 */
	public class MiddleItem {
		public TextView mAllMoneyTV;
		public TextView mCurrentMoneyTv;
		public TextView mGoodTabTv;
		public TextView mInputTabTv;
		public Button mMyNumBtn;
	}

	/**
	 * Holds the views of all three state layouts of a good row, because one recycled row may show
	 * any state. changeGoodState toggles which of them is visible.
	 */
	public class GoodItem {
		public LinearLayout mMain;
		public TextView mLabelTv;
		public ImageView mGoodImg;
		public TextView mName;
		public TextView mOpenNumber;
		// 商品状态---中奖 START
		public LinearLayout mWinningLayout;
		public TextView mWinningPersonalTv;
		public TextView mWinningNumTv;
		public TextView mWinningNumLogicTv;
		public TextView mWinningShowTimeTv;

		// 商品未准备 START
		public LinearLayout mNormalLayout;
		public TextView mNormalAllTV;
		public TextView mNormalCurPerTv;
		public TextView mNormalInvestInfoTv;
		// 商品状态正在抽奖 START
		public RelativeLayout mTimeLayout;
		public TextView mTimeTv;
	}

	/**
	 * Holder for an input row. initInputData sets its texts, avatar and date visibility on every
	 * bind.
	 */
	public class InputItem {
		public TextView mDataTv;
		public ImageView mUserFaceImg;
		public TextView mDisplayNameTv;
		public TextView mLocationTv;
		public TextView mTimeTv;
		public TextView mInputNumTv;
	}

}
