/*
 * Builds a list of Share entries from paged JSON responses shaped like RedRecordList's. init
 * starts a fresh list and addToBack appends further pages to it. Callers can continue by page
 * counters (getNextPage), or by the last entry's order or share id as a cursor (getMinOrderId,
 * getMinShareId). haveMoreData instead judges from whether the entry count is a multiple of ten.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareList {
	public ArrayList<Share> mShareList = new ArrayList<Share>();
	public int mTotal;
	public int mPageNow;
	public int mTotalPage;
	
	/**
	 * Replaces any previous list; addToBack appends to it.
	 */
	public void init(JSONObject rootJson, int shareType) {
		mShareList = new ArrayList<Share>();
		addToBack(rootJson, shareType);
	}
	
	public void initPage(JSONObject rootJson) {
		if (rootJson == null) {
			return;
		}
		
		JSONObject dataJson = rootJson.optJSONObject("data");
		if (dataJson == null) {
			return;
		}

		mTotal = dataJson.optInt("total", 0);
		mPageNow = dataJson.optInt("pagenow", 0);
		mTotalPage = dataJson.optInt("totalpage", 0);
	}
	
	public void addToBack(JSONObject rootJson, int shareType) {
		if (rootJson == null) {
			return;
		}
		
		JSONObject dataJson = rootJson.optJSONObject("data");
		if (dataJson == null) {
			return;
		}

		initPage(rootJson);
		
		JSONArray listJson = dataJson.optJSONArray("list");
		if (listJson == null || listJson.length() == 0) {
			return;
		}
		
		int length = listJson.length();
		for (int i = 0; i < length; i++) {

			// All entries from one response get the same shareType, and getShareType reads it back
			// from the first entry.
			Share share = new Share(listJson.optJSONObject(i), shareType);
			mShareList.add(share);
		}
	}
	
	public int getNextPage() {
		if (mPageNow >= mTotalPage) {
			return mPageNow;
		}

		return mPageNow + 1;
	}
	
	public String getMinOrderId() {
		if ((mShareList == null) || (mShareList.size() == 0)) {
			// "0" is the cursor value returned for an empty list.
			return "0";
		}

		// Uses the last appended entry, so the value comes from the most recently loaded page.
		return mShareList.get(mShareList.size() - 1).mOrderId;
	}
	
	public String getMinShareId() {
		if ((mShareList == null) || (mShareList.size() == 0)) {
			return "0";
		}
		
		return mShareList.get(mShareList.size() - 1).mShareId;
	}

	public boolean haveMoreData() {
		// For example, 20 entries give true and 23 give false. An empty list also gives true.
		return (mShareList.size() % 10 == 0);
	}
	
	public Share getShareData(int index) {
		if ((index < 0) || (index >= mShareList.size())) {
			return null;
		}
		
		return mShareList.get(index);
	}
	
	public int getShareType() {
		if (mShareList == null || mShareList.size() == 0) {
			// With no entries the type cannot be read, so it falls back to Wait_Share.
			return Share.Wait_Share;
		}

		return mShareList.get(0).mShareType;
	}
}
