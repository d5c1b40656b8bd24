/*
 * Runs a password-reset form: phone number, SMS code, and a new password typed twice. Each edit in
 * the four fields runs changeButtonState, which enables the code and submit buttons from field
 * lengths and from the countdown's playing flag. Requesting a code starts a 60-second TimeCount,
 * and Smslistener fills the code field when an SMS arrives. Submission passes isRule, is posted
 * through HttpRequest, and the reply arrives in httpDataCallBack.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.Rule;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.ForgotPwdParams;
import com.cybetra.http.params.RegistSmsParams;
import com.cybetra.tools.Smslistener;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.MessageDialog;

/**
 * @describe  手机获取密码界面
 * @PackageName com.cybetra.ui.activity
 * @FileName ForgetPhoneAct.java
 *
 */
public class ForgetPhoneAct extends BaseActivity implements View.OnClickListener{

	
	protected EditText mPhoneEt,mVerifyEt,mPwEt,mRepeatPwEt;
	protected Button mVerifyBtn,mOkBtn;
	private Smslistener smsListener;
	
	protected final int Capture_CODE = 0xFF;
	
	protected TimeCount mTimeCount;//时间倒数器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_account_page);
		// initView must run first because addListener and initData use the fields it fills; until
		// initData creates mTimeCount, changeButtonState keeps the code button disabled.
		initView();
		addListener();
		initData();
	}

	/**初始化视图*/
	protected void initView(){
		((TextView)findViewById(R.id.title)).setText("找回密码");
		mPhoneEt = findViewById(R.id.phone_et);
		mPwEt = findViewById(R.id.pw_et);
		mRepeatPwEt = findViewById(R.id.repeat_pwd);
		mVerifyEt = findViewById(R.id.verify_et);
		mVerifyBtn = findViewById(R.id.verify_btn);
		mVerifyBtn.setOnClickListener(this);
		mVerifyBtn.setEnabled(false);
		mOkBtn = findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(this);
		mOkBtn.setEnabled(false);
	}
	
	/**添加监听*/
	protected void addListener(){
		mPhoneEt.addTextChangedListener(mTextWatcher);
		mPwEt.addTextChangedListener(mTextWatcher);
		mVerifyEt.addTextChangedListener(mTextWatcher);
		mRepeatPwEt.addTextChangedListener(mTextWatcher);
		smsListener = new Smslistener(this, new Smslistener.OnSmsListener(){
			@Override
			public void onChange(Object obj) {
				// setText fires mTextWatcher, so an auto-filled code also re-evaluates both
				// buttons.
				mVerifyEt.setText(obj+"");
				
			}});
		smsListener.registerListener();
	}
	
	/**改变按钮的可用状态*/
	protected void changeButtonState(){
		// The code button needs exactly 11 phone characters and an idle countdown; submit needs 11
		// phone characters, both password fields non-empty and at least 4 code characters. Only
		// lengths are checked here; Rule.isPhoneRule runs later in verify.
		if(11 == mPhoneEt.getText().toString().length()
				&& null!=mTimeCount
				&& !mTimeCount.isPlaying())
			mVerifyBtn.setEnabled(true);
		else
			mVerifyBtn.setEnabled(false);
		if(11 == mPhoneEt.getText().toString().length()
				&& !mPwEt.getText().toString().equals("")
				&& !mRepeatPwEt.getText().toString().equals("")
				&& 4 <= mVerifyEt.getText().toString().length())
			mOkBtn.setEnabled(true);
		else
			mOkBtn.setEnabled(false);
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			changeButtonState();
		}
	};
	
	/**初始化数据*/
	protected void initData(){
		
		DataCore.getInstance().clearAccountInfo();
		// 60000 ms total with a 1000 ms tick gives a 60-second countdown.
		mTimeCount = new TimeCount(60000L, 1000);
	}
	
	/**发送验证码请求*/
	protected void verify(){
		if(Rule.isPhoneRule(this, mPhoneEt.getText().toString())){
			// start() alone does not set the playing flag; setStart sets it and disables the
			// button, so changeButtonState keeps the button off until onFinish clears the flag.
			mTimeCount.start();
			mTimeCount.setStart();
			postNetMsg(HttpTypeEnum.ForgotSMS_Type);
		}
	}
	
	/**规则验证
	 * @return boolean
	 * */
	protected boolean isRule(){
		boolean rule = false;
		// Length is checked before equality, so a 5-character password shows the length message
		// even when both fields match.
		if(6 <= mPwEt.getText().toString().length()
				&& 16 >= mPwEt.getText().toString().length()){
			if(!mPwEt.getText().toString().equals(mRepeatPwEt.getText().toString())){
				showMessageBox(this, "提示", "两次密码输入不一致！");
			}else{
				rule = true;
			}
		}else{
			showMessageBox(this, "提示", "密码长度为6到16位，建议使用数字和字母组合！");
		}
		return rule;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_btn:
			verify();
			break;
		case R.id.ok_btn:
			if(isRule())
				postNetMsg(HttpTypeEnum.FoegotPwd_Type);
			break;
		default:
			break;
		}
	}
	
	/**读秒器*/
	class TimeCount extends CountDownTimer {
		protected boolean mTimeCountIsPlay = false;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕
			mVerifyBtn.setText("重新验证");
			mTimeCountIsPlay = false;
			// Recomputed from current field contents, so the button returns enabled only if the
			// phone field still has 11 characters.
			changeButtonState();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Whole seconds left, e.g. 59999 ms shows 59.
			mVerifyBtn.setText(millisUntilFinished / 1000 + "");
		}
		
		public boolean isPlaying(){
			return mTimeCountIsPlay;
		}
		
		public void setStart(){
			mTimeCountIsPlay = true;
			mVerifyBtn.setEnabled(false);
		}
	}
	
	@Override
	public void onDestroy(){
		// Cancelling stops later onTick and onFinish calls that would touch this activity's views
		// after destruction.
		mTimeCount.cancel();
		smsListener.stopListener();
		super.onDestroy();
	}
	
	/**发送网络请求*/
	@SuppressWarnings("incomplete-switch")
	protected void postNetMsg(HttpTypeEnum type){
		RequestParams params = null;
		switch (type) {
		case ForgotSMS_Type:// 获取验证码
			params = new RegistSmsParams(mPhoneEt.getText().toString());
			// The code request shows no loading indicator; only the password submission calls
			// startLoad, matched by stopLoad in httpDataCallBack.
			HttpRequest.getInstance().postJsonHTTP(this, type, params);
			break;
		case FoegotPwd_Type:// 提交密码
			startLoad();
			params = new ForgotPwdParams(mPhoneEt.getText().toString(),
					mPwEt.getText().toString(),mRepeatPwEt.getText().toString(),
					mVerifyEt.getText().toString());
			HttpRequest.getInstance().postJsonHTTP(this, type, params);
			break;
		}
	}
	
	@SuppressWarnings("incomplete-switch")
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// Only the password reply is handled; a reply to the code request leads to no action.
		switch (httpInfo.mHttpType) {
		case FoegotPwd_Type:
			stopLoad();
			showMessageBox(this, "密码修改成功！", null, new MessageDialog.OnBtnListener(){

				@Override
				public void onClick() {
					// The screen closes only when the user dismisses the success dialog.
					finish();
				}});
			break;
		}
		
	}
	
}
