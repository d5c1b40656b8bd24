/*
 * Runs the two top-up payments. For Alipay, startALiPay calls the blocking SDK on a new thread,
 * hands the result string back on the UI thread, reports it to the server and only then tells the
 * screen through PayInterfaces. For WeChat, payWeiChat only sends the request; the outcome arrives
 * in mWeichatState, which the screen resets with weiChatPayRefresh. isMoneyToServer then checks
 * whether the top-up shows in the user's money.
 */
package com.cybetra.global;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cybetra.http.HttpCallBack;
import com.cybetra.http.HttpRequest;
import com.cybetra.http.HttpTypeEnum;
import com.cybetra.http.params.ALiCallBackParams;
import com.cybetra.model.Money;
import com.cybetra.model.WeiChatPay;
import com.cybetra.ui.base.TtbApplication;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

/**
 * 支付宝、微信充值
 */
public class PayCore {
	private static PayCore mPayCore = null;

	/**
	 * 微信支付状态：0 未支付，2 支付成功，3 支付失败（由WXPayEntryActivity设置）
	 */
	public int mWeichatState = 0;

	private PayCore() {
	}

	public static PayCore getInstance() {
		if (mPayCore == null) {
			mPayCore = new PayCore();
		}
		return mPayCore;
	}

	/**
	 * 支付宝支付
	 *
	 * @param orderString 服务器返回的订单信息
	 * @param activity    发起支付的界面
	 * @param payInterfaces 支付结果回调
	 */
	public void startALiPay(final String orderString, final Activity activity, final PayInterfaces payInterfaces) {
		// 支付宝的pay会阻塞，放在子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				final String result = payTask.pay(orderString, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Back on the UI thread so the PayInterfaces callbacks can touch views.
						aliPayResult(result, payInterfaces);
					}
				});
			}
		}).start();
	}

	/**
	 * 支付宝的结果先告诉服务器，服务器回复后再告诉界面（界面随后查询到账）。9000 成功，8000 处理中，其他为失败或取消
	 */
	protected void aliPayResult(String result, final PayInterfaces payInterfaces) {
		final String resultStatus = getAliValue(result, "resultStatus");
		ALiCallBackParams params = new ALiCallBackParams(DataCore.getInstance().getId() + "",
				DataCore.getInstance().getToken(), resultStatus, getAliValue(result, "result"));
		// Every reply branch, success or failure, ends in toScreen with the Alipay status, so the
		// screen is told even when the server report fails; the server reply's content is not
		// read.
		HttpRequest.getInstance().postJsonHTTP(new HttpCallBack() {
			@Override
			public void httpSuccess(HttpTypeEnum httpType, JSONObject response) {
				toScreen(resultStatus, payInterfaces);
			}

			@Override
			public void httpSuccess(HttpTypeEnum httpType, JSONObject response, int httpCode) {
				toScreen(resultStatus, payInterfaces);
			}

			@Override
			public void httpFailure(HttpTypeEnum httpType, Throwable throwable) {
				toScreen(resultStatus, payInterfaces);
			}

			@Override
			public void httpFailure(HttpTypeEnum httpType, Throwable throwable, int callBackNum) {
				toScreen(resultStatus, payInterfaces);
			}

			@Override
			public void httpFinish() {
			}
		}, HttpTypeEnum.ClientAlipayCallback, params);
	}

	/**
	 * 把支付宝的结果告诉界面
	 */
	protected void toScreen(String resultStatus, PayInterfaces payInterfaces) {
		if (TextUtils.equals("9000", resultStatus)) {
			payInterfaces.paySuccess();
		} else if (TextUtils.equals("8000", resultStatus)) {
			payInterfaces.payWaitResult();
		} else {
			payInterfaces.payFailed();
		}
	}

	/**
	 * 从"resultStatus={...};memo={...};result={...}"中取出key对应的值
	 */
	protected String getAliValue(String result, String key) {
		// With "resultStatus={9000};memo={};result={abc}", key resultStatus yields 9000 by cutting
		// at the next "};", while result, the last field, has no "};" after it and is cut at the
		// final "}", giving abc; a missing key gives an empty string.
		String prefix = key + "={";
		int start = result.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = result.indexOf("};", start);
		if (end < 0) {
			end = result.lastIndexOf("}");
		}
		return result.substring(start, end);
	}

	/**
	 * 微信支付，结果由WXPayEntryActivity写入mWeichatState
	 */
	public void payWeiChat(WeiChatPay weiChatPay) {
		PayReq req = new PayReq();
		req.appId = weiChatPay.appid;
		req.partnerId = weiChatPay.partnerid;
		req.prepayId = weiChatPay.prepayid;
		req.nonceStr = weiChatPay.noncestr;
		req.timeStamp = weiChatPay.timestamp;
		req.packageValue = weiChatPay.chatpackage;
		req.sign = weiChatPay.sign;
		// Relies on the application's WeChat API object being set up before this call.
		TtbApplication.mWeichatApi.sendReq(req);
	}

	/**
	 * 微信支付结果处理完后恢复为未支付
	 */
	public void weiChatPayRefresh() {
		mWeichatState = 0;
	}

	/**
	 * 根据user/userMoneyInfo的返回判断充值是否已到账（小偷数有变化），到账则更新本地的金额
	 */
	public boolean isMoneyToServer(JSONObject userMoneyInfoReply) {
		Money newMoney = new Money(userMoneyInfoReply.optJSONObject("data"));
		// Only a change in the thief count marks the top-up as arrived, and local money is
		// replaced only then, so a caller can keep polling until this returns true.
		boolean isChange = DataCore.getInstance().mUserInfo.isThiefChange(newMoney);
		if (isChange) {
			DataCore.getInstance().mUserInfo.setMoney(newMoney);
		}
		return isChange;
	}
}
