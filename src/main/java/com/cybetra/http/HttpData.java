/*
 * Holds shared HTTP settings and helpers that read fields from an HttpInfo's JSON body. The static
 * block picks the base URL once from GlobalFunction.Debug. The helpers look up status, code and
 * msg with fallback defaults, and isDisHttpType checks whether a request type is in a fixed list.
 */
package com.cybetra.http;

import android.util.Log;

import com.cybetra.global.GlobalFunction;

import org.json.JSONObject;

public class HttpData {
    public static final String ERRO_CACHE_USELESS = "E1000003";
    public static final String ERRO_TOKEN_USELESS = "E1000004";
	public static String BASE_URL_HTTP;
	public static final int TIME_OUT = 10000;
	public static final String[] HTTPS_REQUEST_ARRAY = {""};
	public static final HttpTypeEnum[] DIS_HTTP_TYPE_ENUM = {HttpTypeEnum.StealTimes_Type,HttpTypeEnum.SnathMyNumber_Type,
															 HttpTypeEnum.MyStair_Type,HttpTypeEnum.MyStairUp_Type,HttpTypeEnum.HistroyStair_Type,HttpTypeEnum.HistroyStairUp_Type,
															 HttpTypeEnum.LuckList_Type,HttpTypeEnum.LuckListUp_Type,HttpTypeEnum.RechargeRecordPullUp_Type,
															 HttpTypeEnum.RechargeRecord_Type,HttpTypeEnum.SnathInput_Type,HttpTypeEnum.SnathInputUp_Type,
															 HttpTypeEnum.WeichatBinding_Type,HttpTypeEnum.RedOut_Type,HttpTypeEnum.RedOutUp_Type,HttpTypeEnum.RedGet_Type,
															 HttpTypeEnum.RedGetUp_Type};
	public static final int STATAND_CODE = 1;//判定请求是成功的code
	
	static {
		if (GlobalFunction.Debug) {
			BASE_URL_HTTP = "https://api.debug-server.example/";
		}else {
			BASE_URL_HTTP = "https://api.release-server.example/";
		}
	}
	
	public static int requestResult(HttpInfo info){
		JSONObject json = info.mJsonObj;
		if (GlobalFunction.Debug) {
			Log.e("HttpData","httpInfo.type = " + info.mHttpType + "//json = " + json);
		}
		// optInt yields 0 when status is missing or cannot be read as a number, so such a body
		// never equals STATAND_CODE (1).
		return json.optInt("status",0);
	}
    
    public static String getCode(HttpInfo info){
        return info.mJsonObj.optString("code","");
    }
	
    /**
     * Linear scan by identity: a null argument, or a type absent from DIS_HTTP_TYPE_ENUM such as
     * RedRecord_Type, gives false, while RedGet_Type gives true.
     */
    public static boolean isDisHttpType(HttpTypeEnum httpType){
        boolean result = false;
        for (int i = 0; i < DIS_HTTP_TYPE_ENUM.length; i++){
        	if (DIS_HTTP_TYPE_ENUM[i] == httpType){
        		result = true;
        		break;
        	}
        }
        return result;
    }
	
	public static String getCodeMessage(HttpInfo info){//获取msg的提示消息
        return info.mJsonObj.optString("msg","");
    }
}
