/*
 * Builds a reset request from mobile number, password, passwordf and smscode; all four are
 * Base64-encoded, and no api key or user id is sent.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class ForgotPwdParams extends BaseParams{
	public ForgotPwdParams(String mobile,String password,String passwordf,String smscode){

		super.put("mobile", Utility.encodeBase64(mobile));
		super.put("password", Utility.encodeBase64(password));
		super.put("passwordf", Utility.encodeBase64(passwordf));
		super.put("smscode", Utility.encodeBase64(smscode));
	}
}
