/*
 * Maps one address JSON object onto string fields. It implements Serializable, so an instance can
 * be written whole with Java serialization.
 */
package com.cybetra.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Address implements Serializable {
	public String mAddressId = "" ;			// 地址ID
	public String mConsignee = "" ;		// 收货人
	public String mCountry = "" ;			// 国家
	public String mProvince = "" ;			// 省份
	public String mCity = "" ;				// 城市
	public String mDistrict = "" ;
	public String mAddressName = "" ;		// 地址名称
	public String mAddress = "" ;			// 地址
	public String mZipcode = "" ;			// 邮编
	public String mMobile = "" ;			// 手机号码
	public String mUserId = "" ;
	
	/**
	 * Copies all eleven keys one to one. org.json optString yields an empty string for a missing
	 * key, so a missing key still leaves its field empty rather than null.
	 */
	public Address(JSONObject mJsonObj) {
		mAddressId = mJsonObj.optString("address_id") ;
		mAddressName = mJsonObj.optString("address_name") ;
		mUserId = mJsonObj.optString("user_id") ;
		mConsignee = mJsonObj.optString("consignee") ;
		mCountry = mJsonObj.optString("country") ;
		mProvince = mJsonObj.optString("province") ;
		mCity = mJsonObj.optString("city") ;
		mDistrict = mJsonObj.optString("district") ;
		mAddress = mJsonObj.optString("address") ;
		mZipcode = mJsonObj.optString("zipcode") ;
		mMobile = mJsonObj.optString("mobile") ;
	}
}
