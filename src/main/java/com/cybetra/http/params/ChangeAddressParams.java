/*
 * Builds an address change request from api key, user id, address id and an int flag, all
 * Base64-encoded; the int values become decimal text first.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class ChangeAddressParams extends BaseParams{
	public ChangeAddressParams(String apikey,int userid,String address_id,int flag){

		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(""+userid));
		super.put("address_id", Utility.encodeBase64(address_id));
		super.put("flag", Utility.encodeBase64(""+flag));
	}
}
