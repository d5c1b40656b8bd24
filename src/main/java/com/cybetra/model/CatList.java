/*
 * Parses a paged category listing. A "data" object carries the total, pagenow and totalpage
 * counters, and its "list" array becomes Good objects. init starts a fresh list, while initAdd
 * appends a later page's goods to the existing one. nextPage and needMore read the counters that
 * the most recent response left behind.
 */
package com.cybetra.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类列表
 */
public class CatList {	
	public int mTotal ;							// 总数目
	public int mPageNow ;						// 当前页数
	public int mTotalpage ;						// 总页数
	public ArrayList<Good> mGoodArray = new ArrayList<Good>() ;			// 商品的数组
	
	public CatList(JSONObject jsonObj){
		init(jsonObj) ;
	}
	
	/**
	 * CafList Json的解析
	 * @param jsonObj
	 */
	public void init(JSONObject jsonObj) {
		// Replacing the list here, and not in initAdd, is what makes init a reload and initAdd an
		// append.
		mGoodArray = new ArrayList<Good>() ;
    	JSONObject dataJson = jsonObj.optJSONObject("data") ;
    	if (null != dataJson) {
			initAdd(jsonObj) ;
		}
	}
	
    /**
     * 初始化分页数据
     * @param dataJson         
     */
    public void initBase(JSONObject dataJson) {
    	mTotal = dataJson.optInt("total", 0) ;
    	mPageNow = dataJson.optInt("pagenow", 0) ;	
    	mTotalpage = dataJson.optInt("totalpage", 0) ;
    }
    
	/**
	 * 添加商品数据
	 * @param arrayJson
	 */
	protected void addData(JSONArray arrayJson) {
		if (null == mGoodArray) {
			mGoodArray = new ArrayList<Good>() ;
		}
		int size = arrayJson.length() ;
		for (int i = 0 ; i < size ; i++) {
			Good good = new Good(arrayJson.optJSONObject(i)) ;
			mGoodArray.add(good) ;			
		}
	}
	
	/**
	 * 获取商品的Goods
	 * @param num
	 * @return
	 */
	public Good getGood(int num) {
		// A num at or past the end gives null instead of an element. For example, with 3 goods,
		// num 3 returns null.
		return num >= mGoodArray.size() ? null : mGoodArray.get(num) ;
	}
	
	/**
	 * 初始化商品 In all
	 * @param jsonObj
	 */
	public void initAdd(JSONObject jsonObj) {
		JSONObject dataJson = jsonObj.optJSONObject("data") ;
		if (null == dataJson) {
			return ;
		}
		// The page counters are updated even when the page's list is empty or missing, so needMore
		// reflects the last response.
		initBase(dataJson) ;
		JSONArray arrayJson = dataJson.optJSONArray("list") ;
		if (null == arrayJson || arrayJson.length() == 0) 
		{
			return ;
		}
		addData(arrayJson) ;
	}
	
    /**
     * 下一页是第几页
     * @return
     */
    public int nextPage() {
    	// For example, pagenow 2 gives 3; nothing here caps the result at totalpage.
    	return mPageNow + 1 ;
    }
    
    /**
     * 获取商品的大小
     * @return
     */
    public int getSize() {
    	return null == mGoodArray ? 0 : mGoodArray.size() ;
    }
	
	/**
	 * 是否需要上拉更新的
	 * @return
	 */
	public boolean needMore() {
		// Stays true until the current page equals the total. For example, pagenow 2 of totalpage
		// 5 gives true and 5 of 5 gives false. With no data, both counters stay 0 and the result
		// is false.
		return mPageNow != mTotalpage ;
	}
}
