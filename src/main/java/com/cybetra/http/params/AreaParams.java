/*
 * Holds a single parameter named key, stored as given without Base64 encoding.
 */
package com.cybetra.http.params;

public class AreaParams extends BaseParams{

	public AreaParams(String params){
		super.put("key",params);
	}
}
