/*
 * Builds a request from user id, api key and maxid, each given as a string and Base64-encoded.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class StealRecordParams extends BaseParams{
	public StealRecordParams(String userid,String apikey,String maxid){

		super.put("userid", Utility.encodeBase64(userid));
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("maxid", Utility.encodeBase64(maxid));
		
	}
}
