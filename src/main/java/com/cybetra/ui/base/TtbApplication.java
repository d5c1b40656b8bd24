/*
 * Serves as the app-wide Application object. onCreate stores itself in the static instance, opens
 * the default shared preferences and registers with the WXAPIFactory SDK, recording the result in
 * DataCore. Most methods are thin getters and setters over those preferences, each write saved at
 * once with commit(). Cleared values are overwritten with an empty string or 0 rather than
 * removed. The area list lives in a separate "AreaList" preferences file. The restart helpers
 * relaunch WelcomeAct and kill the current process.
 */
package com.cybetra.ui.base;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cybetra.global.DataCore;
import com.cybetra.model.WindowInfo;
import com.cybetra.ui.activity.WelcomeAct;

public class TtbApplication extends Application {
	/**
	 * Set in onCreate; the restart handler and restartApp dereference it, so they rely on onCreate
	 * having run first.
	 */
	protected static TtbApplication instance;
	public int maxMemory = 0;
	protected SharedPreferences mSharedPreferences;
	/**
	 * Null until readWindowInfo assigns it, and saveWindowInfo reads its fields, so it must be
	 * filled before saving.
	 */
	public WindowInfo windowInfo;
	public static IWXAPI mWeichatApi;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		initWeichat();
	}

	/**
	 * On an uncaught exception it waits two seconds, asks AlarmManager to open WelcomeAct one
	 * second later, and kills the process so a fresh process comes up. FLAG_CANCEL_CURRENT
	 * replaces any earlier pending intent with the same request code 0.
	 */
	private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			if (restartHandler != null) {
				// 延迟2秒启动
				try {
					// An interruption is swallowed and the restart goes ahead anyway.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}

				Intent intent = new Intent(instance, WelcomeAct.class);
				PendingIntent restartIntent = PendingIntent.getActivity(instance, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager mgr = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
				// 1秒钟后重启应用
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
				// The alarm is held by the system service, so it still fires after this process is
				// killed.
				instance.finishActivity();
			}
		}
	};

	public void finishActivity() {
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	public void restartApp() {
		Intent intent = new Intent(instance, WelcomeAct.class);
		// NEW_TASK is required to start an activity from a non-Activity context such as the
		// Application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(intent);
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	public void initWeichat() {
		// The third argument, true, turns on the SDK's signature check.
		mWeichatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// The boolean result of registerApp is kept in DataCore so other code can check it.
		DataCore.getInstance().mWeichatRegist = mWeichatApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	public void saveWindowInfo() {
		mSharedPreferences.edit().putInt("Window_width", windowInfo.width).putInt("Window_height", windowInfo.height)
				.putFloat("Window_density", windowInfo.density).putFloat("Window_DPI", windowInfo.densityDpi).commit();
	}

	/**
	 * Rebuilds windowInfo from stored values, each defaulting to 0, then calls refresh. It returns
	 * true only when both width and height are nonzero, so a fresh install gives false.
	 */
	public boolean readWindowInfo() {
		windowInfo = new WindowInfo();
		windowInfo.width = mSharedPreferences.getInt("Window_width", 0);
		windowInfo.height = mSharedPreferences.getInt("Window_height", 0);
		windowInfo.density = mSharedPreferences.getFloat("Window_density", 0);
		windowInfo.densityDpi = mSharedPreferences.getFloat("Window_DPI", 0);
		windowInfo.refresh();
		return (windowInfo.width != 0 && windowInfo.height != 0);
	}

	public void setVersion(String version) {
		mSharedPreferences.edit().putString("Version", version).commit();
	}

	public String getVersion() {
		return mSharedPreferences.getString("Version", "");
	}

	public void setVersionCode(int version) {
		mSharedPreferences.edit().putInt("Version_Code", version).commit();
	}

	public int getVersionCode() {
		// With no stored code this returns 1, not 0.
		return mSharedPreferences.getInt("Version_Code", 1);
	}

	public boolean isFirst() {
		// Stays true until setFirst writes false.
		return mSharedPreferences.getBoolean("first_star", true);
	}

	public void setFirst() {
		mSharedPreferences.edit().putBoolean("first_star", false).commit();
	}

	public String getUserName() {
		return mSharedPreferences.getString("user_name", "");
	}

	public void setUserName(String string) {
		mSharedPreferences.edit().putString("user_name", string).commit();
	}

	public void removeUserName() {
		mSharedPreferences.edit().putString("user_name", "").commit();
	}

	public String getLock() {
		return mSharedPreferences.getString("lock", "");
	}

	public void setLock(String string) {
		mSharedPreferences.edit().putString("lock", string).commit();
	}

	public void removeLock() {
		mSharedPreferences.edit().putString("lock", "").commit();
	}

	/**
	 * Reads the flag and clears it at once, so a true set by setFoget is reported a single time
	 * and the next call returns false.
	 */
	public boolean getFoget() {
		boolean foget =mSharedPreferences.getBoolean("foget", false);
		mSharedPreferences.edit().putBoolean("foget", false).commit();
		return foget;
	}

	public void setFoget() {
		mSharedPreferences.edit().putBoolean("foget", true).commit();
	}
	
	public String getToken() {
		return mSharedPreferences.getString("token", "");
	}

	public void setToken(String string) {
		mSharedPreferences.edit().putString("token", string).commit();
	}
	
	public void removeToken() {
		mSharedPreferences.edit().putString("token", "").commit();
	}
	
	public int getId() {
		return mSharedPreferences.getInt("userid" , 0);
	}

	public void setId(int id) {
		mSharedPreferences.edit().putInt("userid", id).commit();
	}
	
	public void removeId() {
		mSharedPreferences.edit().putInt("userid", 0).commit();
	}
	
	public String getAreaKey() {
		return mSharedPreferences.getString("AreaKey", "");
	}
	
	public void setAreaKey(String areaKey) {
		mSharedPreferences.edit().putString("AreaKey", areaKey).commit();
	}
	
	public String getAreaList() {
		// Uses its own private file named "AreaList", not the default preferences used elsewhere.
		SharedPreferences areaPerferences=getSharedPreferences("AreaList", MODE_PRIVATE);
		return areaPerferences.getString("AreaList", "");
	}
	
	public void setAreaList(String areaList)
	{
		SharedPreferences areaPerferences=getSharedPreferences("AreaList", MODE_PRIVATE);
		areaPerferences.edit().putString("AreaList", areaList).commit();
	}
	

	/**
	 * Clears only the lock and the token; the user name, id and area data stay stored.
	 */
	public void removeUserInfo() {
		removeLock();
		removeToken();
	}

}
