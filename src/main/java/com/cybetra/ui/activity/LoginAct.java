/*
 * Runs the login screen, which has two paths: phone-and-password login and WeChat authorization.
 * For phone login, onClick calls loginLogic, which validates the input and posts a login request
 * through postNetMsg. The login response arrives in httpDataCallBack, which stores the user and
 * then requests the money data; the money response stops the loader and closes the screen. For
 * WeChat, weichatLogin sends an auth request and sets the shared login state in DataCore to 1.
 * onResume then reads that state and acts when it is 2 or 3.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.GlobalFunction;
import com.cybetra.global.Rule;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.KeyIDParams;
import com.cybetra.http.params.LoginParams;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.base.TtbApplication;

import org.json.JSONObject;

public class LoginAct extends BaseActivity implements View.OnClickListener {
	
	protected EditText mAccountET;
	protected EditText mPassWordEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		
		initView();
		initData();
	}
	
	protected void initView(){
    	TextView textTitle = findViewById(R.id.title);
    	textTitle.setText("登录");
    	
    	Button buttonForgetPw = findViewById(R.id.forget_pw_btn);
    	buttonForgetPw.setOnClickListener(this);
    	Button registBtn = findViewById(R.id.regist_btn);
    	registBtn.setOnClickListener(this);
    	Button loginBtn = findViewById(R.id.login_btn);
    	loginBtn.setOnClickListener(this);
    	LinearLayout wechatLayout = findViewById(R.id.weichatlogin_layout);
    	wechatLayout.setOnClickListener(this);
    	
    	mAccountET = findViewById(R.id.account_et);
    	mPassWordEt = findViewById(R.id.password_et);
    	
    	if (GlobalFunction.Debug) {
    		mAccountET.setText("13800000000");
			mPassWordEt.setText("123456");
		}
	}
	
	protected void initData(){
		// The WeChat API is set up only when the mWeichatRegist flag is unset. The login state is
		// reset to 0 so that a value left over from an earlier flow does not trigger the handling
		// in onResume.
		if (!DataCore.getInstance().mWeichatRegist) {
			mApp.initWeichat();
		}
		DataCore.getInstance().mWeichatLoginState = 0;
	}
	
	/**
	 * initUser runs first, then the token and id are read from DataCore and saved on the
	 * application.
	 */
	protected void loginMsg(JSONObject obj){
		DataCore.getInstance().mUserInfo.initUser(obj);
		mApp.setToken(DataCore.getInstance().getToken());
		mApp.setId(DataCore.getInstance().getId());
	}
	
	protected void loadUserMoney(JSONObject obj){
		DataCore.getInstance().mUserInfo.initMoney(obj);
	}
	
	@Override
	public void httpDataCallBack(HttpInfo info) {
		// The two requests are chained. The money request needs the mApiKey and mId that loginMsg
		// has just filled in, so it can only be sent after the login response is stored.
		switch (info.mHttpType) {
		case Login_Type: {
			loginMsg(info.mJsonObj);
			postNetMsg(HttpTypeEnum.UserMoney_Type);
		}
			break;
		case UserMoney_Type:{
			
			loadUserMoney(info.mJsonObj);
			
			stopLoad();
    		finish();
		}
			break;
		default:
			break;
		}
	}
	
	protected void postNetMsg(HttpTypeEnum type){
		// Types not handled here still get posted, with null params.
		RequestParams params = null;
		switch (type) {
		case Login_Type: {
			String accountStr = mAccountET.getText().toString();
	        String passwordStr = mPassWordEt.getText().toString();
			params = new LoginParams(accountStr, passwordStr);
			// The loader is started only for the login request. It keeps running through the money
			// request and is stopped when the money response arrives.
			startLoad();
		}
			break;
		case UserMoney_Type:{
			params = new KeyIDParams(DataCore.getInstance().mUserInfo.mUser.mApiKey, DataCore.getInstance().mUserInfo.mUser.mId);
		}
			break;
		default:
			break;
		}
		HttpRequest.getInstance().postJsonHTTP(this, type, params);
	}
	
	protected boolean isRule() {
		// The phone number is checked first. If it fails, the password is never checked, so at
		// most one Rule check rejects the input.
		if (!Rule.isPhoneRule(this, mAccountET.getText().toString())) {
			return false;
		}

		if (!Rule.isPassRule(this, mPassWordEt.getText().toString())) {
			return false;
		}

		return true;
	}
	
	protected void loginLogic(){
		if (isRule()) {
			postNetMsg(HttpTypeEnum.Login_Type);
		}
	}
	
	protected void weichatLogin(){
		if (!TtbApplication.mWeichatApi.isWXAppInstalled()) {
			showMessageBox(this, "尚未安装微信客户端", "");
		}else {
			startLoad();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			TtbApplication.mWeichatApi.sendReq(req);
			// State 1 marks an auth request in progress. onResume only acts on states 2 and 3.
			DataCore.getInstance().mWeichatLoginState = 1;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			loginLogic();
			break;
		case R.id.forget_pw_btn:
			toPage(ForgetPhoneAct.class);
			break;
		case R.id.regist_btn:
			toPage(RegistPhoneAct.class);
			break;
		case R.id.weichatlogin_layout:
			weichatLogin();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// React to the state left behind by the WeChat auth flow
		if (2 == DataCore.getInstance().mWeichatLoginState) {
			// Ends the loading indicator that weichatLogin started.
			stopLoad();
			showToast("取消微信登录");
			DataCore.getInstance().mWeichatLoginState = 0;
		}else if (3 == DataCore.getInstance().mWeichatLoginState) {
			DataCore.getInstance().mWeichatLoginState = 0;
			finish();
		}
	}
	
}
