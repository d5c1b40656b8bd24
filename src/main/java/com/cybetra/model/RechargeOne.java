/*
 * Maps one recharge record onto display text, turning the numeric status and payment type into
 * labels from two fixed tables.
 */
package com.cybetra.model;

import org.json.JSONObject;

public class RechargeOne {
	public String mCreateTime ;		// 创建时间.
	public String mAmount ;			// 充值的金额.
	public String mStatus ;			// 当前的状态.
	public String mPaymentType ;	// 支付的类型.
	
	protected static final String[] Status_Type = {"充值失败", "充值中", "充值成功"} ;
	protected static final String[] Pament_Type = {"支付宝充值", "微信充值"} ;
	
	public RechargeOne() {
		
	}
	
	public RechargeOne(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	protected void init(JSONObject jsonObj) {
		mCreateTime = jsonObj.optString("create_time", "") ;
		mAmount = jsonObj.optString("amount", "") ;
		int status = jsonObj.optInt("status", 0) ;
		int paymentType = jsonObj.optInt("payment_type", 0) ;
		// Status is offset by one, so -1, 0 and 1 pick the three status labels in order. Any other
		// status, or a payment type other than 0 or 1, falls outside the tables and throws.
		mStatus = Status_Type[status + 1] ;
		mPaymentType = Pament_Type[paymentType] ;
	}
}
