/*
 * Checks the money flows against the test server: recharge by Alipay or WeChat, the recharge
 * records, the red-envelope balance with WeChat binding and withdrawal, and the red-envelope
 * records. The payment SDKs are driven through static hooks, PayTask.cashier and the
 * WXAPIFactory.ANSWERS map keyed by request type. keepUnpaid saves their defaults before each
 * test, alipayPays and weChatPays install paying answers, and restoreUnpaid puts the defaults back
 * so no test inherits another's payment. For WeChat, the answer keeps the prepay id in prepayId so
 * wxNotify can report the payment to the server, at once or later. box, rows and row read dialogs
 * and list rows without scrolling.
 */
package com.cybetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cybetra.global.DataCore;
import com.cybetra.stub.MoneyApi;
import com.cybetra.ui.activity.LoginAct;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.activity.RechargeAct;
import com.cybetra.ui.activity.RechargeRecordAct;
import com.cybetra.ui.activity.RechargeSuccessAct;
import com.cybetra.ui.activity.RedRecordAct;
import com.cybetra.ui.activity.WithdrawalsAct;
import com.cybetra.ui.activity.WithdrawalsInfoAct;
import com.cybetra.ui.view.WithdrawCashDialog;
import com.cybetra.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge, its records, the red-envelope balance, withdrawal to WeChat and the red-envelope records. */
public class MoneyTest extends AppTestBase {
	/**
	 * Defaults saved before each test; a test that installs a paying answer would otherwise leave
	 * it in place for the next one.
	 */
	private PayTask.Cashier unpaidAli;
	private WXAPIFactory.Answer unpaidWx;
	/**
	 * Set by the WeChat answer from the PayReq it receives, so a test can send the server notice
	 * after the app has already paid.
	 */
	private String prepayId;

	@Before
	public void keepUnpaid() {
		// Creating a PayReq makes its class initialise before ANSWERS is read, so the saved answer
		// is whatever is registered after that initialisation.
		new PayReq();
		unpaidAli = PayTask.cashier;
		unpaidWx = WXAPIFactory.ANSWERS.get(PayReq.TYPE);
	}

	@After
	public void restoreUnpaid() {
		PayTask.cashier = unpaidAli;
		WXAPIFactory.ANSWERS.put(PayReq.TYPE, unpaidWx);
	}

	/** The Alipay cashier takes the money: Alipay's paid answer for the order. */
	private void alipayPays() {
		// The cashier maps the order string to Alipay's reply. This one answers with status 9000
		// and the order echoed back with a success flag added.
		PayTask.cashier = order -> "resultStatus={9000};memo={};result={" + order + "&success=\"true\"}";
	}

	/** WeChat takes the money; when notify, WeChat's server tells the stub server at once. */
	private void weChatPays(boolean notify) {
		WXAPIFactory.ANSWERS.put(PayReq.TYPE, new WXAPIFactory.Answer() {
			@Override
			public BaseResp answer(BaseReq req) {
				// Kept so that a later wxNotify names the same prepay id the app paid with.
				prepayId = ((PayReq) req).prepayId;
				// With notify false the server only learns of the payment from a later wxNotify,
				// which is how the late-notice test is set up.
				if (notify) {
					wxNotify(prepayId);
				}
				PayResp resp = new PayResp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				return resp;
			}

			@Override
			public String activity() {
				// The activity the answer is delivered to, WXPayEntryActivity in the app's wxapi
				// package.
				return ".wxapi.WXPayEntryActivity";
			}
		});
	}

	private void wxNotify(String prepayId) {
		try {
			server.module(MoneyApi.class).wxPaid(prepayId);
		} catch (Exception e) {
			// A checked failure becomes an AssertionError, so a failed notice fails the test where
			// it happened.
			throw new AssertionError(e);
		}
	}

	private RechargeAct recharge(MainAct main) {
		click(main, R.id.recharge_layout);
		return next(main);
	}

	/** Taps the WeChat row and pay; WeChat answers through WXPayEntryActivity, then the screen shows again. */
	private void payByWeChat(RechargeAct recharge) {
		click(recharge, R.id.weichat_pay_layout);
		click(recharge, R.id.pay_btn);
		// WeChat's answer arrives as a started WXPayEntryActivity, which must be finishing at
		// once. The recharge screen is then shown again so its own handling of the result runs.
		waitFor("WeChat", () -> shadowOf(recharge).peekNextStartedActivity() != null);
		WXPayEntryActivity answer = next(recharge);
		assertTrue(answer.isFinishing());
		reshow(recharge);
	}

	/** The title and message of the newest message or two-button box shown. */
	private static String box() {
		// Walks the shown dialogs from newest to oldest and returns the first still showing with a
		// title view, as "title:message", or null when none is up. A box with an empty message
		// gives "title:", as in the withdrawal refusal.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(i);
			if (dialog.isShowing() && dialog.findViewById(R.id.dialog_title) != null) {
				return ((TextView) dialog.findViewById(R.id.dialog_title)).getText() + ":"
						+ ((TextView) dialog.findViewById(R.id.dialog_mesage)).getText();
			}
		}
		return null;
	}

	private static int rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Gives −1 while no adapter is set, so waits such as rows(records) == 10 cannot pass on an
		// unloaded list. Header rows are left out, so 0 means an empty list even with a header.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private String row(Activity activity, int position, int id) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Builds the row through the adapter with the header offset added, so any position can be
		// read without scrolling it into view.
		return text(list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list), id);
	}

	private double redBalance() throws Exception {
		// The server's red-envelope balance for user 1, read to check what a withdrawal took.
		return server.users.get(1).getJSONObject("money").getDouble("active_money");
	}

	@Test
	public void paidAlipayRechargeCreditsThievesAndOpensSuccess() throws Exception {
		alipayPays();
		RechargeAct recharge = recharge(signedIn());
		// Fifty is chosen and user 1 starts with 30 thieves, so the server and the app's cached
		// user info must both hold 30 + 50 = 80.
		click(recharge, R.id.recharge_50);
		click(recharge, R.id.ali_pay_layout);
		click(recharge, R.id.pay_btn);
		waitFor("recharge", recharge::isFinishing);
		RechargeSuccessAct success = next(recharge);
		assertEquals("恭喜您，获得50.0个小偷！", text(success, R.id.textView1));
		assertEquals(80, server.users.get(1).getJSONObject("money").getInt("thief"));
		assertEquals(80, DataCore.getInstance().mUserInfo.mMoney.mThief);
	}

	@Test
	public void paidWeChatRechargeOpensSuccess() throws Exception {
		weChatPays(true);
		RechargeAct recharge = recharge(signedIn());
		// Two hundred added to the starting 30 gives 230 on the server.
		click(recharge, R.id.recharge_200);
		payByWeChat(recharge);
		waitFor("recharge", recharge::isFinishing);
		RechargeSuccessAct success = next(recharge);
		assertEquals("恭喜您，获得200.0个小偷！", text(success, R.id.textView1));
		assertEquals(230, server.users.get(1).getJSONObject("money").getInt("thief"));
	}

	@Test
	public void paidButNotYetOnTheServerAsksUntilTheMoneyArrives() throws Exception {
		weChatPays(false);
		RechargeAct recharge = recharge(signedIn());
		payByWeChat(recharge);
		// The server has not heard of the payment, so after WeChat reports success the app asks
		// the user in a box instead of finishing.
		waitFor("money check", () -> "支付状态:是否已完成支付？".equals(box()));
		assertFalse(recharge.isFinishing());
		// WeChat's server notice arrives late; the user says the payment is done
		wxNotify(prepayId);
		// Once the notice is in, the box's done button makes the recharge finish. No amount was
		// picked, so the success text names 10.
		Dialog box = ShadowDialog.getLatestDialog();
		assertEquals("已经完成", ((TextView) box.findViewById(R.id.dialog_sure)).getText().toString());
		assertTrue(box.findViewById(R.id.dialog_sure).performClick());
		waitFor("recharge", recharge::isFinishing);
		assertEquals("恭喜您，获得10.0个小偷！", text(next(recharge), R.id.textView1));
	}

	@Test
	public void unpaidRechargesFailAndAreRecordedSo() throws Exception {
		MainAct main = signedIn();
		click(main, R.id.recharge_record_layout);
		RechargeRecordAct records = next(main);
		// Ten rows is the first page of recharge records, and histroy_info_btn opens the recharge
		// screen from there.
		waitFor("records", () -> rows(records) == 10);
		click(records, R.id.histroy_info_btn);
		RechargeAct recharge = next(records);
		// Paying with no platform chosen only shows a prompt, and server.log holds no recharge/
		// request.
		click(recharge, R.id.pay_btn);
		assertEquals("提示:请选择充值平台", box());
		assertTrue(server.log.stream().noneMatch(p -> p.startsWith("recharge/")));

		// the first tap on the field only focuses it
		tap(recharge.findViewById(R.id.recharge_other_et));
		((EditText) recharge.findViewById(R.id.recharge_other_et)).setText("15");
		// Fifteen typed in the other field is the amount for both attempts below.
		click(recharge, R.id.ali_pay_layout);
		click(recharge, R.id.pay_btn);
		// The default cashier saved by keepUnpaid does not report payment, so the failure toast
		// shows. The toasts are reset so that the WeChat failure below is checked on its own.
		waitFor("Alipay", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		payByWeChat(recharge);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(recharge.isFinishing());
		// Neither attempt paid, so the thief count stays at the starting 30.
		assertEquals(30, server.users.get(1).getJSONObject("money").getInt("thief"));

		// Both screens are closed and the records reopened. The two attempts are the newest rows,
		// WeChat first, both still in progress at ￥15.
		recharge.finish();
		records.finish();
		click(main, R.id.recharge_record_layout);
		RechargeRecordAct again = next(main);
		waitFor("records", () -> rows(again) == 10);
		assertEquals("微信充值", row(again, 0, R.id.pay_platform));
		assertEquals("充值中", row(again, 0, R.id.payment_type));
		assertEquals("￥15", row(again, 0, R.id.money_count_tv));
		assertEquals("支付宝充值", row(again, 1, R.id.pay_platform));
		assertEquals("充值中", row(again, 1, R.id.payment_type));
	}

	@Test
	public void rechargeRecordsPageOnPullUp() {
		MainAct main = signedIn();
		click(main, R.id.recharge_record_layout);
		RechargeRecordAct records = next(main);
		waitFor("records", () -> rows(records) == 10);
		assertEquals("2016-05-12 10:33:00", row(records, 0, R.id.create_time_tv));
		assertEquals("充值成功", row(records, 0, R.id.payment_type));
		assertEquals("￥20", row(records, 0, R.id.money_count_tv));
		// A pull up adds a page of two, making 12. Being short, it ends the list, so the next pull
		// sends nothing and getRechargeloglist stays at two requests.
		pull((ListView) records.findViewById(R.id.listView1), true);
		waitFor("next page", () -> rows(records) == 12);
		assertEquals("充值失败", row(records, 11, R.id.payment_type));
		pull((ListView) records.findViewById(R.id.listView1), true);
		assertEquals(2, asked("home/index/getRechargeloglist"));
	}

	@Test
	public void redEnvelopeBalanceOffersBindingWhenWeChatIsNotBound() {
		MainAct main = signedIn();
		click(main, R.id.red_layout);
		WithdrawalsAct withdrawals = next(main);
		assertEquals("￥12.5", text(withdrawals, R.id.my_money));
		// User 1 starts unbound, so binding is offered and the withdraw button is hidden.
		assertEquals(View.VISIBLE, withdrawals.findViewById(R.id.binding_btn).getVisibility());
		assertEquals(View.GONE, withdrawals.findViewById(R.id.to_weichat_btn).getVisibility());
		click(withdrawals, R.id.binding_btn);
		// After weChatAnswers and a fresh showing of the screen, the server holds the unionid and
		// the withdraw button appears.
		weChatAnswers();
		reshow(withdrawals);
		assertEquals("wx_user", server.users.get(1).optString("unionid"));
		assertEquals(View.VISIBLE, withdrawals.findViewById(R.id.to_weichat_btn).getVisibility());
	}

	/** User 1, bound to WeChat, opens the withdrawal screen from the red-envelope box. */
	private WithdrawalsAct boundWithdrawals() throws Exception {
		// The unionid is put on the server before sign-in, so user 1 loads as bound.
		server.users.get(1).put("unionid", "wx_user");
		MainAct main = signedIn();
		click(main, R.id.red_layout);
		return next(main);
	}

	private WithdrawalsInfoAct withdrawInfo(WithdrawalsAct withdrawals) {
		click(withdrawals, R.id.to_weichat_btn);
		WithdrawalsInfoAct info = next(withdrawals);
		// The info screen counts as ready once the bound WeChat nickname has loaded into it.
		waitFor("bank", () -> "小明".equals(text(info, R.id.weichat_nick_name_tv)));
		return info;
	}

	@Test
	public void withdrawToWeChatTakesFromTheBalance() throws Exception {
		WithdrawalsAct withdrawals = boundWithdrawals();
		assertEquals(View.GONE, withdrawals.findViewById(R.id.binding_btn).getVisibility());
		WithdrawalsInfoAct info = withdrawInfo(withdrawals);
		assertEquals("当前余额12.5元", text(info, R.id.current_money_tv));
		((EditText) info.findViewById(R.id.money_et)).setText("5.5");
		// 12.5 − 5.5 leaves 7.0 on the server, and the balance screen shows ￥7.0 once shown again.
		click(info, R.id.withdrawals_btn);
		waitFor("withdrawal", info::isFinishing);
		assertEquals("提现申请成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(7.0, redBalance(), 0);
		reshow(withdrawals);
		assertEquals("￥7.0", text(withdrawals, R.id.my_money));
	}

	@Test
	public void withdrawalAmountsAreCheckedHereAndOnTheServer() throws Exception {
		WithdrawalsInfoAct info = withdrawInfo(boundWithdrawals());
		EditText amount = (EditText) info.findViewById(R.id.money_et);
		// 0.5, 200.01 and a lone point each show the range warning, and the button sends nothing
		// for them, as the log check below confirms.
		for (String out : new String[] {"0.5", "200.01", "."}) {
			amount.setText(out);
			assertEquals(View.VISIBLE, info.findViewById(R.id.money_arround_tv).getVisibility());
			click(info, R.id.withdrawals_btn);
		}
		amount.setText("12.34");
		// A third decimal is dropped as it is typed, so the field keeps 12.34, which is in range
		// and hides the warning.
		amount.getText().append("5");
		assertEquals("12.34", amount.getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.money_arround_tv).getVisibility());
		// all_out fills in the whole balance, 12.5.
		click(info, R.id.all_out_tv);
		assertEquals("12.5", amount.getText().toString());
		assertFalse(server.log.contains("withdraw/wx"));

		// Twenty passes the local checks but exceeds the 12.5 held on the server, which refuses.
		// The box has an empty message, the screen stays and the balance is unchanged.
		amount.setText("20");
		click(info, R.id.withdrawals_btn);
		waitFor("refusal", () -> "红包余额不足:".equals(box()));
		assertFalse(info.isFinishing());
		assertEquals(12.5, redBalance(), 0);
	}

	@Test
	public void withdrawalWithNoBankRecordSendsNothing() throws Exception {
		WithdrawalsAct withdrawals = boundWithdrawals();
		// unbound meanwhile: the bank list comes back empty
		server.users.get(1).put("unionid", "");
		click(withdrawals, R.id.to_weichat_btn);
		WithdrawalsInfoAct info = next(withdrawals);
		// The wait is for the latest dialog to close, since the empty bank list leaves nothing
		// else on screen to watch.
		waitFor("bank list", () -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) info.findViewById(R.id.money_et)).setText("5");
		// With no bank record the button sends nothing, and the screen stays open.
		click(info, R.id.withdrawals_btn);
		assertFalse(info.isFinishing());
		assertFalse(server.log.contains("withdraw/wx"));
	}

	@Test
	public void redEnvelopeRecordsShowReceivedAndPaidOut() {
		MainAct main = signedIn();
		click(main, R.id.red_layout);
		WithdrawalsAct withdrawals = next(main);
		click(withdrawals, R.id.right_tv);
		RedRecordAct records = next(withdrawals);
		// The received tab starts with ten records, the first worth +1.5, and a pull up brings two
		// more, 12 in all.
		waitFor("received", () -> rows(records) == 10);
		assertEquals("免费偷获取", row(records, 0, R.id.red_item_msg_tv));
		assertEquals("+1.5", row(records, 0, R.id.red_item_money_tv));
		pull((ListView) records.findViewById(R.id.listView1), true);
		waitFor("next page", () -> rows(records) == 12);
		assertEquals("+1.0", row(records, 11, R.id.red_item_money_tv));

		// Tab 1 lists payouts: two rows, each naming the WeChat nickname and the result, with
		// amounts shown as negative.
		click(records, R.id.linear_click_1);
		waitFor("paid out", () -> rows(records) == 2);
		assertEquals("微信-小明(提现申请失败)", row(records, 0, R.id.red_item_msg_tv));
		assertEquals("-3.0", row(records, 0, R.id.red_item_money_tv));
		assertEquals("微信-小明(提现处理成功)", row(records, 1, R.id.red_item_msg_tv));
	}

	@Test
	public void withNoRedEnvelopeRecordsAPullUpAsksForNoNextPage() {
		MainAct main = later();
		LoginAct login = loginForm(main);
		((EditText) login.findViewById(R.id.account_et)).setText("13800000002");
		click(login, R.id.login_btn);
		waitFor("sign-in", login::isFinishing);
		reshow(main);
		click(main, R.id.red_layout);
		WithdrawalsAct withdrawals = next(main);
		click(withdrawals, R.id.right_tv);
		RedRecordAct records = next(withdrawals);
		waitFor("no records", () -> rows(records) == 0);
		View swipe = records.findViewById(R.id.swipe_ly);
		frame(swipe);
		// Dragging from near the bottom to near the top of the swipe layout is a pull up on an
		// empty list. It must ask for no next page, so getRedEnvelopeList stays at one request.
		drag(swipe, swipe.getHeight() - 20, 20);
		click(records, R.id.linear_click_1);
		// The payouts tab asks withdraw/logList once, then closes its dialog with nothing to show.
		waitFor("nothing paid out", () -> asked("withdraw/logList") == 1 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, asked("home/getRedEnvelopeList"));
	}

	@Test
	public void aWithdrawBoxShownAgainChecksTheNewBalance() {
		WithdrawCashDialog box = new WithdrawCashDialog(later());
		// The first showing is given a balance of 50. Shown again with 150, the box must check
		// against the new value, so 100, over the old 50, is kept as typed.
		box.showDialog("提现", 50.0, value -> { });
		box.dismiss();
		box.showDialog("提现", 150.0, value -> { });
		EditText amount = (EditText) box.findViewById(R.id.dialog_edit);
		amount.setText("100");
		assertEquals("100", amount.getText().toString());
	}
}
