/*
 * Drives the app's market screens in Robolectric against the test server held in server. It covers
 * the home list of hot goods and categories, the paged category and hot lists, the gold exchange
 * on the good detail screen, and the exchange and stolen-goods record lists. The private helpers
 * open the market tab, scroll a row into view and read the newest dialog's title. Each test chains
 * them, moving from one activity to the next through next. It then checks both the text on screen
 * and what the server recorded in its orders, users and request counts.
 */
package com.cybetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetra.global.DataCore;
import com.cybetra.stub.MarketApi;
import com.cybetra.ui.activity.CatListAct;
import com.cybetra.ui.activity.ChangeGoodRecordAct;
import com.cybetra.ui.activity.GoodDetailAct;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.activity.WinningInfoAct;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MarketTest extends AppTestBase {
	/** The market tab, its home list loaded and drawn. */
	private AbsListView home(MainAct main) {
		click(main, R.id.market_btn_layout);
		View root = main.getSupportFragmentManager().findFragmentByTag("market").getView();
		AbsListView list = (AbsListView) root.findViewById(R.id.listView1);
		// The count must pass two before the list is handed back. Callers then read row 1, the hot
		// goods, at once, and reach row 4, a category, by scrolling.
		waitFor("market home", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The list is framed here so that callers can use getChildAt on it straight away.
		frame(list);
		return list;
	}

	/** The row at position, scrolled into view. */
	private View row(AbsListView list, int position) {
		list.setSelection(position);
		frame(list);
		// Only visible rows are children, so the adapter position becomes a child index by
		// subtracting the first visible position. For example, position 4 with row 2 first visible
		// is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String dialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null when no dialog was ever shown, when the latest one is no longer showing, or
		// when it has no title view. So assertNull(dialogTitle()) means no box is up.
		View title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_title);
		return title == null ? null : ((TextView) title).getText().toString();
	}

	/** The first hot good (蓝牙耳机, 120 gold) opened from the market home. */
	private GoodDetailAct earphones(MainAct main) {
		// Child 1 of the freshly loaded home list is the hot-goods row, read without scrolling,
		// and its slot 0 holds the first hot good.
		home(main).getChildAt(1).findViewById(R.id.hot_good_0).performClick();
		return next(main);
	}

	@Test
	public void homeShowsHotGoodsAndCategoriesAndRefreshes() {
		MainAct main = later();
		AbsListView list = home(main);
		// Row 1 holds the hot goods in slots hot_good_0 to hot_good_5. Row 4 is a category row
		// with its own good slots and its own "all" link.
		View hot = row(list, 1);
		assertEquals("蓝牙耳机", text(hot.findViewById(R.id.hot_good_0), R.id.prodect_name_tv));
		assertEquals("120.0", text(hot.findViewById(R.id.hot_good_0), R.id.price_tv));
		assertEquals("台灯", text(hot.findViewById(R.id.hot_good_5), R.id.prodect_name_tv));
		View food = row(list, 4);
		assertEquals("美食", text(food, R.id.cat_tv));
		assertEquals("巧克力", text(food.findViewById(R.id.good_item_1), R.id.prodect_name_tv));

		// pull with false is the pull-down reload. settle is given goods/index and 2, the first
		// load plus this reload, and the same first hot good must be back afterwards.
		pull(list, false);
		settle("goods/index", 2);
		assertEquals("蓝牙耳机", text(row(list, 1).findViewById(R.id.hot_good_0), R.id.prodect_name_tv));

		food = row(list, 4);
		// The food row's "all" link opens the category list, which must end up with exactly two
		// goods.
		food.findViewById(R.id.all_list_tv).performClick();
		CatListAct cat = next(main);
		assertEquals("美食", text(cat, R.id.title));
		AbsListView grid = (AbsListView) cat.findViewById(R.id.cat_grid_view);
		waitFor("category", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// The home list of the main activity is still reachable behind the category screen, and
		// tapping hot slot 2 there opens a detail screen.
		row(list, 1).findViewById(R.id.hot_good_2).performClick();
		GoodDetailAct detail = next(main);
		assertEquals("智能手环", text(detail, R.id.good_name_tv));
	}

	@Test
	public void hotListPagesUntilTheLast() {
		MainAct main = later();
		// Row 1's "all" link opens the hot list rather than a category, titled as the hot goods.
		row(home(main), 1).findViewById(R.id.all_list_tv).performClick();
		CatListAct hot = next(main);
		assertEquals("热门商品", text(hot, R.id.title));
		AbsListView grid = (AbsListView) hot.findViewById(R.id.cat_grid_view);
		waitFor("first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		// A pull up adds a single good to the first six. That page is short, so the next pull
		// sends nothing and goods/lists stays at two requests.
		pull(grid, true);
		waitFor("second page", () -> grid.getAdapter().getCount() == 7);
		assertEquals("坚果礼盒", text(row(grid, 6), R.id.prodect_name_tv));
		pull(grid, true);
		settle("goods/lists", 2);
		assertEquals(2, asked("goods/lists"));

		row(grid, 6).findViewById(R.id.cat_good_layout).performClick();
		GoodDetailAct detail = next(hot);
		assertEquals("坚果礼盒", text(detail, R.id.good_name_tv));
	}

	@Test
	public void exchangeTakesGoldAndShowsTheOrder() {
		MainAct main = signedIn();
		GoodDetailAct detail = earphones(main);
		// The screen shows the price of 120, the user's 500 gold and the value 35 read from
		// p_num_tv.
		assertEquals("120.0", text(detail, R.id.need_good_tv));
		assertEquals("500.0", text(detail, R.id.my_good_tv));
		assertEquals("35", text(detail, R.id.p_num_tv));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.image_pager);
		waitFor("title images", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// The description is the last child of main_layout, and once loaded its height is set to
		// the screen's width.
		ViewGroup main_layout = (ViewGroup) detail.findViewById(R.id.main_layout);
		View desc = main_layout.getChildAt(main_layout.getChildCount() - 1);
		int width = detail.getResources().getDisplayMetrics().widthPixels;
		waitFor("description sized", () -> desc.getLayoutParams().height == width);

		// One tap on plus takes the count from its starting 1 to 2, costing 240 of the 500 gold.
		click(detail, R.id.plus_btn);
		assertEquals("2", text(detail, R.id.money_et));
		click(detail, R.id.change_btn);
		assertEquals("兑换确认", dialogTitle());
		// Confirming the box sends the exchange. The wait is on a started activity, which appears
		// only once that step has run.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		waitFor("order", () -> shadowOf(detail).peekNextStartedActivity() != null);
		WinningInfoAct info = next(detail);

		// The newest server order must be this exchange of two, and its id is the one the app kept
		// for the info screen. The server balance must be 500 − 2 × 120 = 260.
		JSONObject order = server.orders.get(server.orders.size() - 1);
		assertEquals("exchange", order.optString("kind"));
		assertEquals(2, order.optInt("product_number"));
		assertEquals(order.optString("order_id"), DataCore.getInstance().mWinningGood.mOrderId);
		assertEquals(260, server.users.get(1).optJSONObject("money").optDouble("available"), 0);
		View change = info.findViewById(R.id.change_good_info_layout);
		assertEquals(View.VISIBLE, change.getVisibility());
		assertEquals("蓝牙耳机", text(change, R.id.pro_name_tv));
		assertEquals("120.0 x 2个", text(change, R.id.price_tv));
	}

	@Test
	public void countStaysWithinGoldAndShortGoldIsRefused() throws Exception {
		MainAct main = signedIn();
		GoodDetailAct detail = earphones(main);
		// Delete at 1 stays at 1. Five plus taps stop at 4, because 4 × 120 = 480 fits in 500 and
		// 5 × 120 = 600 does not.
		click(detail, R.id.delete_btn);
		assertEquals("1", text(detail, R.id.money_et));
		for (int i = 0; i < 5; i++) {
			click(detail, R.id.plus_btn);
		}
		assertEquals("4", text(detail, R.id.money_et));

		((EditText) detail.findViewById(R.id.money_et)).setText("5");
		click(detail, R.id.change_btn);
		assertEquals("所需要兑换金币不足~", dialogTitle());
		assertEquals(0, asked("pay/index"));

		// the gold went elsewhere after the screen opened: the server refuses
		server.users.get(1).getJSONObject("money").put("available", 100);
		((EditText) detail.findViewById(R.id.money_et)).setText("1");
		// The screen still holds the 500 it loaded, so one good at 120 passes the local check and
		// reaches the server, which holds only 100.
		click(detail, R.id.change_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		// The server's refusal shows as a box title. No activity starts, the 100 stays and no
		// exchange order is recorded.
		waitFor("refusal", () -> "金币不足，无法兑换".equals(dialogTitle()));
		assertNull(shadowOf(detail).peekNextStartedActivity());
		assertEquals(100, server.users.get(1).getJSONObject("money").getDouble("available"), 0);
		assertEquals(0, server.orders.stream().filter(o -> "exchange".equals(o.optString("kind"))).count());
	}

	@Test
	public void aPriceBelowOneGoldAndAnEmptyOrLongCountKeepTheScreen() throws Exception {
		// The first good's shop price is changed on the server before the screen loads, giving a
		// price under one gold.
		server.module(MarketApi.class).goods.getJSONObject(0).put("shop_price", 0.5);
		GoodDetailAct detail = earphones(signedIn());
		assertEquals("0.5", text(detail, R.id.need_good_tv));
		EditText count = (EditText) detail.findViewById(R.id.money_et);
		// An empty count is taken as zero by plus, which makes it 1.
		count.setText("");
		click(detail, R.id.plus_btn);
		assertEquals("1", count.getText().toString());
		// With an empty count the change button shows no box at all.
		count.setText("");
		click(detail, R.id.change_btn);
		assertNull(dialogTitle());
		// a count too long for a number is cut to nine digits, more than the gold buys
		count.setText("99999999999");
		// At 0.5 each, 999999999 goods need far more than 500 gold, so the short-gold box is
		// expected.
		click(detail, R.id.change_btn);
		assertEquals("所需要兑换金币不足~", dialogTitle());
	}

	@Test
	public void signedOutHasNoGoldToExchange() {
		GoodDetailAct detail = earphones(later());
		// With no user signed in the balance is zero, so the count shows 0 instead of the usual 1
		// and both change and plus are disabled.
		assertEquals("0.00", text(detail, R.id.my_good_tv));
		assertEquals("0", text(detail, R.id.money_et));
		assertFalse(detail.findViewById(R.id.change_btn).isEnabled());
		assertFalse(detail.findViewById(R.id.plus_btn).isEnabled());
	}

	@Test
	public void exchangeRecordsPageAndOpenAnOrder() throws Exception {
		// Eleven exchange orders for user 1 fill a first page of ten and a second of one.
		// order_status is i % 2, which leaves five orders with status 0 (i = 2, 4, 6, 8, 10), the
		// number in the first tab's label.
		for (int i = 1; i <= 11; i++) {
			server.orders.add(new JSONObject().put("user_id", 1).put("kind", "exchange").put("type", 1).put("order_id", "x" + i)
					.put("product_name", "兑换品" + i).put("product_price", 30).put("product_number", 1).put("order_status", i % 2));
		}
		MainAct main = signedIn();
		click(main, R.id.change_good_layout);
		ChangeGoodRecordAct records = next(main);
		assertEquals("兑换记录", text(records, R.id.title));
		AbsListView list = (AbsListView) records.findViewById(R.id.listView1);
		settle("home/order/paylist", 3);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("待确认(5)", text(records, R.id.tab_text_1));
		pull(list, true);
		waitFor("second page", () -> list.getAdapter().getCount() == 11);
		// The first-added order lands last, at position 10, and only appears after the second
		// page.
		assertEquals("兑换品1", text(row(list, 10), R.id.pro_name_tv));

		row(list, 10).findViewById(R.id.changegood_item_layout).performClick();
		WinningInfoAct info = next(records);
		assertEquals("兑换品1", text(info.findViewById(R.id.change_good_info_layout), R.id.pro_name_tv));
	}

	@Test
	public void stolenGoodsRecordsFilterByTab() {
		MainAct main = signedIn();
		// The stolen-goods records open from the first navigation tab's steal_top_layout_2, not
		// from the market tab.
		click(main, R.id.main_navigation_one);
		click(main, R.id.steal_top_layout_2);
		ChangeGoodRecordAct records = next(main);
		assertEquals("偷商品记录", text(records, R.id.title));
		AbsListView list = (AbsListView) records.findViewById(R.id.listView1);
		settle("home/order/steallist", 3);
		// Two records load in the first tab. Tab 1 narrows them to one and tab 2 to none, and back
		// on tab 0 both return. settle's count rises by one per tab change (4, 5, 6).
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("抱枕", text(row(list, 0), R.id.pro_name_tv));
		assertEquals("待确认(1)", text(records, R.id.tab_text_1));

		click(records, R.id.linear_click_1);
		settle("home/order/steallist", 4);
		assertEquals(1, list.getAdapter().getCount());
		click(records, R.id.linear_click_2);
		settle("home/order/steallist", 5);
		assertEquals(0, list.getAdapter().getCount());
		click(records, R.id.linear_click_0);
		settle("home/order/steallist", 6);
		// Row 1's info screen shows the recipient's name and an address line containing the
		// expected street.
		row(list, 1).findViewById(R.id.changegood_item_layout).performClick();
		WinningInfoAct info = next(records);
		assertEquals("小明", text(info, R.id.user_name_tv));
		assertTrue(text(info, R.id.address_location_tv).contains("南山区科技园1号"));
	}
}
