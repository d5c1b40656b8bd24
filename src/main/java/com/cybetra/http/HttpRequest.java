/*
 * Sends GET and POST requests through HttpClient and relays the outcome to an HttpCallBack, tagged
 * with the request's HttpTypeEnum, whose getApi value is the path given to HttpClient. Each entry
 * point first checks GetNetworkInfo.mNetWorkType. Below 1 it skips the request and calls
 * httpSuccess with No_Net_Type and a body holding code 400. Otherwise a JsonHttpResponseHandler
 * forwards success, failure and finish events, and both failure forms end in one httpFailure call.
 * Callers reach the class through the lazily created instance from getInstance.
 */
package com.cybetra.http;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cybetra.global.GlobalFunction;
import com.cybetra.tools.GetNetworkInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
	private static HttpRequest mHttpRequest = null;
	
	private HttpRequest() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on later ones.
	 */
	public static HttpRequest getInstance() {
		if (mHttpRequest == null) {
			mHttpRequest = new HttpRequest();
		}
		return mHttpRequest;
	}
	
	public void getJsonHTTP(final HttpCallBack callBack,final HttpTypeEnum httpType,RequestParams params) {
		// On the no-network path the caller gets httpSuccess, not httpFailure, with type
		// No_Net_Type and body {"code":400}, and httpFinish is not called on this path.
		if (GetNetworkInfo.mNetWorkType < 1) {
			try {
				callBack.httpSuccess(HttpTypeEnum.No_Net_Type,new JSONObject().put("code",400));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			HttpClient.get(httpType.getApi(),params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// Only status 200 is relayed; any other status delivered to onSuccess triggers
					// neither httpSuccess nor httpFailure.
					if (200 == statusCode){
						callBack.httpSuccess(httpType,response);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// The status code and response text are dropped here; the callback receives
					// only the request type and the throwable.
					callBack.httpFailure(httpType,throwable);
				}
				// Forwards to the String-body overload; String.valueOf turns a null errorResponse
				// into the text "null" instead of throwing, so this form too ends in one
				// httpFailure call.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Timeouts, refused connections and JSON error bodies arrive in this form.
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
				@Override
				public void onFinish() {
					// Relayed for requests that reach HttpClient, whatever the outcome, so callers
					// can do follow-up work here.
					callBack.httpFinish();
				}
			});
		}
	}
	
	/**
	 * Same flow as the three-argument GET overload, delivering through the two-argument
	 * httpSuccess and httpFailure forms.
	 */
	public void getJsonHTTP(final HttpCallBack callBack,final HttpTypeEnum httpType,RequestParams params,final int callbackParams) {
		if (GetNetworkInfo.mNetWorkType < 1) {
			try {
				callBack.httpSuccess(HttpTypeEnum.No_Net_Type,new JSONObject().put("code",400));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			HttpClient.get(httpType.getApi(),params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if (200 == statusCode){
						callBack.httpSuccess(httpType,response);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					callBack.httpFailure(httpType,throwable);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Timeouts, refused connections and JSON error bodies arrive in this form.
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}
				@Override
				public void onFinish() {
					callBack.httpFinish();
				}
			});
		}
	}
	
	/**
	 * POST counterpart of getJsonHTTP with the same no-network, status-200 and finish handling;
	 * params is final so the anonymous handler can print it when logging a failure.
	 */
	public void postJsonHTTP(final HttpCallBack callBack,final HttpTypeEnum httpType,final RequestParams params) {
		if (GetNetworkInfo.mNetWorkType < 1) {
			try {
				callBack.httpSuccess(HttpTypeEnum.No_Net_Type,new JSONObject().put("code",400));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			HttpClient.post(httpType.getApi(), params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							if (200 == statusCode){
								callBack.httpSuccess(httpType,response);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						    // Logs only when GlobalFunction.Debug is set; headers is concatenated
						    // as an array reference, not as its contents.
						    if (GlobalFunction.Debug) {
						        Log.e("postJsonHTTP","statusCode = " + statusCode + "//headers = " + headers + "//responseString = " + responseString + "//throwable = " + throwable + "//httpType = " + httpType + "//params = " + params.toString());
						    }
							callBack.httpFailure(httpType,throwable);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							// Timeouts, refused connections and JSON error bodies arrive in this form.
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}

						@Override
						public void onFinish() {
							callBack.httpFinish();
						}

					});
		}
	}
	
	/**
	 * Same flow as the three-argument POST overload, delivering through the two-argument
	 * httpSuccess and httpFailure forms.
	 */
	public void postJsonHTTP(final HttpCallBack callBack,final HttpTypeEnum httpType,final RequestParams params,final int messageId) {
		if (GetNetworkInfo.mNetWorkType < 1) {
			try {
				callBack.httpSuccess(HttpTypeEnum.No_Net_Type,new JSONObject().put("code",400));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			HttpClient.post(httpType.getApi(), params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							if (200 == statusCode){
								callBack.httpSuccess(httpType,response);
							}
						}
						
						@Override
						public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {
						    if (GlobalFunction.Debug) {
						        Log.e("postJsonHTTP","statusCode = " + statusCode + "//headers = " + headers + "//responseString = " + responseString + "//throwable = " + throwable + "//httpType = " + httpType + "//params = " + params.toString());
						    }
							callBack.httpFailure(httpType,throwable);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							// Timeouts, refused connections and JSON error bodies arrive in this form.
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}

						@Override
						public void onFinish() {
							callBack.httpFinish();
						}
					});
		}
	}
}
