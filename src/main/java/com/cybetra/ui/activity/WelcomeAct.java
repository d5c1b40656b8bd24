/*
 * Splash screen that prepares app-wide services and then leaves for the guidance page or the main
 * screen. On create it loads or measures the screen metrics, sets up the HTTP client, image loader
 * and Baidu statistics, and registers WeChat if that is not done yet. It then waits two seconds
 * before moving on. A back key press sets isBack, which the delayed task checks, so pressing back
 * stops the move. The app's first-run flag is read both when loading screen metrics and when
 * picking the next screen.
 */
package com.cybetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cybetra.R;
import com.cybetra.global.DataCore;
import com.cybetra.global.GlobalFunction;
import com.cybetra.global.ImageLoadOption;
import com.cybetra.http.HttpClient;
import com.cybetra.http.HttpInfo;
import com.cybetra.model.WindowInfo;
import com.cybetra.tools.FileUtil;
import com.cybetra.tools.GetNetworkInfo;
import com.cybetra.ui.base.BaseActivity;

import java.io.File;

public class WelcomeAct extends BaseActivity {

	private ImageView topImg, bottomImg;
	private Boolean isBack = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initApplication();
		setContentView(R.layout.welcome_activity);
		if (GlobalFunction.Debug) {
			findViewById(R.id.show_debug_tv).setVisibility(View.VISIBLE);
		}
		HttpClient.initHttpClient();

		// Uses mApp.maxMemory, so it must run after initApplication has set that value.
		initImageLoad();

		topImg = findViewById(R.id.welcome_top_img);
		bottomImg = findViewById(R.id.welcome_bot_img);

		initBaiDu();

		normalLogin();

		DataCore.getInstance();
		if (!DataCore.mWeichatRegist) {
			mApp.initWeichat();
		}
	}

	private void initBaiDu() {
		StatService.setAppKey("YOUR_BAIDU_APP_KEY");
		String channel = getResources().getString(R.string.down_channel);
		StatService.setAppChannel(this, channel, true);
		StatService.setSessionTimeOut(30);
		// Sends the statistics log when the app starts, with no delay before sending.
		StatService.setOn(this, 1);
		StatService.setLogSenderDelayed(0);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 0);
		StatService.setDebugOn(true);

	}

	/**
	 * 初始化窗口参数信息
	 */
	private void initApplication() {
		// The heap limit is kept in kilobytes; an eighth of it, back in bytes, sizes the image
		// memory cache. For example, a 256 MB limit gives 262144 here and a 33554432-byte cache.
		mApp.maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// A first run always measures the screen; later runs reuse the saved metrics and only
		// measure again when readWindowInfo returns false.
		if (mApp.isFirst()) {
			newWindowInfo();
		} else {
			if (!mApp.readWindowInfo()) {
				newWindowInfo();
			}
		}
		GetNetworkInfo.getNetWorkType(WelcomeAct.this);
	}

	/**
	 * Reads the display size and density into a new WindowInfo, stores it on the app and saves it
	 * so later launches can read it back.
	 */
	private void newWindowInfo() {
		WindowInfo windowInfo = new WindowInfo();
		DisplayMetrics dm = new DisplayMetrics();
		// 获取手机信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowInfo.width = dm.widthPixels;
		windowInfo.height = dm.heightPixels;
		windowInfo.density = dm.density;
		windowInfo.densityDpi = dm.densityDpi;
		windowInfo.refresh();
		mApp.windowInfo = windowInfo;
		mApp.saveWindowInfo();
	}

	/**
	 * 初始化imageload
	 */
	private void initImageLoad() {
		ImageLoadOption.init();
		File mCacheDir = null;
		// Without an SD card, images go to a folder beside the app cache: a cache dir of
		// "/data/x/cache" gives "/data/x/cache-image/".
		if (!FileUtil.checkSDCardAvailable()) {
			mCacheDir = new File(this.getCacheDir() + "-image/");
		} else {
			mCacheDir = StorageUtils.getOwnCacheDirectory(
					getApplicationContext(), "tounimei/imageloader/");
		}
		// LIFO ordering loads the most recently requested images first, and only one size of each
		// image is kept in memory.
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(2000, 5000)
				.diskCacheExtraOptions(2000, 5000, null)
				.diskCache(new UnlimitedDiskCache(mCacheDir))
				.memoryCacheSize(mApp.maxMemory / 8 * 1024)
				.diskCacheSize(200 * 1024 * 1024).diskCacheFileCount(200)
				.threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.imageDownloader(new BaseImageDownloader(this))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())

				// 将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// The loader must be initialised before any screen asks it to display an image.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the key-down and key-up events set the flag, and nothing clears it, so one back
		// press cancels navigation for this instance.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			isBack = true;
		}
		return super.dispatchKeyEvent(event);
	}

	protected void normalLogin() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!isBack) {
					Intent intent = null;
					// The first-run flag is cleared before the guidance page starts, so the next
					// launch goes to MainAct and reuses the saved window metrics.
					if (mApp.isFirst()) {
						intent = new Intent(WelcomeAct.this,
								GuidancePageAct.class);
						mApp.setFirst();
					} else {
						intent = new Intent(WelcomeAct.this, MainAct.class);
					}
					startActivity(intent);
					// Finishing removes the splash from the back stack.
					finish();
				}
			}
		}, 2000);
	}

	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
		// No request type is handled, so every HTTP callback is ignored here.
		switch (httpInfo.mHttpType) {
		default:
			break;
		}
	}
}
