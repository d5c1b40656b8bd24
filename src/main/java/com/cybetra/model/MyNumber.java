package com.cybetra.model;

import org.json.JSONObject;

/**
 * Holds one lucky number and its product id. mSortId stays 0 here and is filled in by
 * MyNumberInfo.
 */
public class MyNumber {
	public int mPid ;			// 商品的ID
	public int mSortId ;		// 排序的ID
	public String mNumber ;	// 幸运号码
	
	public MyNumber(JSONObject jsonObj) {
		mPid = jsonObj.optInt("pid", 0) ;
		mNumber = jsonObj.optString("lucky_no", "") ;
	}
}
