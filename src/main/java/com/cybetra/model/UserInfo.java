/*
 * Pairs a User with a Money balance and refreshes each one from the data object of a server
 * response. The JSON constructor ignores its argument, so both parts stay empty until initUser or
 * initMoney is called.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class UserInfo {
	public User mUser = new User();
	public Money mMoney = new Money();
	
	public UserInfo(JSONObject jsonObj){
	}
	
	public UserInfo(){
		
	}
	
	public void initMoney(JSONObject jsonObj){
		if(null == mMoney){
			mMoney = new Money();
		}
		JSONObject dataObj = jsonObj.optJSONObject("data");
		if(null != dataObj){
			mMoney.init(dataObj);
		}
	}
	
	public void initUser(JSONObject jsonObject){
		if(null == mUser){
			mUser = new User();
		}
		JSONObject dataObj = jsonObject.optJSONObject("data");
		if(null != dataObj){
			mUser.init(dataObj);
		}
	}
	
	public void setTokenAndId(String token, int id){
		mUser.mApiKey = token;
		mUser.mId = id;
	}
	
	public void reduceThief(int count){
		mMoney.mThief = mMoney.mThief - count;
	}
	
	/**
	 * Only the thief counts are compared, so changes to other Money fields report no change.
	 */
	public boolean isThiefChange(Money newMoney){
		boolean isChange = true;
		if(mMoney.mThief == newMoney.mThief){
			isChange = false;
		}
		return isChange;
	}
	public void setMoney(Money money){
		mMoney = money;
	}
}
