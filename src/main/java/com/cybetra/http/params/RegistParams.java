/*
 * Builds a registration request from mobile, password and mobileCode, each Base64-encoded.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class RegistParams extends BaseParams{
	public RegistParams(String mobile,String password,String mobileCode,String invite_key){
		super.put("mobile", Utility.encodeBase64(mobile));
		super.put("password", Utility.encodeBase64(password));
		super.put("mobileCode", Utility.encodeBase64(mobileCode));
		
		// invite_key is added only when it is non-null and non-empty; otherwise the key is absent
		// from the request.
		if(invite_key != null && !"".equals(invite_key)){
			super.put("invite_key", Utility.encodeBase64(invite_key));
		}
	}
}
