/*
 * Builds a login request from a code plus an optional user id and token; code is always
 * Base64-encoded.
 */
package com.cybetra.http.params;

import android.text.TextUtils;

import com.cybetra.tools.Utility;

public class WeichatLoginParams extends BaseParams{
	
	public WeichatLoginParams(String code, String uid, String token){
		super.put("code", Utility.encodeBase64(code));
		// With a null or empty uid, userid and apikey are stored exactly as passed, without
		// encoding.
		if(uid == null || TextUtils.equals("", uid)){
			super.put("userid", uid);
			super.put("apikey", token);
		}else{
			super.put("userid", Utility.encodeBase64(uid));
			super.put("apikey", Utility.encodeBase64(token));
		}
	}
}
