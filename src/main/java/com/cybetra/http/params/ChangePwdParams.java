/*
 * Builds a password change request from api key, user id and the three fields pwd, password and
 * passwordf, each Base64-encoded before it is stored.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class ChangePwdParams extends BaseParams{
	public ChangePwdParams(String apikey,int userid,String pwd,String password,String passwordf){

		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(""+userid));
		super.put("pwd", Utility.encodeBase64(pwd));
		super.put("password", Utility.encodeBase64(password));
		super.put("passwordf", Utility.encodeBase64(passwordf));
	}
}
