/*
 * Parses a JSON steal response with code, msg and data parts, and classifies the result by its
 * code string. init stores code and msg first, then reads amount, active_amount, simpleTime and
 * multiTime from data. It builds a Good from data.product only when the code is the good code.
 * setFree later copies type and acount from another response's data into the free fields. Every
 * is* method compares mCode or one of the two time counters, so each reflects what init last
 * stored.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class Steal {
	public String mCode;
	public String mMsg;
	public Good mGood;
	public double mAmount;
	public double mRedEnvelope;
	public int mExpireTime;
	public int mFreeCount = 0;
	public int mSimpleTime = 0;
	public int mMultiTime = 0;
	
	public int mFreeType = 0;
	public int mFreeAcount = 0;

	public static final String SUCCESS_CODE = "E1000000";
	public static final String SUCCESS_GOOD = "E1000005";
	public static final String IN_PRISON = "E2000001";	
	public static final String SUCCESS_FREE= "E7000000";
	public static final String SUCCESS_RED_ENVELOPE= "E7000001";
	public static final String PLACE_COMMING= "E2000004";
	public static final String GOOD_IN_PRISON= "E2000010";
	public Steal(JSONObject jsonObj) {
		init(jsonObj);
	}
	
	public void init(JSONObject jsonObj){
		mCode = jsonObj.optString("code", "");
		mMsg = jsonObj.optString("msg", "");
		JSONObject dataJson = jsonObj.optJSONObject("data");
		if (dataJson != null) {
			// isGood reads mCode, so the code must be stored before this check; for any other code
			// mGood stays null.
			if(isGood()){
				mGood = new Good(dataJson.optJSONObject("product"));
			}	
			mAmount  = dataJson.optDouble("amount",0.0); 
			mRedEnvelope = dataJson.optDouble("active_amount",0.0); 
			mSimpleTime = dataJson.optInt("simpleTime",0);
			mMultiTime = dataJson.optInt("multiTime",0);
		}
	}

	public void setFree(JSONObject jsonObj){
		JSONObject dataJson = jsonObj.optJSONObject("data");
		mFreeType = dataJson.optInt("type");
		mFreeAcount = dataJson.optInt("acount");
	
	}
	/**
	 * Both the plain success code and the free success code count as success; any other code,
	 * including the empty default for a missing key, does not.
	 */
	public boolean isSuccess(){
		boolean isSuc = false;
		if(mCode.equals(SUCCESS_CODE)){
			isSuc = true;
		}
		if(mCode.equals(SUCCESS_FREE)){
			isSuc = true;
		}
		return isSuc;
	}
	
	public boolean isInPrison(){
		boolean inPrison = false;
		if(mCode.equals(IN_PRISON)){
			inPrison = true;
		}
		if(mCode.equals(GOOD_IN_PRISON)){
			inPrison = true;
		}
		return inPrison;
	}
	
	
	public boolean isGood(){
		boolean isSuc = false;
		if(mCode.equals(SUCCESS_GOOD)){
			isSuc = true;
		}
		return isSuc;
	}
	
	public boolean isRedEnvelops(){
		boolean isSuc = false;
		if(mCode.equals(SUCCESS_RED_ENVELOPE)){
			isSuc = true;
		}
		return isSuc;
	}
	
	public boolean isOneInPrison(){
		boolean isOne = false;
		if(0 != mSimpleTime){
			isOne = true;
		}
		return isOne;
	}
	public boolean isTenInPrison(){
		boolean isTen = false;
		if(0 != mMultiTime){
			isTen = true;
		}
		return isTen;
	}
	
}
