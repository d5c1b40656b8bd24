/*
 * Represents one won product order, built either from a JSON list entry or locally from a Good
 * plus order details. The JSON path fills every field, using defaults for missing keys. The Good
 * path sets only count, time, order id, name, image, price and type, plus zero order and shipping
 * states. It leaves the other fields null or 0.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class WinningGood {

	public double mProgress;
	public String mLuckNumber;
	public String mPhaseEnd;
	public String mOrderId;
	public int mProductId;
	public int mType;
	public String mProductName;
	public String mProductImg;
	public String mHNumber;
	public String mSort;
	public int mOrderState;
	public int mPayState;
	public int mUtotal;
	public int mShoppingState;
	public double mProductPrice;
	public int mProductCount;
	public String mUserName;
	public String mPhone;
	public String mProvince;
	public String mCity;
	public String mAddress;
	public String mChangeTime;

	public WinningGood(JSONObject jsonObj) {
		init(jsonObj);
	}
	
	/**
	 * Both states start at 0, the same value a JSON entry without order_status or shipping_status
	 * would get.
	 */
	public WinningGood(Good good, int count, String time, String orderId, int type){
		mProductCount = count;
		mChangeTime = time;
		mOrderId = orderId;
		mProductName = good.mGoodName;
		mProductImg = good.mPhotoPath;
		mProductPrice = good.mPrice;
		mOrderState = 0;
		mShoppingState = 0;
		mType = type;
	}  

	public void init(JSONObject jsonObj) {
		mProgress = jsonObj.optDouble("progress", 0d);
		mLuckNumber = jsonObj.optString("lucky_no", "");
		mPhaseEnd = jsonObj.optString("phase_end", "");
		mOrderId = jsonObj.optString("order_id", "");
		mProductId = jsonObj.optInt("product_id", 0);
		mProductName = jsonObj.optString("product_name", "");
		mProductImg = jsonObj.optString("product_pic", "");
		mHNumber = jsonObj.optString("h_no", "");
		mSort = jsonObj.optString("sort", "");

		mType = jsonObj.optInt("type", 0);
		mOrderState = jsonObj.optInt("order_status", 0);
		mPayState = jsonObj.optInt("pay_status", 0);
		mUtotal = jsonObj.optInt("utotal", 0);
		mShoppingState = jsonObj.optInt("shipping_status", 0);

		mUserName = jsonObj.optString("consignee", "");
		mPhone = jsonObj.optString("mobile", "");
		mProvince = jsonObj.optString("province_zh", "");
		mCity = jsonObj.optString("city_zh", "");
		mAddress = jsonObj.optString("address", "");
		mProductPrice = jsonObj.optDouble("product_price", 0d);
		mChangeTime = jsonObj.optString("add_time", "");
		mProductCount = jsonObj.optInt("product_number", 0);
	}
	
	/**
	 * Joins province, city and address with no separator between them. After the JSON path each
	 * part is at least an empty string, so a missing part simply drops out.
	 */
	public String getFullAddress(){
		return    mProvince+mCity+mAddress ;
	}
}
