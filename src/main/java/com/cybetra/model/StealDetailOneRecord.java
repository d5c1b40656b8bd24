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
		// A missing stolen_uid or amount reads as 0, and a missing stolen_user as a user with no fields.
		mStolenId = jsonObj.optInt("stolen_uid",0);
		mAmount = jsonObj.optDouble("amount",0.0);
		JSONObject userObj = jsonObj.optJSONObject("stolen_user");
		mUser = new User(null != userObj ? userObj : new JSONObject());
	}
}
