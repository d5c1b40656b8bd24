/*
 * Builds a paged list of Stair records. init clears the list and loads the first page, and initAdd
 * appends further pages. Each list element becomes a new Stair filled through initRecord. Callers
 * can continue by page counters (isMoreRecord, getNextPage), by whether the count is a multiple of
 * ONE_GET (isMoreRecordByNum), or by the last Stair's mid as a cursor (getMinId).
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StairRecord {
	public ArrayList<Stair> mStairList = new ArrayList<Stair>();
	protected static final int ONE_GET = 5;
	public int mTotal;
	public int mPageNow;
	public int mTotalPage;

	public void init(JSONObject rootJson) {
		mStairList.clear();
		initAdd(rootJson);

	}

	public void initAdd(JSONObject rootJson) {
		JSONObject dataJson = rootJson.optJSONObject("data");
		// A response without "data" or "list" leaves both the page counters and the list
		// untouched.
		if (dataJson == null || dataJson.optJSONArray("list") == null) {
			return;
		}

		initBase(dataJson);
		addStairByJson(dataJson.optJSONArray("list"));
	}

	public void initBase(JSONObject dataJson) {
		mTotal = dataJson.optInt("total", 0);
		mPageNow = dataJson.optInt("pagenow", 0);
		mTotalPage = dataJson.optInt("totalpage", 0);
	}

	protected void addStairByJson(JSONArray listJson) {
		for (int i = 0; i < listJson.length(); i++) {
			JSONObject rootJson = listJson.optJSONObject(i);

			Stair stair = new Stair();
			stair.initRecord(rootJson);
			mStairList.add(stair);
		}
	}

	public int getRecordCount() {
		return (mStairList == null ? 0 : mStairList.size());
	}

	public boolean isMoreRecord() {
		// Compares with inequality, so only an exact match of pagenow and totalpage reports no
		// more records.
		return mPageNow != mTotalPage;
	}

	public boolean isMoreRecordByNum() {
		// For example, 10 records give true and 7 give false. An empty list also gives true.
		return (getRecordCount() % ONE_GET) == 0;
	}

	public int getNextPage() {
		// Not clamped at totalpage, unlike RedRecordList.getNextPage.
		return mPageNow + 1;
	}

	public String getMinId() {
		if (mStairList == null || mStairList.size() == 0) {
			return "0";
		}

		// The last Stair's mid serves as the cursor, and "0" is returned for an empty list.
		return mStairList.get(mStairList.size() - 1).mMid;
	}
}
