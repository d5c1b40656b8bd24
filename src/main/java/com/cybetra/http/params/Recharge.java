/*
 * Holds one mid value; an empty mid is stored empty rather than Base64-encoded.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class Recharge extends BaseParams{
	public Recharge(String mid){
		if(mid.length() == 0){
			super.put("mid", "");
		}else{
			super.put("mid", Utility.encodeBase64(mid));
		}
	}
}
