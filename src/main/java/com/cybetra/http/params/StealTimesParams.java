/*
 * Builds a request from api key, an int user id and an int stealNum; the ints become decimal text
 * before Base64 encoding.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class StealTimesParams extends BaseParams{
	public StealTimesParams(String apikey,int userid,int stealNum){
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(""+userid));
		super.put("stealNum", Utility.encodeBase64(""+stealNum));
	}
}
