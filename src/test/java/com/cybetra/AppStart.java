/*
 * Runs the app from its launcher intent and prints the visible texts of each screen it reaches,
 * asserting nothing. If the guide screen comes first, it steps through every page, presses each
 * visible go button, waits for replies and prints the next screen. It then clicks the four main
 * tabs in turn. Texts are gathered by a depth-first walk of the view tree.
 */
package com.cybetra;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start (not a test of the suite): runs the app from its launcher intent in Robolectric against
 * the stub server and prints the screens it reaches. README: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {
	@Test
	public void run() {
		System.out.println("stub server at " + server.url());
		Activity screen = launch();
		print("WelcomeAct");
		print(screen);
		// The screen type is matched by simple class name only.
		if (screen.getClass().getSimpleName().equals("GuidancePageAct")) {
			ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				// Jumps to each page without smooth scrolling, then idles so the pager builds that
				// page.
				pager.setCurrentItem(i, false);
				idle();
				System.out.println("  guide page " + (i + 1) + " of " + pager.getAdapter().getCount());
			}
			// Only pages the pager currently holds as children are searched, and only a visible go
			// button is clicked.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View go = pager.getChildAt(i).findViewById(R.id.guidance_go);
				if (go.getVisibility() == View.VISIBLE) {
					go.performClick();
				}
			}
			idle();
			screen = next(screen);
			// Waits a fixed 1.5 seconds of wall-clock time; `waitFor` keeps running the main
			// looper meanwhile, so replies from the network threads reach the screen.
			long until = System.currentTimeMillis() + 1500;
			waitFor("replies", () -> System.currentTimeMillis() > until);
			print(screen);
		}
		int[] tabs = {R.id.main_navigation_two, R.id.market_btn_layout, R.id.main_navigation_four, R.id.main_navigation_five};
		for (int tab : tabs) {
			screen.findViewById(tab).performClick();
			long until = System.currentTimeMillis() + 1500;
			waitFor("replies", () -> System.currentTimeMillis() > until);
			// Draws one frame so that swipe-layout lists lay out their rows before the texts are
			// read.
			frame(screen.getWindow().getDecorView());
			print("MainAct tab " + screen.getResources().getResourceEntryName(tab) + texts(screen.getWindow().getDecorView()));
		}
	}

	private void print(Activity activity) {
		print(activity.getClass().getSimpleName() + texts(activity.getWindow().getDecorView()));
	}

	private static void print(String line) {
		System.out.println("screen: " + line);
	}

	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// Only shown, non-empty TextViews are printed. Buttons are TextViews too, so their labels
		// appear, each in brackets, in tree order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			sb.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static <T> T find(View view, Class<T> type) {
		// Returns the first match in depth-first child order, or null when no view of that type is
		// found.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
