/*
 * Colours the status bar of one activity's window. setStatusBarTintEnabled records the switch and
 * lets the window draw system bar backgrounds; setStatusBarTintResource applies a colour resource
 * only while the switch is on, so the enable call has to come first.
 */
package com.cybetra.tools;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：把状态栏设为透明并涂上指定颜色
 */
public class SystemBarTintManager {
	private final Window mWindow;
	private boolean mEnabled;

	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mEnabled = enabled;
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	}

	public void setStatusBarTintResource(int res) {
		if (mEnabled) {
			mWindow.setStatusBarColor(mWindow.getContext().getResources().getColor(res));
		}
	}
}
