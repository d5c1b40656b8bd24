/*
 * Lets the user type an amount and submit a WeChat withdrawal against the first record of the
 * shared bank list. onCreate fills the page, then requests the bank info. Its response arrives in
 * httpDataCallBack, is stored in DataCore, and refreshes the nickname. Typing passes through an
 * InputFilter that limits decimals and a TextWatcher that swaps the balance hints for the range
 * hint when the amount is outside 1 to 200. A successful withdraw response subtracts the typed
 * amount from the local balance and closes the page.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.KeyIDParams;
import com.cybetra.http.params.WithdrawParams;
import com.cybetra.ui.base.BaseActivity;

import org.json.JSONObject;

/**
 * @ClassName: WithdrawalsInfoAct
 * @Description: 微信提现信息
 */
public class WithdrawalsInfoAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Used by lengthfilter. With 2, the field keeps at most one digit after the decimal point.
	 */
	private static final int DECIMAL_DIGITS = 2;
	protected static final int Attention_Normal = 0;
	protected static final int Attention_Show = 1;
	protected static final double Min_Money = 1;	// 最低限额
	/**
	 * allOutLogic fills in the literal "200.0", so it must change together with this limit.
	 */
	protected static final double Max_Money = 200;	
	
	protected TextView mWeiNickTv;	// 微信昵称
	protected EditText mMoneyEt;	
	protected TextView mAllOutTv;	// 全部转出
	protected TextView mCurMoneyTv;	// 当前余额
	protected TextView mMoneyArroundTv;	// 每次需大于X元小于X元

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_withdrawals_info);
		initView();
		// Runs before the bank request returns, so at first only the balance is certain to show.
		// The nickname appears once getMyBank refreshes the page.
		updataPage();
		postBankInfo();
	}

	protected void initView() {
		((TextView) findViewById(R.id.title)).setText("微信提现");
		mWeiNickTv = findViewById(R.id.weichat_nick_name_tv);

		mMoneyEt = findViewById(R.id.money_et);
		mMoneyEt.setFilters(new InputFilter[] { lengthfilter });
		mMoneyEt.addTextChangedListener(watcher);
		mMoneyEt.setFocusable(true);  
		mMoneyEt.setFocusableInTouchMode(true);  
		mMoneyEt.requestFocus(); 
		
		mCurMoneyTv = findViewById(R.id.current_money_tv);
		mMoneyArroundTv = findViewById(R.id.money_arround_tv);
		mMoneyArroundTv.setVisibility(View.GONE);
		mAllOutTv = findViewById(R.id.all_out_tv);
		mAllOutTv.setOnClickListener(this);
		Button withdrawals = findViewById(R.id.withdrawals_btn);
		withdrawals.setOnClickListener(this);
	}

	protected void updataPage() {
		mCurMoneyTv.setText("当前余额" + DataCore.getInstance().mUserInfo.mMoney.mActivityMoney + "元");
		// getFirst is null until the bank list has been filled, so the nickname stays unchanged
		// until then.
		if (DataCore.getInstance().mBankList.getFirst() != null) {
			mWeiNickTv.setText(DataCore.getInstance().mBankList.getFirst().mName);
		}
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		switch (httpInfo.mHttpType) {
		case MyBank_Type:
			getMyBank(httpInfo.mJsonObj);
			break;
		case Withdraw_Type:
			getWithdraw(httpInfo.mJsonObj);
			break;
		}
	}

	protected void getMyBank(JSONObject jsonObj) {
		stopLoad();
		DataCore.getInstance().mBankList.init(jsonObj);
		updataPage();
	}

	protected void getWithdraw(JSONObject jsonObj) {
		// The amount is re-read from the field when the response arrives, not when the request was
		// sent. For example, "0" + "12.5" gives "012.5", which parses to 12.5 and is deducted
		// locally.
		double money = Double.valueOf("0" + mMoneyEt.getText().toString());
		DataCore.getInstance().mUserInfo.mMoney.withdrawMoney(money);
		showToast("提现申请成功！");
		finish();
	}
	
	protected void allOutLogic() {
		double money = DataCore.getInstance().mUserInfo.mMoney.mActivityMoney;
		// Example: a balance of 350 fills "200.0", and a balance of 50 fills "50.0" because a
		// double is concatenated. A balance of 0.5 fills "0.5", and the watcher then shows the
		// range hint.
		if (Min_Money <= money && money <= Max_Money) {
			mMoneyEt.setText(money + "");
		} else if (money > Max_Money) {
			mMoneyEt.setText("200.0");
		} else if (money < Min_Money) {
			mMoneyEt.setText(money + "");
		}
		// setText also fires the TextWatcher, so the hint state is already updated. Moving the
		// cursor to the end lets further typing append.
		selectionToEnd();
	}
	
	// 光标置尾
	protected void selectionToEnd(){
		Editable etext = mMoneyEt.getText();
        Selection.setSelection(etext, etext.length());  
	}
	
	/**
	 * Show hides the all-out link and the balance and reveals the range hint. Normal does the
	 * reverse.
	 */
	protected void attentionState(int state) {
		if (state == Attention_Normal) {
			mAllOutTv.setVisibility(View.VISIBLE);
			mCurMoneyTv.setVisibility(View.VISIBLE);
			mMoneyArroundTv.setVisibility(View.GONE);
		} else if (Attention_Show == state) {
			mAllOutTv.setVisibility(View.GONE);
			mCurMoneyTv.setVisibility(View.GONE);
			mMoneyArroundTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_out_tv:
			allOutLogic();
			break;
		case R.id.withdrawals_btn:
			withdrawalsLogic();
			break;
		}
	}

	protected void withdrawalsLogic() {
		// An empty field, or no bank record to send to (none yet, or its request failed), sends
		// nothing.
		if (0 == mMoneyEt.getText().toString().length() || DataCore.getInstance().mBankList.getFirst() == null) {
			return;
		}
		// The "0" in front reads a lone decimal point as 0 instead of failing.
		double money = Double.valueOf("0" + mMoneyEt.getText().toString());
		// Both limits are inclusive: 1 and 200 pass, while 200.5 or 0.9 do not.
		if (money > Max_Money || money < Min_Money) {
			
		} else {
			postWithdraw();
		}
	}

	InputFilter lengthfilter = new InputFilter() {
		
		// Only an insertion after the decimal point is trimmed. For "12.3", diff is 1+1-2=0 and a
		// digit is accepted. For "12.34", diff is 1, so one character typed after the point is cut
		// to nothing and dropped. Deletions have an empty source and always pass.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if ("".equals(source.toString())) {
				return null;
			}
			String dValue = dest.toString();
			// "12." splits to just ["12"], so the first digit typed after a trailing dot is not
			// checked here and is always accepted.
			String[] splitArray = dValue.split("\\.");
			if (splitArray.length > 1 && dstart > dValue.indexOf(".")) {
				String dotValue = splitArray[1];
				int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
				if (diff > 0) {
					return source.subSequence(start, end - diff);
				}
			}
			return null;
		}
	};

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every change, including the setText calls from allOutLogic.
			moneyControl();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 金钱控制
	protected void moneyControl() {
		if (0 == mMoneyEt.getText().toString().length()) {
			attentionState(Attention_Normal);
		} else {
			// Example: ".5" becomes "0.5", parses to 0.5, is below Min_Money, and shows the range
			// hint.
			double money = Double.valueOf("0" + mMoneyEt.getText().toString());
			if (money > Max_Money || money < Min_Money) {
				attentionState(Attention_Show);
			} else {
				attentionState(Attention_Normal);
			}
		}
	}

	/**
	 * @Title: postBankInfo
	 * @Description: 获取我的银行信息
	 */
	protected void postBankInfo() {
		startLoad();
		RequestParams params = new KeyIDParams();
		// The reply comes back through httpDataCallBack as MyBank_Type, and getMyBank calls
		// stopLoad.
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.MyBank_Type, params);
	}

	/**
	 * @Title: postWithdraw
	 * @Description: 提现申请
	 */
	protected void postWithdraw() {
		String id = DataCore.getInstance().getId() + "";
		String token = DataCore.getInstance().getToken();
		String bid = DataCore.getInstance().mBankList.getFirst().mId + "";

		// The raw field text is sent as the amount, not the parsed double, so what the user typed
		// is what the request carries.
		String amount = mMoneyEt.getText().toString();
		WithdrawParams params = new WithdrawParams(id, token, bid, amount);

		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.Withdraw_Type, params);
	}
}
