/*
 * Builds a paged request from user id, api key and page, all Base64-encoded; one constructor takes
 * the credentials explicitly, and the other reads them from DataCore.
 */
package com.cybetra.http.params;

import com.cybetra.global.DataCore;
import com.cybetra.tools.Utility;

public class IdKeyPageParams extends BaseParams{
	public IdKeyPageParams(String userid,String apikey,String page){
		super.put("userid", Utility.encodeBase64(userid));
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("page", Utility.encodeBase64(page));
	}
	
	public IdKeyPageParams(String page){
		String userid = "";
		String apikey = "";
		// When DataCore is not loaded, user id and api key stay empty strings, and those empty
		// strings are still encoded and sent.
		if(DataCore.getInstance().isLoaded()){
			userid = DataCore.getInstance().getId()+"";
			apikey = DataCore.getInstance().getToken();
		}
		super.put("userid", Utility.encodeBase64(userid));
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("page", Utility.encodeBase64(page));
	}
}
