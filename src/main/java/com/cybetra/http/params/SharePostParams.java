/*
 * Builds a share post request from an order id, a comment and a picture URL, each Base64-encoded.
 */
package com.cybetra.http.params;

import com.cybetra.global.DataCore;
import com.cybetra.tools.Utility;

public class SharePostParams extends BaseParams{
	public SharePostParams(String orderid, String comment, String picUrl) {
		// Credentials are added only when DataCore reports loaded; otherwise the userid and apikey
		// keys are absent.
		if(DataCore.getInstance().isLoaded()){
			super.put("userid", Utility.encodeBase64(DataCore.getInstance().getId()+""));
			super.put("apikey", Utility.encodeBase64(DataCore.getInstance().getToken()));
		}
		super.put("orderid", Utility.encodeBase64(orderid));
		super.put("comment", Utility.encodeBase64(comment));
		super.put("pic", Utility.encodeBase64(picUrl));
	}
	
}
