/*
 * Holds a user's account fields read from JSON and answers simple checks on them. init fills the
 * fields from a flat object. addUnionid overwrites only unionid, display name and photo path from
 * a response's data object. No method here sets mMobile, mGoldSum or mGold.
 */
package com.cybetra.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class User {
	public int mId;
	public String mDisplayName;
	public String mInKey  ;
	public String mMobile;
	public String mInvitedKey;
	public String mApiKey;
	public String mPhotoPath;
	public String mQRPath;
	public double mGoldSum;
	public double mGold;
	public String mUnionid;
	
	public String mWeiChatBindFailRes = "";
	
	public void init(JSONObject jsonObj) {
		mApiKey =  jsonObj.optString("apikey","");
		mId = jsonObj.optInt("id", 0);
		mDisplayName = jsonObj.optString("display_name","");
		mPhotoPath = jsonObj.optString("photo_path","");
		mInKey = jsonObj.optString("inkey","");
		mInvitedKey = jsonObj.optString("invite_key","");
		mQRPath = jsonObj.optString("code_path","");
		mUnionid = jsonObj.optString("unionid","");
	}
	
	public void addUnionid(JSONObject jsonObj){
		if(null != jsonObj){
			JSONObject dataObj = jsonObj.optJSONObject("data");
			if (dataObj != null) {
				mUnionid = dataObj.optString("unionid","");
				mDisplayName = dataObj.optString("display_name","");
				mPhotoPath = dataObj.optString("photo_path","");
			}
		}
	}
	
	
	
	/**
	 * Leaves every String field null except mWeiChatBindFailRes, which starts as an empty string.
	 */
	public User() {
		
	}
	
	public User(JSONObject jsonObj){
		init(jsonObj);
	}
	
	/**
	 * Returns null when the path is empty or equals the fixed host prefix, so only a path beyond
	 * that prefix is returned. It reads mPhotoPath directly, which init always sets through its
	 * empty-string default.
	 */
	public String getPhotoPath(){
		String imgPath = null;
		if(0 != mPhotoPath.length() && !mPhotoPath.equals("http://image.app.example/")){
			imgPath = mPhotoPath;
		}
		return imgPath;
	}
	
	/**
	 * A null key, an empty key or the literal text "null" means not invited; any other value
	 * counts as invited.
	 */
	public boolean isInvited(){
		boolean isInvite = true;
		if(null == mInvitedKey){
			isInvite = false;
		}else if(TextUtils.equals("", mInvitedKey)){
			isInvite = false;
		}else if(TextUtils.equals("null", mInvitedKey)){
			isInvite = false;
		}else{
			
		}
		return isInvite;
	}
	
	/**
	 * Follows the same rule as isInvited: null, empty or "null" means not bound.
	 */
	public boolean isBindingWeichat(){
		boolean isBind = false;
		if(null == mUnionid){
			isBind = false;	
		}else if(TextUtils.equals("", mUnionid)){
			isBind = false;
		}else if(TextUtils.equals("null", mUnionid)){
			isBind = false;
		}
		else{
			isBind = true;
		}
		return isBind;
	}
}
