/*
 * Runs the phone-number registration screen. Edits to the phone, password and code fields turn the
 * send-code and submit buttons on or off. Sending a code starts a 60-second countdown, and a code
 * read by the SMS listener fills the code field. Submitting posts the registration, loads the
 * returned user, then requests the balance and opens MainAct. An invite code can come from a QR
 * scan or, on resume, from the clipboard.
 */
package com.cybetra.ui.activity;

import android.content.Intent;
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
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.KeyIDParams;
import com.cybetra.http.params.RegistParams;
import com.cybetra.http.params.RegistSmsParams;
import com.cybetra.tools.ClipboardTools;
import com.cybetra.tools.Smslistener;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.Btn2Dialog;
import com.cybetra.zxing.CaptureActivity;

import org.json.JSONObject;

public class RegistPhoneAct extends BaseActivity implements View.OnClickListener {
	
	
	protected EditText mPhoneEt,mPwEt,mVerifyEt,mInviteEt;
	protected Button mVerifyBtn;
	protected TimeCount mTimeCount;
	protected Button mOkBtn;
	/**
	 * Request code that routes the scanner's result back into onActivityResult.
	 */
	protected final int Capture_CODE=0xff;

	private Smslistener smsListener;

	/**
	 * Shared by the phone, password and code fields only; the invite field does not affect button
	 * state.
	 */
	TextWatcher mTextWatcher=new TextWatcher(){
		public void onTextChanged(CharSequence s, int start, int before, int count) {
        	
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after){
        	
        }
        public void afterTextChanged(Editable s){
        	changeButtonState();
        }
        
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_account);
		initView();
		addListener();
		initData();
	}
	
	protected void initView(){
		((TextView)findViewById(R.id.title)).setText("注册账号");
		mPhoneEt= findViewById(R.id.phone_et);
		mPwEt= findViewById(R.id.pw_et);
		mVerifyEt= findViewById(R.id.verify_et);
		mInviteEt= findViewById(R.id.invite_et);
		mVerifyBtn= findViewById(R.id.verify_btn);
		mVerifyBtn.setOnClickListener(this);
		mVerifyBtn.setEnabled(false);
		mOkBtn= findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(this);
		mOkBtn.setEnabled(false);
		Button sweepBtn= findViewById(R.id.sweep_btn);
		sweepBtn.setOnClickListener(this);
		TextView ruleTv = findViewById(R.id.regist_rule);
		ruleTv.setOnClickListener(this);
	}
	
	protected void addListener(){
		mPhoneEt.addTextChangedListener(mTextWatcher);
		mPwEt.addTextChangedListener(mTextWatcher);
		mVerifyEt.addTextChangedListener(mTextWatcher);
		// Setting the code field fires mTextWatcher, so an SMS-filled code can enable the submit
		// button without typing.
		smsListener = new Smslistener(this, new Smslistener.OnSmsListener() {
			@Override
			public void onChange(Object obj) {
				mVerifyEt.setText(obj + "");
			}
		});
		smsListener.registerListener();
	}
	
	protected void changeButtonState(){
		//倒数时间结束，且输入正确手机号时，设置验证码按钮可单击
		if(11==mPhoneEt.getText().toString().length()&&mTimeCount!=null&&!mTimeCount.isPlaying()){
			mVerifyBtn.setEnabled(true);
		}else{
			mVerifyBtn.setEnabled(false);
		}
		//校验条件
		if(11==mPhoneEt.getText().toString().length()&&!mPwEt.getText().toString().equals("")&&4<=mVerifyEt.getText().toString().length()){
			mOkBtn.setEnabled(true);
		}else{
			mOkBtn.setEnabled(false);
		}
	}
	
	protected void initData(){
		// Drops any stored account before a new one is registered.
		DataCore.getInstance().clearAccountInfo();
		//参数1：倒数总时间，参数2：倒数时间间隔
		mTimeCount= new TimeCount(60000,1000);
	}
	
	/**
	 * First half of the success chain: it stores the registered user, copies id and token to the
	 * app, then requests the balance.
	 */
	protected void loadUserData(JSONObject jsonObj){
		DataCore.getInstance().mUserInfo.initUser(jsonObj);
		mApp.setId(DataCore.getInstance().getId());
		mApp.setToken(DataCore.getInstance().getToken());
		postNetMsg(HttpTypeEnum.UserMoney_Type);
	}
	
	/**
	 * Final step of the chain. The loading indicator started for registration is only stopped
	 * here, after which the screen closes.
	 */
	protected void loadMoneyData(JSONObject jsonObj){
		DataCore.getInstance().mUserInfo.initMoney(jsonObj);
		stopLoad();
		Intent mIntent=new Intent();
		mIntent.setClass(this, MainAct.class);
		startActivity(mIntent);
		finish();
	}
	
	@Override
	public void httpDataCallBack(HttpInfo info){
		switch (info.mHttpType) {
		case Regist_Type:
			loadUserData(info.mJsonObj);
			break;
		case UserMoney_Type:
			loadMoneyData(info.mJsonObj);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Accepts 6 to 16 characters inclusive; a 5-character password shows the hint and returns
	 * false.
	 */
	protected boolean isRule(){
		boolean isRule=true;
		//错误，返回
		if(mPwEt.getText().toString().length()<6||mPwEt.getText().toString().length()>16){
			showMessageBox(this, "提示", "密码长度为6到16位，建议使用数字和字母组合！");
			isRule=false;
		}
		return isRule;
	}
	
	/**
	 * Field values are read at call time. UserMoney_Type relies on the api key and id that
	 * loadUserData has just stored.
	 */
	protected void postNetMsg(HttpTypeEnum type){
		RequestParams params;
		switch (type) {
		case Regist_Type:			
			startLoad();
			String phone=mPhoneEt.getText().toString();
			String password=mPwEt.getText().toString();
			String verifyCode=mVerifyEt.getText().toString();
			String inviteCode=mInviteEt.getText().toString();
			
			params=new RegistParams(phone,password,verifyCode,inviteCode);
			HttpRequest.getInstance().postJsonHTTP(this,type,params);			
			break;
		case UserMoney_Type:
			String apiKey=DataCore.getInstance().mUserInfo.mUser.mApiKey;
			int userId=DataCore.getInstance().mUserInfo.mUser.mId;
			params=new KeyIDParams(apiKey,userId);
			HttpRequest.getInstance().postJsonHTTP(this,type,params);
			break;
			
		case RegistSendSMS_Type:
			String mobile=mPhoneEt.getText().toString();
			params=new RegistSmsParams(mobile);
			HttpRequest.getInstance().postJsonHTTP(this,type,params);
			break;
			
		default:
			break;
		}
	}
	
	protected void toSweep(){
		Intent intent = new Intent();
		intent.setClass(this,CaptureActivity.class);
		startActivityForResult(intent, Capture_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Capture_CODE:
				// Only reached on RESULT_OK; the scanner is expected to return the code under the
				// "code" extra.
				mInviteEt.setText(data.getStringExtra("code"));
			
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class TimeCount extends CountDownTimer{
		protected boolean mTimeCountIsPlay=false;
		
		public TimeCount(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		/**
		 * Clears the running flag and re-checks state, so the button re-enables only if the phone
		 * still has 11 characters.
		 */
		public void onFinish(){
			mVerifyBtn.setText("重新验证");
			mTimeCountIsPlay=false;
			changeButtonState();
		}
		
		public void onTick(long millisUntilFinished) {
			mVerifyBtn.setText(millisUntilFinished/1000 + "");
		}
		
		public boolean isPlaying(){
			return mTimeCountIsPlay;
		}
		
		/**
		 * CountDownTimer does not report whether it is running, so this flag tracks it for
		 * changeButtonState.
		 */
		public void setStart(){
			mTimeCountIsPlay=true;
			mVerifyBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_btn:
			// The button is disabled at once through setStart, and only then is the SMS request
			// posted.
			mTimeCount.start();
			mTimeCount.setStart();
			postNetMsg(HttpTypeEnum.RegistSendSMS_Type);
			break;
			
		case R.id.ok_btn:
			if(isRule()){
				postNetMsg(HttpTypeEnum.Regist_Type);
			}
			break;
		case R.id.sweep_btn:
			toSweep();
			break;
			
		case R.id.regist_rule:
			toWebPage("服务协议", "file:///android_asset/regist.html");
			break;
		default:
			break;
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();

		final String content = ClipboardTools.getInviteCode(this);

		//检测到邀请人信息
		if (mInviteEt.length() == 0 && content != null) {
			showBtnBox(this, "检测到邀请人信息", "邀请人：" + content + "，是否添加。",
					new Btn2Dialog.OnBtnListener() {
						@Override
						public void onClick() {
							mInviteEt.setText(content);
						}
					});
		}
	}

	@Override
	public void onDestroy(){
		// Cancelling stops pending ticks from touching views after destroy; the SMS listener
		// registered in addListener is released too.
		mTimeCount.cancel();
		smsListener.stopListener();
		super.onDestroy();
	}
}
