/*
 * Builds a list of RedRecord entries from paged JSON responses whose "data" object carries
 * "total", "pagenow", "totalpage" and a "list" array. initData starts a fresh list for the first
 * page, and addToBack appends later pages to it. getNextPage and haveMoreData choose the next
 * request from the stored page counters.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedRecordList {
	public ArrayList<RedRecord> mDataList = new ArrayList<RedRecord>();
	public int mTotal;
	public int mPageNow;
	public int mTotalPage;

	/**
	 * Creates a new list and discards the old one; addToBack appends to it.
	 */
	public void initData(JSONObject rootJson, int itemType) {
		mDataList = new ArrayList<RedRecord>();
		addToBack(rootJson, itemType);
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

	public void addToBack(JSONObject rootJson, int itemType) {
		if (rootJson == null) {
			return;
		}

		JSONObject dataJson = rootJson.optJSONObject("data");
		if (dataJson == null) {
			return;
		}

		// Page counters are updated even when the list array turns out to be missing or empty, so
		// haveMoreData reflects the latest response.
		initPage(rootJson);

		JSONArray listJson = dataJson.optJSONArray("list");
		if (listJson == null || listJson.length() == 0) {
			return;
		}

		int length = listJson.length();
		for (int i = 0; i < length; i++) {
			// Every element of one response is parsed with the same itemType.
			RedRecord redRecord = new RedRecord(listJson.optJSONObject(i),
					itemType);
			mDataList.add(redRecord);
		}
	}

	public int getNextPage() {
		// Clamps at the last page: pagenow 3 with totalpage 3 returns 3, while pagenow 2 returns
		// 3.
		if (mPageNow >= mTotalPage) {
			return mPageNow;
		}

		return mPageNow + 1;
	}

	public boolean haveMoreData() {
		return mPageNow < mTotalPage;
	}

}
