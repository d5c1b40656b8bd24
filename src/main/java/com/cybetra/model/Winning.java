/*
 * Accumulates pages of winning records from paged JSON responses. init resets the list and loads
 * one page. initAdd re-reads the paging counters and appends that page's list, so calling it with
 * each following response grows the list. isFinishData and getNextPage use the counters from the
 * latest page read.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Winning {
	public  ArrayList<WinningGood> mWinningArray;
	public int mTotalPage;
	public int mUnconfirmCount;
	public int mPageNow;
	public int mTotal;
	
	public Winning(JSONObject jsonObj){
		init(jsonObj);
	}
	
	public Winning() {
		
	}
	
	public void init(JSONObject jsonObj) {
		if(null == mWinningArray){
			mWinningArray = new ArrayList<WinningGood>();
		}else{
			mWinningArray.clear();
		}
		
		initBase(jsonObj);
		initAdd(jsonObj);

	}

	public void initBase(JSONObject jsonObj) {
		JSONObject dataObj = jsonObj.optJSONObject("data");
		if (dataObj != null) {
			mTotal =  dataObj.optInt("total", 0);
			mPageNow =  dataObj.optInt("pagenow", 0);
			mTotalPage = dataObj.optInt("totalpage", 0);
			mUnconfirmCount = dataObj.optInt("unconfirmCount", 0);
		}
	}

	public void initAdd(JSONObject jsonObj) {
		JSONObject dataObj = jsonObj.optJSONObject("data");
		// Without data, the counters and list are left unchanged. After the no-argument
		// constructor the list is null until init runs, so initAdd does nothing before that.
		if (null == mWinningArray || null == dataObj)
			return;
		initBase(jsonObj);
		addData(dataObj);
	}
	
	protected void addData(JSONObject dataObj){
		if (dataObj != null) {
			JSONArray listArray = dataObj.optJSONArray("list");
			if (listArray == null || listArray.length() == 0) {

			} else {
				int count = listArray.length();
				for (int i = 0; i < count; i++) {
					WinningGood good = new WinningGood(listArray.optJSONObject(i));
					mWinningArray.add(good);
				}
			}
		}
	}
	
	
	/**
	 * Finished when the current page equals the total page count, for example page 3 of 3.
	 * Responses without data leave both at 0, which also reads as finished.
	 */
	public boolean isFinishData(){
		boolean isFinish = false;
		if(mPageNow == mTotalPage){
			isFinish = true;
		}
		return isFinish;
	}
	
	/**
	 * Returns 0 before init has created the list; otherwise it returns the page after the last one
	 * read.
	 */
	public int getNextPage(){
		if(null == mWinningArray )
			return 0;
		return mPageNow + 1;
	}
	
	
	
}
