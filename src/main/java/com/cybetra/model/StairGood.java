/*
 * Parses one good of a Stair from JSON. init can be called again on the same object to refresh it
 * in place: it overwrites every scalar field, but replaces mUser only when the new JSON carries
 * "s_userinfo". The accessors turn unset values into fixed display labels and derive the good's
 * position within a group and its unpaid amount.
 */
package com.cybetra.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class StairGood {
	public int mId;
	public int mSort;
	public String mSnumber;
	public String mProdectName;
	public int mState;
	public int mPhaseTime;
	public String mSuid;
	public int mAmount;
	public String mLotteryNum;
	public String mLuckyPhone;
	public String mPhaseEndTime;
	public int mActPay;
	public String mMid;
	public String mPhaseId;
	public int mInCount;
	public String mFullUrl;
	public String mLuckyDisplayName;
	public String mLuckyPhoto;
	public User mUser;

	public StairGood(JSONObject rootJson) {
		init(rootJson);
	}

	public void init(JSONObject rootJson) {
		mSort = rootJson.optInt("sort", 0);
		mSnumber = rootJson.optString("s_no", "");
		mProdectName = rootJson.optString("product_name", "");
		mState = rootJson.optInt("state", 0);
		mPhaseTime = rootJson.optInt("phase_time", 0);
		mSuid = rootJson.optString("s_uid", "");
		mAmount = rootJson.optInt("amount", 0);
		mLotteryNum = rootJson.optString("lottery_no", "");
		mLuckyPhone = rootJson.optString("luck_phone", "");
		mPhaseEndTime = rootJson.optString("phase_end", "");
		mActPay = rootJson.optInt("act_pay", 0);
		mMid = rootJson.optString("mid", "");
		mPhaseId = rootJson.optString("phase", "");
		mInCount = rootJson.optInt("in_count", 0);
		mFullUrl = rootJson.optString("full_view_path", "");
		mLuckyDisplayName = rootJson.optString("luck_displayname", "");
		mLuckyPhoto = rootJson.optString("luck_photo", "");
		mId = rootJson.optInt("id", 0);

		// When "in_count" is absent or 0, "me_count" is used instead.
		if (0 == mInCount) {
			mInCount = rootJson.optInt("me_count", 0);
		}
		JSONObject userJson = rootJson.optJSONObject("s_userinfo");
		// Without "s_userinfo", mUser keeps whatever an earlier init set, which is null on the
		// first parse.
		if (userJson != null) {
			mUser = new User(userJson);
		}
	}

	public int getSortNum() {
		// Maps any positive sort into 1..MAX_GOOD_NUM: sort 6 gives ((6-1)%4)+1 = 2, and sort 4
		// gives 4.
		return ((mSort - 1) % Stair.MAX_GOOD_NUM) + 1;
	}

	public String getLuckDisplayName() {
		if (mUser == null) {
			return "尚未开奖";
		}
		return mUser.mDisplayName;
	}

	public String getSnumber() {
		// Null, empty and literal "null" values all show the fixed not-yet label.
		if (mSnumber == null || TextUtils.equals("", mSnumber)
				|| TextUtils.equals("null", mSnumber)) {
			return "尚未开奖";
		}
		return mSnumber;
	}

	public String getInCount() {
		// A zero count is shown as "--" instead of 0.
		if (0 == mInCount) {
			return "--";
		} else {
			return mInCount + "";
		}
	}

	public int getLastCount() {
		// Amount not yet paid, so 100 - 35 = 65.
		return mAmount - mActPay;
	}
}
