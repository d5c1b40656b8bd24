/*
 * Builds a paged request from user id, api key, page and an optional b_flag, Base64-encoding each
 * value.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class MyStairParams extends BaseParams{
	public MyStairParams(String userid,String apikey,String page,String b_flag){

		super.put("userid", Utility.encodeBase64(userid));
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("page", Utility.encodeBase64(page));
		// A null or empty b_flag is sent as an empty value rather than encoded, so the key is
		// still present.
		if(b_flag == null || b_flag.length() == 0){
			super.put("b_flag", "");
		}else{
			super.put("b_flag", Utility.encodeBase64(b_flag));
		}
		
	}
}
