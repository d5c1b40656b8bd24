/*
 * Builds a request from api key, user id and a type code, all Base64-encoded; USER_TYPE (1) and
 * SYSTEM_TYPE (0) are offered as values for type.
 */
package com.cybetra.http.params;

import com.cybetra.global.DataCore;
import com.cybetra.tools.Utility;

public class FreeNumParams extends BaseParams{
	public static final int USER_TYPE = 1;
	public static final int SYSTEM_TYPE = 0;

	public FreeNumParams(String apikey,int userid,int type){
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(""+userid));
		super.put("type", Utility.encodeBase64(type+""));
	}
	
	/**
	 * Reads the token and id straight from DataCore, with no isLoaded check, then encodes them
	 * like the explicit constructor does.
	 */
	public FreeNumParams(int type){
		String token = DataCore.getInstance().getToken();
		String id = DataCore.getInstance().getId()+"";
		super.put("apikey", Utility.encodeBase64(token));
		super.put("userid", Utility.encodeBase64(id));
		super.put("type", Utility.encodeBase64(type+""));
	}
}
