/*
 * Shows a fixed "about" title and the app's version name, read from the string resources and
 * placed after the label text. The screen sends no requests, so the base activity's HTTP callback
 * is left empty.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_page);

		((TextView) findViewById(R.id.title)).setText("关于我们");
		TextView versionTv = findViewById(R.id.version_tv);
		versionTv.setText("版本号：" + getResources().getString(R.string.version_name));
	}

	/**
	 * 此界面不发请求
	 */
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
	}
}
