package com.cybetra.global;

/**
 * 支付结果回调（在主线程调用）
 */
public interface PayInterfaces {
	/**
	 * 支付成功
	 */
	public void paySuccess();

	/**
	 * 支付失败或取消
	 */
	public void payFailed();

	/**
	 * 支付结果确认中
	 */
	public void payWaitResult();
}
