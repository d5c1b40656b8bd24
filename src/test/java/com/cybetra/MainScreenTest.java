/*
 * Checks the main screen of a signed-out later run. It covers switching tabs by fragment tag and
 * title, the history button, leaving on two back presses, a refused connection during sign-in, and
 * the timeout of a loading box that is shown twice. The loading test replaces the AsyncTask
 * executor with a list, so that each showing's timer task runs only when the test calls it.
 */
package com.cybetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.cybetra.global.DataCore;
import com.cybetra.ui.activity.LoginAct;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.activity.MyStairAct;
import com.cybetra.ui.view.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainScreenTest extends AppTestBase {
	@Test
	public void eachTabShowsItsFragmentAndTitle() {
		MainAct main = later();
		assertEquals("偷一把", text(main, R.id.main_title_tv));
		// At start only the "Steal" fragment is visible; the others exist but are hidden.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("Steal").isVisible());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("stair").isHidden());
		int[] tabs = {R.id.main_navigation_two, R.id.market_btn_layout, R.id.main_navigation_four, R.id.main_navigation_five};
		String[] tags = {"stair", "market", "share", "account"};
		String[] titles = {"夺宝", "商城", "晒单", "我的"};
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertTrue(tags[i], main.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
			assertFalse(main.getSupportFragmentManager().findFragmentByTag("Steal").isVisible());
			assertEquals(titles[i], text(main, R.id.main_title_tv));
		}
		// After the last tab, the account tab, the bar with id title_id is gone.
		assertEquals(View.GONE, main.findViewById(R.id.title_id).getVisibility());
	}

	@Test
	public void historyButtonOpensPastResults() {
		MainAct main = later();
		click(main, R.id.main_navigation_two);
		click(main, R.id.histroy_info_btn);
		MyStairAct past = next(main);
		// The history button sets the shared record index to 1 before opening MyStairAct.
		assertEquals(1, DataCore.mStairRecordIndex);
		assertFalse(past.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainAct main = later();
		// The first press only shows a toast; the screen stays open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
		// One second is within the two-second window, so the next press finishes the screen.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aRefusedConnectionEndsTheLoadAndSaysSo() {
		LoginAct login = loginForm(later());
		// With the server stopped, the sign-in request fails to connect.
		server.stop();
		click(login, R.id.login_btn);
		waitFor("the failure", () -> "连接错误".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog opened for the request is closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aLoadingBoxShownAgainOutlastsTheEarlierShowingsTimer() {
		MainAct main = later();
		List<Runnable> waits = new ArrayList<Runnable>();
		// Task runnables are collected here instead of run, one for each `show`.
		ShadowPausedAsyncTask.overrideExecutor(waits::add);
		boolean[] timedOut = {false};
		LoadingDialog loading = new LoadingDialog(main, () -> timedOut[0] = true, 0);
		loading.show();
		loading.dismiss();
		loading.show();
		// Running the first showing's timer while the second showing is up leaves the box open and
		// the callback untouched. Only the second showing's timer closes it and calls the
		// callback.
		waits.get(0).run();
		idle();
		assertTrue(loading.isShowing());
		assertFalse(timedOut[0]);
		waits.get(1).run();
		idle();
		assertFalse(loading.isShowing());
		assertTrue(timedOut[0]);
	}
}
