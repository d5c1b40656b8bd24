/*
 * Parses one share entry from JSON, and the share type given to the constructor decides how much
 * is read. Order, product and draw fields are read for every type. Review_Share and Complete_Share
 * also read the author name and photo, the comment text and a semicolon-separated list of photo
 * paths. getCommentPhotoPath and getImageCount read those split paths.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class Share {

	public static final int Wait_Share = 0;
	public static final int Review_Share = 1;
	public static final int Complete_Share = 2;
	public int mShareType;
	
	public String mOrderSn;
	public String mOrderNumber;
	public String mProductName;
	public int mSort;
	
	public String mProductImage;
	public int mUtotal;
	public String mLuckNumber;
	public String mPhaseTime;
	
	public String mCommentTime;
	public String mComment;
	public String[] mPhotoPath;
	public String mUserName;
	public String mUserPhoto;
	public String mOrderId;
	public String mShareId;
	
	public Share(JSONObject rootJson, int shareType) {
		// Set before init runs, because init tests it to decide whether the user and comment
		// blocks are parsed.
		mShareType = shareType;
		init(rootJson);
	}
	
	public void init(JSONObject rootJson) {
		mOrderSn = rootJson.optString("order_sn", "");
		mOrderId = rootJson.optString("order_id", "");
		mShareId = rootJson.optString("share_id", "");
		
		mProductName = rootJson.optString("product_name", "");
		mSort = rootJson.optInt("sort", 0);
		mOrderNumber = rootJson.optString("h_no", "");

		mProductImage = rootJson.optString("product_pic", "");
		mUtotal = rootJson.optInt("utotal", 0);
		mLuckNumber = rootJson.optString("lucky_no", "");
		mPhaseTime = rootJson.optString("phase_end", "");
		
		// For Wait_Share entries the user, comment and photo fields stay null. The photo accessors
		// read mPhotoPath, so they depend on one of the other two types.
		if (Review_Share == mShareType || Complete_Share == mShareType) {
			initUser(rootJson);
			initComment(rootJson);
		}
	}
	
	public void initUser(JSONObject rootJson) {
		mUserName = rootJson.optString("u_name", "");
		mUserPhoto = rootJson.optString("u_photo", "");
	}
	
	public void initComment(JSONObject rootJson) {
		mCommentTime = rootJson.optString("share_time", "");
		mPhotoPath = new String[3];
		String photo = rootJson.optString("share_pic", "");
		mComment = rootJson.optString("comment", "");
		// Splits the joined path string: "a;b;c" gives three paths and "a;b;" gives two, because
		// trailing empty strings are dropped. An empty string gives one empty path, so
		// getImageCount returns 1.
		mPhotoPath = photo.split(";");
	}
	
	public String getOrderNumber() {
		// For example, h_no "1002" with sort 3 gives "1002 - " followed by the label text and 3.
		return mOrderNumber + " - 商品" + mSort;
	}
	
	public String getCommentPhotoPath(int index) {
		// the split may yield fewer than three paths
		if ((index >= 3) || (index >= mPhotoPath.length) || (index < 0)) {
			return "";
		}
		
		return mPhotoPath[index];
	}
	
	public int getImageCount() {
		return mPhotoPath.length;
	}
	
}
