/*
 * Lets the logged-in user bind a referrer's invite code, which can be typed, scanned through the
 * capture screen, or taken from the clipboard. Pressing OK checks that the field is not empty and
 * asks for confirmation before posting the code with the user's id and token. The server reply
 * comes back through httpDataCallBack, which stores the code in the shared user info and closes
 * the screen.
 */
package com.cybetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.cybetra.http.params.InviteBindingParams;
import com.cybetra.tools.ClipboardTools;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.view.Btn2Dialog;
import com.cybetra.zxing.CaptureActivity;

import org.json.JSONObject;

/**
 * 邀请人绑定界面
 */
public class InviteBindingAct extends BaseActivity implements View.OnClickListener {
	protected EditText mInviteEt;
	/**
	 * Request code passed to startActivityForResult so that onActivityResult can recognise the
	 * scan result.
	 */
	protected final int Capture_CODE = 255;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_binding);
		initView();
	}
	
	protected void initView(){
		TextView mTitleTv = this.findViewById(R.id.title);
		mTitleTv.setText("绑定推荐人");
		mInviteEt = this.findViewById(R.id.invite_et);
		Button sweepBtn = this.findViewById(R.id.sweep_btn);
		sweepBtn.setOnClickListener(this);
		Button okBtn = this.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
	}
	
	@Override
	public void httpDataCallBack(HttpInfo httpInfo){
		switch (httpInfo.mHttpType) {
		case InviteBinding_Type:
			getBinding(httpInfo.mJsonObj);
			break;
		}
	}
	
	/**
	 * 绑定成功：保存邀请码并关闭界面
	 */	
	protected void getBinding(JSONObject jsonObj){
		// Reached only for InviteBinding_Type replies routed here by httpDataCallBack; it ends the
		// loading state that postBinding started.
		stopLoad();
		DataCore.getInstance().mUserInfo.mUser.mInvitedKey = mInviteEt.getText().toString();
		showToast("绑定成功");
		finish();
	}
	
	protected void postBinding(){
		startLoad();
		// Appending "" turns the id into the string that the request parameters take.
		String id = DataCore.getInstance().getId() + "";
		String softToken = DataCore.getInstance().getToken();
		RequestParams params = new InviteBindingParams(mInviteEt.getText().toString(), id, softToken);
		HttpRequest.getInstance().postJsonHTTP(this, HttpTypeEnum.InviteBinding_Type, params);
	}
	
	protected void toSweep(){
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		this.startActivityForResult(intent, Capture_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
		    switch (requestCode) {
			case Capture_CODE:
				// The scanned text is read from the "code" extra and replaces whatever was typed.
				mInviteEt.setText(data.getStringExtra("code"));
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void bindingLogic(){
		// An empty field shows a message and sends nothing, but text made only of spaces passes
		// this check.
		if (mInviteEt.getText().toString().length() == 0) {
			BaseActivity.showMessageBox(this, "邀请码不能为空", "");
			return;
		}
		String confirmMsg = "是否要绑定邀请码为: " + mInviteEt.getText().toString() + " 的用户，绑定后将无法修改";
		// The request is sent only if the user confirms, because the dialog says the binding
		// cannot be changed afterwards.
		BaseActivity.showBtnBox(this, confirmMsg, "", new Btn2Dialog.OnBtnListener() {
			
			@Override
			public void onClick() {
				postBinding();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sweep_btn:
			toSweep();
			break;
		case R.id.ok_btn:
			bindingLogic();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		final String content = ClipboardTools.getInviteCode(this);
		// onResume runs after onActivityResult, so a field just filled by a scan suppresses the
		// clipboard prompt; it appears only when the field is empty and a code was found.
		if (mInviteEt.length() == 0 && null != content) {
			showBtnBox(this, "检测到邀请人信息", "邀请人：" + content + "，是否添加。", new Btn2Dialog.OnBtnListener() {
				
				@Override
				public void onClick() {
					mInviteEt.setText(content);
				}
			});
		}
	}

}
