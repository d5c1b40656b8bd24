/*
 * Robolectric tests of the four-goods snatch round, run against the stub server in `server`, whose
 * users, orders and request log the tests read directly. The helpers build on each other in a
 * fixed order. `stairTab` opens the tab and waits for the round. `round` then enters the round
 * page. `grab` buys through the pop window into the pay page. `fill` buys the 25 participations
 * still open so the last good starts drawing. Numbers and balances asserted below follow from the
 * seed these tests assume: round 10008, user 1 holding 30 thieves, and 25 participations left on
 * the fourth good.
 */
package com.cybetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cybetra.global.DataCore;
import com.cybetra.stub.StairApi;
import com.cybetra.stub.StubServer;
import com.cybetra.ui.activity.AddressAct;
import com.cybetra.ui.activity.LoginAct;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.activity.MyStairAct;
import com.cybetra.ui.activity.PaySuccess;
import com.cybetra.ui.activity.StairGoodAct;
import com.cybetra.ui.activity.StairMainAct;
import com.cybetra.ui.activity.StairPayAct;
import com.cybetra.ui.activity.StairRuleAct;
import com.cybetra.ui.activity.WebAct;
import com.cybetra.ui.activity.WinningAct;
import com.cybetra.ui.activity.WinningInfoAct;
import com.cybetra.ui.base.TtbApplication;
import com.cybetra.ui.view.MessageDialog;
import com.cybetra.ui.view.NumListDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StairTest extends AppTestBase {
	/**
	 * Builds a fresh view from the adapter with no view to reuse, so it reflects the adapter's
	 * current data whatever the list has laid out; on the round page, positions 0 and 1 are the
	 * leading rows and 2 to 5 are goods 1 to 4.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Whether a feed row's avatar is the placeholder, not a loaded photo. */
	static boolean placeholder(View row) {
		// Compares the resource the avatar drawable was created from with the placeholder
		// resource; a photo loaded from the server has no such resource id, so the check is false
		// for it.
		return shadowOf(((ImageView) row.findViewById(R.id.user_face_img)).getDrawable()).getCreatedFromResId() == R.drawable.avator_hold;
	}

	MainAct stairTab(MainAct main) {
		click(main, R.id.main_navigation_two);
		// The fourth good slot getting its expected name is the sign that the round reply has been
		// applied to the tab.
		waitFor("the round", () -> text(main.findViewById(R.id.good_4_layout), R.id.item_name_tv).equals("智能手机"));
		return main;
	}

	/** The round page of the current round, its goods shown. */
	StairMainAct round(MainAct main) {
		click(stairTab(main), R.id.join_btn);
		StairMainAct round = next(main);
		ListView list = (ListView) round.findViewById(R.id.listView1);
		// Six rows are the two leading rows plus the four goods; the last row's name ending with
		// the fourth good's name shows the goods list is filled, not just counted.
		waitFor("the goods", () -> list.getCount() == 6 && text(row(list, 5), R.id.good_name_tv).endsWith("智能手机"));
		return round;
	}

	/** Buys count participations from a page with a join button, through the pop window and the pay page. */
	StairPayAct grab(Activity page, int button, String count) {
		click(page, button);
		// The pop window is taken from the application shadow as the latest one shown, which is
		// the one the join click opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.money_et)).setText(count);
		// performClick returns true only when a click listener is set, so this also checks that
		// the confirm button is wired.
		assertTrue(pop.getContentView().findViewById(R.id.recharge_btn).performClick());
		// Lets the work posted by the confirm click run before the started pay page is fetched.
		idle();
		return next(page);
	}

	/** Buys the 25 participations left in the round, back on its page while the last good is drawn; returns when it was paid. */
	long fill(StairMainAct round) {
		ListView list = (ListView) round.findViewById(R.id.listView1);
		StairPayAct pay = grab(round, R.id.immediately_grab_btn, "25");
		click(pay, R.id.pay_btn);
		// The pay page finishing is the point where the server has accepted the payment.
		waitFor("paid", pay::isFinishing);
		// Taken right after payment; the draw test waits until 4.5 s past this moment before
		// asking for the result.
		long paid = System.currentTimeMillis();
		// The page started after paying is the success page; finishing it returns to the round
		// page that `reshow` then brings back.
		next(pay).finish();
		reshow(round);
		waitFor("drawing", () -> text(row(list, 5), R.id.good_name_tv).startsWith("【开奖中】"));
		return paid;
	}

	/** Opens my numbers from a round page and waits for their count. */
	Dialog myNumbers(StairMainAct round, String count) {
		ListView list = (ListView) round.findViewById(R.id.listView1);
		waitFor("the goods", () -> list.getCount() > 1);
		// Row 1 carries the my-numbers button; the dialog it opens fills in asynchronously, hence
		// the wait on its message text.
		row(list, 1).findViewById(R.id.my_num_btn).performClick();
		Dialog numbers = ShadowDialog.getLatestDialog();
		waitFor("my numbers", () -> text(numbers, R.id.dialog_message).equals(count));
		return numbers;
	}

	/** The winning records, opened from the account tab, their first page shown. */
	WinningAct wins(MainAct main) {
		click(main, R.id.main_navigation_five);
		click(main, R.id.winnings_record_layout);
		WinningAct wins = next(main);
		ListView list = (ListView) wins.findViewById(R.id.listView1);
		// A first page of winning records holds five rows.
		waitFor("wins", () -> list.getCount() == 5);
		return wins;
	}

	/** User 1's newest won good whose address is not confirmed yet. */
	JSONObject newestWin() throws Exception {
		// Scans from the newest order backwards and returns the first match; callers need at least
		// one such order, otherwise the index runs below 0 and `get` throws.
		for (int i = server.orders.size() - 1; ; i--) {
			if (unconfirmedWin(server.orders.get(i))) {
				return server.orders.get(i);
			}
		}
	}

	boolean unconfirmedWin(JSONObject order) throws Exception {
		// Order status 0 marks an address not yet confirmed; confirming it in the winning detail
		// test sets it to 1.
		return order.getInt("user_id") == 1 && "snatch".equals(order.getString("kind")) && order.getInt("order_status") == 0;
	}

	int thief() throws Exception {
		// User 1's thief balance; the seed gives 30, and each participation bought costs one, so 3
		// bought leave 27 and the 25 of `fill` leave 5.
		return server.users.get(1).getJSONObject("money").getInt("thief");
	}

	@Test
	public void tabShowsTheCurrentRoundAndItsRule() {
		((TtbApplication) RuntimeEnvironment.getApplication()).setFirst();
		MainAct main = stairTab((MainAct) launch());
		assertEquals("第10008期抢四宝", text(main, R.id.mid_tv));
		View first = main.findViewById(R.id.stair_one_state_layout), fourth = main.findViewById(R.id.stair_forth_state_layout);
		// The first slot is an already drawn good, while the fourth still needs 25 participations
		// before it can be drawn.
		assertEquals("已开奖", text(first, R.id.lottery_item_state_tv));
		assertEquals("小明", text(first, R.id.lottey_account_tv));
		assertEquals("尚未达到", text(fourth, R.id.lottery_item_state_tv));
		assertEquals("仍需25人次", text(fourth, R.id.textView4));
		assertEquals("第8期/共10期", text(main, R.id.luck_pro_info));
		click(main, R.id.rule_tv);
		// The rule link opens the web page with a local asset as its address.
		assertEquals("file:///android_asset/sibaoguize.html", ((WebAct) next(main)).getIntent().getStringExtra("web_key"));
		click(main, R.id.good_2_layout);
		StairMainAct round = next(main);
		assertEquals("第10008期抢四宝", text(round, R.id.title));
		// a visitor's good page asks for his numbers too (none); asking on the round page, he is sent to sign in
		ListView list = (ListView) round.findViewById(R.id.listView1);
		waitFor("the goods", () -> list.getCount() == 6);
		row(list, 5).findViewById(R.id.stair_goods_item).performClick();
		StairGoodAct good = next(round);
		// Even a signed-out visitor's good page requests his numbers, which arrive as an empty set
		// in the shared data store.
		waitFor("the visitor's numbers", () -> DataCore.getInstance().mNumberInfo != null);
		leave(good);
		// Asking for numbers on the round page while signed out leads to the sign-in page instead
		// of the dialog.
		assertTrue(row(list, 1).findViewById(R.id.my_num_btn).performClick());
		LoginAct login = next(round);
		((EditText) login.findViewById(R.id.account_et)).setText("13800000001");
		((EditText) login.findViewById(R.id.password_et)).setText("abc123");
		click(login, R.id.login_btn);
		waitFor("sign-in", login::isFinishing);
		// After signing in, the round page already shows the 25 numbers user 1 holds in this
		// round.
		myNumbers(round, "我的抢夺次数：25");
	}

	/** A first reply listing three goods, then one listing five (the first twice): the round keeps its four goods. */
	@Test
	public void repliesOfFewerOrMoreGoodsLeaveTheRoundsFour() {
		int[] listed = {3, 5}, n = {0};
		// The array holds the route being replaced, presumably returned by `route`, so the new
		// handler can call it; a plain local could not be referenced inside its own initialising
		// lambda.
		StubServer.Route[] real = {null};
		real[0] = server.route("snatch/m_detail", req -> {
			JSONObject data = (JSONObject) real[0].handle(req);
			JSONArray goods = data.getJSONArray("pro_list"), some = new JSONArray();
			// Reply 0 keeps goods 0 to 2 (three goods). Reply 1 takes i % 4 for i from 0 to 4,
			// giving goods 0, 1, 2, 3, 0. The loop guard stops indexing `listed` once both replies
			// are used.
			for (int i = 0; n[0] < listed.length && i < listed[n[0]]; i++) {
				some.put(goods.get(i % 4));
			}
			// Only the first two replies are rewritten; from the third on the real reply goes out
			// unchanged.
			return n[0]++ < listed.length ? data.put("pro_list", some) : data;
		});
		MainAct main = later();
		click(main, R.id.main_navigation_two);
		waitFor("three goods", () -> DataCore.getInstance().mStair.getSize() == 3);
		// Showing the tab again triggers the second reply, whose duplicate good must not grow the
		// round past four.
		reshow(main);
		waitFor("four goods", () -> DataCore.getInstance().mStair.getSize() == 4);
		// The round page must still open and show its goods after the odd replies.
		round(main);
	}

	@Test
	public void roundPageShowsGoodsFeedAndMyNumbers() throws Exception {
		// Gives user 1 an avatar image on the stub server so his feed rows load a photo.
		server.users.get(1).put("photo_path", server.img("face"));
		StairMainAct round = round(signedIn());
		ListView list = (ListView) round.findViewById(R.id.listView1);
		assertEquals("恭喜小明获得该奖品", text(row(list, 2), R.id.winning_personal_tv));
		assertEquals("总需：100人次", text(row(list, 5), R.id.normal_all_personal_tv));
		assertEquals("已参与：75人次", text(row(list, 5), R.id.normal_join_tv));
		// Switching row 1 to the participation feed replaces the goods: 12 rows are the two
		// leading rows plus a first page of ten entries.
		row(list, 1).findViewById(R.id.input_tab_tv).performClick();
		waitFor("the feed", () -> list.getCount() == 12);
		assertEquals("小明", text(row(list, 2), R.id.input_displayname_tv));
		assertEquals("参与抢夺：15人次", text(row(list, 2), R.id.input_num_tv));
		// 小明's row, his avatar loaded, reused for 小红's entry (she has none) shows the placeholder
		View ming = row(list, 2);
		waitFor("小明's avatar", () -> !placeholder(ming));
		// Row 3 belongs to a user with no photo; binding it into the view that holds a loaded
		// photo must reset that view to the placeholder.
		assertTrue(placeholder(list.getAdapter().getView(3, ming, list)));
		pull(list, true);
		// Pulling up appends the next page, here two more entries; pulling down then reloads only
		// the first page.
		waitFor("more of the feed", () -> list.getCount() == 14);
		assertEquals("参与抢夺：10人次", text(row(list, 13), R.id.input_num_tv));
		pull(list, false);
		waitFor("the feed again", () -> list.getCount() == 12);
		myNumbers(round, "我的抢夺次数：25");
	}

	@Test
	public void goodPageShowsItsWinnerFeedAndMyNumbers() {
		StairMainAct round = round(signedIn());
		ListView list = (ListView) round.findViewById(R.id.listView1);
		row(list, 2).findViewById(R.id.stair_goods_item).performClick();
		StairGoodAct good = next(round);
		ListView rows = (ListView) good.findViewById(R.id.listView1);
		// Three rows are the good's header, its winner row and one feed entry; the joined count of
		// 10 shows the winner row is filled.
		waitFor("winner, numbers and feed", () -> rows.getCount() == 3 && text(row(rows, 1), R.id.details_join).equals("10"));
		View winner = row(rows, 1);
		assertEquals("小明", text(winner, R.id.details_winner));
		// The lucky number shown must be the one stored on the first good of the loaded round.
		assertEquals("幸运号码：" + round.mStair.getGoodBySort(1).mSnumber, text(winner, R.id.lucky_number));
		// user 1's numbers of goods 1 to 4 are 1000001..1000010 and 1000061..1000075; the first good's line lists its own
		assertEquals("参与号码：1000001   1000002   1000003   1000004   1000005   1000006   1000007   1000008   1000009   1000010   ",
				text(winner, R.id.details_num));
		assertEquals("参与抢夺：10人次", text(row(rows, 2), R.id.input_num_tv));
	}

	@Test
	public void ruleShowsHowTheLuckyNumberCameOut() {
		StairMainAct round = round(signedIn());
		ListView list = (ListView) round.findViewById(R.id.listView1);
		View third = row(list, 4);
		// Row 4 is the third good; its lucky number is compared with the calculation the rule page
		// shows.
		String lucky = text(third, R.id.winning_num_tv).replace("幸运号码：", "");
		third.findViewById(R.id.winning_num_logic_tv).performClick();
		StairRuleAct rule = next(round);
		String lottery = text(rule, R.id.lottery_num).replace("开奖结果: ", "");
		// The rule page states the lottery digits, commas removed, modulo 60 plus 1000001. For
		// example, digits 12345 give 12345 % 60 = 45, hence 1000046.
		assertEquals("结果计算方法：" + lucky + "=(" + lottery.replace(",", "") + "/60的余数)+1000001", text(rule, R.id.result_tv));
		assertEquals(Long.parseLong(lucky), Long.parseLong(lottery.replace(",", "")) % 60 + 1000001);
		// Only the digits of the phase are kept; their first eight form part of the address of the
		// external result page.
		String phase = text(rule, R.id.phase_tv).replaceAll("\\D", "");
		click(rule, R.id.open_phase_web_tv);
		assertEquals("http://caipiao.163.com/award/cqssc/" + phase.substring(0, 8) + ".html",
				((WebAct) next(rule)).getIntent().getStringExtra("web_key"));
	}

	@Test
	public void payFromTheGoodPageShowsNumbersAndTheGoodPageAfter() throws Exception {
		server.users.get(1).put("photo_path", server.img("face"));
		StairMainAct round = round(signedIn());
		ListView list = (ListView) round.findViewById(R.id.listView1);
		row(list, 5).findViewById(R.id.stair_goods_item).performClick();
		StairGoodAct good = next(round);
		ListView rows = (ListView) good.findViewById(R.id.listView1);
		waitFor("the feed", () -> rows.getCount() == 2);
		// The good page's header shows the 25 participations still open.
		assertEquals("剩余：25", text(row(rows, 0), R.id.pro_residue));
		View ming = row(rows, 1);
		waitFor("小明's avatar", () -> !placeholder(ming));
		// The avatar is removed before paying, so the feed entry this purchase adds has no photo.
		server.users.get(1).put("photo_path", "");
		StairPayAct pay = grab(good, R.id.goods_add, "3");
		assertEquals("第10008期", text(pay, R.id.issus_tv));
		// The pay page shows user 1's thief balance of 30, and a shortfall of zero because 3 costs
		// less than that balance.
		assertEquals("30小偷", text(pay, R.id.last_pay_tv));
		assertEquals("￥0", text(pay, R.id.other_pay_count));
		click(pay, R.id.pay_btn);
		waitFor("paid", pay::isFinishing);
		PaySuccess done = next(pay);
		assertEquals("3", text(done, R.id.join_num_tv));
		// The new numbers follow user 1's last held number 1000075 in this round.
		assertEquals("1000076   1000077   1000078   ", text(done, R.id.number_list_tv));
		assertEquals(27, thief());
		done.finish();
		reshow(good);
		waitFor("the good again", () -> rows.getCount() == 3);
		assertEquals("参与抢夺：3人次", text(row(rows, 1), R.id.input_num_tv));
		// his avatar gone, the row that showed it, reused, shows the placeholder
		assertTrue(placeholder(rows.getAdapter().getView(1, ming, rows)));
		// After the purchase, 25 − 3 = 22 participations remain, and the feed gains one row.
		assertEquals("剩余：22", text(row(rows, 0), R.id.pro_residue));
	}

	@Test
	public void fillingTheRoundDrawsItsLastGoodAndOpensTheNext() throws Exception {
		MainAct main = signedIn();
		StairMainAct round = round(main);
		ListView list = (ListView) round.findViewById(R.id.listView1);
		long paid = fill(round);
		// Just after filling, the last good either counts down its last seconds or shows that the
		// result is being calculated.
		assertTrue(text(row(list, 5), R.id.time_tv).matches("00:00:0[1-3]|计算结果中"));
		Button grab = (Button) round.findViewById(R.id.immediately_grab_btn);
		assertFalse(grab.isEnabled());
		assertEquals("本期已结束", grab.getText().toString());
		// A time wait, not a poll of the server: the stub draws only after some seconds past
		// payment.
		waitFor("the lottery", () -> System.currentTimeMillis() > paid + 4500);
		pull(list, false);
		waitFor("drawn", () -> text(row(list, 5), R.id.good_name_tv).startsWith("【已开奖】"));
		String lucky = round.mStair.getGoodBySort(4).mSnumber, lottery = round.mStair.getGoodBySort(4).mLotteryNum;
		// With the round full at 100 participations the modulus is 100. For example, digits 4321
		// give 21, hence 1000022.
		assertEquals(Long.parseLong(lucky), Long.parseLong(lottery.replace(",", "")) % 100 + 1000001);
		// numbers 1000001..1000010 and 1000061..1000100 are user 1's
		long no = Long.parseLong(lucky);
		// User 1 holds ten numbers from earlier and forty after filling, 50 in all, matching the
		// count asserted below; every other number belongs to user 2.
		String winner = no <= 1000010 || no > 1000060 ? "小明" : "小红";
		assertEquals("恭喜" + winner + "获得该奖品", text(row(list, 5), R.id.winning_personal_tv));
		// The draw appends an order for the winner, carrying the lucky number.
		JSONObject order = server.orders.get(server.orders.size() - 1);
		assertEquals(lucky, order.getString("lucky_no"));
		assertEquals(winner.equals("小明") ? 1 : 2, order.getInt("user_id"));
		assertEquals(5, thief());
		myNumbers(round, "我的抢夺次数：50").dismiss();
		// the snatch tab beneath loads the next round into the round this page shows (here it is shown again): the page follows
		reshow(main);
		waitFor("the next round", () -> text(main, R.id.mid_tv).equals("第10009期抢四宝"));
		// The next round starts with its first good needing 10 participations.
		assertEquals("仍需10人次", text(main.findViewById(R.id.stair_one_state_layout), R.id.textView4));
		pull(list, false);
		// The round page was loaded into the same shared round object, so a refresh shows the next
		// round and reenables the grab button.
		waitFor("the next round here", () -> text(round, R.id.title).equals("第10009期抢四宝"));
		assertTrue(grab.isEnabled());
		assertEquals("立即开抢", grab.getText().toString());
		myNumbers(round, "我的抢夺次数：0");
	}

	@Test
	public void drawingPagesAskOnceEveryTenSecondsAndNothingOnceLeft() throws Exception {
		JSONObject seed = server.module(StairApi.class).seed;
		// These seed values steer the stub's timing of the draw and of fetches.
		seed.put("draw_seconds", 60).put("fetch_seconds", 60);
		StairMainAct round = round(signedIn());
		ListView list = (ListView) round.findViewById(R.id.listView1);
		fill(round);
		// the last good's page counts down its 60 s draw; left, it asks nothing when they end
		row(list, 5).findViewById(R.id.stair_goods_item).performClick();
		leave(next(round));
		// its result awaited, the round asks again every 10 s, once however often it was refreshed, and not after it is left
		seed.put("draw_seconds", 0);
		for (int i = 1; i <= 2; i++) {
			int before = asked("snatch/m_detail");
			pull(list, false);
			// `settle` waits until the count reaches the given value; each pull must add exactly
			// one detail request.
			settle("snatch/m_detail", before + 1);
		}
		int details = asked("snatch/m_detail"), feeds = asked("snatch/getproductDetail");
		// Advancing the main looper by 10 s must fire exactly one timed detail request, even
		// though the page was refreshed twice.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		settle("snatch/m_detail", details + 1);
		assertEquals(details + 1, asked("snatch/m_detail"));
		leave(round);
		// After leaving the page, a further 61 s must produce no detail or feed requests, from
		// either the round page or the good page left earlier.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		settle("snatch/m_detail", details + 1);
		assertEquals(details + 1, asked("snatch/m_detail"));
		assertEquals(feeds, asked("snatch/getproductDetail"));
	}

	@Test
	public void aDrawingGoodsPageAsksAgainWhenItsCountdownEnds() throws Exception {
		StairMainAct round = round(signedIn());
		ListView list = (ListView) round.findViewById(R.id.listView1);
		fill(round);
		row(list, 5).findViewById(R.id.stair_goods_item).performClick();
		next(round);
		waitFor("the feed", () -> server.log.contains("snatch/getproductDetail"));
		int before = asked("snatch/getproductDetail");
		// Moves the clock one second past the last good's countdown, after which its page must
		// request its feed again.
		ShadowLooper.idleMainLooper(round.mStair.getGoodBySort(4).mPhaseTime + 1, TimeUnit.SECONDS);
		waitFor("the feed again", () -> asked("snatch/getproductDetail") > before);
	}

	@Test
	public void payBeyondWhatIsLeftIsRefused() throws Exception {
		StairMainAct round = round(signedIn());
		// Asking 26 when only 25 are open is rejected after the pay click, before any thief is
		// spent.
		StairPayAct pay = grab(round, R.id.immediately_grab_btn, "26");
		click(pay, R.id.pay_btn);
		waitFor("refusal", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertEquals("本期仅剩25人次", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
		assertFalse(pay.isFinishing());
		assertEquals(30, thief());
		// an amount too long for a number is cut to nine digits
		pay.finish();
		// Eleven nines typed into the amount field reach the pay page as nine nines.
		assertEquals("999999999", text(grab(round, R.id.immediately_grab_btn, "99999999999"), R.id.money_tv));
	}

	@Test
	public void myRecordsAndPastResultsPageAndOpenARound() {
		MainAct main = signedIn();
		StairMainAct current = round(main);
		myNumbers(current, "我的抢夺次数：25");
		current.finish();
		click(main, R.id.main_navigation_five);
		click(main, R.id.my_stair_layout);
		MyStairAct mine = next(main);
		ListView list = (ListView) mine.findViewById(R.id.listView1);
		// The records list shows five rounds per page, and its first row is the current round, not
		// yet ended.
		waitFor("my records", () -> list.getCount() == 5);
		assertEquals("第10008期(结束时间：尚未结束)", text(row(list, 0), R.id.number_time_tv));
		assertEquals("本期共抢夺：25人次", text(row(list, 0), R.id.get_count_tv));
		pull(list, true);
		waitFor("more records", () -> list.getCount() == 8);
		// Position 7 is the last of eight rows: the oldest round, 10001, which has already ended.
		list.performItemClick(null, 7, 7);
		StairMainAct first = next(mine);
		assertEquals("第10001期抢四宝", text(first, R.id.title));
		waitFor("an ended round", () -> "本期已结束".equals(((Button) first.findViewById(R.id.immediately_grab_btn)).getText().toString()));
		// The numbers dialog of a past round names that round in its title.
		assertEquals("我的号码(第10001期)", text(myNumbers(first, "我的抢夺次数：15"), R.id.dialog_title));

		stairTab(main);
		click(main, R.id.histroy_info_btn);
		MyStairAct past = next(main);
		ListView results = (ListView) past.findViewById(R.id.listView1);
		waitFor("past results", () -> results.getCount() == 5);
		// Past results begin with the round before the current one; its end time begins with a
		// year.
		assertTrue(text(row(results, 0), R.id.number_time_tv).startsWith("第10007期(结束时间：20"));
		// Past results hide the per-user count that the user's own records show.
		assertEquals(View.GONE, row(results, 0).findViewById(R.id.get_count_tv).getVisibility());
		pull(results, true);
		waitFor("older results", () -> results.getCount() == 7);
	}

	@Test
	public void pullingUpBeforeTheFirstPageIsIgnored() {
		MainAct main = signedIn();
		click(main, R.id.main_navigation_five);
		ListView wins, mine;
		// the server answers only after the pulls
		synchronized (server) {
			click(main, R.id.winnings_record_layout);
			wins = (ListView) next(main).findViewById(R.id.listView1);
			pull(wins, true);
			click(main, R.id.my_stair_layout);
			mine = (ListView) next(main).findViewById(R.id.listView1);
			pull(mine, true);
		}
		waitFor("first pages", () -> wins.getCount() == 5 && mine.getCount() == 5);
	}

	@Test
	public void winningRecordsHaveThreeTabsAndPages() throws Exception {
		int mine = 0;
		// Counts user 1's won snatch goods still awaiting address confirmation, which the first
		// tab's label must show.
		for (JSONObject order : server.orders) {
			mine += unconfirmedWin(order) ? 1 : 0;
		}
		WinningAct wins = wins(signedIn());
		ListView list = (ListView) wins.findViewById(R.id.listView1);
		assertEquals("待确认(" + mine + ")", text(wins, R.id.tab_text_1));
		JSONObject newest = newestWin();
		assertEquals("第10008期-商品" + newest.getString("sort"), text(row(list, 0), R.id.good_number_tv));
		assertEquals(newest.getString("lucky_no"), text(row(list, 0), R.id.winning_number_tv));
		// The join column shows the order's total participations and its win rate as the stub
		// stores them.
		assertEquals(newest.getInt("utotal") + "人次(中奖率" + newest.getDouble("progress") + "%)", text(row(list, 0), R.id.join_per_tv));
		pull(list, true);
		int all = mine;
		// Pages hold five rows, so the list grows to at most ten after one pull up.
		waitFor("more wins", () -> list.getCount() == Math.min(all, 10));
		int done = 0;
		for (JSONObject order : server.orders) {
			done += order.getInt("user_id") == 1 && "snatch".equals(order.getString("kind")) && !unconfirmedWin(order) ? 1 : 0;
		}
		// The confirmed tab shows user 1's other won snatch goods, at most one page of five.
		int confirmed = Math.min(done, 5);
		click(wins, R.id.linear_click_2);
		waitFor("confirmed", () -> list.getCount() == confirmed);
		click(wins, R.id.linear_click_1);
		waitFor("to confirm", () -> list.getCount() == 5);
	}

	@Test
	public void shortfallOffersTopUpsWhichAnswerUnpaid() throws Exception {
		StairMainAct round = round(signedIn());
		StairPayAct pay = grab(round, R.id.immediately_grab_btn, "40");
		// Asking 40 with a balance of 30 thieves leaves 10 unpaid, shown as a money amount of 10.
		assertEquals("￥10", text(pay, R.id.other_pay_count));
		click(pay, R.id.pay_btn);
		// Paying with a shortfall and no platform chosen only shows a prompt to choose one.
		assertEquals("请选择充值平台", text(ShadowDialog.getLatestDialog(), R.id.dialog_mesage));
		click(pay, R.id.layout_aili);
		click(pay, R.id.pay_btn);
		waitFor("Alipay", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		click(pay, R.id.layout_weichat);
		click(pay, R.id.pay_btn);
		// The second platform starts an activity that finishes at once; returning from it shows
		// the same failure toast.
		waitFor("WeChat", () -> shadowOf(pay).peekNextStartedActivity() != null);
		assertTrue(next(pay).isFinishing());
		reshow(pay);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		// Neither failed top-up leads to a pay request, and the balance stays at 30.
		assertFalse(server.log.contains("snatch/pay"));
		assertEquals(30, thief());
	}

	@Test
	public void winningDetailConfirmsTheChosenAddress() throws Exception {
		WinningAct wins = wins(signedIn());
		ListView list = (ListView) wins.findViewById(R.id.listView1);
		String unconfirmed = text(wins, R.id.tab_text_1);
		assertTrue(row(list, 0).findViewById(R.id.address_btn).performClick());
		WinningInfoAct info = next(wins);
		JSONObject order = newestWin();
		assertEquals("第10008期-商品" + order.getString("sort"), text(info, R.id.good_number_tv));
		click(info, R.id.new_address_btn);
		// The address picker was started for a result; it is launched here from that intent, and
		// its result is handed back to the detail page by hand.
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		AddressAct addresses = start(pick.intent);
		ListView rows = (ListView) addresses.findViewById(R.id.address_list);
		waitFor("addresses", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		idle();
		// The second address row is clicked, after `idle` has let the list lay out its children.
		assertTrue(rows.getChildAt(1).performClick());
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
		idle();
		assertEquals("李华", text(info, R.id.user_name_tv));
		click(info, R.id.ok_address_btn);
		waitFor("confirmed", () -> info.findViewById(R.id.sure_address_layout).getVisibility() == View.GONE);
		// Confirming updates the stored order itself: status 1 and the chosen address fields.
		assertEquals(1, order.getInt("order_status"));
		assertEquals("浙江省宁波市鄞州区天童南路 588 号", order.getString("province_zh") + order.getString("city_zh") + order.getString("address"));
		info.finish();
		reshow(wins);
		// The digits of the tab label give the old count; one confirmation must lower it by one.
		int left = Integer.parseInt(unconfirmed.replaceAll("\\D", "")) - 1;
		waitFor("one less to confirm", () -> text(wins, R.id.tab_text_1).equals("待确认(" + left + ")"));
	}

	@Test
	public void myNumbersEmptiedOrGoneShowNone() {
		NumListDialog numbers = (NumListDialog) myNumbers(round(signedIn()), "我的抢夺次数：25");
		GridView grid = (GridView) numbers.findViewById(R.id.dialog_grid);
		// `frame` lets the grid lay out, so its child count reflects the adapter.
		frame(grid);
		assertTrue(grid.getChildCount() > 0);
		numbers.setNotifyDataChange(new ArrayList<String>(), 0);
		frame(grid);
		assertEquals(0, grid.getChildCount());
		// A null list is accepted too, and the message falls back to a count of 0.
		numbers.setNotifyDataChange(null, 0);
		frame(grid);
		assertEquals("我的抢夺次数：0", text(numbers, R.id.dialog_message));
	}
}
