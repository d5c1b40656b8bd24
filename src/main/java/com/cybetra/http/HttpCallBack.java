/*
 * Callback contract for HttpRequest: success, failure and finish notifications, each tagged with
 * the HttpTypeEnum of the request that produced them.
 */
package com.cybetra.http;

import org.json.JSONObject;

public interface HttpCallBack {
    public void httpSuccess(HttpTypeEnum httpType,JSONObject response);

    public void httpSuccess(HttpTypeEnum httpType,JSONObject response,int httpCode);

    public void httpFailure(HttpTypeEnum httpType,Throwable throwable);
    
    public void httpFailure(HttpTypeEnum httpType,Throwable throwable, int callBackNum);

    public void httpFinish();
}
