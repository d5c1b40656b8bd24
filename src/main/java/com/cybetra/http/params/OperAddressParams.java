/*
 * Builds an address request from contact details, address text and int region codes. Both
 * constructors put the same ten fields, and only the first also adds address_id. Every value is
 * Base64-encoded, and the int user id and region codes are turned into decimal text first.
 */
package com.cybetra.http.params;

import com.cybetra.tools.Utility;

public class OperAddressParams extends BaseParams{
	/**
	 * Adds address_id as the last field and is otherwise identical to the ten-argument
	 * constructor.
	 */
	public OperAddressParams(String apikey,int userid,String consignee,String address_name,String address, String mobile, String zipcode,int province,int city,int district,String address_id){

		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(""+userid));
		super.put("consignee", Utility.encodeBase64(consignee));
		super.put("address_name", Utility.encodeBase64(address_name));
		super.put("address", Utility.encodeBase64(address));
		super.put("mobile", Utility.encodeBase64(mobile));
		super.put("zipcode", Utility.encodeBase64(zipcode));
		// province, city and district are ints; concatenating with an empty string converts, for
		// example, 310 to "310" before encoding.
		super.put("province", Utility.encodeBase64(""+province));
		super.put("city", Utility.encodeBase64(""+city));
		super.put("district", Utility.encodeBase64(""+district));
		super.put("address_id", Utility.encodeBase64(address_id));
	}
	
	/**
	 * Puts the same fields but leaves out address_id, so the request has no address_id key at all.
	 */
	public OperAddressParams(String apikey,int userid,String consignee,String address_name,String address, String mobile, String zipcode,int province,int city,int district){
		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(""+userid));
		super.put("consignee", Utility.encodeBase64(consignee));
		super.put("address_name", Utility.encodeBase64(address_name));
		super.put("address", Utility.encodeBase64(address));
		super.put("mobile", Utility.encodeBase64(mobile));
		super.put("zipcode", Utility.encodeBase64(zipcode));
		super.put("province", Utility.encodeBase64(""+province));
		super.put("city", Utility.encodeBase64(""+city));
		super.put("district", Utility.encodeBase64(""+district));
	}
}
