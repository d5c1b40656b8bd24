/*
 * Keeps the current connection kind in a static field. getNetWorkType reads it from the system and
 * stores it, and begin registers a connectivity receiver that calls it on every change until stop
 * removes it.
 */
package com.cybetra.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型：0 无网络，1 wifi，2 移动网络。begin后随网络变化更新
 */
public class GetNetworkInfo {
	public static int mNetWorkType = 0;

	private static BroadcastReceiver mReceiver;

	public static int getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			mNetWorkType = 0;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			mNetWorkType = 1;
		} else {
			// Any connected network that is not Wi-Fi counts as mobile.
			mNetWorkType = 2;
		}
		return mNetWorkType;
	}

	public static void begin(Context context) {
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					getNetWorkType(c);
				}
			};
			// Registered on the application context so it is not tied to the calling screen; the
			// null check makes repeated begin calls register only once.
			context.getApplicationContext().registerReceiver(mReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public static void stop(Context context) {
		if (mReceiver != null) {
			context.getApplicationContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
