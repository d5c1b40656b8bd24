/*
 * Builds an invite binding request from user id, api key and invite_key, storing each one
 * Base64-encoded.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class InviteBindingParams extends BaseParams{
	public InviteBindingParams(String invite_key,String userid,String apikey){
		super.put("userid", Utility.encodeBase64(userid));
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("invite_key", Utility.encodeBase64(invite_key));
	}
}
