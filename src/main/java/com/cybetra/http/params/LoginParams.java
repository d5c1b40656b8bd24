/*
 * Builds a login request from a mobile number and a password, both Base64-encoded.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class LoginParams extends BaseParams{
	public LoginParams(String mobile,String password){
		super.put("mobile", Utility.encodeBase64(mobile));
		super.put("password", Utility.encodeBase64(password));
	}
}
