/*
 * Copies payment parameters from a response's data object into public strings, reading each
 * missing key as an empty string.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class WeiChatPay {
	public String appid;
	public String timestamp;
	public String sign;
	public String chatpackage;
	public String noncestr;
	public String partnerid;
	public String prepayid;
	
	public WeiChatPay(){
		
	}
	public WeiChatPay(JSONObject jsonObj){
		init(jsonObj);
	}
	public void init(JSONObject jsonObj){
		JSONObject dataObj = jsonObj.optJSONObject("data");
		if(null != dataObj){
			appid = dataObj.optString("appid","");
			timestamp = dataObj.optString("timestamp","");
			sign = dataObj.optString("sign","");
			// The JSON key is package, which is a Java keyword, so it is stored under a different
			// field name.
			chatpackage = dataObj.optString("package","");
			noncestr = dataObj.optString("noncestr","");
			partnerid = dataObj.optString("partnerid","");
			prepayid = dataObj.optString("prepayid","");
		}
	}
	
}
