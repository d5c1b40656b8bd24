package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK and the WeChat app (not the real ones). It plays an installed WeChat
 * signed in as one account (system property "wechat.account", default "wx_user"): a sign-in
 * request is answered at once through the app's wxapi.WXEntryActivity with a code that names that
 * account, as the real app-to-app flow answers; the stub server's user/wxLogin reads the account
 * back from the code. Other requests are handed to their answer types registered in ANSWERS.
 */
public class WXAPIFactory {
	/** Builds the answer to a request of another type (pay); filled by that type's stand-in. */
	public interface Answer {
		BaseResp answer(BaseReq req);

		String activity();
	}

	public static final java.util.Map<Integer, Answer> ANSWERS = new java.util.HashMap<Integer, Answer>();

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private int mCount;

			@Override
			public boolean registerApp(String id) {
				return id != null && id.length() > 0;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean openWXApp() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				BaseResp resp;
				String activity;
				if (req instanceof SendAuth.Req) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.errCode = BaseResp.ErrCode.ERR_OK;
					auth.code = System.getProperty("wechat.account", "wx_user") + ":" + (++mCount);
					auth.state = ((SendAuth.Req) req).state;
					resp = auth;
					activity = ".wxapi.WXEntryActivity";
				} else if (ANSWERS.containsKey(req.getType())) {
					resp = ANSWERS.get(req.getType()).answer(req);
					activity = ANSWERS.get(req.getType()).activity();
				} else {
					return false;
				}
				resp.transaction = req.transaction;
				Bundle bundle = new Bundle();
				resp.toBundle(bundle);
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + activity));
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle bundle = intent == null ? null : intent.getExtras();
				if (bundle == null || !bundle.containsKey("_wxapi_command_type")) {
					return false;
				}
				int type = bundle.getInt("_wxapi_command_type");
				BaseResp resp;
				if (type == SendAuth.TYPE) {
					resp = new SendAuth.Resp();
				} else if (type == PayReq.TYPE) {
					resp = new PayResp();
				} else {
					return false;
				}
				resp.fromBundle(bundle);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
