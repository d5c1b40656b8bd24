package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Stand-in for the WeChat SDK (not the real SDK): a pay request. Loading this class registers the
 * stand-in WeChat's answer to it in WXAPIFactory.ANSWERS: the payment is not made (the user
 * cancels in WeChat), answered through the app's wxapi.WXPayEntryActivity. An answer a test put
 * there before is kept.
 */
public class PayReq extends BaseReq {
	public static final int TYPE = 5;

	static {
		if (!WXAPIFactory.ANSWERS.containsKey(TYPE)) {
			WXAPIFactory.ANSWERS.put(TYPE, new WXAPIFactory.Answer() {
				@Override
				public BaseResp answer(BaseReq req) {
					PayResp resp = new PayResp();
					resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
					return resp;
				}

				@Override
				public String activity() {
					return ".wxapi.WXPayEntryActivity";
				}
			});
		}
	}

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("_wxapi_payreq_appid", appId);
		bundle.putString("_wxapi_payreq_partnerid", partnerId);
		bundle.putString("_wxapi_payreq_prepayid", prepayId);
		bundle.putString("_wxapi_payreq_noncestr", nonceStr);
		bundle.putString("_wxapi_payreq_timestamp", timeStamp);
		bundle.putString("_wxapi_payreq_packagevalue", packageValue);
		bundle.putString("_wxapi_payreq_sign", sign);
	}
}
