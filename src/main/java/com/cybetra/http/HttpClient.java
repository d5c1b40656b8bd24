/*
 * Sends GET and POST requests through one shared async client, appending the API path to the base
 * address.
 */
package com.cybetra.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 对AsyncHttpClient的封装：每个请求发往 HttpData.BASE_URL_HTTP + 接口路径
 */
public class HttpClient {
	private static AsyncHttpClient mClient = new AsyncHttpClient();

	public static void initHttpClient() {
		// Replaces the client made at class load, which has the library's default timeout;
		// requests sent before this call do not use TIME_OUT.
		mClient = new AsyncHttpClient();
		mClient.setTimeout(HttpData.TIME_OUT);
	}

	public static void get(String api, RequestParams params, AsyncHttpResponseHandler handler) {
		mClient.get(HttpData.BASE_URL_HTTP + api, params, handler);
	}

	public static void post(String api, RequestParams params, AsyncHttpResponseHandler handler) {
		mClient.post(HttpData.BASE_URL_HTTP + api, params, handler);
	}
}
