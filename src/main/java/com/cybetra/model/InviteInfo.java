package com.cybetra.model;

import org.json.JSONObject;

/**
 * Referral counts, amounts and scales; every missing key reads as 0.
 */
public class InviteInfo {
	public int mANum ;				// A级授权人数
	public int mBNum ;			// B级授权人数
	public double mActivityMoney ;		// 活动金额
	public double mAScale ;			// 推荐的A级抽成比例
	public double mAAmount ;		// 推荐的人的 A级活动金额（购买金额）
	public double mBScale ;			// 推荐的BS级抽成比例
	public double mBAmount ;		// 推荐的人的 B 级金额（购买金额）
	
	public InviteInfo(JSONObject jsonObj) {
		mANum = jsonObj.optInt("a_num", 0) ;
		mBNum = jsonObj.optInt("b_num", 0) ;
		mActivityMoney = jsonObj.optDouble("active_money", 0) ;
		mAScale = jsonObj.optDouble("a_scale", 0) ;
		mAAmount = jsonObj.optDouble("a_amount", 0) ;
		mBScale = jsonObj.optDouble("b_scale", 0) ;
		mBAmount = jsonObj.optDouble("b_amount", 0) ;
	}
	
	/**
	 * 获取 A级百分比
	 * @return
	 */
	public double getAPercentage() {
		// The amount is cut to whole hundreds before scaling. For example, 250 / 100 = 2.5 becomes
		// 2, and 2 × 0.1 = 0.2.
		return (int)(mAAmount / 100) * mAScale  ;
	}
	
	/**
	 * 获取 B 级 百分比
	 * @return
	 */
	public double getBPercentage() {
		// Here only the amount itself is cut to an integer and the division stays fractional. For
		// example, 250.7 becomes 250, then 250 / 100.0 = 2.5, and 2.5 × 0.1 = 0.25.
		return (int) mBAmount / 100.0 * mBScale ;
	}
}
