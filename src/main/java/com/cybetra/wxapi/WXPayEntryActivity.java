/*
 * Receives the WeChat payment answer through the inherited entry activity, records it on the
 * PayCore singleton and closes itself.
 */
package com.cybetra.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.cybetra.global.PayCore;

// 微信支付结果回调，类名须为包名下wxapi.WXPayEntryActivity；收到结果的方式同WXEntryActivity
public class WXPayEntryActivity extends WXEntryActivity {

	// 支付结果：记入PayCore，由发起支付的界面在onResume中读取
	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK sets the success value; a cancel and every other code set the other value.
		if (BaseResp.ErrCode.ERR_OK == resp.errCode) {
			PayCore.getInstance().mWeichatState = 2;
		} else {
			PayCore.getInstance().mWeichatState = 3;
		}
		finish();
	}
}
