/*
 * Builds a request that carries a single max_id value.
 */
package com.cybetra.http.params;

import android.text.TextUtils;

import com.cybetra.tools.Utility;

public class HistroyStairParams extends BaseParams{
	public HistroyStairParams(String maxid){
		// A null or empty maxid is sent as an empty max_id instead of being encoded.
		if(maxid == null || TextUtils.equals("", maxid)){
			super.put("max_id","");
		}else{
			super.put("max_id", Utility.encodeBase64(maxid));
		}
	}
}
