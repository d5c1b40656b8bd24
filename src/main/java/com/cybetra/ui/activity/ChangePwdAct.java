/*
 * Activity that lets the signed-in user change their login password. One shared watcher counts how
 * many of the three fields hold 6 to 16 characters and enables the OK button only when all three
 * do. Tapping OK checks that the new and repeated passwords match, then posts a change-password
 * request. On success, the HTTP callback shows a message and closes the screen when it is
 * dismissed.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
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
import com.cybetra.http.params.ChangePwdParams;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.MessageDialog;

public class ChangePwdAct extends BaseActivity implements View.OnClickListener{
	
	protected EditText mOldPwdEt;
	protected EditText mNewPwdEt;
	protected EditText mRepeatPwdEt;
	
	protected Button mOkBtn;
	
	/**
     * 简单根据文字的变化改变按钮的状态
     */
	TextWatcher mTextWatcher =  new TextWatcher() {
		// A single watcher instance is attached to all three fields, so this counter is shared. It
		// starts at 0 because every field starts empty.
		int num = 0;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// The field's length goes from now to next: the count moves by one when the length
			// enters or leaves 6 to 16, so it holds the number of fields within that range.
			int now = s.length(), next = now - count + after;
			// Example: typing a sixth character gives now=5 and next=6, so num rises by 1.
			// Deleting it later gives count=1, after=0 and next=5, so num drops by 1.
			num += (next >= 6 && next <= 16 ? 1 : 0) - (now >= 6 && now <= 16 ? 1 : 0);
			changeButtonState(num);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_change_password);
		initView();
		addListener();
	}
	
	protected void initView(){
        ((TextView) this.findViewById(R.id.title)).setText("修改密码");
		
		mOldPwdEt = findViewById(R.id.old_password);
		mNewPwdEt = findViewById(R.id.new_password);
		mRepeatPwdEt = findViewById(R.id.repeat_password);
		
		mOkBtn = findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(this);
		// Disabled at start to match the counter's initial value of 0.
		mOkBtn.setEnabled(false);
	}
	
	protected void addListener(){
		// Listeners are added after initView so that mOkBtn already exists when changeButtonState
		// first runs.
		mOldPwdEt.addTextChangedListener(mTextWatcher);
		mNewPwdEt.addTextChangedListener(mTextWatcher);
		mRepeatPwdEt.addTextChangedListener(mTextWatcher);
	}
	
	/**
	 * 根据计数改变button状态，计数为3时可点击
	 */
	protected void changeButtonState(int count){
		switch (count) {
		// Only 3, meaning all three fields are in range, enables the button.
		case 3:
			mOkBtn.setEnabled(true);
			break;

		default:
			mOkBtn.setEnabled(false);
			break;
		}
	}
	
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// Responses of any other type are ignored here.
		switch (httpInfo.mHttpType){
        case ChangePasswd_Type:
    		// Ends the loading state that postNetMsg started.
    		stopLoad();
        	showMessageBox(this, "登录密码修改成功！",null, new MessageDialog.OnBtnListener() {
				
				@Override
				public void onClick() {
					finish();
				}
			});
        	
        	break;
        }
	}
	
	protected boolean isRule(){
		// This is an exact text match; the length range is enforced only through the button state.
		if(mNewPwdEt.getText().toString().equals(mRepeatPwdEt.getText().toString())){
			return true;
		}else{
			showMessageBox(this, "两次密码输入不一致！", null);
			return false;
		}
	}
	
	protected void postNetMsg(HttpTypeEnum type) {
        switch (type){
        case ChangePasswd_Type:
        	startLoad();
        	// Requires the stored user info to be present.
        	String apiKey = DataCore.getInstance().mUserInfo.mUser.mApiKey;
        	int uid = DataCore.getInstance().mUserInfo.mUser.mId;
        	String oldPassword = mOldPwdEt.getText().toString();
        	String newPassword = mNewPwdEt.getText().toString();
        	String repeatPassword = mRepeatPwdEt.getText().toString();
        	// The repeated password is sent along with the other two.
        	RequestParams params = new ChangePwdParams(apiKey, uid, oldPassword,newPassword,repeatPassword);
    		HttpRequest.getInstance().postJsonHTTP(this, type, params);
        	break; 
        }
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok_btn:
			// The request is posted only when the two new passwords match.
			if(isRule()){
				postNetMsg(HttpTypeEnum.ChangePasswd_Type);
			}
			break;
		}
	}

}
