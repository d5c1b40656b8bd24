/*
 * Pays for one numbered period using the stored balance, topping up any shortfall through the ALi
 * or WeiChat payment paths. The amount due, the balance and the period all come from the DataCore
 * singleton. The pay button calls payMoney. With no shortfall it posts the purchase directly
 * through payStair. Otherwise a top-up request is sent and its reply goes to PayCore; once the
 * top-up reports success, moneyIsRecharge re-reads the balance and getUserMoneyInfo only starts
 * payStair once PayCore confirms the money arrived. Every server reply comes back through
 * httpDataCallBack, dispatched on its request type.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.PayCore;
import com.cybetra.global.PayInterfaces;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.ALiRequestParams;
import com.cybetra.http.params.KeyIDParams;
import com.cybetra.http.params.StairPayParams;
import com.cybetra.model.ALiRequest;
import com.cybetra.model.StairPay;
import com.cybetra.model.WeiChatPay;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.Btn2Dialog;

import org.json.JSONObject;

public class StairPayAct extends BaseActivity implements View.OnClickListener, PayInterfaces {
	
	/**
	 * The three results of getCurrentBalanceState, used to decide whether the balance box is
	 * enabled and how much is still owed.
	 */
	protected static final int Blance_Empty = 0;
	protected static final int Blance_MoreThan_Target = 1;
	protected static final int Blance_LessThan_Target = 2;

	/**
	 * Chosen top-up channel, set only by taps on the two layouts: 0 means none chosen, 1 means
	 * ALi, 2 means WeiChat.
	 */
	protected int mPayType = 0;
	protected TextView mBalanceTv;
	protected TextView mOtherPayTv;
	protected ImageView mWeichatImg;
	protected ImageView mAliImg;
	protected CheckBox mBalanceBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stair_pay_page);
		
		findViewById();
		initData();
	}
	
	
	protected void findViewById() {
		TextView title = findViewById(R.id.title);
		title.setText("支付订单");
		
		TextView issusNum = findViewById(R.id.issus_tv);
		issusNum.setText("第" + DataCore.getInstance().mStair.mMid + "期");
		
		TextView payNum = findViewById(R.id.money_tv);
		payNum.setText(String.valueOf(DataCore.getInstance().mPayMoney));
		
		TextView lastMoney = findViewById(R.id.last_pay_tv);
		lastMoney.setText(DataCore.getInstance().mUserInfo.mMoney.mThief + "小偷");
		
		Button payBtn = findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(this);
		
		mBalanceTv = findViewById(R.id.pay_use_last);
		mOtherPayTv = findViewById(R.id.other_pay_count);
		
		
		LinearLayout aliLayout = findViewById(R.id.layout_aili);
		LinearLayout weichatLayout = findViewById(R.id.layout_weichat);
		aliLayout.setOnClickListener(this);
		weichatLayout.setOnClickListener(this);
		
		mAliImg = findViewById(R.id.ali_selected_img);
		mWeichatImg = findViewById(R.id.weichat_selected_img);
		
		
		mBalanceBox = findViewById(R.id.checkBox1);
		mBalanceBox.setOnClickListener(this);
		// With a zero balance the box is locked unchecked, so getOtherPayCount always charges the
		// full amount. Any positive balance starts checked, so the balance is used by default.
		if (getCurrentBalanceState() == Blance_Empty) {
			mBalanceBox.setEnabled(false);
			mBalanceBox.setChecked(false);
		} else {
			mBalanceBox.setEnabled(true);
			mBalanceBox.setChecked(true);
		}
		
	}
	
	
	/**
	 * 获取当前余额的状态
	 * 0:没有余额
	 * 1.余额够用
	 * 2.余额不够用
	 */
	protected int getCurrentBalanceState() {
		int balanceState = -1;
		
		// A zero balance counts as empty before the amounts are compared. An exact match, such as
		// 50 due against a balance of 50, lands in the second branch and counts as enough.
		if(0 == DataCore.getInstance().mUserInfo.mMoney.mThief) {
			// 余额为0
			balanceState = Blance_Empty;
		} else if(DataCore.getInstance().mPayMoney <= DataCore.getInstance().mUserInfo.mMoney.mThief) {
			// 余额足够支付
			balanceState = Blance_MoreThan_Target;
		} else if(DataCore.getInstance().mPayMoney > DataCore.getInstance().mUserInfo.mMoney.mThief) {
			balanceState = Blance_LessThan_Target;
		}
		return balanceState;
	}
	
	
	
	/**
	 * 是否还需要支付
	 */
	protected boolean needOtherPay() {
		if(0 != getOtherPayCount()) {
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * 获取剩余的支付额度(每次购买的时候校正一下)
	 */
	protected int getOtherPayCount() {
		int payMoney = 0;
		
		// 获取最终的支付金额
		if(!mBalanceBox.isChecked()) {
			payMoney = DataCore.getInstance().mPayMoney;
		} else {
			// 校正使用余额的状态
			if(Blance_MoreThan_Target == getCurrentBalanceState()) {
				// 不花钱
				payMoney = 0;
			}
			// Partial balance example: 50 due with a balance of 30 and the box checked gives 50 -
			// 30 = 20 to top up.
			if(Blance_LessThan_Target == getCurrentBalanceState()) {
				// 只需支付余额不足的金额
				payMoney = DataCore.getInstance().mPayMoney - DataCore.getInstance().mUserInfo.mMoney.mThief;
			}
		}
		
		return payMoney;
	}
	
	
	
	protected void initData() {
		updataCheckBox();
	}
	
	
	
	protected void updataCheckBox() {
		// Refreshes the shortfall label. The second label then shows the part of the balance being
		// spent: the full amount due when the balance covers it, otherwise the whole balance, and
		// is hidden when the box is off.
		mOtherPayTv.setText("￥" + getOtherPayCount());
		if(getCurrentBalanceState() == Blance_Empty) {
			mBalanceTv.setVisibility(View.GONE);
		} else {
			
			if(Blance_MoreThan_Target == getCurrentBalanceState()) {
				if(mBalanceBox.isChecked()) {
					mBalanceTv.setVisibility(View.VISIBLE);
					mBalanceTv.setText(DataCore.getInstance().mPayMoney + "小偷");
				} else {
					mBalanceTv.setVisibility(View.GONE);
				}
			}
			
			if(Blance_LessThan_Target == getCurrentBalanceState()) {
				if(mBalanceBox.isChecked()) {
					mBalanceTv.setVisibility(View.VISIBLE);
					mBalanceTv.setText(DataCore.getInstance().mUserInfo.mMoney.mThief + "小偷");
				} else {
					mBalanceTv.setVisibility(View.GONE);
				}
			}
			
		}
	}
	
	
	protected void getWeiChatPay(JSONObject jsonObj) {
		stopLoad();
		WeiChatPay weiChat = new WeiChatPay(jsonObj);
		PayCore.getInstance().payWeiChat(weiChat);
	}
	
	protected void getALiPay(JSONObject jsonObj) {
		stopLoad();
		ALiRequest aliRequest = new ALiRequest(jsonObj);
		// This activity is passed both as context and as the PayInterfaces receiver, so the ALi
		// result arrives in paySuccess, payFailed or payWaitResult.
		PayCore.getInstance().startALiPay(aliRequest.mData, this, this);
	}
	
	
	protected void getUserMoneyInfo(JSONObject jsonObj) {
		// The purchase is sent only once PayCore confirms from the user-money reply that the
		// top-up reached the server. Otherwise the user is asked to confirm, and the button
		// re-queries the balance, which can repeat until confirmed.
		if(PayCore.getInstance().isMoneyToServer(jsonObj)) {
			payStair();
		} else {
			
			showBtnBox(this, "支付状态", "是否已完成支付？", new Btn2Dialog.OnBtnListener() {
				@Override
				public void onClick() {
					startLoad();
					moneyIsRecharge();
				}
			}, null, "已经完成");
		}
	}
	
	// 充值完毕后检查下充值信息
	protected void moneyIsRecharge() {
		// Queries the current user money with the API key and user id. The reply returns as
		// UserMoney_Type and goes to getUserMoneyInfo.
		String apiKey = DataCore.getInstance().mUserInfo.mUser.mApiKey;
		int id = DataCore.getInstance().mUserInfo.mUser.mId;
		RequestParams params = new KeyIDParams(apiKey, id);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.UserMoney_Type, params);
	}

	@Override
	public void httpDataCallBack(HttpInfo info) {
		// Each request in this screen tags its type, so this switch is the single return point for
		// all four server calls.
		switch(info.mHttpType) {
			case UserMoney_Type:
				getUserMoneyInfo(info.mJsonObj);
				break;
			case SnathPay_Type:
				getPayNet(info.mJsonObj);
				break;
			case AiLiPay_Type:
				stopLoad();
				getALiPay(info.mJsonObj);
				break;
			case WeichatPay_Type:
				stopLoad();
				getWeiChatPay(info.mJsonObj);
				break;
		}
	}
	
	
	protected void getPayNet(JSONObject jsonObj) {
		stopLoad();
		DataCore.getInstance().mStairPayNum = new StairPay(jsonObj);
		// After a successful purchase the local balance is reduced by the full amount due, without
		// waiting for a fresh balance read. The screen then switches to PaySuccess and closes.
		DataCore.getInstance().mUserInfo.mMoney.deleteThief(DataCore.getInstance().mPayMoney);
		toPage(PaySuccess.class);
		finish();
	}
	
	/**
	 * 支付
	 */
	protected void payStair() {
		String userIdStr = String.valueOf(DataCore.getInstance().getId());
		String tokenStr = DataCore.getInstance().getToken();
		String midStr = DataCore.getInstance().mStair.mMid;
		// The full amount due is sent, not the shortfall, because this runs either when the
		// balance already covers it or after a confirmed top-up.
		int thief = DataCore.getInstance().mPayMoney;
		RequestParams params = new StairPayParams(userIdStr, tokenStr, midStr, thief);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.SnathPay_Type, params);
		startLoad();
	}
	
	/**
	 * 微信支付
	 */
	protected void postWeiChatPay() {
		startLoad();
		String userIdStr = String.valueOf(DataCore.getInstance().getId());
		String tokenStr = DataCore.getInstance().getToken();
		// Only the shortfall from getOtherPayCount is requested. The box state at tap time
		// therefore decides the top-up size, e.g. 20 for 50 due against a balance of 30.
		String amountStr = String.valueOf(getOtherPayCount());
		ALiRequestParams params = new ALiRequestParams(userIdStr, tokenStr, amountStr);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.WeichatPay_Type, params);
	}
	
	/**
	 * 阿里充值
	 */
	protected void postPayMessage() {
		startLoad();
		String userIdStr = String.valueOf(DataCore.getInstance().getId());
		String tokenStr = DataCore.getInstance().getToken();
		String amountStr = String.valueOf(getOtherPayCount());
		ALiRequestParams params = new ALiRequestParams(userIdStr, tokenStr, amountStr);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.AiLiPay_Type, params);
	}
	
	
	/**
	 * 不够支付的操作
	 */
	protected void payOther() {
		// Without a selected channel the user only gets a prompt and no request is sent.
		if(0 == mPayType) {
			showMessageBox(this, "提示", "请选择充值平台");
		} else if(1 == mPayType) {
			startLoad();
			postPayMessage();
		} else if(2 == mPayType) {
			startLoad();
			postWeiChatPay();
		}
	}
	
	
	protected void payMoney() {
		// Clears the shared mNumberInfo before either payment path starts.
		DataCore.getInstance().mNumberInfo = null;
		if(needOtherPay()) {
			payOther();
		} else {
			payStair();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn:
			payMoney();
			break;
		// The CheckBox has already toggled when its click listener runs, so the labels are
		// recomputed from the new checked state.
		case R.id.checkBox1:
			updataCheckBox();
			break;
		case R.id.layout_aili:
			mPayType = 1;
			mAliImg.setImageResource(R.drawable.gesture_down);
			mWeichatImg.setImageResource(R.drawable.gesture_normal);
			break;
		case R.id.layout_weichat:
			mPayType = 2;
			mAliImg.setImageResource(R.drawable.gesture_normal);
			mWeichatImg.setImageResource(R.drawable.gesture_down);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The WeiChat result is read from PayCore when the screen returns to the foreground, since
		// that payment finishes outside this activity.
		if(2 == PayCore.getInstance().mWeichatState) {	// 微信充值成功
			paySuccess();
		} else if(3 == PayCore.getInstance().mWeichatState) {	// 微信充值失败
			payFailed();
		}
		// Called on every resume after the state check, whatever the state was.
		PayCore.getInstance().weiChatPayRefresh();
	}

	@Override
	public void paySuccess() {
		// A successful top-up does not buy directly; it re-reads the balance so getUserMoneyInfo
		// can verify the money before payStair runs.
		startLoad();
		moneyIsRecharge();
	}

	@Override
	public void payFailed() {
		showToast("支付失败");
	}

	@Override
	public void payWaitResult() {
	}
}
