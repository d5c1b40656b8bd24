/*
 * Builds request parameters for user id, api key and amount, each Base64-encoded through Utility
 * before it is stored.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class ALiRequestParams extends BaseParams{
	public ALiRequestParams(String userid, String aPikey, String amount) {
		super.put("userid", Utility.encodeBase64(userid));
		super.put("apikey", Utility.encodeBase64(aPikey));
		super.put("amount", Utility.encodeBase64(amount));
	}
}
