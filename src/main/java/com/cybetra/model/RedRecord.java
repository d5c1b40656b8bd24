/*
 * Parses one record entry from a JSON object. The constructor always reads the id and creation
 * time, then reads either the "out" fields (name, status, amount, type) or the "get" fields
 * (active amount, type), depending on the item type passed in. For out items, updataStatus turns
 * the numeric status and type into fixed display labels, which getOutMsg joins. getGetMsg labels
 * get items from their own type code.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class RedRecord {
	public static final int Red_Get_Type = 0;
	public static final int Red_Out_Type = 1;
	public int id;
	public double mAmount;
	public int mStatus;
	public String mName;
	public String mCreateTime;
	public int mOutType;
	
	public String mStatusStr;
	public String mTypeStr;
	
	public double mActivityMoney;
	public int mGetType;

	public RedRecord(JSONObject rootJson, int itemType) {
		init(rootJson);
		// An itemType that is neither Red_Get_Type nor Red_Out_Type leaves only id and mCreateTime
		// filled.
		if (Red_Out_Type == itemType) {
			initOut(rootJson);
		} else if (Red_Get_Type == itemType) {
			initGet(rootJson);
		}
	}

	protected void init(JSONObject rootJson) {
		id = rootJson.optInt("id", 0);
		mCreateTime = rootJson.optString("create_time", "");
	}

	public void initGet(JSONObject rootJson) {
		mActivityMoney = rootJson.optDouble("active_amount", 0);
		mGetType = rootJson.optInt("type", 0);
	}

	public void initOut(JSONObject rootJson) {
		mName = rootJson.optString("display_name", "");
		mStatus = rootJson.optInt("status", 0);
		mAmount = rootJson.optDouble("amount", 0);
		mOutType = rootJson.optInt("type", 0);
		// Runs after mStatus and mOutType are read, since it derives both label strings from them.
		updataStatus();
	}
	
	public String getOutMsg() {
		// With type 1 and status 2 this gives the type-1 label, a dash, the name, and the status-2
		// label in parentheses. A code with no matching case leaves its label null, which
		// concatenation prints as "null".
		return mTypeStr + "-" + mName + "(" + mStatusStr + ")";
	}
	
	public String getGetMsg() {
		String msg = "";
		// Type codes other than 0 and 1 give an empty string.
		if (0 == mGetType) {
			msg = "邀请充值提成";
		} else if (1 == mGetType) {
			msg = "免费偷获取";
		}
		return msg;
	}
	
	protected void updataStatus() {
		// Status codes outside -1..2 leave mStatusStr unchanged, which is null on a freshly built
		// record.
		switch (mStatus) {
		case -1:
			mStatusStr = "提现申请失败";
			break;
		case 0:
			mStatusStr = "提现申请";
			break;
		case 1:
			mStatusStr = "提现申请成功";
			break;
		case 2:
			mStatusStr = "提现处理成功";
			break;
		}
		switch (mOutType) {
		case 0:
			mTypeStr = "微信";
			break;
		case 1:
			mTypeStr = "支付宝";
			break;
		}
	}

}
