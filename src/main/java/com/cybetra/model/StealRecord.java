/*
 * Builds one steal-history entry from a JSON object: the common fields first, then the
 * type-specific ones, then the amount and display name.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class StealRecord {
	public int mId;
	public int mType;
	public int mUseThief;
	public String mTime;
	
	public double mStealSum;
	public Good mGood;
	
	public double mAmount;
	public String mStealedName;
	
	public static final int Gold_Type = 0;
	public static final int Good_Type = 1;
	public static final int RedEnvelope_Type = 2;
	public StealRecord(JSONObject jsonObj){
		init(jsonObj);
	}
	/**
	 * initBase must run first because the branch below reads mType. Types 0 and 2 both read
	 * stolen_sum, and type 1 builds a Good from prodetail. Any other type sets neither, so
	 * mStealSum stays 0 and mGood stays null.
	 */
	public void init(JSONObject jsonObj) {
		initBase(jsonObj);
		if (Gold_Type == mType) {
			initGold(jsonObj);
		}else if(RedEnvelope_Type == mType){
			initGold(jsonObj);
		}else if(Good_Type == mType){
			mGood = new Good(jsonObj.optJSONObject("prodetail"));
		}
		initStealed(jsonObj);
	}
	protected void initBase(JSONObject jsonObj) {
		mId = jsonObj.optInt("id", 0);
		mType = jsonObj.optInt("type", 0);
		mUseThief = jsonObj.optInt("user_thief", 0);
		mTime = jsonObj.optString("create_time", "");
	}

	protected void initGold(JSONObject jsonObj) {
		mStealSum = jsonObj.optDouble("stolen_sum", 0d);
	}
	
	protected void initStealed(JSONObject jsonObj) {
		mAmount = jsonObj.optDouble("amount", 0d);
		mStealedName = jsonObj.optString("display_name", "");
	}
}
