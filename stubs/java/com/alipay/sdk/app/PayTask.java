package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK and the Alipay cashier (not the real ones). pay() hands the order
 * string to the cashier and returns its answer in Alipay's result form
 * "resultStatus={...};memo={...};result={...}". The cashier here never takes money: the user
 * cancels (6001). Only a test may put another cashier in its place.
 */
public class PayTask {

	/** The Alipay cashier that answers an order string. */
	public interface Cashier {
		String pay(String orderInfo);
	}

	public static Cashier cashier = new Cashier() {
		@Override
		public String pay(String orderInfo) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
	};

	public PayTask(Activity activity) {
	}

	/** Blocks until the cashier answers, so it is called off the main thread. */
	public String pay(String orderInfo, boolean showLoading) {
		return cashier.pay(orderInfo);
	}
}
