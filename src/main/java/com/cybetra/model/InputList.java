/*
 * Holds a paged list of Input entries read from a response's "data" object. init replaces the list
 * with one page, while addNewData appends a later page. Both refresh total, pagenow and max_id
 * through initBase before touching the list. getMinId reports the id of the last stored entry.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 总的输入的列表
 */
public class InputList {
	public ArrayList<Input> mInputList = new ArrayList<Input>() ; 
	public int mTotal ;		// 总数目.
	public int mPage ;		// 页数.
	public int mMaxId ;
	
	public InputList() {
		
	}
	
	public InputList(JSONObject jsonObj) {
		init(jsonObj) ;
	}
	
	public void init(JSONObject jsonObj) {
		initBase(jsonObj) ;
		initInput(jsonObj) ;
	}
	
	/**
	 * 初始化基础数据.
	 * @param jsonObj
	 */
	public void initBase(JSONObject jsonObj) {
		JSONObject dataJson = jsonObj.optJSONObject("data") ;
		if (null != dataJson) {
			mTotal = dataJson.optInt("total", 0) ;
			mPage = dataJson.optInt("pagenow", 0) ;
			mMaxId = dataJson.optInt("max_id", 0) ;
		}
	}
	
	/**
	 * 初始化输入信息.
	 * @param jsonObj
	 */
	public void initInput(JSONObject jsonObj) {
		JSONObject dataJson = jsonObj.optJSONObject("data") ;
		if (null != dataJson) {
			JSONArray listJson = dataJson.optJSONArray("list") ;
			// A missing "list" returns before the clear, so the previous entries stay in place.
			if (null == listJson) {
				return ;
			}
			mInputList.clear() ;
			for (int i = 0 ; i < listJson.length() ; i++) {
				mInputList.add(new Input(listJson.optJSONObject(i))) ;
			}
		}
	}
	
	/**
	 * 获取该网络中列表的长度.
	 * @param jsonObj
	 * @return
	 */
	public int getJsonArraySize(JSONObject jsonObj) {
		// Counts the entries in a response's list without storing them or changing this object.
		// Returns 0 when either "data" or "list" is missing.
		int size = 0 ;
		JSONObject dataJson = jsonObj.optJSONObject("data") ;
		if (null != dataJson) {
			JSONArray listJson = dataJson.optJSONArray("list") ;
			if (null != listJson) {
				size = listJson.length() ;
			}
		}
		return size ;
	}
	
	/**
	 * 添加数据.
	 * @param jsonObj
	 */
	public void addNewData(JSONObject jsonObj) {
		// The counters are refreshed even if the list turns out to be missing.
		initBase(jsonObj) ;
		JSONObject dataJson = jsonObj.optJSONObject("data") ;
		if (null != dataJson) {
			JSONArray listJson = dataJson.optJSONArray("list") ;
			if (null == listJson) {
				return ;
			}
			for (int i = 0 ; i < listJson.length() ; i++) {
				mInputList.add(new Input(listJson.optJSONObject(i))) ;
			}
		}
	}
	
	public int getMinId() {
		// Takes the last entry's id, or 0 when the list is empty. For example, ids 30, 29 and 28
		// give 28.
		return mInputList.isEmpty() ? 0 : mInputList.get(mInputList.size() -1).mInputId ;
	}
}
