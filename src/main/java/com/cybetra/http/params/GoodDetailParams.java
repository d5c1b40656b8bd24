/*
 * Builds a detail request that carries one int id as Base64-encoded decimal text.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class GoodDetailParams extends BaseParams{
	public GoodDetailParams(int id){
		super.put("id", Utility.encodeBase64(""+id));
	}
}
