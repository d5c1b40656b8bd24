/*
 * Builds a paged record request from api key, user id and page, each given as a string and
 * Base64-encoded.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class RechargeRecordParams extends BaseParams{
	public RechargeRecordParams(String apikey,String userid,String page){
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(userid));
		super.put("page", Utility.encodeBase64(page));
	}
}
