/*
 * Builds a paged record request from user id, api key, page and type, each string Base64-encoded
 * before it is stored.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class WinningRecParams extends BaseParams{
	public WinningRecParams(String userid,String apikey,String page,String type){
		super.put("userid", Utility.encodeBase64(userid));
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("page", Utility.encodeBase64(page));
		super.put("type", Utility.encodeBase64(type));
	}
}
