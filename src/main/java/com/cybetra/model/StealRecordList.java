/*
 * Turns a steal-history response into StealRecord objects and keeps data.max_id alongside them.
 * init clears the list before reading, so it replaces earlier contents. initAdd on its own appends
 * another response's list to what is already held.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StealRecordList {
	public ArrayList<StealRecord> mRecordList = new ArrayList<StealRecord>();
	public int mMaxId;
	
	public StealRecordList(JSONObject jsonObj){
		init(jsonObj);
	}
	
	public void init(JSONObject jsonObj) {
		mRecordList.clear();
		initMaxId(jsonObj);
		initAdd(jsonObj);
	}
	
	/**
	 * When data is absent, mMaxId keeps its previous value instead of being reset.
	 */
	public void initMaxId(JSONObject jsonObj){
		JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj != null) {
            mMaxId = dataObj.optInt("max_id", 0);
        }
	}
	
	public void initAdd(JSONObject jsonObj) {
		JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj != null) {
            JSONArray listArray = dataObj.optJSONArray("list");
            if (listArray == null || listArray.length() == 0) {
            }else{
            	int count = listArray.length();
            	for (int i = 0; i < count; i++) {
    				StealRecord stealRecord = new StealRecord(listArray.optJSONObject(i));
    				mRecordList.add(stealRecord);
    			}
            }
        }
	}
	
	/**
	 * Checks the given response, not the stored list. It returns true when data is present but its
	 * list is missing or empty, and also when data itself is absent. It returns false only when
	 * the list has at least one entry.
	 */
	public boolean isFinishData(JSONObject jsonObj ){
		boolean isFinish = true;
		JSONObject dataObj = jsonObj.optJSONObject("data");
        if (dataObj != null) {
            JSONArray listArray = dataObj.optJSONArray("list");
            if (listArray == null || listArray.length() == 0) {
            	isFinish = true;
            }else{
            	isFinish = false;
            }
        }
        return isFinish;
	}
	
}
