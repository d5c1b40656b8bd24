package com.cybetra.http.params;

import com.loopj.android.http.RequestParams;
import com.cybetra.tools.Utility;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.List;

/**
 * Parent of most request params. toString lists each name with its value passed back through
 * Utility.decodeBase64.
 */
public class BaseParams extends RequestParams{

	@Override
	public String toString() {
		return encodeBase64(getParamsList());
	}
	
	/**
	 * Values that were put without encoding also go through decodeBase64 here.
	 */
	private String encodeBase64(List<BasicNameValuePair> paramsList){
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i<paramsList.size();i++){
			BasicNameValuePair params = paramsList.get(i);
			sb.append(params.getName()+" = "+Utility.decodeBase64(params.getValue())+"  ");
		}
		return sb.toString();
		
	}
	
}
