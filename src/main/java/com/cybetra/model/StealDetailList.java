/*
 * Collects the entries under data.list into StealDetailOneRecord objects and sums their amounts
 * lazily, caching the total in mAmount.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StealDetailList {
	public ArrayList<StealDetailOneRecord> mDataList = new ArrayList<StealDetailOneRecord>();  
	protected double mAmount = 0;
	public StealDetailList(JSONObject jsonObj){
		init(jsonObj);
	}
	public void init(JSONObject jsonObj){
		JSONArray list = jsonObj.optJSONObject("data").optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			mDataList.add(new StealDetailOneRecord(list.optJSONObject(i)));
		}
	}
	
	protected void calculateAmount(){
		if(mDataList != null){
			int count = mDataList.size();
			for(int i = 0; i < count; i++){
				mAmount += mDataList.get(i).mAmount;
			}
		}
	}
	
	/**
	 * A cached total of zero counts as not yet computed, so a list whose amounts sum to zero is
	 * summed again on every call.
	 */
	public double getAllAmount(){
		if(0 == mAmount){
			calculateAmount();
		}
		return mAmount;
	}
}
