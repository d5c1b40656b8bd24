/*
 * Shows a read-only page explaining how one draw's result number is worked out. The four text
 * values come as String extras on the launching Intent, under the keys declared here. A link opens
 * WebAct on a results page chosen by the first eight characters of the phase. The page sends no
 * requests, so its HTTP callback does nothing.
 */
package com.cybetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.base.BaseActivity;

public class StairRuleAct extends BaseActivity {

	/**
	 * Intent extra keys for the four values; callers must put each value as a String, because
	 * initView reads them with getStringExtra.
	 */
	final public static String Phase_Key = "phasekey";
	final public static String Phase_Num_Key = "phasenumberkey";
	final public static String Lottery_Num_Key = "lotterynumkey";
	final public static String Money_Num_Key = "moneynumkey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stair_rule_page);

		// Runs after setContentView, since every findViewById in initView needs the inflated
		// layout.
		initView();
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
	}

	protected void initView() {
		TextView title = findViewById(R.id.title);
		title.setText("计算规则");

		final String phase = getIntent().getStringExtra(Phase_Key);
		String phaseNum = getIntent().getStringExtra(Phase_Num_Key);
		String lotteryNum = getIntent().getStringExtra(Lottery_Num_Key);
		String moneyNum = getIntent().getStringExtra(Money_Num_Key);

		TextView phaseTv = findViewById(R.id.phase_tv);
		phaseTv.setText("时时彩(第" + phase + "期)");
		TextView phaseNumTv = findViewById(R.id.phase_number_tv);
		phaseNumTv.setText(phaseNum);
		TextView openWeb = findViewById(R.id.open_phase_web_tv);
		openWeb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title_key", "时时彩");
				// The phase must hold at least eight characters, or substring throws when the link
				// is tapped.
				intent.putExtra("web_key", "http://caipiao.163.com/award/cqssc/"+phase.substring(0, 8)+".html");
				intent.setClass(StairRuleAct.this, WebAct.class);
				startActivity(intent);
			}
		});

		TextView lotteryTv = findViewById(R.id.lottery_num);
		lotteryTv.setText("开奖结果: " + lotteryNum);

		TextView resultTv = findViewById(R.id.result_tv);
		// The formula is only displayed, not computed: lotteryNum "1,2,3,4,5" with moneyNum "100"
		// shows "(12345/100的余数)+1000001". A null lotteryNum would throw on replace.
		String resultStr = "结果计算方法：" + phaseNum + "=(" + lotteryNum.replace(",", "") + "/" + moneyNum + "的余数)+1000001";
		resultTv.setText(resultStr);
	}
}
