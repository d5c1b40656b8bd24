/*
 * Tests the steal tab against the `StealApi` stub module, whose fields steer its replies. `next`
 * picks the outcome of the next steal, `random` fixes the amount, and `latest`/`oldest` control
 * the update offer. Balances are checked both on screen and in the server's user records via
 * `money`. Steal dialogs must be tapped open and their animation run before their text is read.
 * Other tests cover the prison lock timing, refusals, the optional and forced update flows, and
 * ending the notice loop when the main screen is left.
 */
package com.cybetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.cybetra.global.DataCore;
import com.cybetra.stub.StealApi;
import com.cybetra.tools.FileUtil;
import com.cybetra.ui.activity.ChangeGoodRecordAct;
import com.cybetra.ui.activity.LoginAct;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.activity.RedRecordAct;
import com.cybetra.ui.activity.WithdrawalsAct;
import com.cybetra.ui.base.BaseActivity;
import com.cybetra.ui.fragment.StealFragment;
import com.cybetra.ui.view.BoxDialog;
import com.cybetra.ui.view.Btn2Dialog;
import com.cybetra.ui.view.ImageCycleView;
import com.cybetra.ui.view.MessageDialog;
import com.cybetra.ui.view.ProDialog;
import com.cybetra.ui.view.RedEnvelopeAni;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class StealTest extends AppTestBase {
	/** A later run of the app, signed out. */
	private StealApi api() {
		return server.module(StealApi.class);
	}

	private JSONObject money(int user) throws Exception {
		return server.users.get(user).getJSONObject("money");
	}

	/** Signed in, back on the steal tab with the free count loaded. */
	private MainAct stealTab() {
		MainAct main = signedIn();
		click(main, R.id.main_navigation_one);
		// Waits until the one-steal button shows its loaded label, so later clicks act on fresh
		// state.
		waitFor("free count", () -> text(main, R.id.steal_one_btn).equals("?"));
		return main;
	}

	/** Taps a shown dialog (envelope or box) open and lets its animation end. */
	private Dialog open(Dialog dialog) {
		dialog.findViewById(R.id.layout).performClick();
		// One second of main looper time lets the opening animation end and the result text
		// appear.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return dialog;
	}

	private Dialog envelope(String what) {
		waitFor(what, () -> ShadowDialog.getLatestDialog() instanceof RedEnvelopeAni);
		return open(ShadowDialog.getLatestDialog());
	}

	@Test
	public void tabRestoresTheSessionAndShowsBalancesFreeCountNoticesAndBanner() {
		signedIn();
		// Clearing the shared data store drops the in-memory session, and clearing the log lets
		// the relaunch's requests be checked on their own.
		DataCore.getInstance().onDistory();
		server.log.clear();
		MainAct main = later();
		waitFor("balances", () -> text(main, R.id.my_gold_tv).equals("500.0") && text(main, R.id.steal_one_btn).equals("?"));
		assertEquals("30", text(main, R.id.my_thief_tv));
		// The relaunch must ask for user info, balances, the free count and the notice data again.
		assertTrue(server.log.containsAll(Arrays.asList("user/userInfo", "user/userMoneyInfo", "steal/getFreeNum", "snatch/ttinfo")));
		waitFor("notice", () -> text(main, R.id.notify_tv).startsWith("小"));
		// The notice line names one of the two seeded users and what was stolen.
		assertTrue(text(main, R.id.notify_tv).matches("小(明|红)偷到了.+"));
		ViewPager banner = (ViewPager) ((ImageCycleView) main.findViewById(R.id.image_cycle)).getChildAt(0);
		assertEquals(4, banner.getAdapter().getCount());
	}

	@Test
	public void bannerStartsAgainAfterAStopAndShowsNewImages() {
		ImageCycleView cycle = (ImageCycleView) later().findViewById(R.id.image_cycle);
		ViewPager banner = (ViewPager) cycle.getChildAt(0);
		frame(banner);
		// Stopping and starting the cycle, then replacing its images, must still leave the pager
		// showing only the new drawables.
		cycle.stopAnim();
		cycle.startAnim();
		List<Drawable> images = Arrays.<Drawable>asList(new ColorDrawable(Color.RED), new ColorDrawable(Color.BLUE));
		cycle.setDrawables(images);
		cycle.notifyDataSetChanged();
		frame(banner);
		assertTrue(banner.getChildCount() > 0);
		for (int i = 0; i < banner.getChildCount(); i++) {
			assertTrue(images.contains(banner.getChildAt(i).getBackground()));
		}
	}

	@Test
	public void freeStealOpensTheBoxThenWinsGoldUntilNoneIsLeft() throws Exception {
		MainAct main = stealTab();
		// A fixed seed makes the stub's stolen amount the same on every run.
		api().random = new Random(0);
		api().next = "gold";
		click(main, R.id.steal_one_btn);
		waitFor("box", () -> ShadowDialog.getLatestDialog() instanceof BoxDialog);
		Dialog box = open(ShadowDialog.getLatestDialog());
		// The box dialog shows the free count being used.
		assertEquals("1", text(box, R.id.info));
		box.findViewById(R.id.next_btn).performClick();
		Dialog envelope = envelope("gold");
		int won = (int) (money(1).getDouble("available") - 500);
		// The gold won by user 1 (from 500) equals what user 2 lost (from 80), so the stub moves
		// it between the two.
		assertEquals(won, (int) (80 - money(2).getDouble("available")));
		assertEquals("恭喜您，偷到 " + (double) won + " 个金币", text(envelope, R.id.info));
		waitFor("balance", () -> text(main, R.id.my_gold_tv).equals((500.0 + won) + "") && text(main, R.id.steal_one_btn).equals("0"));
		// A free steal spends no thieves.
		assertEquals("30", text(main, R.id.my_thief_tv));
		click(main, R.id.steal_one_btn);
		// With the free count at 0, a further click is refused with a dialog, not a request.
		assertEquals("今日免费次数已用尽，请明天再来", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
	}

	@Test
	public void tenStealsSpendTenThievesForARedEnvelope() throws Exception {
		MainAct main = stealTab();
		api().next = "red";
		click(main, R.id.steal_ten_btn);
		Dialog envelope = envelope("red envelope");
		// The red envelope balance starts at 12.5, so any rise is the amount stolen.
		double won = money(1).getDouble("active_money") - 12.5;
		assertTrue(won > 0);
		assertTrue(text(envelope, R.id.info).matches("恭喜您，偷到 .+ 个红包"));
		// Ten steals cost ten thieves: 30 drop to 20.
		waitFor("thieves", () -> text(main, R.id.my_thief_tv).equals("20"));
		assertEquals(20, money(1).getInt("thief"));
		click(main, R.id.main_navigation_five);
		click(main, R.id.red_layout);
		WithdrawalsAct withdrawals = next(main);
		click(withdrawals, R.id.right_tv);
		RedRecordAct records = next(withdrawals);
		ListView list = (ListView) records.findViewById(R.id.listView1);
		waitFor("received", () -> list.getAdapter() != null && list.getCount() > 1);
		// The first data row comes after the list's header rows.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("免费偷获取", text(first, R.id.red_item_msg_tv));
		// The shown amount is rounded to two decimals: for example, a win of 1.234 gives
		// round(123.4) = 123, hence 1.23.
		assertEquals("+" + Math.round(won * 100) / 100.0, text(first, R.id.red_item_money_tv));
	}

	@Test
	public void aStolenGoodBecomesAnOrderAndOpensItsRecord() throws Exception {
		MainAct main = stealTab();
		api().next = "good";
		click(main, R.id.steal_ten_btn);
		Dialog envelope = envelope("good");
		// The stolen good is appended to the server's orders as a steal order for user 1.
		JSONObject order = server.orders.get(server.orders.size() - 1);
		assertEquals("steal", order.getString("kind"));
		assertEquals(1, order.getInt("user_id"));
		assertEquals("恭喜您，偷到商品 " + order.getString("product_name"), text(envelope, R.id.info));
		envelope.findViewById(R.id.next_btn).performClick();
		// The envelope's next button sets page type 1 before opening the goods record screen.
		assertEquals(1, DataCore.getInstance().mChangePageType);
		assertEquals(ChangeGoodRecordAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void prisonLocksEachButtonForItsTimeThenFreesIt() throws Exception {
		MainAct main = stealTab();
		api().next = "prison";
		click(main, R.id.steal_one_btn);
		waitFor("box", () -> ShadowDialog.getLatestDialog() instanceof BoxDialog);
		open(ShadowDialog.getLatestDialog()).findViewById(R.id.next_btn).performClick();
		waitFor("one locked", () -> text(main, R.id.steal_one_btn).startsWith("00:"));
		// One steal locks its button for one minute, allowing a few seconds already elapsed.
		assertTrue(text(main, R.id.steal_one_btn).matches("00:(01:00|00:5\\d)"));
		assertEquals("您被抓进了监狱", ShadowToast.getTextOfLatestToast());
		api().next = "prison";
		click(main, R.id.steal_ten_btn);
		waitFor("ten locked", () -> text(main, R.id.steal_ten_btn).startsWith("00:"));
		// Ten steals lock their own button for ten minutes, independent of the one-steal lock.
		assertTrue(text(main, R.id.steal_ten_btn).matches("00:(10:00|09:5\\d)"));
		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		// After five minutes, about five are left on the ten lock, while the one-minute lock has
		// ended and its button shows again.
		assertTrue(text(main, R.id.steal_ten_btn).matches("00:0(5:00|4:5\\d)"));
		assertTrue(main.findViewById(R.id.steal_one_btn).isShown());
		click(main, R.id.steal_ten_btn);
		waitFor("still locked", () -> "您还在监狱中，请稍后再来".equals(ShadowToast.getTextOfLatestToast()));
		// The refused click while locked spends nothing; only the first ten steal charged thieves.
		assertEquals(20, money(1).getInt("thief"));
		ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
		assertTrue(main.findViewById(R.id.steal_ten_btn).isShown());
	}

	@Test
	public void tooFewThievesAndSignedOutAreRefused() throws Exception {
		MainAct signedOut = later();
		click(signedOut, R.id.steal_ten_btn);
		assertEquals(LoginAct.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
		click(signedOut, R.id.steal_one_btn);
		assertEquals(LoginAct.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

		// Nine thieves is below the ten a ten steal needs.
		money(1).put("thief", 9);
		MainAct main = stealTab();
		waitFor("thieves", () -> text(main, R.id.my_thief_tv).equals("9"));
		click(main, R.id.steal_ten_btn);
		assertEquals("小偷数量不足，请及时充值", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
		idle();
		// The refusal happens on the client: no steal request reaches the server.
		assertFalse(server.log.contains("steal/index"));
	}

	@Test
	public void optionalUpdateDownloadsAndInstalls() throws Exception {
		api().latest = "1.1";
		// a broken earlier download of the same name is fetched again, not installed
		File apk = new File(FileUtil.MAINFILE, "cybetra-1.1.apk");
		apk.getParentFile().mkdirs();
		// A short bogus file under the expected download name must be replaced, not installed.
		Files.write(apk.toPath(), "upd".getBytes("UTF-8"));
		MainAct main = later();
		waitFor("update offer", () -> ShadowDialog.getLatestDialog() instanceof Btn2Dialog);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本更新", text(offer, R.id.dialog_title));
		offer.findViewById(R.id.dialog_sure).performClick();
		waitFor("install", main::isFinishing);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent opens the downloaded package file, with the package MIME type.
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// The file now holds the stub's download body, so it was fetched again.
		assertEquals("update 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void leavingTheMainScreenEndsTheNoticeLoop() throws Exception {
		MainAct main = later();
		// The notice task is private to the fragment, so reflection reads it from the fragment
		// found by its tag.
		java.lang.reflect.Field field = StealFragment.class.getDeclaredField("mNotifyAsyncTask");
		field.setAccessible(true);
		AsyncTask<?, ?, ?> notices = (AsyncTask<?, ?, ?>) field.get(main.getSupportFragmentManager().findFragmentByTag(StealFragment.TAG));
		assertEquals(AsyncTask.Status.RUNNING, notices.getStatus());
		leave(main);
		// Leaving the main screen must bring the running notice task to its finished state.
		waitFor("the notice loop to end", () -> notices.getStatus() == AsyncTask.Status.FINISHED);
	}

	@Test
	public void forcedUpdateInsistsAndCancellingItsDownloadLeaves() {
		api().latest = "1.2";
		// Setting an oldest allowed version as well turns the offer into a demand that cannot be
		// declined.
		api().oldest = "1.1";
		MainAct main = later();
		waitFor("update demand", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		Dialog demand = ShadowDialog.getLatestDialog();
		// A full back key press must not dismiss the demand.
		demand.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		demand.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(demand.isShowing());
		assertEquals("立马更新", text(demand, R.id.dialog_sure));
		demand.findViewById(R.id.dialog_sure).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Cancelling the download progress dismisses it and finishes the main screen.
		progress.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(progress.isShowing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateDialogsWithoutATitleOrNeverShownDoNotCrash() {
		MainAct main = later();
		// The test passes if dismissing a progress dialog that was never shown and opening a box
		// with an empty title both return without throwing.
		new ProDialog(main).dismiss();
		BaseActivity.showBtnBox(main, "", "新版本", null, null, "立马更新");
		// With an empty title, no two-button dialog is shown.
		assertFalse(ShadowDialog.getLatestDialog() instanceof Btn2Dialog);
	}
}
