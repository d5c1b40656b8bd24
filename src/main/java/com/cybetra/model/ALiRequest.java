/*
 * Keeps the "data" field of a JSON object as text, read once at construction.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class ALiRequest {
	public String mData ;
	
	public ALiRequest(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	public void init(JSONObject jsonObj) {
		mData = jsonObj.optString("data") ;
	}
}
