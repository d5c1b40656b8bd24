/*
 * Pairs a response JSON body with its request type; the callback number stays -1 unless the
 * three-argument constructor sets it.
 */
package com.cybetra.http;

import org.json.JSONObject;

public class HttpInfo {
	public JSONObject mJsonObj;
	public HttpTypeEnum mHttpType;
	public int mCallBackNum = -1;
	
	public HttpInfo(JSONObject json, HttpTypeEnum type){
		this.mJsonObj = json;
		this.mHttpType = type;
	}
	
	public HttpInfo(JSONObject json, HttpTypeEnum type,int callbackNum){
		this.mJsonObj = json;
		this.mHttpType = type;
		this.mCallBackNum = callbackNum;
	}
}
