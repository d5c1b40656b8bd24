/*
 * Builds a payment request from user id, api key, mid and an int account, all Base64-encoded;
 * account becomes decimal text first.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class StairPayParams extends BaseParams{
	public StairPayParams(String userid,String apikey,String mid,int account){
		super.put("userid", Utility.encodeBase64(userid));
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("mid", Utility.encodeBase64(mid));
		//数量
		super.put("account", Utility.encodeBase64(""+account));
	}
}
