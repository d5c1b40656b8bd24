/*
 * Holds an id and the h_no string read from one JSON object; optInt gives 0 for a missing id.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class MasterDetail {
	public String mHNum ;		// 幸运号码
	public int mId ;
	
	public MasterDetail(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	public void init(JSONObject jsonObj) {
		mId = jsonObj.optInt("id") ;
		mHNum = jsonObj.optString("h_no", "") ;
	}
}
