/*
 * Builds share requests: one constructor sends DataCore credentials with status and page, and the
 * other sends only a share id; every value is Base64-encoded.
 */
package com.cybetra.http.params;

import com.cybetra.global.DataCore;
import com.cybetra.tools.Utility;

public class ShareParams extends BaseParams{
	public ShareParams(String status,String nowPage){
		// DataCore is read here without an isLoaded check.
		String id = DataCore.getInstance().getId()+"";
		String token = DataCore.getInstance().getToken();
		super.put("userid", Utility.encodeBase64(id));
		super.put("apikey", Utility.encodeBase64(token));
		super.put("status", Utility.encodeBase64(status));
		super.put("nowPage", Utility.encodeBase64(nowPage));
	}
	
	public ShareParams(String shareId){
		super.put("id", Utility.encodeBase64(shareId));
	}
}
