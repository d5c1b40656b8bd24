/*
 * Holds award information for a Stair, read field by field from its "awards" JSON object. Missing
 * keys fall back to empty strings or 0, and init can be called again to refresh the same object.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class StairLuck {
	public String mSnumber;
	public String mFnumber;
	public String mTnumber;
	public int mSum;
	public int mActSum;
	public int mAmount;
	public int mActPay;
	public String mPnum;
	public String mName;
	public String mFullViewPath;
	public String mProBrief;
	public String mProDesc;

	public StairLuck(JSONObject roatJson) {
		init(roatJson);
	}

	public void init(JSONObject roatJson) {
		mSnumber = roatJson.optString("s_no", "");
		mFnumber = roatJson.optString("f_no", "");
		mTnumber = roatJson.optString("t_no", "");
		mSum = roatJson.optInt("sum", 0);
		mActSum = roatJson.optInt("act_sum", 0);
		mAmount = roatJson.optInt("amount", 0);
		mActPay = roatJson.optInt("act_pay", 0);
		mPnum = roatJson.optString("pnum", "");
		mName = roatJson.optString("name", "");
		mFullViewPath = roatJson.optString("full_view_path", "");
		mProBrief = roatJson.optString("pro_brief", "");
		mProDesc= roatJson.optString("pro_desc", "");
	}

}
