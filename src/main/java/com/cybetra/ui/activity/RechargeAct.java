/*
 * Runs the recharge screen, where the user picks a preset amount or types one, chooses a payment
 * channel and pays. The chosen preset is recorded by disabling its button, and getMoneyCount reads
 * the amount back from that state. Paying posts the amount with the user id and token, and
 * httpDataCallBack hands the JSON reply to PayCore for the matching payment SDK. A success
 * callback, or a resume with WeiChat state 2, asks the server whether the money arrived; the app
 * then opens RechargeSuccessAct or asks the user to confirm and checks again.
 */
package com.cybetra.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.cybetra.model.ALiRequest;
import com.cybetra.model.WeiChatPay;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.Btn2Dialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值页面
 */
public class RechargeAct extends BaseActivity implements View.OnClickListener, PayInterfaces {

	/**
	 * 充值档次按键
	 */
	protected Map<String, Button> mPayCountBtn;

	/**
	 * 设置其他价格
	 */
	protected EditText mFreeMoney;

	/**
	 * 支付方式，默认是0（0表示未选择，1表示支付宝，2表示微信支付）
	 */
	protected int mPayType = 0;

	/**
	 * 是否选中支付宝
	 */
	protected ImageView mALiImg;

	/**
	 * 是否选中微信
	 */
	protected ImageView mWeiChatImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_page);
		initView();
		// Preselects the 10 button so that getMoneyCount returns 10 until the user picks something
		// else.
		changePayCount("10");
	}

	protected void initView() {
		((TextView) findViewById(R.id.title)).setText("充值");
		// Each key is a decimal amount string that changePayCount matches and getMoneyCount parses
		// with Double.valueOf, so any new key must be numeric.
		mPayCountBtn = new HashMap<>();
		Button countBtn = null;
		countBtn = findViewById(R.id.recharge_10);
		countBtn.setOnClickListener(this);
		mPayCountBtn.put("10", countBtn);
		countBtn = findViewById(R.id.recharge_20);
		countBtn.setOnClickListener(this);
		mPayCountBtn.put("20", countBtn);
		countBtn = findViewById(R.id.recharge_50);
		countBtn.setOnClickListener(this);
		mPayCountBtn.put("50", countBtn);
		countBtn = findViewById(R.id.recharge_100);
		countBtn.setOnClickListener(this);
		mPayCountBtn.put("100", countBtn);
		countBtn = findViewById(R.id.recharge_200);
		countBtn.setOnClickListener(this);
		mPayCountBtn.put("200", countBtn);
		mFreeMoney = findViewById(R.id.recharge_other_et);
		// Puts the cursor after any text already in the field.
		mFreeMoney.setSelection(mFreeMoney.getText().toString().length());
		mFreeMoney.setOnClickListener(this);
		// The first tap on the field only focuses it and fires no click, so focus picks it too.
		mFreeMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// "0" matches no preset key, so every preset button is re-enabled and
					// getMoneyCount falls through to the text field.
					changePayCount("0");
				}
			}
		});
		mFreeMoney.setBackgroundResource(R.drawable.edit_bg_gray);

		LinearLayout aiLiLayout = findViewById(R.id.ali_pay_layout);
		LinearLayout weichatLayout = findViewById(R.id.weichat_pay_layout);
		aiLiLayout.setOnClickListener(this);
		weichatLayout.setOnClickListener(this);

		mALiImg = findViewById(R.id.ali_select_img);
		mWeiChatImg = findViewById(R.id.weichat_select_img);

		Button payBtn = findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(this);
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// Every reply stops the loading indicator before it is dispatched, so the stopLoad calls
		// inside the cases and handlers repeat it.
		stopLoad();
		switch (httpInfo.mHttpType) {
		/**
		 * 用户金额信息
		 */
		case UserMoney_Type:
			getUserMoneyInfo(httpInfo.mJsonObj);
			break;
		/**
		 * 阿里支付
		 */
		case AiLiPay_Type:
			stopLoad();
			getALiPay(httpInfo.mJsonObj);
			break;

		/**
		 * 微信支付
		 */
		case WeichatPay_Type:
			stopLoad();
			getWeiChatPay(httpInfo.mJsonObj);
			break;
		}
	}

	/**
	 * 判断金额是否传送到服务器。
	 */
	protected void getUserMoneyInfo(JSONObject jsonObj) {
		// PayCore decides from the JSON reply whether the recharge has reached the server.
		boolean isRecharge = PayCore.getInstance().isMoneyToServer(jsonObj);
		if (isRecharge) {
			Intent intent = new Intent();
			// The amount is read again from the current selection when the reply arrives, so
			// changing the selection after paying changes the value passed on.
			intent.putExtra("recharge_key", getMoneyCount());
			intent.setClass(this, RechargeSuccessAct.class);
			startActivity(intent);
			RechargeAct.this.finish();
		} else {
			// Confirming restarts the loading indicator and repeats the server check, so this
			// dialog reappears until the server reports the money.
			showBtnBox(this, "支付状态", "是否已完成支付？", new Btn2Dialog.OnBtnListener() {

				@Override
				public void onClick() {
					startLoad();
					moneyIsRecharge();
				}
			}, null, "已经完成");
		}
	}

	protected void getWeiChatPay(JSONObject jsonObj) {
		stopLoad();
		WeiChatPay payMessage = new WeiChatPay(jsonObj);
		PayCore.getInstance().payWeiChat(payMessage);
	}

	/**
	 * 得到阿里支付消息。
	 * 
	 * @param jsonObj
	 */
	protected void getALiPay(JSONObject jsonObj) {
		stopLoad();
		ALiRequest ali = new ALiRequest(jsonObj);
		// The activity is passed both as context and as the PayInterfaces listener, so the result
		// comes back through paySuccess, payFailed or payWaitResult.
		PayCore.getInstance().startALiPay(ali.mData, this, this);
	}

	/**
	 * 发送微信支付信息
	 */
	protected void postWeiChatPay() {
		startLoad();
		// Same parameters as the AliPay request, only the request type differs; the amount is a
		// double turned into text, so 10 is sent as "10.0".
		ALiRequestParams aLiRequestParams = new ALiRequestParams(DataCore.getInstance().getId() + "", DataCore
				.getInstance().getToken(), getMoneyCount() + "");
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.WeichatPay_Type, aLiRequestParams);
	}

	/**
	 * 发送支付消息
	 */
	protected void postPayMessage() {
		startLoad();
		ALiRequestParams aLiRequestParams = new ALiRequestParams(DataCore.getInstance().getId() + "", DataCore
				.getInstance().getToken(), getMoneyCount() + "");
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.AiLiPay_Type, aLiRequestParams);
	}

	/**
	 * 得到金额数量
	 */
	protected double getMoneyCount() {
		String key = null;
		// HashMap order is unspecified, but changePayCount leaves at most one preset disabled, so
		// the first disabled button found is the selection.
		for (Iterator<String> iterator = mPayCountBtn.keySet().iterator(); iterator.hasNext();) {
			key = iterator.next();
			if (!mPayCountBtn.get(key).isEnabled()) {
				return Double.valueOf(key);
			}
		}
		String moneyCount = mFreeMoney.getText().toString();
		if (moneyCount == null || moneyCount.length() == 0) {
			// An empty custom field yields 1, and non-numeric text makes Double.valueOf throw
			// NumberFormatException.
			return 1f;
		} else {
			return Double.valueOf(moneyCount);
		}
	}

	/**
	 * 充值处理逻辑
	 */
	protected void payLogic() {
		if (mPayType == 0) {
			showMessageBox(this, "提示", "请选择充值平台");
		} else if (1 == mPayType) {
			// The post methods call startLoad again themselves.
			startLoad();
			postPayMessage();
		} else if (2 == mPayType) {
			startLoad();
			postWeiChatPay();
		}
	}

	/**
	 * 根据充值数量改变按键状态
	 * 
	 * @param key
	 *            充值档次的key，"0"表示自定义金额
	 */
	protected void changePayCount(String key) {
		for (Iterator<String> iterator = mPayCountBtn.keySet().iterator(); iterator.hasNext();) {
			String keys = iterator.next();
			if (TextUtils.equals(keys, key)) {
				mPayCountBtn.get(keys).setEnabled(false);
			} else {
				mPayCountBtn.get(keys).setEnabled(true);
			}
		}
		if (TextUtils.equals("0", key)) {
			mFreeMoney.setBackgroundResource(R.drawable.edit_bg_orange);
		} else {
			mFreeMoney.setBackgroundResource(R.drawable.edit_bg_gray);
			// Choosing a preset hides the soft keyboard, since the custom field is no longer in
			// use.
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_10:
			changePayCount("10");
			break;
		case R.id.recharge_20:
			changePayCount("20");
			break;
		case R.id.recharge_50:
			changePayCount("50");
			break;
		case R.id.recharge_100:
			changePayCount("100");
			break;
		case R.id.recharge_200:
			changePayCount("200");
			break;
		case R.id.recharge_other_et:
			changePayCount("0");
			break;
		case R.id.ali_pay_layout:
			// 1 means AliPay and 2 means WeiChat, as the field comment says; the two images are
			// swapped to show the choice.
			mPayType = 1;
			mALiImg.setImageResource(R.drawable.gesture_down);
			mWeiChatImg.setImageResource(R.drawable.gesture_normal);
			break;
		case R.id.weichat_pay_layout:
			mPayType = 2;
			mALiImg.setImageResource(R.drawable.gesture_normal);
			mWeiChatImg.setImageResource(R.drawable.gesture_down);
			break;
		case R.id.pay_btn:
			payLogic();
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The WeiChat result is read from PayCore state when the screen comes back into view, not
		// from a callback; weiChatPayRefresh runs on every resume, whatever the state.
		if (2 == PayCore.getInstance().mWeichatState) {
			paySuccess();
		} else if (3 == PayCore.getInstance().mWeichatState) {
			payFailed();
		}
		PayCore.getInstance().weiChatPayRefresh();
	}

	/**
	 * 判断金额是否已经付给服务器
	 */
	protected void moneyIsRecharge() {
		// The balance query authenticates with the api key and id from mUserInfo, while the pay
		// requests use getId and getToken.
		String mApiKey = DataCore.getInstance().mUserInfo.mUser.mApiKey;
		int mId = DataCore.getInstance().mUserInfo.mUser.mId;
		RequestParams params = new KeyIDParams(mApiKey, mId);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.UserMoney_Type, params);
	}

	@Override
	public void paySuccess() {
		startLoad();
		moneyIsRecharge();
	}

	@Override
	public void payFailed() {
		showToast("支付失败");
	}

	/**
	 * Nothing is done while the result is pending.
	 */
	@Override
	public void payWaitResult() {
	}
}
