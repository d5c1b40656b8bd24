/*
 * Displays one web page. The title text and the address are both read from the starting intent's
 * extras in onCreate. A plain WebViewClient is installed before loadUrl is called, and the screen
 * sends no HTTP requests of its own.
 */
package com.cybetra.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cybetra.R;
import com.cybetra.http.HttpInfo;
import com.cybetra.ui.base.BaseActivity;

/**
 * 网页界面：标题取自"title_key"，网址（或本地文件路径）取自"web_key"。
 */
public class WebAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);

		TextView title = findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title_key"));

		WebView webView = findViewById(R.id.web_view);
		// 页面内的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient());
		// The extra is passed to loadUrl unchanged, so the caller decides whether it is a network
		// address or a file path.
		webView.loadUrl(getIntent().getStringExtra("web_key"));
	}

	/**
	 * 此界面不发请求
	 */
	@Override
	public void httpDataCallBack(HttpInfo httpInfo) {
	}
}
