/*
 * Maps one entry of the input list JSON onto fields and splits its creation timestamp into a date
 * part and a time part.
 */
package com.cybetra.model;

import org.json.JSONObject;

/**
 * 每条输入号码.
 */
public class Input {
	public int mUserId ;		// 用户ID号.
	public String mAvatar ;	// 用户头像网址.
	public int mPayNum ;		// 支付次数.
	public String mDisplayName ;	// 展示的名称.
	public String mAddress ;		// 地址.
	public String mCreatData ;	// 创建日期.
	public String mCreatTime ;	// 创建时间.
	public int mInputId ;		// 该条信息的 id号.
	
	public Input(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	/**
	 * Json 解析
	 * @param jsonObj
	 */
	public void init(JSONObject jsonObj) {
		// The first 10 characters become the date and everything from index 11 on becomes the
		// time, skipping the character at index 10. For example, a 19-character value yields a
		// 10-character part and an 8-character part. An empty value leaves both fields null.
		String time = jsonObj.optString("create_time", "") ;
		if (time.length() != 0) {
			mCreatData = time.substring(0, 10) ;
			mCreatTime = time.substring(11, time.length()) ;
		}
		mUserId = jsonObj.optInt("uid", 0) ;
		mInputId = jsonObj.optInt("id", 0) ;
		mAvatar = jsonObj.optString("photo_path", "") ;
		mPayNum = jsonObj.optInt("pnum", 0) ;
		mDisplayName = jsonObj.optString("display_name", "") ;
		mAddress = jsonObj.optString("address", "") ;
	}
}
