package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class ChangeGoodParams extends BaseParams{
	public ChangeGoodParams(String apikey,String userid,String orderid,String num){

		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(userid));
		// orderid is sent under the key "id", not "order_id".
		super.put("id", Utility.encodeBase64(orderid));
		super.put("num", Utility.encodeBase64(num));
	}
}
