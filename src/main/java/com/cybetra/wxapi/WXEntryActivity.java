/*
 * Receives WeChat SDK callbacks and finishes a WeChat login or account binding before closing
 * itself. onCreate and onNewIntent pass the intent to the SDK, which calls onResp. A successful
 * auth code goes to postCode, and the server reply comes back through httpDataCallBack. A login
 * loads user data, then requests the user's money, and only then finishes. A binding or any failed
 * auth finishes at once and leaves its result in DataCore.
 */
package com.cybetra.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.http.HttpData;
import com.cybetra.http.HttpInfo;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.KeyIDParams;
import com.cybetra.http.params.WeichatLoginParams;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.base.TtbApplication;

import org.json.JSONObject;

// 此类名要与应用的包名下的子包名wxapi匹配
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);
		TtbApplication.mWeichatApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent current when this activity is reused rather than
		// recreated.
		setIntent(intent);
		TtbApplication.mWeichatApi.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}

	protected void postCode(String code) {
		// With no loaded user, the code goes as a login with empty id and token; otherwise it is
		// bound to the current account.
		if (!DataCore.getInstance().isLoaded()) {
			RequestParams params = new WeichatLoginParams(code, "", "");
			HttpRequest.getInstance().postJsonHTTP(this,
					HttpTypeEnum.WeichatLogin_Type, params);
		} else {
			String id = DataCore.getInstance().getId() + "";
			String strToken = DataCore.getInstance().getToken();
			RequestParams params = new WeichatLoginParams(code, id, strToken);
			HttpRequest.getInstance().postJsonHTTP(this,
					HttpTypeEnum.WeichatBinding_Type, params);
		}
	}

	protected void getUserInfo(JSONObject jsonObj) {
		DataCore.getInstance().mUserInfo.initUser(jsonObj);
		mApp.setToken(DataCore.getInstance().getToken());
		mApp.setId(DataCore.getInstance().getId());
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// The cast assumes every successful response here is an auth response.
			String code = ((SendAuth.Resp) resp).code;
			startLoad();
			postCode(code);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_SENT_FAILED:
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		default:
			// Every code other than ERR_OK, including unlisted ones, ends here and records state 2
			// for code that reads mWeichatLoginState.
			DataCore.getInstance().mWeichatLoginState = 2;
			finish();
			break;
		}
	}

	protected void postMoneyReq() {
		// Needs mUser filled by getUserInfo, so this must follow a login reply.
		String strKey = DataCore.getInstance().mUserInfo.mUser.mApiKey;
		int nId = DataCore.getInstance().mUserInfo.mUser.mId;
		RequestParams params = new KeyIDParams(strKey, nId);
		HttpRequest.getInstance().postJsonHTTP(this,
				HttpTypeEnum.UserMoney_Type, params);
	}

	protected void loadUserMoney(JSONObject jsonObject) {
		DataCore.getInstance().mUserInfo.initMoney(jsonObject);
		// State 3 marks a login that finished with money loaded.
		DataCore.getInstance().mWeichatLoginState = 3;
		finish();
	}

	public void weichatBinding(HttpInfo httpInfo) {
		if (HttpData.STATAND_CODE != HttpData.requestResult(httpInfo)) {
			DataCore.getInstance().mUserInfo.mUser.mWeiChatBindFailRes = HttpData
					.getCodeMessage(httpInfo);
		} else {
			DataCore.getInstance().mUserInfo.mUser
					.addUnionid(httpInfo.mJsonObj);
		}
		this.finish();
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// Any other reply type does nothing and leaves this activity open.
		switch (httpInfo.mHttpType) {
		case WeichatLogin_Type:
			getUserInfo(httpInfo.mJsonObj);
			postMoneyReq();
			break;
		case UserMoney_Type:
			loadUserMoney(httpInfo.mJsonObj);
			break;
		case WeichatBinding_Type:
			weichatBinding(httpInfo);
			break;
		}
	}
}
