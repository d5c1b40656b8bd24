/*
 * Holds a user's money figures parsed from JSON, each defaulting to 0. The thief count and the
 * withdrawable amount can be lowered in place, and neither goes below zero.
 */
package com.cybetra.model;

import org.json.JSONObject;

/**
 * 用户中与钱有关的东西.
 */
public class Money {
	public double mStolenMoney ;		// 被盗金额
	public double mPayMoney ;			// 支付的金额
	public int mPayThief ;				// 支付的贼
	public double mFreeze ;				// 冻结金
	public double mRankPoint ;			// rank
	public int mThief ;					// 贼的个数
	public double mGold ;				// 可用的金额
	public double mStealMoney ;			// 偷贼的金额.
	public double mActivityMoney = 0 ;	// 可以提现的钱
	
	public Money() {
		
	}
	
	public Money(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	public void init(JSONObject jsonObj) {
		mStolenMoney = jsonObj.optDouble("stolen_money", 0) ;
		mPayMoney = jsonObj.optDouble("pay_money", 0) ;
		mPayThief = jsonObj.optInt("pay_thief", 0) ;
		mFreeze = jsonObj.optDouble("freeze", 0) ;
		mRankPoint = jsonObj.optDouble("rank_points", 0) ;
		mThief = jsonObj.optInt("thief", 0) ;
		mGold = jsonObj.optDouble("available", 0) ;
		mStealMoney = jsonObj.optDouble("steal_money", 0) ;
		mActivityMoney = jsonObj.optDouble("active_money", 0) ;
	}
	
	/**
	 * 删除贼.
	 * @param thiefNum
	 */
	public void deleteThief(int thiefNum) {
		// A count already at 0 is left alone. Otherwise it is reduced and then clamped, so 3 minus
		// 5 gives 0.
		if (0 != mThief) {
			mThief -= thiefNum ;
			if (0 > mThief) {
				mThief = 0 ;
			}
		}
	}
	
	/**
	 * 提取金额的消费.
	 * @param moneyCount
	 */
	public void withdrawMoney(double moneyCount) {
		// The result is clamped at zero: 10 minus 15 leaves 0 rather than -5.
		mActivityMoney = mActivityMoney - moneyCount ;
		if (0 > mActivityMoney) {
			mActivityMoney = 0 ;
		}
	}
}
