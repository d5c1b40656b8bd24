/*
 * Builds a request that carries one Base64-encoded mobile number.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class RegistSmsParams extends BaseParams{
	public RegistSmsParams(String mobile){
		super.put("mobile", Utility.encodeBase64(mobile));
	}
}
