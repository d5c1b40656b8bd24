/*
 * Tests the steal records screens against the stub server: paging with pull up and pull down, the
 * detail for gold and red envelope entries, the stolen-from tab, and recovery from a failed first
 * page. A route can be swapped on the server and later restored. The links of the steal tab must
 * lead to sign-in while signed out and to their own screens once signed in.
 */
package com.cybetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetra.global.DataCore;
import com.cybetra.stub.StealApi;
import com.cybetra.stub.StubServer;
import com.cybetra.ui.activity.ChangeGoodRecordAct;
import com.cybetra.ui.activity.InviteAct;
import com.cybetra.ui.activity.LoginAct;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.activity.RechargeAct;
import com.cybetra.ui.activity.StealDetailAct;
import com.cybetra.ui.activity.StealRecordAct;
import com.cybetra.ui.activity.WebAct;
import com.cybetra.ui.view.MessageDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StealRecordTest extends AppTestBase {
	/** A later run of the app, signed out. */
	private String row(ListView list, int i) {
		// Text of a record row, built from a fresh adapter view.
		return text(list.getAdapter().getView(i, null, list), R.id.steal_msg_tv);
	}

	@Test
	public void recordsPageBothTabsAndOpenADetail() {
		MainAct main = signedIn();
		click(main, R.id.main_navigation_one);
		click(main, R.id.steal_top_layout_0);
		StealRecordAct records = next(main);
		ListView list = (ListView) records.findViewById(R.id.listView1);
		// Records come ten to a page: one pull up adds two more, and a pull down reloads back to
		// ten.
		waitFor("first page", () -> list.getAdapter() != null && list.getCount() == 10);
		assertEquals("您消耗10个小偷，偷到3.6元红包", row(list, 0));
		pull(list, true);
		waitFor("next page", () -> list.getCount() == 12);
		assertEquals("您消耗10个小偷，偷到3.0个金币", row(list, 11));
		pull(list, false);
		waitFor("refresh", () -> list.getCount() == 10);

		list.performItemClick(null, 1, 1);
		StealDetailAct detail = next(records);
		TextView text = (TextView) detail.findViewById(R.id.steal_detail_tv);
		waitFor("detail", () -> text.length() > 0);
		// A gold steal detail lists each victim with his gold, then the total.
		assertEquals("小红：13.0个金币\n共13.0个金币", text.getText().toString());
		detail.finish();
		// a victim listed without his user (no stolen_user) still shows his gold
		StubServer.Route[] real = {null};
		// The replaced route is kept in an array so the wrapper can call it, and it is reinstalled
		// below for the red envelope detail.
		real[0] = server.route("home/steal/detail", req -> {
			JSONObject data = (JSONObject) real[0].handle(req);
			data.getJSONArray("list").getJSONObject(0).remove("stolen_user");
			return data;
		});
		list.performItemClick(null, 1, 1);
		TextView unnamed = (TextView) next(records).findViewById(R.id.steal_detail_tv);
		waitFor("detail without the user", () -> unnamed.length() > 0);
		// With the victim's user removed, his name is blank, and the line begins with the
		// separator.
		assertEquals("：13.0个金币\n共13.0个金币", unnamed.getText().toString());
		server.route("home/steal/detail", real[0]);
		list.performItemClick(null, 0, 0);
		TextView red = (TextView) next(records).findViewById(R.id.steal_detail_tv);
		waitFor("red envelope detail", () -> red.length() > 0);
		// A red envelope record's detail shows only the amount, without victims.
		assertEquals("偷到3.6元红包", red.getText().toString());

		click(records, R.id.linear_click_1);
		// The second tab lists the user's losses: two entries.
		waitFor("stolen tab", () -> list.getCount() == 2);
		assertEquals("您被小红偷了6.0个金币", row(list, 0));
	}

	@Test
	public void pullingUpAfterAFailedFirstPageLoadsIt() throws Exception {
		MainAct main = signedIn();
		click(main, R.id.main_navigation_one);
		server.route("home/steal/index", req -> {
			// Every first page request fails with a server error until the real handlers are
			// registered again.
			throw new StubServer.ApiError("E9000001", "服务器繁忙");
		});
		click(main, R.id.steal_top_layout_0);
		StealRecordAct records = next(main);
		// The failing load shows two message dialogs before the test goes on.
		waitFor("the failures", () -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MessageDialog).count() == 2);
		// the server answers again: pulling up on the empty list loads the first page
		new StealApi().register(server);
		ListView list = (ListView) records.findViewById(R.id.listView1);
		pull(list, true);
		waitFor("first page", () -> list.getAdapter() != null && list.getCount() == 10);
	}

	private void opens(Activity from, int id, Class<?> screen) {
		click(from, id);
		// Reads the intent of the activity the click started, without running that activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void linksOpenTheirScreensOrSignIn() {
		MainAct signedOut = later();
		// Signed out, every one of these links must lead to the sign-in page.
		int[] links = {R.id.steal_top_layout_0, R.id.steal_top_layout_1, R.id.steal_top_layout_2, R.id.steal_top_layout_3, R.id.recharge_btn};
		for (int link : links) {
			opens(signedOut, link, LoginAct.class);
		}
		MainAct main = signedIn();
		click(main, R.id.main_navigation_one);
		opens(main, R.id.steal_rule, WebAct.class);
		opens(main, R.id.steal_top_layout_0, StealRecordAct.class);
		opens(main, R.id.steal_top_layout_1, ChangeGoodRecordAct.class);
		// Both record links open the same activity, which reads the shared page type: 0 for the
		// first link and 1 for the second.
		assertEquals(0, DataCore.getInstance().mChangePageType);
		opens(main, R.id.steal_top_layout_2, ChangeGoodRecordAct.class);
		assertEquals(1, DataCore.getInstance().mChangePageType);
		opens(main, R.id.steal_top_layout_3, InviteAct.class);
		opens(main, R.id.recharge_btn, RechargeAct.class);
		click(main, R.id.main_navigation_five);
		// The account tab has its own link to the steal records.
		opens(main, R.id.steal_record_layout, StealRecordAct.class);
	}
}
