/*
 * Shows the account phone number passed in by the starting intent, a two-colour resend prompt, and
 * a code field that an Smslistener fills when an SMS arrives. The listener is registered in
 * initData and stopped in onDestroy.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.http.HttpInfo;
import com.cybetra.tools.Smslistener;
import com.cybetra.ui.base.BaseActivity;

/**
 * @describe  找回密码短信界面
 * @PackageName com.cybetra.ui.activity
 * @FileName ForgetVerifyAct.java
 *
 */
public class ForgetVerifyAct extends BaseActivity implements View.OnClickListener{

	/**
	 * Extras key under which the starting intent must put the phone number string.
	 */
	public static final String Phone_Key = "phone_key";
	
	
	protected TextView mPhoneTv,mReSendTv;
	protected EditText mVerifyEt;
	private Smslistener smsListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_verify_page);
		initView();
		// Runs after initView because initData writes into the views it looks up.
		initData();
	}
	
	/**初始化数据*/
	protected void initData(){
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so starting this screen
		// without them throws here.
		String callPhoneNum = bundle.getString(Phone_Key);
		mPhoneTv.setText("您要找回的账号："+callPhoneNum);
		mReSendTv.setText(Html.fromHtml("<font color='#666666'>没收到？</font>"+"<font color= '#326698'>重新发送</font>"));
		smsListener = new Smslistener(this, new Smslistener.OnSmsListener(){
			@Override
			public void onChange(Object obj) {
				mVerifyEt.setText(obj+"");
				
			}});
		smsListener.registerListener();
	}
	
	/**初始化视图*/
	protected void initView(){
		((TextView)findViewById(R.id.title)).setText("找回密码");
		mPhoneTv = findViewById(R.id.phone_num_tv);
		mReSendTv = findViewById(R.id.re_verify_num);
		mVerifyEt = findViewById(R.id.verify_et);
	}
	
	@Override
	public void onDestroy(){
		smsListener.stopListener();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.re_verify_num://重新发送
				
				break;
		}
	}

	@Override
	public void httpDataCallBack(HttpInfo httpData) {
		
		
	}

}
