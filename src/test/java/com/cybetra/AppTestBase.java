package com.cybetra;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetra.global.DataCore;
import com.cybetra.http.HttpData;
import com.cybetra.stub.StubServer;
import com.loopj.android.http.AsyncHttpClient;
import com.cybetra.ui.activity.LoginAct;
import com.cybetra.ui.activity.MainAct;
import com.cybetra.ui.base.TtbApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InterruptedIOException;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app from its launcher intent against a fresh stub server, the way a user reaches each
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	private final java.util.Map<Activity, ActivityController<?>> shown = new java.util.HashMap<Activity, ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		// The library's pooled connections now and then report "Connection has been shut down"
		// before a request is sent; here such a request is tried again, as a network blip would be.
		AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
		server = StubServer.start(0);
		HttpData.BASE_URL_HTTP = server.url();
		DataCore.getInstance().onDistory();
		// The network receiver kept from an earlier test was registered on that test's application.
		java.lang.reflect.Field receiver = com.cybetra.tools.GetNetworkInfo.class.getDeclaredField("mReceiver");
		receiver.setAccessible(true);
		receiver.set(null, null);
	}

	/** Lets no reply of this test reach the next one: requests still out are cancelled and their threads waited for. */
	@After
	public void stopServer() throws Exception {
		client().cancelAllRequests(true);
		quiet();
		server.stop();
	}

	private static AsyncHttpClient client() {
		try {
			java.lang.reflect.Field field = com.cybetra.http.HttpClient.class.getDeclaredField("mClient");
			field.setAccessible(true);
			return (AsyncHttpClient) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Every request still out ends, and its reply reaches its screen. */
	protected void quiet() {
		AsyncHttpClient client = client();
		waitFor("requests to end", () -> ((java.util.concurrent.ThreadPoolExecutor) client.getThreadPool()).getActiveCount() == 0);
		idle();
	}

	/** Starts the app as the launcher does and returns the screen that WelcomeAct opens. */
	protected Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no launcher activity", launcher);
		Activity welcome = start(launcher);
		ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
		return next(welcome);
	}

	/** Builds and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			T activity = controller.get();
			shown.put(activity, controller);
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity that from started last, built and shown. */
	protected <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		return start(intent);
	}

	/** The system rebuilds a screen from its saved state (a rotation, or memory reclaimed while another app was in front). */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T recreate(T activity) {
		ActivityController<?> controller = shown.remove(activity).recreate();
		shown.put(controller.get(), controller);
		idle();
		return (T) controller.get();
	}

	/** The app returns to a screen: it is paused and stopped (another screen covered it), then shown again. */
	protected void reshow(Activity activity) {
		shown.get(activity).pause().stop().restart().start().resume();
		idle();
	}

	/** The user leaves a screen: it is paused, stopped and destroyed. */
	protected void leave(Activity activity) {
		activity.finish();
		shown.get(activity).pause().stop().destroy();
		idle();
	}

	/** A later run of the app (the guide was seen): the main screen, signed out. */
	protected MainAct later() {
		((TtbApplication) RuntimeEnvironment.getApplication()).setFirst();
		return (MainAct) launch();
	}

	/** LoginAct opened from the account tab, filled in with the seeded user 1's phone and password. */
	protected LoginAct loginForm(MainAct main) {
		click(main, R.id.main_navigation_five);
		click(main, R.id.login_btn);
		LoginAct login = next(main);
		((EditText) login.findViewById(R.id.account_et)).setText("13800000001");
		((EditText) login.findViewById(R.id.password_et)).setText("abc123");
		return login;
	}

	/** A later run of the app, signed in as the seeded user 1 through the account tab and LoginAct. */
	protected MainAct signedIn() {
		MainAct main = later();
		LoginAct login = loginForm(main);
		click(login, R.id.login_btn);
		waitFor("sign-in", login::isFinishing);
		reshow(main);
		return main;
	}

	/** The WeChat stand-in answers through WXEntryActivity; waits until it has closed. */
	protected void weChatAnswers() {
		Activity entry = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		waitFor("WeChat answer", entry::isFinishing);
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		assertTrue(view.performClick());
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds (replies arrive on it from the network threads). */
	protected void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(Duration.ofMillis(20).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	/** The text of the TextView with this id under view. */
	protected String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id on the screen. */
	protected String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of the TextView with this id in the dialog. */
	protected String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	/** How many requests of this path the server has had. */
	protected int asked(String path) {
		synchronized (server.log) {
			return Collections.frequency(server.log, path);
		}
	}

	/** Waits until n requests of path went out and their replies had time to arrive. */
	protected void settle(String path, int n) {
		waitFor(path, () -> asked(path) >= n);
		long until = System.currentTimeMillis() + 300;
		waitFor("replies", () -> System.currentTimeMillis() > until);
	}

	/** Draws one frame of view's window between looper runs: SwipeLayout lays its list out only while drawing, and Robolectric never draws. */
	protected void frame(View view) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View root = view.getRootView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** A finger drags across view (at x 100: on a row, not between a grid's columns) from y0 to y1 and rests before it lifts, so a list does not fling. */
	protected void drag(View view, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, y1, 0));
		idle();
	}

	/** A finger taps view at its middle. */
	protected void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2, 0));
		idle();
	}

	/** Shows a SwipeLayout's list at its last row and pulls it up past it (the next page), or (!up) at its first and pulls it down (a refresh). */
	protected void pull(AbsListView list, boolean up) {
		frame(list);
		list.setSelection(up ? list.getCount() - 1 : 0);
		frame(list);
		View swipe = (View) list.getParent();
		float top = 20, bottom = swipe.getHeight() - 20;
		drag(swipe, up ? bottom : top, up ? top : bottom);
	}
}
