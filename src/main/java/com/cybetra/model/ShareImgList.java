/*
 * Manages three ShareImg slots that are uploaded one after another. mSendIndex points at the slot
 * being sent, addImgUrl stores the returned URL in that slot, and toNextSendIndex advances until
 * isImgSendOver reports all three done. getAllImgUrl then joins the three URLs with semicolons,
 * the same separator Share.initComment splits on.
 */
package com.cybetra.model;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class ShareImgList {
	public int mSendIndex = 0;
	public ShareImg[] mImgArray = new ShareImg[3];

	public ShareImgList() {
		for (int i = 0; i < 3; i++) {
			mImgArray[i] = new ShareImg();
		}
	}

	public void toNextSendIndex() {
		mSendIndex++;
	}

	public boolean isImgSendOver() {
		// Becomes true once toNextSendIndex has been called three times.
		return mSendIndex >= 3;
	}

	public void addImgUrl(JSONObject rootJson) {
		// Responses that arrive after the third slot are ignored.
		if (mSendIndex < 3) {
			mImgArray[mSendIndex].addUrl(rootJson);
		}
	}

	public String getImgUrl(int index) {
		if (index >= 3) {
			return "";
		}

		return mImgArray[index].mNetUrl;
	}

	public String getAllImgUrl() {
		// A slot whose URL has not been set contributes the text "null" to the joined string.
		return getImgUrl(0) + ";" + getImgUrl(1) + ";" + getImgUrl(2);
	}

	public boolean isAllChooseOver() {
		boolean over = true;
		for (int i = 0; i < mImgArray.length; i++) {
			if (mImgArray[i] == null || (!mImgArray[i].mIsChoose)) {
				over = false;
				break;
			}
		}
		return over;
	}

	public void setBitmap(Bitmap bitmap, int index) {
		if ((index >= 3) || (index < 0)) {
			return;
		}

		mImgArray[index].setBitmap(bitmap);
	}

	public String getBitmapBase64(int index) {
		if ((index >= 3) || (index < 0)) {
			return "";
		}

		return mImgArray[index].getImageBase64();
	}
}
