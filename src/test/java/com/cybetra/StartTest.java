/*
 * Tests the launch path: on the first run, `launch` opens the three-page guide whose last page
 * leads to the main screen, and once the application is marked by `setFirst`, launch goes straight
 * to the main screen.
 */
package com.cybetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cybetra.ui.activity.GuidancePageAct;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.base.TtbApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {
	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() {
		Activity guide = launch();
		assertTrue(guide instanceof GuidancePageAct);
		// The pager is the second child of the content root's first child, so this depends on the
		// guide's layout order.
		ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		idle();
		View go = null;
		// The pager keeps neighbouring pages attached, and each has a go button; only the last
		// page's button is visible, so the loop picks that one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.guidance_go);
			if (button.getVisibility() == View.VISIBLE) {
				go = button;
			}
		}
		go.performClick();
		assertTrue(next(guide) instanceof MainAct);
	}

	@Test
	public void laterRunOpensTheMainScreen() {
		((TtbApplication) RuntimeEnvironment.getApplication()).setFirst();
		assertTrue(launch() instanceof MainAct);
	}
}
