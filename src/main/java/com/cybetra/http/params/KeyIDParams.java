/*
 * Builds a request that holds only api key and user id, both Base64-encoded; the no-argument
 * constructor reads them from DataCore without checking isLoaded.
 */
package com.cybetra.http.params;

import com.cybetra.global.DataCore;
import com.cybetra.tools.Utility;

public class KeyIDParams extends BaseParams{
	public KeyIDParams(String apikey,int userid){
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(""+userid));
	}
	
	public KeyIDParams(){
		String token = DataCore.getInstance().getToken();
		int id = DataCore.getInstance().getId();
		super.put("apikey", Utility.encodeBase64(token));
		super.put("userid", Utility.encodeBase64(""+id));
	}
}
