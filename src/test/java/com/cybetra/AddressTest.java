/*
 * Drives the delivery-address screens the way a signed-in user reaches them from the account tab,
 * against the stub server. Most tests open AddressAct through `addresses`, which waits on the main
 * looper until the list's adapter holds the expected number of rows, and then work the list or the
 * AddressSetAct form it starts. The form's result code and intent are handed back to the list
 * through `receiveResult` in `confirm`, and the list then reloads. Wheel taps and long presses are
 * built from raw touch events, followed by advancing the main looper's clock so that scrolls and
 * long-press timers run.
 */
package com.cybetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybetra.global.CityDefine;
import com.cybetra.model.Address;
import com.cybetra.ui.activity.AddressAct;
import com.cybetra.ui.activity.AddressSetAct;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.base.TtbApplication;
import com.cybetra.ui.popwindow.widget.WheelView;
import com.cybetra.ui.view.MessageDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Delivery addresses: the list with the area table, add, view and edit, delete, and the picker. */
public class AddressTest extends AppTestBase {
	/** The account tab's address row, with the user's addresses listed. */
	private AddressAct addresses(MainAct main, int count) {
		// Clicks the address row on the main screen, then builds the activity that click started.
		// The wait below fails after the base class's 10-second limit if the count never matches.
		click(main, R.id.account_address);
		AddressAct list = next(main);
		waitFor("the address list", () -> count(list) == count);
		return list;
	}

	private int count(AddressAct list) {
		ListView view = (ListView) list.findViewById(R.id.address_list);
		// Returns -1 while no adapter is set, so waiting for an empty list does not pass before
		// the list has loaded at all.
		return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
	}

	private View row(AddressAct list, int i) {
		// Idles first so pending layout runs. `getChildAt` indexes the rows on screen, not adapter
		// positions; with two short rows both are visible, so the index equals the position.
		idle();
		return ((ListView) list.findViewById(R.id.address_list)).getChildAt(i);
	}

	private int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private void longPress(View view) {
		long t = SystemClock.uptimeMillis();
		// The press lands at (4, 4), just inside the row's top-left corner.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
		// Advances the clock 100 ms past the system long-press timeout, so the view's pending
		// long-press callback fires before the finger lifts.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 4, 4, 0));
		idle();
	}

	/** Opens the city wheel of the form. */
	private PopupWindow cityWheel(AddressSetAct form) {
		click(form, R.id.address_city_et);
		// The popup is the latest one the application shadow recorded, which is the wheel the
		// click just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private WheelView wheel(PopupWindow popup, int id) {
		return (WheelView) popup.getContentView().findViewById(id);
	}

	/** Taps the row `rows` below the wheel's current one (above when negative); the wheel scrolls to it. */
	private void tap(WheelView wheel, int rows) {
		// Treats a wheel row as one fifth of the wheel's height, measured from the centre. For
		// example, with a height of 500 and rows = 1, y = 250 + 100 = 350; with rows = -1, y =
		// 150.
		float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The up event comes 40 ms after the down at the same point, so the wheel reads it as a
		// tap, not a drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, y, 0));
		// One second of looper time lets the wheel's scroll to the tapped row finish.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	private void fill(AddressSetAct form, int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}

	private MessageDialog message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
		return (MessageDialog) dialog;
	}

	/** Confirms the form's success message; the form closes and the list gets its result. */
	private void confirm(AddressAct list, Intent request, AddressSetAct form, String title) {
		// The success message appears only after the server replies, so the test waits for it to
		// exist before reading its title.
		waitFor(title, () -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertEquals(title, text(message(), R.id.dialog_title));
		assertTrue(message().findViewById(R.id.dialog_sure).performClick());
		assertTrue(form.isFinishing());
		// Passes the finished form's result code and intent to the list as its activity result,
		// using the intent that started the form.
		shadowOf(list).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		idle();
	}

	@Test
	public void listShowsTheUsersAddressesAfterTheAreaTable() {
		AddressAct list = addresses(signedIn(), 2);
		// `indexOf` finds the first request of each path, so this checks that the area table was
		// requested before the address list.
		assertTrue(server.log.indexOf("home/index/arealist") < server.log.indexOf("home/index/addressList"));
		assertEquals("收货地址", text(list, R.id.title));
		// The stub's area table has three provinces. Province 2, city 1, district 1 is the area of
		// the seeded address checked below and of the wheel positions in the edit test.
		assertEquals(3, CityDefine.PROVINCE.size());
		assertEquals("鄞州区", CityDefine.PROVINCE.get(2).mCity.get(1).mDistrict.get(1).mDistrictName);
		View second = row(list, 1);
		assertEquals("李华", text(second, R.id.address_name));
		assertEquals("13912345678", text(second, R.id.address_phone));
		assertEquals("浙江省 宁波市 鄞州区 天童南路 588 号", text(second, R.id.address));
		assertEquals(View.VISIBLE, visibility(list, R.id.address_bottom_add));
		assertEquals(View.GONE, visibility(list, R.id.address_bottom_del));
	}

	@Test
	public void addAnAddressWithTheCityWheel() {
		AddressAct list = addresses(signedIn(), 2);
		click(list, R.id.address_bottom_add);
		// Peeking leaves the started intent in place for `next` to build the form, and keeps it as
		// the request key for `confirm`.
		Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
		AddressSetAct form = next(list);
		assertEquals("添加收货地址", text(form, R.id.title));
		PopupWindow popup = cityWheel(form);
		// The province wheel stays on its first entry; the city and district each move from entry
		// 0 to entry 1, which gives the area text checked below.
		tap(wheel(popup, R.id.city), 1);
		tap(wheel(popup, R.id.district), 1);
		assertTrue(popup.getContentView().findViewById(R.id.wheel_ok_button).performClick());
		assertFalse(popup.isShowing());
		assertEquals("广东省 广州市 越秀区", text(form, R.id.address_city_et));
		fill(form, R.id.address_name_et, "陈晨");
		fill(form, R.id.address_phone_et, "13700001111");
		fill(form, R.id.address_address_et, "中山一路 12 号");
		click(form, R.id.address_bottom_ok);
		confirm(list, request, form, "地址添加成功");
		waitFor("the new address", () -> count(list) == 3);
		assertEquals("广东省 广州市 越秀区 中山一路 12 号", text(row(list, 2), R.id.address));
		assertEquals("陈晨", text(row(list, 2), R.id.address_name));
	}

	@Test
	public void viewThenEditAnAddressFromItsSavedPlace() {
		AddressAct list = addresses(signedIn(), 2);
		// Outside delete mode, a row click opens the form read-only.
		assertTrue(row(list, 1).performClick());
		Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
		AddressSetAct form = next(list);
		assertEquals("收货地址查看", text(form, R.id.title));
		assertFalse(form.findViewById(R.id.address_name_et).isEnabled());
		assertEquals("天童南路 588 号", text(form, R.id.address_address_et));
		assertEquals(View.VISIBLE, visibility(form, R.id.address_bottom_set));
		assertEquals(View.GONE, visibility(form, R.id.address_bottom_ok));

		click(form, R.id.address_bottom_set);
		assertTrue(form.findViewById(R.id.address_name_et).isEnabled());
		PopupWindow popup = cityWheel(form);
		// The wheel opens at the saved address's positions 2, 1, 1, the same entry as the table
		// check in the list test.
		assertEquals(2, wheel(popup, R.id.province).getCurrentItem());
		assertEquals(1, wheel(popup, R.id.city).getCurrentItem());
		assertEquals(1, wheel(popup, R.id.district).getCurrentItem());
		// Moves the district from entry 1 to entry 0, keeping the same province and city.
		tap(wheel(popup, R.id.district), -1);
		assertTrue(popup.getContentView().findViewById(R.id.wheel_ok_button).performClick());
		assertEquals("浙江省 宁波市 海曙区", text(form, R.id.address_city_et));
		fill(form, R.id.address_address_et, "药行街 1 号");
		click(form, R.id.address_bottom_ok);
		confirm(list, request, form, "地址修改成功");
		// Waits on the row's text because the row is replaced only after the list reloads with the
		// server's reply.
		waitFor("the changed address", () -> text(row(list, 1), R.id.address).startsWith("浙江省 宁波市 海曙区"));
		assertEquals("浙江省 宁波市 海曙区 药行街 1 号", text(row(list, 1), R.id.address));
		// Editing changes a row in place; the list still has two.
		assertEquals(2, count(list));
	}

	@Test
	public void deleteTheTickedAddressesThenTheEmptyListOffersToAdd() {
		AddressAct list = addresses(signedIn(), 2);
		// A long press enters delete mode and ticks the pressed row.
		longPress(row(list, 0));
		assertEquals(View.VISIBLE, visibility(list, R.id.address_bottom_del));
		assertEquals(View.GONE, visibility(list, R.id.address_bottom_add));
		assertTrue(((android.widget.CheckBox) row(list, 0).findViewById(R.id.address_cbx)).isChecked());
		// a ticked row scrolled away and reused shows the other address's own box, and back again its own
		ListView view = (ListView) list.findViewById(R.id.address_list);
		// Reuses row 0's view for position 1, then for position 0 again, checking that the tick
		// follows the address, not the recycled view.
		assertFalse(((android.widget.CheckBox) view.getAdapter().getView(1, row(list, 0), view).findViewById(R.id.address_cbx)).isChecked());
		assertTrue(((android.widget.CheckBox) view.getAdapter().getView(0, row(list, 0), view).findViewById(R.id.address_cbx)).isChecked());
		// In delete mode a click ticks the second row instead of opening it.
		assertTrue(row(list, 1).performClick());
		click(list, R.id.address_bottom_del);
		waitFor("both deleted", () -> count(list) == 0);
		// One changeAddress request is sent for each ticked address.
		assertEquals(2, asked("home/index/changeAddress"));
		View empty = list.findViewById(R.id.button1);
		// The empty-list button sits in a container whose visibility is what the list toggles.
		assertEquals(View.VISIBLE, ((View) empty.getParent()).getVisibility());
		assertEquals("添加收货地址", ((TextView) empty).getText().toString());
		assertEquals(View.GONE, visibility(list, R.id.address_bottom_add));
		click(list, R.id.button1);
		assertTrue(next(list) instanceof AddressSetAct);
	}

	@Test
	public void pickerReturnsTheChosenAddress() {
		MainAct main = signedIn();
		// WinningInfoAct (reached through other areas' screens) opens the list as its picker so.
		Intent pick = new Intent(main, AddressAct.class).putExtra("stylekey", 1);
		// Built directly from the intent, not through the account row, so no earlier list screen
		// exists.
		AddressAct list = start(pick);
		waitFor("the address list", () -> count(list) == 2);
		assertTrue(row(list, 1).performClick());
		// In picker mode a row click finishes the list at once with RESULT_OK.
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent back = shadowOf(list).getResultIntent();
		// The keys WinningInfoAct reads.
		assertEquals("李华", back.getStringExtra("infousername"));
		assertEquals("13912345678", back.getStringExtra("infouserphone"));
		assertEquals("浙江省 宁波市 鄞州区 天童南路 588 号", back.getStringExtra("infouseraddress"));
		// Adapter item 1 is the address shown in row 1, so its id must be the one returned.
		Address chosen = (Address) ((ListView) list.findViewById(R.id.address_list)).getAdapter().getItem(1);
		assertFalse(chosen.mAddressId.isEmpty());
		assertEquals(chosen.mAddressId, back.getStringExtra("infoaddressid"));
	}

	@Test
	public void formRefusesEachMissingOrWrongField() {
		AddressAct list = addresses(signedIn(), 2);
		click(list, R.id.address_bottom_add);
		AddressSetAct form = next(list);
		// Expected messages in the order the form checks its fields. Each pass fills in the field
		// the previous message refused, so the next check is reached.
		String[] messages = {"名字不能为空!", "请选择省份!", "地址不能小于两个字符!", "手机格式不正确!"};
		for (int i = 0; i < messages.length; i++) {
			// Pass 0 sends the empty form, which fails on the name first.
			if (i == 1) {
				fill(form, R.id.address_name_et, "陈晨");
			} else if (i == 2) {
				// Pressing OK on the wheel without moving it takes the wheel's initial entries,
				// which satisfies the province check. The two-character address "12" is then
				// refused.
				assertTrue(cityWheel(form).getContentView().findViewById(R.id.wheel_ok_button).performClick());
				fill(form, R.id.address_address_et, "12");
			} else if (i == 3) {
				fill(form, R.id.address_address_et, "中山一路 12 号");
				// A ten-digit number starting with 2 reaches the phone check and is refused.
				fill(form, R.id.address_phone_et, "2370000111");
			}
			click(form, R.id.address_bottom_ok);
			assertEquals(messages[i], text(message(), R.id.dialog_mesage));
			// Dismissed as a user would, before the next attempt shows its own message.
			message().dismiss();
		}
		// None of the refused attempts sent a save request, and the form stays open.
		assertEquals(0, asked("home/index/operAddress"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void areaTableIsTakenFromTheCacheWhileItsKeyIsCurrent() {
		MainAct main = signedIn();
		// The first visit loads the area table and stores its key; the list is then closed.
		addresses(main, 2).finish();
		String key = ((TtbApplication) RuntimeEnvironment.getApplication()).getAreaKey();
		assertFalse(key.isEmpty());
		// Emptying the in-memory table means the second visit has to refill it.
		CityDefine.PROVINCE = new ArrayList<CityDefine.Province>();
		// The main screen is paused, stopped and shown again before the account row is used a
		// second time.
		reshow(main);
		addresses(main, 2);
		// The area list is asked once per visit. The key stays the same, and the emptied table
		// comes back with the same three provinces.
		assertEquals(2, asked("home/index/arealist"));
		assertEquals(key, ((TtbApplication) RuntimeEnvironment.getApplication()).getAreaKey());
		assertEquals(3, CityDefine.PROVINCE.size());
		assertEquals("宁波市", CityDefine.PROVINCE.get(2).mCity.get(1).mCityName);
	}

	@Test
	public void backLeavesDeleteModeWithoutDeleting() {
		AddressAct list = addresses(signedIn(), 2);
		longPress(row(list, 0));
		// In delete mode, back is consumed (dispatch returns true) and does not finish the screen.
		assertTrue(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertFalse(list.isFinishing());
		assertEquals(View.GONE, visibility(list, R.id.address_bottom_del));
		assertEquals(View.VISIBLE, visibility(list, R.id.address_bottom_add));
		// The box is hidden with INVISIBLE, not GONE, so the row keeps its layout.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.address_cbx).getVisibility());
		// Out of delete mode a row opens its address again.
		assertTrue(row(list, 0).performClick());
		assertTrue(next(list) instanceof AddressSetAct);
		// Leaving delete mode sent no delete request.
		assertEquals(0, asked("home/index/changeAddress"));
	}
}
