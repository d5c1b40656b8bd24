/*
 * Builds a detail request for one record id and adds DataCore credentials only when loaded. It
 * extends RequestParams directly, so its toString does not decode values.
 */
package com.cybetra.http.params;

import com.loopj.android.http.RequestParams;
import com.cybetra.global.DataCore;
import com.cybetra.tools.Utility;

public class StealDetailParams extends RequestParams{
	public StealDetailParams(String recordId) {
		if(DataCore.getInstance().isLoaded()){
			super.put("userid", Utility.encodeBase64(DataCore.getInstance().getId()+""));
			super.put("apikey", Utility.encodeBase64(DataCore.getInstance().getToken()));
		}
		super.put("id", Utility.encodeBase64(recordId));
	}
}
