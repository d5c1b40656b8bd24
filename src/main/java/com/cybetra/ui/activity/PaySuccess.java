/*
 * Shows the result of a finished payment, using values that an earlier screen left in DataCore:
 * the amount in mPayMoney and the numbers in mStairPayNum.getAllNum(). It sends no requests, so
 * its HTTP callback is empty.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.base.BaseActivity;

public class PaySuccess extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success);
		initView();
	}

	protected void initView() {
		TextView tv_title = findViewById(R.id.title);
		tv_title.setText("支付成功");

		TextView tv_join_num = findViewById(R.id.join_num_tv);
		// Concatenating with "" turns mPayMoney into text for setText.
		tv_join_num.setText("" + DataCore.getInstance().mPayMoney);

		TextView tv_lucky_num = findViewById(R.id.number_list_tv);
		tv_lucky_num.setText(DataCore.getInstance().mStairPayNum.getAllNum());
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
	}
}
