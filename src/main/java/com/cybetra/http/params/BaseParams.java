/*
 * Shared parent of most parameter builders here: a loopj RequestParams whose toString decodes each
 * stored value from Base64, so logged parameters are readable.
 */
package com.cybetra.http.params;

import com.loopj.android.http.RequestParams;
import com.cybetra.tools.Utility;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.List;

public class BaseParams extends RequestParams{

	@Override
	public String toString() {
		return toDecodedString(getParamsList());
	}
	
	private String toDecodedString(List<BasicNameValuePair> paramsList){
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i<paramsList.size();i++){
			BasicNameValuePair pair = paramsList.get(i);
			// Every value goes through Utility.decodeBase64, even ones a subclass stored raw; each
			// entry is written as name = value followed by two spaces.
			sb.append(pair.getName()+" = "+Utility.decodeBase64(pair.getValue())+"  ");
		}
		return sb.toString();
		
	}
	
}
