/*
 * Holds one image slot for a share post: the locally chosen bitmap, which it can encode to Base64,
 * and the URL taken from the "data" string of an upload response.
 */
package com.cybetra.model;

import android.graphics.Bitmap;

import com.cybetra.tools.BitmapTools;

import org.json.JSONObject;

public class ShareImg {
	public Bitmap mBitmap;
	public String mNetUrl;
	public boolean mIsChoose = false;

	public String getImageBase64() {
		if (mBitmap == null) {
			return "";
		}

		return BitmapTools.bitmapToBase64(mBitmap);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// Choosing a bitmap marks the slot as filled, and ShareImgList.isAllChooseOver tests that
		// flag.
		mIsChoose = true;
	}
	
	public void addUrl(JSONObject rootJson) {
		mNetUrl = rootJson.optString("data", "");
	}
	
}
