/*
 * Builds a request from mid, user id and api key, each Base64-encoded before it is stored.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class MyNumberParams extends BaseParams{
	public MyNumberParams(String mid,String userid,String apikey){
		super.put("mid", Utility.encodeBase64(mid));
		super.put("userid", Utility.encodeBase64(userid));
		super.put("apikey", Utility.encodeBase64(apikey));
	}
}
