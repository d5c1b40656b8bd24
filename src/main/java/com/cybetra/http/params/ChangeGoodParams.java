/*
 * Sends api key, user id, goodId under the key id, and num, each Base64-encoded before it is
 * stored.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class ChangeGoodParams extends BaseParams{
	public ChangeGoodParams(String apikey,String userid,String goodId,String num){

		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(userid));
		super.put("id", Utility.encodeBase64(goodId));
		super.put("num", Utility.encodeBase64(num));
	}
}
