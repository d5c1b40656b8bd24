/*
 * Builds a picture change request: api key and user id are stored as Base64-encoded text, while
 * BitmapTools.bitmapToBase64 converts the Bitmap.
 */
package com.cybetra.http.params;

import android.graphics.Bitmap;

import com.cybetra.tools.BitmapTools;
import com.cybetra.tools.Utility;

public class ChangePicParams extends BaseParams{
	public ChangePicParams(String apikey,int userid,Bitmap photo_path){

		super.put("apikey", Utility.encodeBase64(apikey));
		super.put("userid", Utility.encodeBase64(""+userid));
		super.put("photo_path", BitmapTools.bitmapToBase64(photo_path));
	}
}
