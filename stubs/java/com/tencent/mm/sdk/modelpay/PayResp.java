package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK (not the real SDK): WeChat's answer to a pay request, handed to the
 * app's wxapi.WXPayEntryActivity. Only the members the app calls.
 */
public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return PayReq.TYPE;
	}
}
