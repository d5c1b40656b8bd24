/*
 * Builds a request whose three values are stored as given, with no Base64 encoding.
 */
package com.cybetra.http.params;

public class SendSmsParams extends BaseParams{
	public SendSmsParams(String mobile,String model,String type){
		super.put("moblie", mobile);
		super.put("model", model);
		super.put("type", type);
	}
}
