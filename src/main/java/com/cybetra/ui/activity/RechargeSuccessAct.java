/*
 * Confirms a finished recharge. It reads the amount from the launching Intent's extras, shows it
 * in a message, and closes when the button is pressed.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.base.BaseActivity;

public class RechargeSuccessAct extends BaseActivity implements View.OnClickListener {
	/**
	 * The extras key callers must fill with a double. It is read with getDouble, so a missing key
	 * gives 0.0.
	 */
	public static final String Recharge_Money = "recharge_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_success);
		
		initView();
	}
	
	protected void initView()
	{		
		((TextView)findViewById(R.id.title)).setText("充值");
		Bundle bundle = getIntent().getExtras();
		double addMoney = bundle.getDouble(Recharge_Money);
		// The double is concatenated as is, so an amount of 5 appears as "5.0".
		String moneyStr = "恭喜您，获得"+addMoney+"个小偷！";
		TextView moneyText = findViewById(R.id.textView1);
		moneyText.setText(moneyStr);
		Button okBtn = findViewById(R.id.button1);
		okBtn.setOnClickListener(this);
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Finishing returns the user to whichever screen started this one.
			finish();
			break;
		default:
			break;
		}
	}
}
