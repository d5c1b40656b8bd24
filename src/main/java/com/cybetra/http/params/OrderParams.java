/*
 * Builds an order request from api key, user id, order_id and address_id, all strings, each
 * Base64-encoded before it is stored.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class OrderParams extends BaseParams{
	public OrderParams(String apikey,String userid,String order_id,String address_id){
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(userid));
		super.put("order_id", Utility.encodeBase64(order_id));
		super.put("address_id", Utility.encodeBase64(address_id));
	}
}
