package com.cybetra.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.cybetra.R;
import com.cybetra.global.PayCore;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.base.TtbApplication;

// 微信支付结果回调，类名须为包名下wxapi.WXPayEntryActivity
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);
		TtbApplication.mWeichatApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		TtbApplication.mWeichatApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	// 支付结果：记入PayCore，由发起支付的界面在onResume中读取
	@Override
	public void onResp(BaseResp resp) {
		if (BaseResp.ErrCode.ERR_OK == resp.errCode) {
			PayCore.getInstance().mWeichatState = 2;
		} else {
			PayCore.getInstance().mWeichatState = 3;
		}
		finish();
	}

	/**
	 * 此界面不发请求
	 */
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
	}
}
