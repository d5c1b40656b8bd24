package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK (not the real SDK): a request the app sends to WeChat. Only the
 * members the app calls.
 */
public abstract class BaseReq {
	public String transaction;

	/** The type the stand-in's answer carries back, so handleIntent knows which response to build. */
	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("_wxapi_command_type", getType());
		bundle.putString("_wxapi_basereq_transaction", transaction);
	}
}
