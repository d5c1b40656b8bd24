/*
 * Builds the parameters for a payment callback request: user id, api key, result status and
 * result, each passed through Utility.encodeBase64 before it is stored.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class ALiCallBackParams extends BaseParams {
	public ALiCallBackParams(String userid, String aPikey, String resultStatus, String result){
		super.put("userid", Utility.encodeBase64(userid));
		super.put("apikey", Utility.encodeBase64(aPikey));
		super.put("resultStatus", Utility.encodeBase64(resultStatus));
		super.put("result", Utility.encodeBase64(result));
	}
}
