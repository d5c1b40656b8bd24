/*
 * Maps one bank card entry onto an id, display name, type and photo path, using 0 and "" for
 * missing keys.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class MyBank {
	public int mId ;
	public String mName ;
	public String mType ;
	public String mPhotoPath ;
	
	public MyBank(JSONObject jsonObj) {
		mId = jsonObj.optInt("id", 0) ;
		mName = jsonObj.optString("display_name", "") ;
		mType = jsonObj.optString("type", "") ;
		mPhotoPath = jsonObj.optString("photo_path", "") ;
	}
}
