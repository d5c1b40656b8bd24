/*
 * Reads an update-check response's data object into func, isforce, version number, URL and info.
 * When data is absent, every field keeps its default of null or 0.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class VersionCheck {
	public String mFunc;
	public int mIsForce;
	public String mVersionNumber;
	public String mUpdataUrl;
	public String mInfo;
	
	/**
	 * Possible isforce values; init stores the raw number without checking it against these.
	 */
	public static final int Updata_Normal_Type = 0;
	public static final int Updata_Recommend_Type = 1;
	public static final int Updata_Force_Type = 2;
	public VersionCheck(JSONObject jsonObj){
		init(jsonObj);
	}
	
	public void init(JSONObject jsonObj){
		JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj != null) {
           mFunc = dataObj.optString("func", "");
           mIsForce = dataObj.optInt("isforce", 0);
           mVersionNumber = dataObj.optString("version_num", "");
           mUpdataUrl = dataObj.optString("url", "");
           mInfo = dataObj.optString("info", "");
        }
	}
	
}
