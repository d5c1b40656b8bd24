/*
 * Holds a paged list of recharge records from a response's "data" object. init replaces the
 * records with one page, while addData appends a later page. Both refresh total, pagenow and
 * totalpage first. isFinishPull compares pagenow with totalpage to tell whether more pages remain.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子币流水列表.
 */
public class RechargeList {
	public ArrayList<RechargeOne> mRechargeList = new ArrayList<RechargeOne>() ;
	public int mTotal ;		// 总数目.
	public int mPageNow ;	// 当前的页面.
	public int mTotalPage ;	// 总共的页面数.
	
	public RechargeList() {
		
	}
	
	public RechargeList(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	public void init(JSONObject jsonObj) {
		JSONObject datajson = jsonObj.optJSONObject("data") ;
		// Without a "data" object nothing changes, counters and records included.
		if (null == datajson) {
			return ;
		}
		initBaseData(datajson) ;
		// Clearing here, and not in addData, is what makes init a reload and addData an append.
		mRechargeList.clear() ;
		addList(datajson.optJSONArray("list")) ;
	}
	
	protected void initBaseData(JSONObject dataJsonObj) {
		mTotal = dataJsonObj.optInt("total", 0) ;
		mPageNow = dataJsonObj.optInt("pagenow", 0) ;
		mTotalPage = dataJsonObj.optInt("totalpage", 0) ;
	}
	
	/**
	 * 添加更多数据.
	 * @param jsonObj
	 */
	public void addData(JSONObject jsonObj) {
		JSONObject datajson = jsonObj.optJSONObject("data") ;
		if (null == datajson) {
			return ;
		}
		initBaseData(datajson) ;
		addList(datajson.optJSONArray("list")) ;
	}
	
	protected void addList(JSONArray jsonArray) {
		// An absent or empty list adds nothing, but the counters set just before still stand.
		if (null == jsonArray || jsonArray.length() == 0) {
			return ;
		}
		int size = jsonArray.length() ;
		for (int i = 0 ; i < size ; i++) {
			RechargeOne rechargeOne = new RechargeOne() ;
			rechargeOne.init(jsonArray.optJSONObject(i)) ;
			mRechargeList.add(rechargeOne) ;
		}
	}
	
	public int getDataCount() {
		return null == mRechargeList ? 0 : mRechargeList.size() ;
	}
	
	public boolean isFinishPull() {
		boolean finishPull = false ;
		// True when the current page equals the total, for example page 3 of 3. A fresh instance
		// with both counters at 0 also counts as finished.
		if (mTotalPage == mPageNow) {
			finishPull = true ;
		}
		return finishPull ;
	}
}
