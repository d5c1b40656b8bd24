package com.cybetra.model;

import org.json.JSONObject;

public class StealDetailOneRecord {
	public int mStolenId;
	public User mUser;
	public double mAmount;
	public StealDetailOneRecord(JSONObject jsonObj){
		init(jsonObj);
	}
	protected void init(JSONObject jsonObj) {
		// A missing stolen_uid or amount reads as 0. stolen_user is passed to User as is.
		mStolenId = jsonObj.optInt("stolen_uid",0);
		mAmount = jsonObj.optDouble("amount",0.0);
		mUser = new User(jsonObj.optJSONObject("stolen_user"));
	}
}
