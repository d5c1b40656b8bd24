/*
 * Holds the bank cards from a response whose "data" is an array. init reuses and clears any
 * existing list, so repeated calls replace the cards rather than adding to them.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的银行卡列表
 */
public class MyBankList {
	public ArrayList<MyBank> mBankList ;
	
	public MyBankList(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	public MyBankList() {
		
	}
	
	public void init(JSONObject jsonObj) {
		if (null == mBankList) {
			mBankList = new ArrayList<MyBank>() ;
		} else {
			mBankList.clear() ;
		}

		// Without a "data" array, the list is left cleared and empty.
		JSONArray dataJson = jsonObj.optJSONArray("data") ;
		if (null == dataJson) {
			return ;
		}
		for (int i = 0 ; i < dataJson.length() ; i++) {
			mBankList.add(new MyBank(dataJson.optJSONObject(i))) ;
		}
	}
	
	public MyBank getFirst() {
		// Returns null when init never ran or the list is empty.
		return null == mBankList || mBankList.size() == 0 ? null : mBankList.get(0) ;
	}
}
