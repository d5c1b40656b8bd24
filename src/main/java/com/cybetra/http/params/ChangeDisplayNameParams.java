/*
 * Builds a display name change request from api key, numeric user id as decimal text, and the new
 * name, each Base64-encoded.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class ChangeDisplayNameParams extends BaseParams{
	public ChangeDisplayNameParams(String apikey,int userid,String displayname){

		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(""+userid));
		super.put("displayname", Utility.encodeBase64(displayname));
	}
}
